/*
 * Runs the app under Robolectric in two stages. First it builds LWPActivity, renders 300 frames of
 * its preview renderer on a StubGL and saves a picture of the settings window as a PNG. Then it
 * creates LWPService's wallpaper engine, makes it visible, scrolls it and renders another 300
 * frames. Every 100th frame prints rocket, snow, time and moon state read from the engine, which
 * must be a FireWorksEngine.
 */
package com.fenrovo.fireworkslwpfull;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.fenrovo.fireworkslwp.FireWorksEngine;
import com.fenrovo.fireworkslwp.Helper;
import com.fenrovo.fireworkslwp.Rocket;
import com.fenrovo.glwallpaper.GLLWPService;
import com.fenrovo.landscapewallpaper.Snow;
import com.fenrovo.opengl.GLRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubGL;

/**
 * Starts the program in its host, Robolectric: the settings screen with its preview and the
 * wallpaper, each rendered on the GL stand-in for some frames. Run it with
 * mvn test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void start() throws Exception {
		LWPActivity activity = Robolectric.buildActivity(LWPActivity.class).setup().get();
		run("settings screen preview", activity.renderer, true, 300);

		View screen = activity.getWindow().getDecorView();
		// Measuring and laying out give the views a size before drawing; the picture matches the
		// 480 by 1200 measure.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 1200);
		Bitmap picture = Bitmap.createBitmap(480, 1200, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File png = new File("target/settings-screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("settings screen written to " + png.getAbsolutePath());

		LWPService service = Robolectric.setupService(LWPService.class);
		GLLWPService.GLWallpaperEngine engine = (GLLWPService.GLWallpaperEngine) service.onCreateEngine();
		// onCreateEngine only constructs the engine; onCreate builds its view and renderer, and
		// visibility true then loads and applies settings and resumes the view.
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		// Only the first argument reaches the engine, through setOffset.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		run("live wallpaper", engine.renderer, false, 300);
	}

	private static void run(String name, GLRenderer renderer, boolean framebufferObjects, int frames) {
		StubGL gl = new StubGL(framebufferObjects);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
		// Runs whatever the surface calls posted to the main thread before the first frame is
		// drawn.
		shadowOf(Looper.getMainLooper()).idle();
		// Throws ClassCastException if the renderer's engine is of another class.
		FireWorksEngine fe = (FireWorksEngine) renderer.engine;
		System.out.println("== " + name + ": " + fe.getClass().getSimpleName()
				+ (fe.frameBufferOES ? ", trails through framebuffer objects" : ", no trails (no framebuffer objects)"));
		// Each frame runs one tick and one draw, as GLRenderer.onDrawFrame does.
		for (int i = 1; i <= frames; i++) {
			renderer.onDrawFrame(gl.gl);
			if (i % 100 == 0)
				describe(i, fe);
		}
		System.out.println("GL calls: " + gl.calls.size() + ", of them glDrawArrays: " + gl.count("glDrawArrays"));
	}

	private static void describe(int frame, FireWorksEngine fe) {
		int climbing = 0, exploding = 0;
		for (Rocket r : fe.rockets)
			if (r.exploding)
				exploding++;
			else
				climbing++;
		// With no flakes these stay at their starting extremes and are printed as such.
		float lowest = Float.MAX_VALUE, highest = -Float.MAX_VALUE;
		for (Snow.Point p : fe.snowFlakes.points) {
			lowest = Math.min(lowest, p.y);
			highest = Math.max(highest, p.y);
		}
		// Example: a timer of 45000000 milliseconds prints as 12:30.
		System.out.printf("frame %d: %d rockets climbing, %d exploding; %d snow flakes between y %.1f and %.1f;"
				+ " city %s%s; time of day %02d:%02d, moon alpha %.2f, scroll %.1f%n",
				frame, climbing, exploding, fe.snowFlakes.points.length, lowest, highest,
				fe.context.getString(Helper.getStringResource(fe.cs.city)),
				fe.landscape != null ? " loaded" : " not loaded",
				fe.timer / 3600000, fe.timer / 60000 % 60, fe.moon.alpha, fe.offsetX);
	}
}
