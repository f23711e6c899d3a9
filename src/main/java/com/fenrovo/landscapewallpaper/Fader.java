package com.fenrovo.landscapewallpaper;

import android.graphics.Color;

import com.zenmevia.game.Util;

/**
 * Colours for the time of day. Key colours stand at given milliseconds of the day; setValue
 * blends the two keys around the timer into interval.
 */
public class Fader {

    public static class Interval {
        public float red, green, blue;

        public int getColor()
        {
            return Color.rgb(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
        }
    }

    public Interval interval = new Interval();
    private final int[] times;
    private final int[] colors;

    /**
     * times rise from 0 to 86400000, one colour for each.
     */
    public Fader(int[] times, int[] colors)
    {
        this.times = times;
        this.colors = colors;
    }

    public void setValue(int timer)
    {
        int i = 0;
        while (i < times.length - 2 && timer >= times[i + 1])
            i++;
        float f = (float) (timer - times[i]) / (times[i + 1] - times[i]);
        int color = Util.colorTransition(colors[i], colors[i + 1], Math.max(0, Math.min(1, f)));
        interval.red = Color.red(color) / 255f;
        interval.green = Color.green(color) / 255f;
        interval.blue = Color.blue(color) / 255f;
    }
}
