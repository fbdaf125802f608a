package com.hihonor.cardreader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Capture rules: EXIF turning, the 50 MiB free-space check and IMG_ names within one second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardUtilTest {
    private static final int WIDTH = 60;
    private static final int HEIGHT = 30;

    /**
     * A 60x30 white JPEG whose top-left 20x10 corner is red.
     */
    private static byte[] markedJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(0, 0, 20, 10, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * The JPEG with an EXIF block holding only the orientation tag, placed right after SOI.
     */
    private static byte[] withOrientation(byte[] jpeg, int orientation) {
        byte[] app1 = {
            (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0,
            0, 0, 0, 0
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(jpeg, 0, 2);
        out.write(app1, 0, app1.length);
        out.write(jpeg, 2, jpeg.length - 2);
        return out.toByteArray();
    }

    private static void assertRedAt(Bitmap bitmap, int x, int y, boolean red) {
        int pixel = bitmap.getPixel(x, y);
        assertEquals("pixel " + x + "," + y, red, Color.red(pixel) > 200 && Color.green(pixel) < 80);
    }

    /**
     * Turns the marked picture by the orientation, checks its size and that the red corner is
     * now at (x, y) and no longer at the top left.
     */
    private static void assertTurned(int orientation, int width, int height, int redX, int redY) {
        byte[] turned = CardUtil.checkPictureOrientation(withOrientation(markedJpeg(), orientation));
        Bitmap bitmap = BitmapFactory.decodeByteArray(turned, 0, turned.length);
        assertEquals("width for " + orientation, width, bitmap.getWidth());
        assertEquals("height for " + orientation, height, bitmap.getHeight());
        assertRedAt(bitmap, redX, redY, true);
        assertRedAt(bitmap, 3, 3, false);
    }

    @Test
    public void checkPictureOrientationTurnsByExif() {
        // 6: turn 90 clockwise, the top-left corner goes to the top right.
        assertTurned(6, HEIGHT, WIDTH, HEIGHT - 4, 4);
        // 3: turn 180, it goes to the bottom right.
        assertTurned(3, WIDTH, HEIGHT, WIDTH - 4, HEIGHT - 4);
        // 8: turn 270 clockwise, it goes to the bottom left.
        assertTurned(8, HEIGHT, WIDTH, 4, WIDTH - 4);

        byte[] plain = markedJpeg();
        assertSame(plain, CardUtil.checkPictureOrientation(plain));
        byte[] normal = withOrientation(markedJpeg(), 1);
        assertSame(normal, CardUtil.checkPictureOrientation(normal));
        byte[] mirrored = withOrientation(markedJpeg(), 2);
        assertSame(mirrored, CardUtil.checkPictureOrientation(mirrored));
    }

    @Test
    public void availableSpaceNeedsMoreThan50MibAndCreatesFolder() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir().getCanonicalFile();
        File folder = new File(cache, "CCardPhoto-space");
        // 4096-byte blocks: 12800 of them are exactly 50 MiB.
        ShadowStatFs.registerStats(cache, 100000, 12800, 12800);
        assertFalse(CardUtil.getAvailableSpace(folder.getPath()));
        assertTrue(folder.isDirectory());

        ShadowStatFs.registerStats(cache, 100000, 12801, 12801);
        assertTrue(CardUtil.getAvailableSpace(folder.getPath()));

        // A file where the folder should be: no folder, no picture.
        File blocked = new File(cache, "CCardPhoto-blocked");
        assertTrue(blocked.createNewFile());
        assertFalse(CardUtil.getAvailableSpace(blocked.getPath()));
        assertFalse(CardUtil.saveData(blocked.getPath(), markedJpeg()));
    }

    @Test
    public void jpegNamesOfOneSecondGetSuffixes() {
        long second = 1700000000000L;
        String base = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.ENGLISH).format(second);
        String next = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.ENGLISH).format(second + 1000);

        assertEquals(base, ImageFileNamer.createJpegName(second));
        assertEquals(base + "_1", ImageFileNamer.createJpegName(second + 400));
        assertEquals(base + "_2", ImageFileNamer.createJpegName(second + 999));
        assertEquals(next, ImageFileNamer.createJpegName(second + 1000));
        assertEquals(next + "_1", ImageFileNamer.createJpegName(second + 1500));
    }
}
