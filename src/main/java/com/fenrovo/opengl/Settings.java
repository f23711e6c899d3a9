package com.fenrovo.opengl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings stored in the shared preferences named by R.string.sharedPrefs, so the settings screen
 * and the wallpaper service read what the other saved. Subclasses add their values in loadCustom
 * and saveCustom.
 */
public class Settings {

    public Context context;
    // Set by the full version before the settings are used; never stored.
    public boolean unlockSettings;

    public Settings(Context ctx)
    {
        context = ctx;
    }

    public void load()
    {
        loadCustom(preferences());
    }

    public void save()
    {
        SharedPreferences.Editor editor = preferences().edit();
        saveCustom(editor);
        editor.commit();
    }

    public void loadCustom(SharedPreferences prefs)
    {
    }

    public void saveCustom(SharedPreferences.Editor editor)
    {
    }

    private SharedPreferences preferences()
    {
        return context.getSharedPreferences(context.getString(R.string.sharedPrefs), Context.MODE_PRIVATE);
    }
}
