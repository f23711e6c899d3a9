/*
 * Keeps the state shared by every engine: the Context and screen density from start, the Settings
 * object, the viewport size and the GL setup common to all scenes. loadSettings needs setSettings
 * to have run first. The loadBitmap variants decode drawable resources or files, optionally
 * shrinking the result so its longer side fits a pixel limit.
 */
package com.fenrovo.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the wallpaper engines. The renderer starts it, loads and applies its settings, then
 * calls init and setSize once the GL surface exists, and tick and draw for every frame.
 */
public class GLEngine {

    public Context context;
    public float density;
    public Settings settings;
    public boolean initialized;
    public int width;
    public int height;

    public void start(Context ctx)
    {
        context = ctx;
        // Pixels per density-independent unit; Snow multiplies its flake sizes by it.
        density = ctx.getResources().getDisplayMetrics().density;
    }

    public void setSettings(Settings settings)
    {
        this.settings = settings;
    }

    public void init(GL10 gl)
    {
        gl.glClearColor(0, 0, 0, 1);
        gl.glShadeModel(GL10.GL_SMOOTH);
        // With depth testing off, whatever is drawn later covers what was drawn before, so draw
        // order decides what lies in front.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_BLEND);
        // Source colours are added without being multiplied by their alpha, so textures are
        // expected to carry premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        initialized = true;
    }

    public void setSize(GL10 gl, int w, int h)
    {
        width = w;
        height = h;
        gl.glViewport(0, 0, w, h);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // 45° vertical field of view; depths from 1 to 1000 units are visible, so the planes drawn
        // at -370 to -380 fall inside. For 480 by 800 the aspect is 0.6.
        GLU.gluPerspective(gl, 45, (float) w / h, 1, 1000);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
    }

    public void tick()
    {
    }

    public void draw(GL10 gl)
    {
    }

    public void loadSettings()
    {
        // settings is null until setSettings has run.
        settings.load();
    }

    public void applySettings()
    {
    }

    public void setOffset(float offset, float vertical)
    {
    }

    public Bitmap loadBitmap(int res)
    {
        return BitmapFactory.decodeResource(context.getResources(), res);
    }

    public Bitmap loadBitmap(int res, int maxSizePixels, Bitmap.Config config)
    {
        return scaleDown(BitmapFactory.decodeResource(context.getResources(), res, options(config)), maxSizePixels);
    }

    /**
     * Gives null when the file can't be read as an image.
     */
    public Bitmap loadBitmap(String path, int maxSizePixels, Bitmap.Config config)
    {
        return scaleDown(BitmapFactory.decodeFile(path, options(config)), maxSizePixels);
    }

    public void clearTexture(GL10 gl, int textureId)
    {
        // Frees only the GL texture; a Texture keeps its old textureId.
        gl.glDeleteTextures(1, new int[] { textureId }, 0);
    }

    public void clearTexture(GL10 gl, Texture texture)
    {
        clearTexture(gl, texture.textureId);
    }

    private static BitmapFactory.Options options(Bitmap.Config config)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        return options;
    }

    /**
     * Keeps the aspect ratio, so the larger side becomes maxSizePixels when it was larger.
     */
    private static Bitmap scaleDown(Bitmap b, int maxSizePixels)
    {
        if (b == null || Math.max(b.getWidth(), b.getHeight()) <= maxSizePixels)
            return b;
        // Example: a 2000 by 1000 image with a limit of 512 gives scale 0.256 and a 512 by 256
        // result; each side stays at least one pixel.
        float scale = (float) maxSizePixels / Math.max(b.getWidth(), b.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * scale)),
                Math.max(1, Math.round(b.getHeight() * scale)), true);
        // The input bitmap is recycled, so a caller must use only the returned one.
        b.recycle();
        return scaled;
    }
}
