package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovo.opengl.GLEngine;
import com.fenrovo.opengl.GLRenderer;
import com.fenrovo.opengl.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Settings screen with a live preview of the wallpaper. Subclasses set settings, serviceName,
 * fullVersionURL and engineClass before calling onCreate.
 */
public class OpenGLActivity extends Activity {

	public Settings settings;
	public String serviceName;
	public String fullVersionURL;
	public Class<? extends GLEngine> engineClass;
	public GLRenderer renderer;
	public GLSurfaceView glView;
	public Handler handler;
	public long activityStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityStartTime = SystemClock.uptimeMillis();
		handler = new Handler();
		setContentView(R.layout.main);
		settings.load();
		initRenderer();
		populateSpinners();
		setValues();
	}

	public void initRenderer() {
		glView = (GLSurfaceView) findViewById(R.id.glview);
		renderer = new GLRenderer(this, engineClass);
		glView.setRenderer(renderer);
	}

	/**
	 * Looks up the controls and sets their listeners.
	 */
	public void populateSpinners() {
		findViewById(R.id.btnSetWallpaper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(getPackageName(), serviceName));
				startActivity(intent);
			}
		});
		Button btnUnlockSettings = (Button) findViewById(R.id.btnUnlockSettings);
		btnUnlockSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fullVersionURL)));
			}
		});
		btnUnlockSettings.setVisibility(settings.unlockSettings ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the saved values in the controls.
	 */
	public void setValues() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	/**
	 * Saves the settings and hands them to the preview's engine.
	 */
	public void saveSettings() {
		settings.save();
		renderer.engine.loadSettings();
		renderer.engine.applySettings();
	}

	public void expandCollapse(Button button, LinearLayout panel) {
		panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public String[] getStringArray(int[] ids) {
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = getString(ids[i]);
		return texts;
	}

	/**
	 * Called with the path of a downloaded file.
	 */
	public void downloadComplete(String filePath) {
		Log.d("wallpaper", "downloaded " + filePath);
	}

	/**
	 * The folder that holds the downloaded files.
	 */
	public File getLwpRoot() {
		File root = new File(getFilesDir(), "lwp");
		root.mkdirs();
		return root;
	}

	/**
	 * Deletes the other versions of a file: those whose name has the same part before the last
	 * '_', as paris_01.png and paris_02.png.
	 */
	public void cleanPreviousVersions(String fileName) {
		String prefix = fileName.substring(0, fileName.lastIndexOf('_') + 1);
		for (File f : getLwpRoot().listFiles())
			if (f.getName().startsWith(prefix) && !f.getName().equals(fileName))
				f.delete();
	}

	/**
	 * execute(url, fileName, progressMessage): shows the message while the file at url is
	 * downloaded into getLwpRoot() as fileName, then calls downloadComplete with its path. A
	 * failed download calls nothing.
	 */
	public class DownloadImageTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			publishProgress(params[2]);
			File file = new File(getLwpRoot(), params[1]);
			try (InputStream in = new URL(params[0]).openStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				return file.getAbsolutePath();
			} catch (IOException e) {
				Log.e("wallpaper", "download failed: " + params[0], e);
				file.delete();
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(String... message) {
			((TextView) findViewById(R.id.txtInfo)).setText(message[0]);
			findViewById(R.id.llInfo).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String filePath) {
			findViewById(R.id.llInfo).setVisibility(View.GONE);
			if (filePath != null)
				downloadComplete(filePath);
		}
	}
}
