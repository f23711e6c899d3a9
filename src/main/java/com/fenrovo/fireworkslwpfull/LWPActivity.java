/*
 * Sets the service name and settings object, and unlocks the settings, before handing startup to
 * the shared activity code.
 */
package com.fenrovo.fireworkslwpfull;

import android.os.Bundle;

import com.fenrovo.fireworkslwp.CustomSettings;
import com.fenrovo.fireworkslwp.GLActivity;

public class LWPActivity extends GLActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		serviceName = "com.fenrovo.fireworkslwpfull.LWPService";
		settings = new CustomSettings(this);
		cs = (CustomSettings) settings;
		// Settings specific for the full version
		cs.unlockSettings = true;
		// Called last, so the base setup runs with these fields already set.
		super.onCreate(savedInstanceState);
	}
}
