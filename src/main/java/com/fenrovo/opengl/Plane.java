package com.fenrovo.opengl;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad centred on the origin, tinted by its colour.
 */
public class Plane {

    public Texture texture;
    public float red = 1, green = 1, blue = 1, alpha = 1;
    private FloatBuffer vertices = Texture.floatBuffer(new float[12]);
    private FloatBuffer texCoords;

    public Plane(GL10 gl, Bitmap bitmap, float width, float height, int repeatX, int repeatY)
    {
        this(gl, bitmap, width, height, repeatX, repeatY, true);
    }

    /**
     * upright is true for a bitmap, whose first row is its top. A texture that GL renders into
     * has its first row at the bottom, so it is drawn with upright false.
     */
    public Plane(GL10 gl, Bitmap bitmap, float width, float height, int repeatX, int repeatY, boolean upright)
    {
        texture = new Texture(gl, bitmap, repeatX, repeatY);
        texCoords = upright ? texture.buffer
                : Texture.floatBuffer(new float[] { 0, 0, repeatX, 0, 0, repeatY, repeatX, repeatY });
        setSize(width, height);
    }

    public void setColor(float r, float g, float b, float a)
    {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    public void setSize(float width, float height)
    {
        float w = width / 2, h = height / 2;
        // Called for every flash in every frame, so the buffer is refilled rather than replaced.
        vertices.put(new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 }).position(0);
    }

    public void draw(GL10 gl)
    {
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureId);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glColor4f(red, green, blue, alpha);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
        gl.glColor4f(1, 1, 1, 1);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
