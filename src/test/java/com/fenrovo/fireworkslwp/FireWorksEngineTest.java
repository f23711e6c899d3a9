/*
 * Runs FireWorksEngine through GLRenderer with Robolectric's native graphics. The tests cover
 * which landscape image the first frame loads, how an unreadable saved city file is reset to the
 * default city, and the per-particle colours a Rocket passes to glColorPointer. RecordingEngine
 * logs each loadBitmap argument before delegating to the real loader. keepingColours builds a GL
 * proxy that captures the colour buffer, so the assertions can read exactly what would be sent to
 * OpenGL.
 */
package com.fenrovo.fireworkslwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrovo.fireworkslwpfull.Frames;
import com.fenrovo.opengl.GLRenderer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubGL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FireWorksEngineTest {

	/** Notes which landscape images the engine asks for. */
	public static class RecordingEngine extends FireWorksEngine {
		/**
		 * Holds resource ids as Integer and file paths as String in call order, so a single list
		 * shows which source was tried first.
		 */
		final List<Object> loaded = new ArrayList<>();

		@Override
		public Bitmap loadBitmap(int res, int maxSizePixels, Bitmap.Config config) {
			loaded.add(res);
			return super.loadBitmap(res, maxSizePixels, config);
		}

		@Override
		public Bitmap loadBitmap(String path, int maxSizePixels, Bitmap.Config config) {
			loaded.add(path);
			return super.loadBitmap(path, maxSizePixels, config);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();

	private static CustomSettings saved(Context context) {
		CustomSettings s = new CustomSettings(context);
		s.load();
		return s;
	}

	/** A GL whose modelview matrix is the identity, keeping the buffer handed to glColorPointer. */
	private static GL10 keepingColours(FloatBuffer[] colors) {
		// Every call on the proxy returns null, which suits void GL methods; a method with a
		// primitive result would make the proxy throw NullPointerException.
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				(proxy, method, args) -> {
					// Indices 0, 5, 10 and 15 are the diagonal of the 4x4 array passed as the
					// second argument; the other entries keep whatever the caller put there.
					if (method.getName().equals("glGetFloatv"))
						for (int i = 0; i < 16; i += 5)
							((float[]) args[1])[i] = 1f;
					if (method.getName().equals("glColorPointer"))
						colors[0] = (FloatBuffer) args[3];
					return null;
				});
	}

	@Test
	public void theFirstFrameLoadsTheDefaultCity() {
		GLRenderer renderer = new GLRenderer(context, RecordingEngine.class);
		RecordingEngine engine = (RecordingEngine) renderer.engine;
		// true turns on framebuffer objects, and surface has already sized the view to 480x800
		// before any frame is drawn.
		StubGL gl = Frames.surface(renderer, true);
		assertTrue(engine.loadCity);
		assertNull(engine.landscape);

		// loadCity is set once the surface exists, and the first frame performs the load and then
		// clears the flag.
		Frames.draw(renderer, gl, 1);
		assertEquals(List.of(R.drawable.manhattan), engine.loaded);
		assertNotNull(engine.landscape);
		assertFalse(engine.loadCity);
	}

	@Test
	public void anUnreadableCityFileFallsBackToCity3() throws Exception {
		File notAnImage = File.createTempFile("paris", ".png");
		Files.write(notAnImage.toPath(), "not an image".getBytes());
		CustomSettings s = saved(context);
		s.city = Helper.CITY_PARIS;
		// A Paris city with a file path makes the engine read that path instead of a bundled
		// drawable.
		s.cityFilePath = notAnImage.getAbsolutePath();
		s.save();
		GLRenderer renderer = new GLRenderer(context, RecordingEngine.class);
		RecordingEngine engine = (RecordingEngine) renderer.engine;
		StubGL gl = Frames.surface(renderer, true);

		// The failed decode leaves no landscape but rewrites the saved settings to New York with
		// an empty path, so the next frame loads the manhattan drawable.
		Frames.draw(renderer, gl, 1);
		assertNull(engine.landscape);
		assertEquals(Helper.CITY_NEW_YORK, saved(context).city);
		assertEquals("", saved(context).cityFilePath);

		Frames.draw(renderer, gl, 1);
		assertEquals(List.of(notAnImage.getAbsolutePath(), R.drawable.manhattan), engine.loaded);
		assertNotNull(engine.landscape);
		assertFalse(engine.loadCity);
	}

	@Test
	public void blinkingExplosionsKeepTheirColourWithinGLRange() {
		GLRenderer renderer = new GLRenderer(context, FireWorksEngine.class);
		Frames.surface(renderer, true);
		Rocket rocket = ((FireWorksEngine) renderer.engine).rockets[0];
		// Refires until the random launch yields a non-zero blinkInterval1 and this particular
		// blinkColor2, so the blink path runs with a known colour.
		do
			rocket.fire();
		while (rocket.blinkInterval1 == 0 || rocket.blinkColor2 != 0xFFFFBB66);
		rocket.explode();
		// Each particle turns to the blink colour for 5 ticks within its first 60.
		for (int i = 0; i < 10; i++)
			rocket.tick();

		FloatBuffer[] colors = new FloatBuffer[1];
		rocket.draw(keepingColours(colors));

		// Counts particles with alpha above zero; for each of them red must exceed green and green
		// must exceed blue, just as the bytes FF > BB > 66 do.
		int lit = 0;
		for (int i = 0; i < rocket.particles.length; i++) {
			// The buffer is read as four floats per particle, in the order r, g, b, a.
			float r = colors[0].get(i * 4), g = colors[0].get(i * 4 + 1), b = colors[0].get(i * 4 + 2);
			float a = colors[0].get(i * 4 + 3);
			for (float v : new float[] { r, g, b, a })
				assertTrue(v >= 0f && v <= 1f);
			if (a > 0) {
				lit++;
				assertTrue(b < g && g < r);
			}
		}
		assertTrue(lit > 0);
	}

	@Test
	public void anExplosionSortedByDepthFadesFromTheFlashColour() {
		GLRenderer renderer = new GLRenderer(context, FireWorksEngine.class);
		Frames.surface(renderer, true);
		Rocket rocket = ((FireWorksEngine) renderer.engine).rockets[0];
		// A fixed seed makes the fire loop and the burst repeat exactly on every run.
		rocket.rand = new Random(1);
		do
			rocket.fire();
		while (rocket.blinkInterval1 != 0);
		rocket.explode();
		// After two ticks the burst is a tenth of the way from 0xFFFFEE99 to the rocket's colour.
		rocket.tick();
		rocket.tick();

		FloatBuffer[] colors = new FloatBuffer[1];
		GL10 gl = keepingColours(colors);
		// sort runs before draw so the buffer captured is the depth-ordered one; the check covers
		// every particle, so the order does not affect the result.
		rocket.sort(gl);
		rocket.draw(gl);

		for (int i = 0; i < rocket.particles.length; i++) {
			float a = colors[0].get(i * 4 + 3);
			assertTrue(a > 0);
			// Dividing each channel by alpha removes any premultiplication. The 0.11 tolerance
			// allows the tenth-of-the-way blend toward the rocket's colour: green should be near
			// 0xEE/255 = 0.933 and blue near 0x99/255 = 0.6.
			assertEquals(1f, colors[0].get(i * 4) / a, 0.11f);
			assertEquals(0xEE / 255f, colors[0].get(i * 4 + 1) / a, 0.11f);
			assertEquals(0x99 / 255f, colors[0].get(i * 4 + 2) / a, 0.11f);
		}
	}
}
