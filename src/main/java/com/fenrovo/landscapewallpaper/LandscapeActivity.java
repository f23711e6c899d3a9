package com.fenrovo.landscapewallpaper;

import android.widget.CheckBox;

import com.fenrovo.glwallpaper.OpenGLActivity;

/**
 * Settings screen of a landscape wallpaper; le is the preview's engine.
 */
public class LandscapeActivity extends OpenGLActivity {

	public LandscapeEngine le;
	public CheckBox cbSun;

	@Override
	public void initRenderer() {
		super.initRenderer();
		le = (LandscapeEngine) renderer.engine;
	}

	@Override
	public void populateSpinners() {
		super.populateSpinners();
		cbSun = (CheckBox) findViewById(R.id.cbSun);
	}
}
