package com.zenmevia.game;

import android.graphics.Color;

public class Util {

    /**
     * Blends two ARGB colours channel by channel: f 0 gives from, 1 gives to.
     */
    public static int colorTransition(int from, int to, float f)
    {
        return Color.argb(blend(Color.alpha(from), Color.alpha(to), f),
                blend(Color.red(from), Color.red(to), f),
                blend(Color.green(from), Color.green(to), f),
                blend(Color.blue(from), Color.blue(to), f));
    }

    private static int blend(int from, int to, float f)
    {
        return Math.round(from + (to - from) * f);
    }
}
