/*
 * Keeps a set of falling flakes and draws them in one call. tick lowers each flake by its speed,
 * offset shifts them all sideways with the wallpaper scroll, and draw copies their positions,
 * depth colours and sizes into direct buffers for GL. points and the three arrays are replaced and
 * read only while holding this object's lock, so a count change never meets a frame halfway.
 */
package com.fenrovo.landscapewallpaper;

import android.graphics.Color;

import com.fenrovo.opengl.Texture;
import com.zenmevia.game.Util;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Snow drawn as point sprites. Flakes fall between NEAR and FAR units deep; one that falls below
 * the ground (its depth times groundFactor) starts again at the top. Distant flakes take farColor
 * and are drawn smaller.
 */
public class Snow {

    public static class Point {
        public float x, y, z, speed;
    }

    /**
     * Depths are distances in front of the camera; z itself is stored negative, from -10 to -60.
     */
    private static final float NEAR = 10;
    private static final float FAR = 60;

    public Point[] points;
    public float size = 10;
    public float groundFactor = 0.5f;
    public int farColor = Color.WHITE;
    private LandscapeEngine host;
    private Texture texture;
    private Random rand = new Random();
    private float offsetX;
    private float[] vertices, sizes, colors;
    private FloatBuffer vertexBuffer, sizeBuffer, colorBuffer;

    public Snow(LandscapeEngine host)
    {
        this.host = host;
        // Gives empty arrays rather than nulls, so tick and offset do nothing and draw returns
        // before a count is set.
        setParticleCount(0);
    }

    public void setTexture(Texture texture)
    {
        this.texture = texture;
    }

    public void setParticleCount(int count)
    {
        synchronized (this)
        {
            points = new Point[count];
            for (int i = 0; i < count; i++)
            {
                points[i] = new Point();
                restart(points[i]);
                // Spread the first flakes over the whole height instead of all at the top.
                points[i].y *= rand.nextFloat() * 2 - 1;
            }
            vertices = new float[count * 3];
            sizes = new float[count];
            colors = new float[count * 4];
            vertexBuffer = Texture.floatBuffer(vertices);
            sizeBuffer = Texture.floatBuffer(sizes);
            colorBuffer = Texture.floatBuffer(colors);
        }
    }

    private void restart(Point p)
    {
        // Example with groundFactor 0.5: z = -20 gives x within ±16 and a start at y = 10, and the
        // flake restarts once y drops below -10; at 0.02 to 0.05 units per tick that takes 400 to
        // 1000 ticks.
        p.z = -NEAR - rand.nextFloat() * (FAR - NEAR);
        p.x = (rand.nextFloat() - 0.5f) * -p.z * 1.6f;
        p.y = -p.z * groundFactor;
        p.speed = 0.02f + rand.nextFloat() * 0.03f;
    }

    public void tick()
    {
        synchronized (this)
        {
            for (Point p : points)
            {
                p.y -= p.speed;
                if (p.y < p.z * groundFactor)
                    restart(p);
            }
        }
    }

    /**
     * Moves the flakes sideways with the wallpaper's scroll, as far as the landscape moves.
     */
    public void offset(float offset)
    {
        // Example: offset 0.25 gives x = -2.5; coming from the middle (offsetX 0), each flake
        // moves by -(-2.5 - 0) * 0.5 = +1.25, half of the change in x.
        float x = (offset - 0.5f) * LandscapeEngine.SCROLL_WIDTH;
        synchronized (this)
        {
            for (Point p : points)
                p.x -= (x - offsetX) * 0.5f;
        }
        offsetX = x;
    }

    public void draw(GL10 gl)
    {
        synchronized (this)
        {
            if (points.length == 0)
                return;
            for (int i = 0; i < points.length; i++)
            {
                Point p = points[i];
                vertices[i * 3] = p.x;
                vertices[i * 3 + 1] = p.y;
                vertices[i * 3 + 2] = p.z;
                // The fraction runs from 0 at NEAR to 1 at FAR, since restart keeps -z in that
                // range.
                int color = Util.colorTransition(Color.WHITE, farColor, (-p.z - NEAR) / (FAR - NEAR));
                colors[i * 4] = Color.red(color) / 255f;
                colors[i * 4 + 1] = Color.green(color) / 255f;
                colors[i * 4 + 2] = Color.blue(color) / 255f;
                colors[i * 4 + 3] = 1;
                // Sizes fall with depth: with density 2, a flake at z = -10 gets 20 pixels and one
                // at z = -60 about 3.3.
                sizes[i] = size * host.density * NEAR / -p.z;
            }
            // put advances each buffer's position to its end; resetting it to 0 makes GL read from
            // the first flake.
            vertexBuffer.put(vertices).position(0);
            colorBuffer.put(colors).position(0);
            sizeBuffer.put(sizes).position(0);

            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
            ((GL11) gl).glTexEnvi(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL10.GL_TRUE);
            gl.glEnable(GL11.GL_POINT_SPRITE_OES);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            gl.glEnableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
            ((GL11) gl).glPointSizePointerOES(GL10.GL_FLOAT, 0, sizeBuffer);
            gl.glDrawArrays(GL10.GL_POINTS, 0, points.length);
            // The arrays and point sprites are switched off again so that Plane.draw, which
            // enables only vertex and texture arrays, does not draw with the snow's colour or size
            // arrays.
            gl.glDisableClientState(GL11.GL_POINT_SIZE_ARRAY_OES);
            gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL11.GL_POINT_SPRITE_OES);
            gl.glDisable(GL10.GL_TEXTURE_2D);
        }
    }
}
