/*
 * Before each test, a GL10 proxy is installed in MG_RENDERER and MG_DRAW_DRIVER. It records into
 * static fields the bound name, the name bound at the last glTexParameterx and at the last
 * glTexSubImage2D, and the last uploaded buffer. These fields are not reset between tests, so
 * nextId and the freed stack carry over from one test to the next.
 */
package com.mg.engine.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MG_TEXTURE and MG_DRAW_DRIVER.SavePixels on a GL stand-in that records binds and uploads and, like
 * real drivers, hands a deleted name out again and unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverGraphicsTest {
    static int nextId = 1, bound = -1, boundAtUpload, boundAtParameters;
    static Buffer uploaded;
    static final ArrayDeque<Integer> freed = new ArrayDeque<>();

    @Before
    public void gl() {
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
            switch (m.getName()) {
                // a[1] is the name array and a[2] its offset. A freed name is handed out before a
                // new one.
                case "glGenTextures": ((int[]) a[1])[(Integer) a[2]] = freed.isEmpty() ? nextId++ : freed.pop(); break;
                case "glDeleteTextures":
                    int name = ((int[]) a[1])[(Integer) a[2]];
                    freed.push(name);
                    // Deleting the bound name leaves 0 bound, so a texture given a reused name has
                    // to bind it again before setting parameters.
                    if (bound == name) bound = 0;
                    break;
                case "glBindTexture": bound = (Integer) a[1]; break;
                case "glTexParameterx": boundAtParameters = bound; break;
                case "glTexSubImage2D": boundAtUpload = bound; uploaded = (Buffer) a[8]; break;
                case "glReadPixels": // every pixel holds its row number (row 0 at the bottom) in the red byte
                    IntBuffer ib = (IntBuffer) a[6];
                    for (int r = 0; r < (Integer) a[3]; r++)
                        for (int c = 0; c < (Integer) a[2]; c++) ib.put(r * (Integer) a[2] + c, 0xff000000 | r);
                    break;
            }
            return null;
        });
        MG_RENDERER.gl = gl;
        MG_DRAW_DRIVER.setGL(gl);
    }

    @Test
    public void pixelBufferTextureUploadsThatBufferIntoItsOwnName() {
        MG_DRAW_DRIVER.CreateIntBuffer(64 * 64);
        MG_PIXELBUFFER pb = new MG_PIXELBUFFER(64 * 64);
        MG_TEXTURE t = new MG_TEXTURE(pb, 64, 64);
        // The same buffer object must be uploaded, and it must be uploaded while this texture's
        // own name is bound.
        assertSame(pb.getBuffer(), uploaded);
        assertEquals(t.getTextureID(), boundAtUpload);
    }

    @Test
    public void immutableBitmapOfTextureSizeIsNotRecycled() {
        Bitmap img = Bitmap.createBitmap(new int[64 * 64], 64, 64, Bitmap.Config.ARGB_8888);
        new MG_TEXTURE(img, 64, 64);
        assertFalse(img.isRecycled());
    }

    @Test
    public void fourArgumentTextureKeepsRealSize() {
        // The last two arguments are the real size, which the texture must report unchanged.
        MG_TEXTURE t = new MG_TEXTURE(300, 200, 100, 50);
        assertEquals(100, t.getRealWidth());
        assertEquals(50, t.getRealHeight());
    }

    @Test
    public void newTextureWithDeletedNameIsBound() {
        MG_TEXTURE old = new MG_TEXTURE(64, 64);
        old.recycle();
        MG_TEXTURE t = new MG_TEXTURE(64, 64);
        assertEquals(t.getTextureID(), boundAtParameters);
    }

    @Test
    public void savePixelsCopiesRowsFromY() {
        // Reads a block starting at row 2 and two rows high.
        Bitmap b = MG_DRAW_DRIVER.SavePixels(0, 2, 1, 2, 0);
        // Rows 2..3 from the bottom, flipped: the top of the bitmap is row 3.
        assertEquals(0xff030000, b.getPixel(0, 0));
        assertEquals(0xff020000, b.getPixel(0, 1));
    }
}
