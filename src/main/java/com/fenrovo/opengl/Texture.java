package com.fenrovo.opengl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A bitmap uploaded to a new GL texture. buffer holds the texture coordinates of a quad in the
 * order bottom left, bottom right, top left, top right, repeating the image repeatX by repeatY
 * times.
 */
public class Texture {

    public int textureId;
    public FloatBuffer buffer;

    public Texture(GL10 gl, Bitmap bitmap, int repeatX, int repeatY)
    {
        int[] ids = new int[1];
        gl.glGenTextures(1, ids, 0);
        textureId = ids[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        int wrap = repeatX > 1 || repeatY > 1 ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        // The first bitmap row is t = 0, so the top vertices take t = 0.
        buffer = floatBuffer(new float[] { 0, repeatY, repeatX, repeatY, 0, 0, repeatX, 0 });
    }

    public static FloatBuffer floatBuffer(float[] values)
    {
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fb.put(values);
        fb.position(0);
        return fb;
    }
}
