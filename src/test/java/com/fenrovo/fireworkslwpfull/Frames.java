/*
 * Calls a GLRenderer's callbacks in the order a GL thread would: first the surface callbacks, then
 * frames. surface creates a StubGL, sizes it to 480x800 and idles the main looper so that posted
 * work finishes before any frame. draw then calls onDrawFrame the requested number of times.
 */
package com.fenrovo.fireworkslwpfull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrovo.opengl.GLRenderer;

import stubs.StubGL;

/**
 * Drives a renderer on the GL stand-in, as the GL thread would.
 */
public final class Frames {

	public static StubGL surface(GLRenderer renderer, boolean framebufferObjects) {
		StubGL gl = new StubGL(framebufferObjects);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
		idle();
		return gl;
	}

	public static void draw(GLRenderer renderer, StubGL gl, int frames) {
		for (int i = 0; i < frames; i++)
			renderer.onDrawFrame(gl.gl);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
