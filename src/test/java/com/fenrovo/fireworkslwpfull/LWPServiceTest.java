/*
 * Runs the wallpaper service's GL engine under Robolectric. createEngine builds the service and
 * its GLWallpaperEngine and takes the FireWorksEngine from inside its renderer, which the tests
 * then drive frame by frame. One test follows a rocket from launch through its burst and back to
 * idle. The other checks that scroll offsets and settings saved elsewhere reach the running
 * engine.
 */
package com.fenrovo.fireworkslwpfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fenrovo.fireworkslwp.CustomSettings;
import com.fenrovo.fireworkslwp.FireWorksEngine;
import com.fenrovo.fireworkslwp.Rocket;
import com.fenrovo.glwallpaper.GLLWPService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubGL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LWPServiceTest {

	private LWPService service;
	private GLLWPService.GLWallpaperEngine engine;
	private FireWorksEngine fe;

	@Before
	public void createEngine() {
		service = Robolectric.setupService(LWPService.class);
		engine = (GLLWPService.GLWallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		fe = (FireWorksEngine) engine.renderer.engine;
	}

	@Test
	public void rocketsClimbExplodeAndFireAgain() {
		assertEquals(FireWorksEngine.class, service.engineClass);
		StubGL gl = Frames.surface(engine.renderer, true);
		Rocket rocket = fe.rockets[0];
		float launchY = rocket.y;
		Frames.draw(engine.renderer, gl, 1);
		assertTrue(rocket.y > launchY);

		int frames = 0;
		// frames caps the wait at 200 frames, and the same counter carries on to a cap of 500 in
		// the second loop.
		while (!rocket.exploding && frames++ < 200)
			Frames.draw(engine.renderer, gl, 1);
		assertTrue(rocket.exploding);
		Frames.draw(engine.renderer, gl, 5);
		// The frames after the burst spread the particles apart, so two particles no longer share
		// an x position.
		assertNotEquals(rocket.particles[1].x, rocket.particles[2].x, 0);

		while (rocket.exploding && frames++ < 500)
			Frames.draw(engine.renderer, gl, 1);
		assertFalse(rocket.exploding);
		// glDrawArrays is counted across every frame drawn, and the test expects that total to
		// exceed the loop counter.
		assertTrue(gl.count("glDrawArrays") > frames);
	}

	@Test
	public void offsetsAndSavedSettingsReachTheEngine() {
		Frames.surface(engine.renderer, true);
		// The test expects an xOffset of 0.25 to reach the engine as an offsetX of 5.
		engine.onOffsetsChanged(1, 0, 0.25f, 0, 480, 0);
		assertEquals(5f, fe.offsetX, 0.001f);

		CustomSettings fromScreen = new CustomSettings(service);
		fromScreen.load();
		fromScreen.rocketCount = 17;
		fromScreen.save();
		// Saving alone leaves the running engine at 10 rockets; hiding and then showing the
		// wallpaper makes it pick up the 17.
		assertEquals(10, fe.rockets.length);
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertEquals(17, fe.rockets.length);
	}
}
