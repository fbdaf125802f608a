/*
 * Exercises the preview readers that PreviewReaderFactory returns for CardCamera's overlay and
 * state text, under native graphics. Frames are pushed through HostDevice.frame, and background
 * work is given time with HostDevice.settle. Edge detection is counted from BCRSDK log lines, and
 * QR decoding shows up as the contacts insert intent. The dispatcher's callbacks are called
 * directly to check the state text, and AnimView is drawn by hand to see its end callback fire. A
 * DetectThread stopped before it starts must exit with a frame queued. With card detection off,
 * the factory returns the QR-only reader and hides the state view.
 */
package com.hihonor.cardreader.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.hihonor.cardreader.CameraScreen;
import com.hihonor.cardreader.CardCamera;
import com.hihonor.cardreader.ui.AnimView;
import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The card-edge reader sends each preview frame to edge detection and to QR decoding,
 * and its overlay shows the detection state; its find-card animation ends each time it starts,
 * and its detect thread stops even with a frame pending.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardEdgeReaderTest {
    private static long edgeDetections() {
        // Counts the BCRSDK log lines that mention DetectCardEdge, one per edge detection run.
        return ShadowLog.getLogsForTag("BCRSDK").stream().filter(log -> log.msg.contains("DetectCardEdge")).count();
    }

    @Test
    public void framesGoToEdgeDetectionAndQrDecoding() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        AnimView overlay = camera.findViewById(R.id.animateView);
        TextView state = camera.findViewById(R.id.card_detect_text);
        // true asks the factory for the card-detecting reader.
        PreviewFrameReader reader = PreviewReaderFactory.getReader(camera, overlay, state, true);
        byte[] jpeg = CameraScreen.example("card-vcard.jpg");
        Bitmap card = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);

        // Frames are offered only after onStart.
        reader.onStart();
        for (int frame = 1; frame <= 3; frame++) {
            // frame reports whether the reader took this frame, and each of the three must be
            // taken.
            assertTrue("frame " + frame + " requested", HostDevice.frame(card));
            HostDevice.settle(300);
            // One detection per frame: after frame n the log holds exactly n entries.
            assertEquals(frame, edgeDetections());
            // Before the third frame the state text stays at idle and nothing is started; the
            // insert screen appears only after frame 3, in line with the every-third-frame QR
            // rule.
            if (frame < 3) {
                assertEquals(View.VISIBLE, state.getVisibility());
                assertEquals(camera.getString(R.string.detect_state_idle), state.getText().toString());
                assertNull(shadowOf(camera).getNextStartedActivity());
            }
        }

        Intent insert = shadowOf(camera).getNextStartedActivity();
        assertNotNull("insert screen started", insert);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("com.hihonor.contacts", insert.getPackage());
        assertEquals("Ada Lovelace", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertTrue(camera.isFinishing());
        // Released at the end so the reader's background work stops.
        reader.onDestory();
    }

    @Test
    public void overlayTextFollowsDetectedState() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        TextView state = camera.findViewById(R.id.card_detect_text);
        PreviewFrameDispather reader = (PreviewFrameDispather) PreviewReaderFactory.getReader(camera,
                camera.findViewById(R.id.animateView), state, true);
        // Four corners as x,y pairs going clockwise from the top left, a 400 by 300 rectangle.
        int[] corners = {100, 100, 500, 100, 500, 400, 100, 400};

        // Each call gets its own copy, so a change made to the array in place cannot carry into
        // the next step.
        reader.onShowRectAnim(corners.clone());
        // settle lets the posted text change run before the text is read.
        HostDevice.settle(300);
        assertEquals(camera.getString(R.string.detect_state_near), state.getText().toString());

        reader.onPositionRight(corners.clone());
        HostDevice.settle(300);
        assertEquals(camera.getString(R.string.detect_state_position), state.getText().toString());

        reader.onStartAnim(corners.clone());
        HostDevice.settle(300);
        // Once the start animation begins, the text is hidden rather than changed.
        assertEquals(View.GONE, state.getVisibility());
        reader.onDestory();
    }

    @Test
    public void findCardAnimationEndsEveryTimeItStarts() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        AnimView overlay = camera.findViewById(R.id.animateView);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        int[] corners = {100, 100, 500, 100, 500, 400, 100, 400};
        // A one-element array lets the lambda count, since lambdas can only capture effectively
        // final locals.
        int[] ended = {0};

        for (int run = 1; run <= 2; run++) {
            // Each run restarts the find-card animation on the same view with an end callback.
            overlay.changeAnimState(corners.clone(), () -> ended[0]++);
            // Twenty onDraw calls advance the animation to its end without a choreographer; the
            // callback must fire exactly once per run.
            for (int frame = 0; frame < 20; frame++) {
                overlay.onDraw(canvas);
            }
            assertEquals(run, ended[0]);
        }
    }

    @Test
    public void stopWithAFramePendingEndsTheDetectThread() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        PreviewFrameDispather reader = (PreviewFrameDispather) PreviewReaderFactory.getReader(camera,
                camera.findViewById(R.id.animateView), camera.findViewById(R.id.card_detect_text), true);
        DetectThread thread = new DetectThread(reader);
        // One 640x480 NV21 frame: 640 * 480 * 3 / 2 = 460800 bytes.
        thread.addDetect(new byte[640 * 480 * 3 / 2], 640, 480);
        // stopRun comes before start, so the thread begins with a frame still queued and must
        // still end within the 5 s join.
        thread.stopRun();
        thread.start();
        thread.join(5000);
        assertFalse(thread.isAlive());
        reader.onDestory();
    }

    @Test
    public void factoryWithoutCardDetectionHidesViewAndReadsOnlyQr() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        View state = camera.findViewById(R.id.card_detect_text);
        // Made visible first, so the GONE check can only come from the factory.
        state.setVisibility(View.VISIBLE);

        PreviewFrameReader reader = PreviewReaderFactory.getReader(camera,
                camera.findViewById(R.id.animateView), state, false);
        assertTrue(reader instanceof PreviewFrameReaderForQR);
        assertEquals(View.GONE, state.getVisibility());
        reader.onDestory();
    }
}
