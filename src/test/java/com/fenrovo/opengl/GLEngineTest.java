/*
 * Checks GLEngine.loadBitmap on a file path. A 300x100 PNG is written to a temporary file and then
 * loaded under a size limit. A limit of 150 scales it to 150x50, keeping the 3:1 ratio, a limit of
 * 512 leaves it 300 wide, and a missing file returns null.
 */
package com.fenrovo.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLEngineTest {

    @Test
    public void aLoadedFileIsScaledDownToTheLimit() throws Exception
    {
        File file = File.createTempFile("city", ".png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // start gives the engine its Context before any bitmap is loaded.
        GLEngine engine = new GLEngine();
        engine.start(RuntimeEnvironment.getApplication());

        Bitmap scaled = engine.loadBitmap(file.getPath(), 150, Bitmap.Config.ARGB_8888);
        assertEquals(150, scaled.getWidth());
        assertEquals(50, scaled.getHeight());
        Bitmap small = engine.loadBitmap(file.getPath(), 512, Bitmap.Config.ARGB_8888);
        assertEquals(300, small.getWidth());
        assertNull(engine.loadBitmap(file.getPath() + ".missing", 512, Bitmap.Config.ARGB_8888));
    }
}
