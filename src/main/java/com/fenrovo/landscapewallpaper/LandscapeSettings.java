/*
 * Reads and writes the landscape's cloud, silhouette and moon values: Settings.load hands
 * loadCustom the shared preferences, and Settings.save hands saveCustom an editor that it commits
 * afterwards. Both clouds default to true; the other four defaults come from resources.
 */
package com.fenrovo.landscapewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenrovo.opengl.Settings;

/**
 * The sky values of the landscape: clouds, silhouette and the moon. A key that was never saved
 * falls back to its default.
 */
public class LandscapeSettings extends Settings {

    public boolean highClouds;
    public boolean lowClouds;
    public boolean silhouette;
    /**
     * Side of the moon's plane; LandscapeEngine skips the moon when this is 0 or less.
     */
    public int moonSize;
    /**
     * LandscapeEngine moves the moon by each value minus 100, so 100 and 100 centre it.
     */
    public int moonHorizontal;
    public int moonVertical;

    public LandscapeSettings(Context ctx)
    {
        super(ctx);
    }

    @Override
    public void loadCustom(SharedPreferences prefs)
    {
        super.loadCustom(prefs);
        Resources res = context.getResources();
        highClouds = prefs.getBoolean("high_clouds", true);
        lowClouds = prefs.getBoolean("low_clouds", true);
        silhouette = prefs.getBoolean("silhouette", res.getBoolean(R.bool.SilhouetteDefault));
        moonSize = prefs.getInt("moon_size", res.getInteger(R.integer.MoonSizeDefault));
        moonHorizontal = prefs.getInt("moon_horizontal", res.getInteger(R.integer.MoonHorizontalDefault));
        moonVertical = prefs.getInt("moon_vertical", res.getInteger(R.integer.MoonVerticalDefault));
    }

    @Override
    public void saveCustom(SharedPreferences.Editor editor)
    {
        super.saveCustom(editor);
        // Each key must match the one read in loadCustom, or the saved value is never read back
        // and the default returns.
        editor.putBoolean("high_clouds", highClouds);
        editor.putBoolean("low_clouds", lowClouds);
        editor.putBoolean("silhouette", silhouette);
        editor.putInt("moon_size", moonSize);
        editor.putInt("moon_horizontal", moonHorizontal);
        editor.putInt("moon_vertical", moonVertical);
    }
}
