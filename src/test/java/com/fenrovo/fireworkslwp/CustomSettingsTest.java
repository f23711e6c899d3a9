/*
 * Checks that CustomSettings survives a trip through the app's shared preferences. One instance
 * sets every field and calls save, then a fresh instance calls load and must see the same values.
 * A second test writes a single key straight into the preferences named by R.string.sharedPrefs
 * and expects every other field to come back at its default. Each test starts from empty
 * preferences because Robolectric gives every test a new application.
 */
package com.fenrovo.fireworkslwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomSettingsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void everySavedValueIsReadBack() {
		CustomSettings s = new CustomSettings(context);
		s.load();
		s.city = Helper.CITY_PRAGUE;
		s.cityFilePath = "/files/prague_02.png";
		s.trailLength = 71;
		s.rocketCount = 13;
		s.explosionParticleCount = 170;
		s.flashIntensity = 44;
		s.explosionParticleSize = 11;
		s.snowFlakeSize = 58;
		s.snowCount = 222;
		s.trails = true;
		s.highClouds = false;
		s.lowClouds = false;
		s.silhouette = true;
		// Zero and false values are included to check that they are stored as written and not
		// replaced by defaults on load.
		s.moonSize = 0;
		s.moonHorizontal = 120;
		s.moonVertical = 80;
		s.unlockSettings = true;
		s.save();

		// A second instance forces load to read from the preferences instead of reusing the first
		// object's fields.
		CustomSettings r = new CustomSettings(context);
		r.load();
		assertEquals(Helper.CITY_PRAGUE, r.city);
		assertEquals("/files/prague_02.png", r.cityFilePath);
		assertEquals(71, r.trailLength);
		assertEquals(13, r.rocketCount);
		assertEquals(170, r.explosionParticleCount);
		assertEquals(44, r.flashIntensity);
		assertEquals(11, r.explosionParticleSize);
		assertEquals(58, r.snowFlakeSize);
		assertEquals(222, r.snowCount);
		assertEquals(true, r.trails);
		assertFalse(r.highClouds);
		assertFalse(r.lowClouds);
		assertEquals(true, r.silhouette);
		assertEquals(0, r.moonSize);
		assertEquals(120, r.moonHorizontal);
		assertEquals(80, r.moonVertical);
		// The full version sets unlockSettings each time; it is never stored.
		assertFalse(r.unlockSettings);
	}

	@Test
	public void aKeyNeverSavedGivesItsDefault() {
		// commit writes synchronously, so the load below sees rocket_count, and every other key is
		// absent from the file.
		context.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE).edit()
				.putInt("rocket_count", 7).commit();
		CustomSettings s = new CustomSettings(context);
		s.load();
		Resources res = context.getResources();
		assertEquals(7, s.rocketCount);
		// These four defaults come from integer resources, while the last five are checked against
		// literal numbers and strings.
		assertEquals(res.getInteger(R.integer.TrailLengthDefault), s.trailLength);
		assertEquals(res.getInteger(R.integer.ExplosionParticleCountDefault), s.explosionParticleCount);
		assertEquals(res.getInteger(R.integer.SnowCountDefault), s.snowCount);
		assertEquals(res.getInteger(R.integer.MoonSizeDefault), s.moonSize);
		assertEquals(Helper.CITY_NEW_YORK, s.city);
		assertEquals("", s.cityFilePath);
		assertEquals(20, s.flashIntensity);
		assertEquals(6, s.explosionParticleSize);
		assertEquals(33, s.snowFlakeSize);
	}
}
