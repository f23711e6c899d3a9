/*
 * Drives the full version's LWPActivity settings screen under Robolectric and checks that each
 * control shows, saves and forwards its value. start builds the activity, attaches a StubGL
 * surface and draws one frame. slide and selectCity imitate user input, and saved reads back what
 * the screen wrote to shared preferences. The download test runs AsyncTasks inline and sends HTTP
 * to a local CityServer, which stopServer shuts down after each test.
 */
package com.fenrovo.fireworkslwpfull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrovo.fireworkslwp.CustomSettings;
import com.fenrovo.fireworkslwp.FireWorksEngine;
import com.fenrovo.fireworkslwp.Helper;
import com.fenrovo.fireworkslwp.Rocket;
import com.fenrovo.opengl.Plane;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.CityServer;
import stubs.StubGL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LWPActivityTest {

	private LWPActivity activity;
	private StubGL gl;
	private CityServer server;

	@After
	public void stopServer() {
		// Only the download test starts a server, so the field can be null; stop also clears the
		// http proxy properties.
		if (server != null)
			server.stop();
	}

	private void start(boolean framebufferObjects) {
		// setup runs the activity through create, start and resume, so the controls exist before
		// the surface is attached.
		activity = Robolectric.buildActivity(LWPActivity.class).setup().get();
		gl = Frames.surface(activity.renderer, framebufferObjects);
		// Drawing one frame lets the engine finish its first landscape load before tests read its
		// state.
		Frames.draw(activity.renderer, gl, 1);
	}

	/** Past the 600 ms in which the screen ignores the spinner. */
	private void settle() {
		// Advances the paused main looper's clock by one second and runs every message that falls
		// due within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static CustomSettings saved() {
		CustomSettings s = new CustomSettings(RuntimeEnvironment.getApplication());
		s.load();
		return s;
	}

	private void slide(SeekBar sb, int value) {
		sb.setProgress(value);
		// setProgress does not end a touch, so the listener's onStopTrackingTouch is called
		// directly to imitate the finger lifting off the slider.
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
	}

	private void selectCity(int position) {
		activity.spnCity.setSelection(position);
		// Idling runs the selection callback that the spinner posts to the main looper.
		Frames.idle();
	}

	private String label(int text, int value) {
		return activity.getString(text) + ": " + value;
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void settingsScreenShowsSavedValues() {
		CustomSettings s = saved();
		s.rocketCount = 12;
		s.trailLength = 100;
		s.flashIntensity = 0;
		s.save();
		start(true);

		View preview = activity.findViewById(R.id.glview);
		assertTrue(preview instanceof GLSurfaceView);
		assertEquals(View.VISIBLE, preview.getVisibility());
		// The preview shares the screen's engine, so any change the screen makes to fe shows up in
		// what the renderer draws.
		assertSame(activity.fe, activity.renderer.engine);
		assertEquals(12, activity.fe.rockets.length);

		assertEquals(12, activity.sbRocketCount.getProgress());
		assertEquals(label(R.string.rocketCount, 12), text(activity.txtRocketCount));
		// 200 and 6 are not set above, so they are the loaded defaults for the fields this test
		// leaves alone.
		assertEquals(200, activity.sbExplosionParticleCount.getProgress());
		assertEquals(label(R.string.particlesPerExplosion, 200), text(activity.txtExplosionParticleCount));
		assertEquals(6, activity.sbExplosionParticleSize.getProgress());
		assertEquals(label(R.string.particleSize, 6), text(activity.txtExplosionParticleSize));
		// A trail length of 100 and a flash intensity of 0 each show a text label in place of a
		// number.
		assertEquals(activity.getString(R.string.infiniteTrails), text(activity.txtTrailLength));
		assertEquals(activity.getString(R.string.noFlashes), text(activity.txtFlashIntensity));
		assertEquals(label(R.string.snowCount, 100), text(activity.txtSnowCount));
		// Position 3 of the city spinner is New York, the default city.
		assertEquals(3, activity.spnCity.getSelectedItemPosition());
		assertEquals(activity.getString(R.string.newYork), activity.spnCity.getSelectedItem());

		assertEquals(View.GONE, activity.cbSun.getVisibility());
		assertEquals(View.GONE, activity.sbSnowFlakeSize.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btnUnlockSettings).getVisibility());
	}

	@Test
	public void choosingABundledCity() throws Exception {
		File paris = new File(RuntimeEnvironment.getApplication().getFilesDir(), "paris_01.png");
		Files.copy(new File(CityServer.placeholders(), "paris_01.png").toPath(), paris.toPath());
		CustomSettings s = saved();
		s.city = Helper.CITY_PARIS;
		s.cityFilePath = paris.getAbsolutePath();
		s.save();
		start(true);
		assertEquals(Helper.CITY_PARIS, activity.fe.cs.city);

		// Right after the start the spinner's own selection is ignored.
		selectCity(2);
		assertEquals(Helper.CITY_PARIS, saved().city);

		settle();
		// Position 5 is Paris, which is already saved, so both the city and its file path stay the
		// same.
		selectCity(5);
		assertEquals(Helper.CITY_PARIS, saved().city);
		assertEquals(paris.getAbsolutePath(), saved().cityFilePath);

		Plane before = activity.fe.landscape;
		// London at position 2 is a bundled city: the saved path becomes empty and loadCity is
		// set, so the next frame swaps the landscape.
		selectCity(2);
		assertEquals(Helper.CITY_LONDON, saved().city);
		assertEquals("", saved().cityFilePath);
		assertTrue(activity.fe.loadCity);
		Frames.draw(activity.renderer, gl, 1);
		assertFalse(activity.fe.loadCity);
		assertEquals(Helper.CITY_LONDON, activity.fe.cs.city);
		// A reference comparison, showing that a new Plane has replaced the old one.
		assertTrue(before != activity.fe.landscape);
	}

	@Test
	public void choosingADownloadableCity() throws Exception {
		// Runs each AsyncTask on the calling thread, so the download has finished by the time
		// selectCity returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = CityServer.start(CityServer.placeholders());
		start(true);
		settle();
		File root = activity.getLwpRoot();
		File older = new File(root, "paris_00.png");
		File otherCity = new File(root, "kiev_01.png");
		// Two one-byte files are used to check which old city images are removed when a new one is
		// downloaded.
		Files.write(older.toPath(), new byte[] { 1 });
		Files.write(otherCity.toPath(), new byte[] { 1 });

		selectCity(6);
		TextView info = (TextView) activity.findViewById(R.id.txtInfo);
		assertEquals("Downloading " + activity.getString(R.string.paris), text(info));
		// Selecting Paris deletes the older paris file but leaves the file of another city in
		// place.
		assertFalse(older.exists());
		assertTrue(otherCity.exists());
		File paris = new File(root, "paris_01.png");
		// The downloaded file must match the served placeholder byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(CityServer.placeholders(), "paris_01.png").toPath()),
				Files.readAllBytes(paris.toPath()));
		assertEquals(Helper.CITY_PARIS, saved().city);
		assertEquals(paris.getAbsolutePath(), saved().cityFilePath);
		Frames.draw(activity.renderer, gl, 1);
		assertFalse(activity.fe.loadCity);
		assertEquals(Helper.CITY_PARIS, activity.fe.cs.city);

		// A city on disk is used as it is, without the server.
		server.stop();
		server = null;
		File berlin = new File(root, "berlin_01.png");
		// Berlin's file is written straight to disk under the name that position 7 uses, so no
		// request is needed.
		Files.write(berlin.toPath(), Files.readAllBytes(paris.toPath()));
		selectCity(7);
		assertEquals(Helper.CITY_BERLIN, saved().city);
		assertEquals(berlin.getAbsolutePath(), saved().cityFilePath);

		// A file the server does not have changes nothing that is saved.
		server = CityServer.start(Files.createTempDirectory("cities").toFile());
		selectCity(9);
		assertFalse(new File(root, "toronto_02.png").exists());
		assertEquals(Helper.CITY_BERLIN, saved().city);
		assertEquals(berlin.getAbsolutePath(), saved().cityFilePath);
		// The info panel is hidden after the failed download.
		assertEquals(View.GONE, activity.findViewById(R.id.llInfo).getVisibility());
	}

	@Test
	public void rocketAndParticleSlidersKeepUnderTheLimit() {
		start(true);
		// The test expects 20 rockets with 240 particles each to be accepted. Raising the rockets
		// to 21 or the particles to 250 must show the toast, with the slider, the engine and the
		// saved value all kept at the old number.
		slide(activity.sbRocketCount, 20);
		assertEquals(20, activity.fe.rockets.length);
		assertEquals(20, saved().rocketCount);
		slide(activity.sbExplosionParticleCount, 240);
		for (Rocket r : activity.fe.rockets)
			assertEquals(240, r.particles.length);
		assertEquals(240, saved().explosionParticleCount);

		slide(activity.sbRocketCount, 21);
		assertEquals(activity.getString(R.string.maxParticlesMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(20, activity.sbRocketCount.getProgress());
		assertEquals(20, activity.fe.rockets.length);
		assertEquals(20, saved().rocketCount);

		// Clearing the earlier toast ensures the next check sees a toast raised by the particle
		// slider.
		ShadowToast.reset();
		slide(activity.sbExplosionParticleCount, 250);
		assertEquals(activity.getString(R.string.maxParticlesMessage), ShadowToast.getTextOfLatestToast());
		assertEquals(240, activity.sbExplosionParticleCount.getProgress());
		assertEquals(240, activity.fe.rockets[0].particles.length);
		assertEquals(240, saved().explosionParticleCount);
	}

	@Test
	public void sizeTrailAndFlashSliders() {
		start(true);
		slide(activity.sbExplosionParticleSize, 9);
		assertEquals(9, saved().explosionParticleSize);
		for (Rocket r : activity.fe.rockets)
			assertEquals(9f, r.particleSize, 0);
		assertEquals(label(R.string.particleSize, 9), text(activity.txtExplosionParticleSize));

		slide(activity.sbTrailLength, 0);
		assertEquals(0, saved().trailLength);
		assertEquals(0, activity.fe.cs.trailLength);
		// 0 and 100 are the ends of the trail slider, and each shows a text label instead of a
		// number.
		assertEquals(activity.getString(R.string.noTrails), text(activity.txtTrailLength));
		slide(activity.sbTrailLength, 40);
		assertEquals(40, activity.fe.cs.trailLength);
		assertEquals(label(R.string.trailLength, 40), text(activity.txtTrailLength));
		slide(activity.sbTrailLength, 100);
		assertEquals(activity.getString(R.string.infiniteTrails), text(activity.txtTrailLength));

		slide(activity.sbFlashIntensity, 35);
		assertEquals(35, saved().flashIntensity);
		// The test expects a flash intensity of 35 to give rocket 0 a lightDuration of 5.
		assertEquals(5, activity.fe.rockets[0].lightDuration);
		assertEquals(label(R.string.flashIntensity, 35), text(activity.txtFlashIntensity));
		slide(activity.sbFlashIntensity, 0);
		assertEquals(0, activity.fe.cs.flashIntensity);
		assertEquals(activity.getString(R.string.noFlashes), text(activity.txtFlashIntensity));
	}

	@Test
	public void trailsNeedFramebufferObjects() {
		start(true);
		Frames.draw(activity.renderer, gl, 2);
		// Each of the three frames renders into a buffer and then back to the screen.
		assertEquals(3, gl.count("glFramebufferTexture2DOES"));
		// There are two binds per frame, so three frames give 3 x 2 = 6.
		assertEquals(6, gl.count("glBindFramebufferOES"));
		assertTrue(activity.sbTrailLength.isEnabled());

		// A second start replaces both activity and gl with a fresh surface that has no
		// framebuffer objects.
		start(false);
		Frames.draw(activity.renderer, gl, 2);
		assertEquals(0, gl.count("glBindFramebufferOES"));
		assertFalse(activity.sbTrailLength.isEnabled());
		assertEquals(activity.getString(R.string.trailsNotSupported), text(activity.txtTrailLength));
	}

	@Test
	public void snowSlidersSaveAndThePreviewFollows() {
		start(true);
		slide(activity.sbSnowCount, 150);
		assertEquals(150, saved().snowCount);
		// The number of flakes follows the saved snow count.
		assertEquals(150, activity.fe.snowFlakes.points.length);
		slide(activity.sbSnowFlakeSize, 60);
		assertEquals(60, saved().snowFlakeSize);
		// A slider value of 60 gives a flake size of 30, half the value.
		assertEquals(30f, activity.fe.snowFlakes.size, 0.001f);
	}

	@Test
	public void headingExpandsAndCollapsesItsPanel() {
		start(true);
		assertEquals(View.VISIBLE, activity.llFireworksSettings.getVisibility());
		// Each click toggles the panel between VISIBLE and GONE.
		activity.btnFireworksSettings.performClick();
		assertEquals(View.GONE, activity.llFireworksSettings.getVisibility());
		activity.btnFireworksSettings.performClick();
		assertEquals(View.VISIBLE, activity.llFireworksSettings.getVisibility());
	}

	@Test
	public void setWallpaperOpensTheChooserOnTheService() {
		start(true);
		activity.findViewById(R.id.btnSetWallpaper).performClick();
		// Returns the intent passed to startActivity, or null if nothing was started.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The extra names LWPService, so the chooser opens on this app's wallpaper.
		assertEquals(new ComponentName(activity, LWPService.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
}
