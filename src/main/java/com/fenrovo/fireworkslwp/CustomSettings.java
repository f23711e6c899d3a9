/*
 * Adds the fireworks, snow and city options to the landscape settings: loadCustom reads each one
 * from SharedPreferences with a default, and saveCustom writes it back under the same key. Both
 * methods call the superclass first, so the base keys are handled before these ones. Renaming a
 * key in one method but not the other would make that option fall back to its default on every
 * load.
 */
package com.fenrovo.fireworkslwp;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrovo.landscapewallpaper.LandscapeSettings;

public class CustomSettings extends LandscapeSettings {
    
    public CustomSettings(Context ctx)
    {
        super(ctx);
    }
    
    public int city;
    public String cityFilePath;
    public int trailLength;
    public int rocketCount;
    public int explosionParticleCount;
    public int flashIntensity;
    public int explosionParticleSize;
    public int snowFlakeSize;
    public int snowCount;
    public boolean trails;

    @Override
    public void loadCustom(SharedPreferences prefs)
    {
        super.loadCustom(prefs);
        // Some defaults come from integer resources and others are literal values here, so
        // changing a default means editing whichever source that key uses.
        trailLength = prefs.getInt("trail_length", context.getResources().getInteger(R.integer.TrailLengthDefault));
        rocketCount = prefs.getInt("rocket_count", context.getResources().getInteger(R.integer.RocketCountDefault));
        explosionParticleCount = prefs.getInt("explosion_particle_count", context.getResources().getInteger(R.integer.ExplosionParticleCountDefault));
        city = prefs.getInt("city", Helper.CITY_NEW_YORK);
        // An empty path means no custom landscape file: the engine's draw trims this value and
        // falls back to the built-in city resource when the result is empty.
        cityFilePath = prefs.getString("city_file_path", "");
        flashIntensity = prefs.getInt("flash_intensity", 20);
        snowCount = prefs.getInt("snow_count", context.getResources().getInteger(R.integer.SnowCountDefault));
        explosionParticleSize = prefs.getInt("explosion_particle_size", 6);
        snowFlakeSize = prefs.getInt("snowflake_size", 33);
        trails = prefs.getBoolean("trails", false);
    }
    
    @Override
    public void saveCustom(SharedPreferences.Editor editor)
    {
        super.saveCustom(editor);
        editor.putInt("city", city);
        editor.putString("city_file_path", cityFilePath);
        editor.putInt("snow_count", snowCount);
        editor.putInt("flash_intensity", flashIntensity);
        editor.putInt("rocket_count", rocketCount);
        editor.putInt("trail_length", trailLength);
        editor.putInt("explosion_particle_count", explosionParticleCount);
        editor.putInt("explosion_particle_size", explosionParticleSize);
        editor.putInt("snowflake_size", snowFlakeSize);
        editor.putBoolean("trails", trails);
    }

}
