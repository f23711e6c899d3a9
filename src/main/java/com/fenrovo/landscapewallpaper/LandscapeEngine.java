package com.fenrovo.landscapewallpaper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.fenrovo.opengl.GLEngine;
import com.fenrovo.opengl.Plane;
import com.fenrovo.opengl.Settings;

import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

/**
 * The landscape scene: a sky coloured by the time of day, the moon, and two layers of clouds,
 * each drawn as two tiles that tick moves along. timer is the milliseconds of the local day.
 */
public class LandscapeEngine extends GLEngine {

    private static final int DAY = 86400000;
    // The landscape scrolls this many units from the first home screen to the last.
    public static final float SCROLL_WIDTH = 10;
    private static final float CLOUD_SIZE = 100;
    private static final int[] HOURS = { 0, 5, 7, 9, 12, 17, 19, 21, 24 };

    public LandscapeSettings ls;
    public int type;
    public boolean enableLandscapeDraw = true;
    public Plane square;
    public Plane moon;
    private Plane sun;
    public Plane highClouds;
    public Plane lowClouds;
    public int timer;
    public boolean landscapeMode;
    public float offsetX;

    // night, night, dawn, morning, noon, afternoon, dusk, night, night
    public Fader dayFader = fader(0xFF0A1030, 0xFF0A1030, 0xFFD08050, 0xFF6090D0, 0xFF70A8E8,
            0xFF6090D0, 0xFFC06038, 0xFF0A1030, 0xFF0A1030);
    public Fader highCloudFader = fader(0xFF303848, 0xFF303848, 0xFFFFB080, 0xFFF0F0F8, 0xFFFFFFFF,
            0xFFF0F0F8, 0xFFFF9060, 0xFF303848, 0xFF303848);
    public Fader lowCloudFader = fader(0xFF202530, 0xFF202530, 0xFFC09080, 0xFFD8D8E0, 0xFFE8E8F0,
            0xFFD8D8E0, 0xFFB07060, 0xFF202530, 0xFF202530);

    public PointF highClouds1 = new PointF(0, 0);
    public PointF highClouds2 = new PointF(-CLOUD_SIZE, 0);
    public PointF lowClouds1 = new PointF(0, 0);
    public PointF lowClouds2 = new PointF(0, -CLOUD_SIZE);

    private static Fader fader(int... colors)
    {
        int[] times = new int[HOURS.length];
        for (int i = 0; i < times.length; i++)
            times[i] = HOURS[i] * 3600000;
        return new Fader(times, colors);
    }

    @Override
    public void setSettings(Settings settings)
    {
        super.setSettings(settings);
        ls = (LandscapeSettings) this.settings;
    }

    @Override
    public void init(GL10 gl)
    {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        square = new Plane(gl, b, 1000, 1000, 1, 1);
        b.recycle();
        moon = plane(gl, R.drawable.moon, ls.moonSize);
        sun = plane(gl, R.drawable.sun, 40);
        highClouds = plane(gl, R.drawable.clouds2, CLOUD_SIZE);
        lowClouds = plane(gl, R.drawable.clouds2, CLOUD_SIZE);
        super.init(gl);
    }

    private Plane plane(GL10 gl, int res, float size)
    {
        Bitmap b = loadBitmap(res);
        Plane p = new Plane(gl, b, size, size, 1, 1);
        b.recycle();
        return p;
    }

    @Override
    public void tick()
    {
        super.tick();
        long now = System.currentTimeMillis();
        timer = (int) ((now + TimeZone.getDefault().getOffset(now)) % DAY);
        dayFader.setValue(timer);
        square.setColor(dayFader.interval.red, dayFader.interval.green, dayFader.interval.blue, 1);

        highClouds1.x = moveCloud(highClouds1.x, 0.02f);
        highClouds2.x = moveCloud(highClouds2.x, 0.02f);
        lowClouds1.y = moveCloud(lowClouds1.y, 0.03f);
        lowClouds2.y = moveCloud(lowClouds2.y, 0.03f);
    }

    /**
     * The two tiles of a layer stand CLOUD_SIZE apart; one that passes CLOUD_SIZE goes back behind
     * the other.
     */
    private static float moveCloud(float position, float speed)
    {
        position += speed;
        if (position >= CLOUD_SIZE)
            position -= 2 * CLOUD_SIZE;
        return position;
    }

    @Override
    public void draw(GL10 gl)
    {
        super.draw(gl);
        if (!enableLandscapeDraw)
            return;
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -380);
        square.draw(gl);
        if (ls.moonSize > 0)
        {
            gl.glLoadIdentity();
            gl.glTranslatef(ls.moonHorizontal - 100, ls.moonVertical - 100, -370);
            moon.draw(gl);
        }
    }

    public void drawSun(GL10 gl)
    {
        gl.glLoadIdentity();
        gl.glTranslatef(0, 60, -370);
        sun.draw(gl);
    }

    @Override
    public void setSize(GL10 gl, int w, int h)
    {
        super.setSize(gl, w, h);
        landscapeMode = w > h;
    }

    @Override
    public void applySettings()
    {
        super.applySettings();
        // The planes exist only once init has run.
        if (moon != null)
            moon.setSize(ls.moonSize, ls.moonSize);
    }

    /**
     * offset runs from 0 on the first home screen to 1 on the last; the middle one is centred.
     */
    @Override
    public void setOffset(float offset, float vertical)
    {
        super.setOffset(offset, vertical);
        offsetX = (offset - 0.5f) * SCROLL_WIDTH;
    }
}
