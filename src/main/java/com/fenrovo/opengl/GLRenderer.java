package com.fenrovo.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs an engine on a GL surface. The engine is made from its class and started with the Context
 * that runs it; its settings are loaded before the first init and applied after each.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

    public GLEngine engine;

    public GLRenderer(Context context, Class<? extends GLEngine> engineClass)
    {
        try
        {
            engine = engineClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot create the engine " + engineClass, e);
        }
        engine.start(context);
        engine.loadSettings();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        engine.init(gl);
        // Values that need the engine's GL objects, such as the snow count, take effect here.
        engine.applySettings();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        engine.setSize(gl, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        engine.tick();
        engine.draw(gl);
    }
}
