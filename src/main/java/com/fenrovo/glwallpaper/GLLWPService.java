package com.fenrovo.glwallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.fenrovo.opengl.GLEngine;
import com.fenrovo.opengl.GLRenderer;

/**
 * A live wallpaper that runs an engine through a GLRenderer. Subclasses set engineClass in init.
 */
public class GLLWPService extends WallpaperService {

	public Class<? extends GLEngine> engineClass;

	public void init() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	@Override
	public Engine onCreateEngine() {
		return new GLWallpaperEngine();
	}

	public class GLWallpaperEngine extends Engine {

		public WallpaperGLSurfaceView glView;
		public GLRenderer renderer;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glView = new WallpaperGLSurfaceView(GLLWPService.this);
			renderer = new GLRenderer(GLLWPService.this, engineClass);
			glView.setRenderer(renderer);
		}

		/**
		 * Coming back into view, the engine takes up what the settings screen saved meanwhile.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {
				renderer.engine.loadSettings();
				renderer.engine.applySettings();
				glView.onResume();
			} else {
				glView.onPause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			renderer.engine.setOffset(xOffset, yOffset);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glView.onDestroy();
		}

		/**
		 * Draws on the wallpaper's surface instead of a window's.
		 */
		public class WallpaperGLSurfaceView extends GLSurfaceView {

			public WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				return getSurfaceHolder();
			}

			public void onDestroy() {
				super.onDetachedFromWindow();
			}
		}
	}
}
