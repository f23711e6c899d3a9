// Stand-in for the device's OpenGL ES 1.x implementation (there is no GPU or EGL on the test host).
// A dynamic proxy that records every GL call by name and returns harmless defaults.
package stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * Unlike an OpenGL ES driver, nothing is drawn or stored here: every call other than glGetString
 * and the two name generators only records its method name and returns zero, false or null, so
 * glGetError always reports no error and query calls leave their output arrays untouched; texture
 * and framebuffer names come from one shared counter starting at 1.
 */
public final class StubGL implements InvocationHandler {
    /** The proxy; castable to GL10, GL10Ext, GL11, GL11Ext and GL11ExtensionPack. */
    public final GL10 gl;
    /** Names of the GL methods called, in order. Synchronize on it while iterating. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private final boolean framebufferObjects;
    private final AtomicInteger nextId = new AtomicInteger(1);

    public StubGL(boolean framebufferObjects) {
        this.framebufferObjects = framebufferObjects;
        this.gl = (GL10) Proxy.newProxyInstance(StubGL.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL10Ext.class, GL11.class, GL11Ext.class, GL11ExtensionPack.class},
                this);
    }

    /** How many times a GL method with this name was called. */
    public int count(String method) {
        synchronized (calls) {
            int n = 0;
            for (String c : calls) {
                if (c.equals(method)) n++;
            }
            return n;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            switch (name) {
                case "equals": return proxy == args[0];
                case "hashCode": return System.identityHashCode(proxy);
                default: return "StubGL@" + Integer.toHexString(System.identityHashCode(proxy));
            }
        }
        calls.add(name);
        switch (name) {
            case "glGenTextures":
            case "glGenFramebuffersOES":
                fillIds(args);
                return null;
            case "glGetString":
                return string((Integer) args[0]);
            default:
                return defaultValue(method.getReturnType());
        }
    }

    private void fillIds(Object[] args) {
        int n = (Integer) args[0];
        if (args[1] instanceof int[]) {
            int[] ids = (int[]) args[1];
            int offset = (Integer) args[2];
            for (int i = 0; i < n; i++) ids[offset + i] = nextId.getAndIncrement();
        } else if (args[1] instanceof IntBuffer) {
            IntBuffer ids = (IntBuffer) args[1];
            int pos = ids.position(); // like GL, write from the position without moving it
            for (int i = 0; i < n; i++) ids.put(pos + i, nextId.getAndIncrement());
        }
    }

    private String string(int which) {
        switch (which) {
            case GL10.GL_EXTENSIONS:
                return "GL_OES_point_sprite GL_OES_point_size_array"
                        + (framebufferObjects ? " GL_OES_framebuffer_object" : "");
            case GL10.GL_VERSION: return "OpenGL ES-CM 1.1 (StubGL stand-in)";
            case GL10.GL_VENDOR: return "StubGL stand-in";
            case GL10.GL_RENDERER: return "StubGL stand-in renderer (no GPU)";
            default: return null;
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (type == void.class || !type.isPrimitive()) return null;
        if (type == boolean.class) return false;
        if (type == int.class) return 0;
        if (type == float.class) return 0f;
        if (type == long.class) return 0L;
        if (type == double.class) return 0d;
        if (type == short.class) return (short) 0;
        if (type == byte.class) return (byte) 0;
        if (type == char.class) return (char) 0;
        return null;
    }
}
