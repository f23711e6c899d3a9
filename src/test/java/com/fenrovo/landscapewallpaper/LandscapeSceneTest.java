/*
 * Checks the landscape side of FireWorksEngine once a frame has been drawn. The tests cover snow
 * falling and wrapping, clouds drifting, the moon and timer following local time, scroll offsets
 * shifting landscape and snow, snow settings being applied, and the sky Fader's colour over a day.
 * startEngine gives each test a renderer whose surface is set up and whose first frame has already
 * run.
 */
package com.fenrovo.landscapewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import com.fenrovo.fireworkslwp.CustomSettings;
import com.fenrovo.fireworkslwp.FireWorksEngine;
import com.fenrovo.fireworkslwpfull.Frames;
import com.fenrovo.opengl.GLRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubGL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandscapeSceneTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private GLRenderer renderer;
	private FireWorksEngine fe;
	private StubGL gl;

	@Before
	public void startEngine() {
		renderer = new GLRenderer(context, FireWorksEngine.class);
		fe = (FireWorksEngine) renderer.engine;
		gl = Frames.surface(renderer, true);
		Frames.draw(renderer, gl, 1);
	}

	private float[] snowY() {
		float[] y = new float[fe.snowFlakes.points.length];
		for (int i = 0; i < y.length; i++)
			y[i] = fe.snowFlakes.points[i].y;
		return y;
	}

	@Test
	public void theSceneMovesOverTime() {
		float[] y = snowY();
		float high = fe.highClouds1.x, low = fe.lowClouds1.y;
		Frames.draw(renderer, gl, 20);

		int fallen = 0, restarted = 0;
		for (int i = 0; i < y.length; i++) {
			Snow.Point p = fe.snowFlakes.points[i];
			// A flake that did not fall must be at or below -z*groundFactor, where wrapping puts
			// it, so every flake belongs to one of the two groups.
			if (p.y < y[i])
				fallen++;
			else if (p.y <= -p.z * fe.snowFlakes.groundFactor)
				restarted++;
		}
		assertEquals(y.length, fallen + restarted);
		assertTrue(fallen > y.length / 2);
		assertTrue(fe.highClouds1.x > high);
		assertTrue(fe.lowClouds1.y > low);

		long now = System.currentTimeMillis();
		// Milliseconds since local midnight: the UTC time plus the zone offset, modulo 86,400,000
		// ms (one day). One minute of tolerance covers the gap between the frame and this check.
		long expected = (now + java.util.TimeZone.getDefault().getOffset(now)) % 86400000;
		assertEquals(expected, fe.timer, 60000);
		// Moon alpha is the distance from noon (43,200,000 ms) as a fraction of half a day, so it
		// is 0 at noon and 1 at midnight; for example, 6:00 gives 21,600,000 / 43,200,000 = 0.5.
		assertEquals(Math.abs(fe.timer - 43200000f) / 43200000f, fe.moon.alpha, 1e-6);
	}

	@Test
	public void snowFallsBackToTheTopBelowTheGround() {
		Snow.Point p = fe.snowFlakes.points[0];
		// y starts at z*groundFactor + speed/2, and after one tick the test expects the flake at
		// exactly -z*groundFactor.
		p.y = p.z * fe.snowFlakes.groundFactor + p.speed / 2;
		fe.snowFlakes.tick();
		assertEquals(-p.z * fe.snowFlakes.groundFactor, p.y, 1e-4);
	}

	@Test
	public void scrollingMovesTheLandscapeAndTheSnow() {
		float[] x = new float[fe.snowFlakes.points.length];
		for (int i = 0; i < x.length; i++)
			x[i] = fe.snowFlakes.points[i].x;
		fe.setOffset(1, 0);
		assertEquals(5f, fe.offsetX, 1e-4);
		for (int i = 0; i < x.length; i++)
			assertEquals(x[i] - 2.5f, fe.snowFlakes.points[i].x, 1e-4);
		fe.setOffset(0.5f, 0);
		assertEquals(0f, fe.offsetX, 1e-4);
		assertEquals(x[0], fe.snowFlakes.points[0].x, 1e-4);
	}

	@Test
	public void savedSnowSettingsReachTheFlakes() {
		assertEquals(100, fe.snowFlakes.points.length);
		CustomSettings s = new CustomSettings(context);
		s.load();
		s.snowCount = 37;
		s.snowFlakeSize = 80;
		s.save();
		// The saved values are read first and then applied, which rebuilds the flakes with the new
		// count and size.
		fe.loadSettings();
		fe.applySettings();
		assertEquals(37, fe.snowFlakes.points.length);
		// Flake size is half the saved value, so 80 gives 40.
		assertEquals(40f, fe.snowFlakes.size, 1e-4);
	}

	@Test
	public void fadersFollowTheTimeOfDay() {
		Fader sky = fe.dayFader;
		sky.setValue(0);
		// setValue takes milliseconds of the day: 0 is midnight, 12*3,600,000 is noon and
		// 6*3,600,000 is six in the morning.
		int night = sky.interval.getColor();
		sky.setValue(12 * 3600000);
		int noon = sky.interval.getColor();
		assertTrue(Color.blue(noon) > Color.blue(night) + 100);
		sky.setValue(6 * 3600000);
		int dawn = sky.interval.getColor();
		assertTrue(Color.red(dawn) > Color.red(night) && Color.red(dawn) < Color.red(0xFFD08050));
		sky.setValue(86400000 - 1);
		// The last millisecond of the day gives the midnight colour again, so the day wraps around
		// without a jump.
		assertEquals(night, sky.interval.getColor());
	}
}
