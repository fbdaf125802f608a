/*
 * Drives QRCodeDecodeController with NV21 frames that HostDevice builds at 640x480, and counts the
 * intents its callback receives. The callback may run off the test thread, so the list is locked
 * on each add and when results makes its copy. Each test gets a fresh plain activity and
 * controller, and tearDown destroys the controller.
 */
package com.hihonor.cardreader.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.provider.ContactsContract;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The live QR rule: only every third preview frame is decoded, and only an address-book QR code
 * vibrates and reaches the callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeDecodeControllerTest {
    /**
     * One frame size is used both for the NV21 conversion and for decodeQR, so the two agree.
     */
    private static final int WIDTH = 640;

    private static final int HEIGHT = 480;

    private final List<Intent> mResults = new ArrayList<>();

    private Activity mActivity;

    private QRCodeDecodeController mController;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        // Adds under the list's lock because decoding may deliver on another thread.
        mController = new QRCodeDecodeController(mActivity, result -> {
            synchronized (mResults) {
                mResults.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        mController.onDestory();
    }

    @Test
    public void onlyEveryThirdFrameIsDecoded() throws Exception {
        byte[] frame = HostDevice.nv21(BitmapFactory.decodeFile("examples/card-vcard.jpg"), WIDTH, HEIGHT);
        // Running totals after each of six frames: only frames 3 and 6 are decoded, so the totals
        // go 0, 0, 1, 1, 1, 2.
        int[] expected = {0, 0, 1, 1, 1, 2};
        for (int i = 0; i < expected.length; i++) {
            mController.decodeQR(frame, WIDTH, HEIGHT);
            // settle gives that frame's decode time to deliver before counting.
            HostDevice.settle(300);
            assertEquals("results after frame " + (i + 1), expected[i], results().size());
        }
        assertEquals("Ada Lovelace", results().get(0).getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void qrCodeThatIsNoContactIsIgnored() throws Exception {
        // A QR code holding a URL: it decodes, but it is not an address-book contact.
        BitMatrix matrix = new QRCodeWriter().encode("https://example.com/card", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Copies the matrix pixel by pixel into black and white.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                code.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        byte[] frame = HostDevice.nv21(code, WIDTH, HEIGHT);
        // Three frames, so the third is actually decoded.
        for (int i = 0; i < 3; i++) {
            mController.decodeQR(frame, WIDTH, HEIGHT);
        }
        HostDevice.settle(300);

        assertEquals(0, results().size());
        // Zero vibration milliseconds: a code that is not a contact does not vibrate.
        assertEquals(0, shadowOf(mActivity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    private List<Intent> results() {
        synchronized (mResults) {
            // Copies under the lock, so the assertions read a stable snapshot.
            return new ArrayList<>(mResults);
        }
    }
}
