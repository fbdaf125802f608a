/*
 * Feeds pictures to the camera preview through HostDevice.frame and checks what the preview reader
 * does with them. frame hands over one picture, which must be taken, waits for the camera thread,
 * then advances the main looper 200 ms so the reader's delayed request for another frame runs. A
 * vCard QR card leads, on the third frame and not before, to vibration and an ACTION_INSERT to the
 * contacts package carrying the parsed fields. A plain card leads to nothing over six frames.
 * Further tests cover a square screen, a pause and resume held back on the camera thread, and a
 * decode result delivered after the reader is destroyed.
 */
package com.hihonor.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;

import com.hihonor.cardreader.preview.PreviewFrameReader;
import com.hihonor.cardreader.preview.PreviewReaderFactory;
import com.hihonor.cardreader.qrcode.QRCodeDecodeController;
import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * An address-book QR code in the camera preview is decoded on every third frame, vibrates
 * and opens the contacts app's insert screen in single mode. The preview runs on a square screen
 * and after a quick pause, and a decode that ends after the reader is gone starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveQrTest {
    @Test
    public void vcardInPreviewVibratesAndOpensInsertScreenOnThirdFrame() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        Bitmap card = BitmapFactory.decodeFile("examples/card-vcard.jpg");

        frame(card);
        frame(card);
        // After two frames no activity may have started, so a decode acting on the first or second
        // frame fails here.
        assertNull(shadowOf(camera).getNextStartedActivity());
        frame(card);

        Intent insert = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("com.hihonor.contacts", insert.getPackage());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertEquals("Ada Lovelace", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Chief Engineer", insert.getStringExtra(ContactsContract.Intents.Insert.JOB_TITLE));
        assertEquals("Analytical Engines Ltd", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        assertEquals("+44 20 7946 0001", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("+44 20 7946 0002", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));
        assertEquals("ada@example.com", insert.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // Only the start of the postal extra is fixed; what follows the street line is left
        // unchecked.
        assertTrue(insert.getStringExtra(ContactsContract.Intents.Insert.POSTAL).startsWith("12 St James Square"));
        assertTrue(vibratedMillis(camera) > 0);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void plainCardInPreviewStartsNothing() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        Bitmap card = BitmapFactory.decodeFile("examples/card-plain.jpg");

        // Six frames span two rounds of the every-third-frame decode, so a plain card is tried at
        // least twice without any result.
        for (int i = 0; i < 6; i++) {
            frame(card);
        }

        assertNull(shadowOf(camera).getNextStartedActivity());
        assertEquals(0, vibratedMillis(camera));
        assertFalse(camera.isFinishing());
    }

    @Test
    @Config(qualifiers = "w600dp-h640dp")
    public void squareScreenRunsThePreview() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        frame(BitmapFactory.decodeFile("examples/card-plain.jpg"));
        assertFalse(camera.isFinishing());
    }

    @Test
    public void quickPauseAndResumeKeepsThePreviewRunning() throws Exception {
        ActivityController<CardCamera> controller = CameraScreen.start(null, null, 1024);
        // The camera thread's looper is read from the private mHandlerThread field so it can be
        // held.
        Looper cameraThread = ReflectionHelpers.<HandlerThread>getField(controller.get(), "mHandlerThread").getLooper();
        // While the camera thread's looper is paused, work posted to it by pause and resume waits,
        // and then runs back to back after unPause.
        shadowOf(cameraThread).pause();
        controller.pause().resume();
        shadowOf(cameraThread).unPause();
        HostDevice.settle(300);
        // frame asserts the picture is taken, so this fails if the quick pause and resume left the
        // preview stopped.
        frame(BitmapFactory.decodeFile("examples/card-plain.jpg"));
    }

    @Test
    public void contactDecodedAfterTheReaderIsDestroyedStartsNothing() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        // Both reader kinds the factory builds, without and with card detection, are checked in
        // turn.
        for (boolean cardDetection : new boolean[] {false, true}) {
            PreviewFrameReader reader = PreviewReaderFactory.getReader(camera, camera.findViewById(R.id.animateView),
                    camera.findViewById(R.id.card_detect_text), cardDetection);
            // onDestory runs before onComplete so the result reaches a reader that is already
            // gone; the cast below requires each reader from the factory to implement QRCallback.
            reader.onDestory();
            ((QRCodeDecodeController.QRCallback) reader).onComplete(new Intent(Intent.ACTION_INSERT));
        }
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    /**
     * One preview frame, which the reader must take, then the reader's delay before it asks for
     * the next one.
     */
    private static void frame(Bitmap picture) throws InterruptedException {
        // frame returns whether the reader took the picture; false fails the test at once.
        assertTrue(HostDevice.frame(picture));
        HostDevice.settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static long vibratedMillis(CardCamera camera) {
        // The shadow Vibrator's recorded duration in milliseconds; 0 means no vibration was
        // started.
        return shadowOf(camera.getSystemService(Vibrator.class)).getMilliseconds();
    }
}
