/*
 * Covers multiple capture on the camera screen, entered by a fling or by tapping the multiple-mode
 * tab. Each shutter press shows the review page with the picture's running number. Next writes the
 * picture as a JPEG into a CCardPhoto- folder under the cache, and Retake drops it. Done, or Back
 * after at least one kept picture, starts CamCardRecognizeService with action saveCard and that
 * folder, then finishes the screen. jpegs walks the cache tree to count saved pictures. A QR
 * contact seen in the preview instead opens the review and, on Next, sends its fields to the
 * contacts app's save service without saving a JPEG.
 */
package com.hihonor.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.bcr.CamCardRecognizeService;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Multiple capture, chosen by sliding or tapping the switcher: each picture is reviewed with
 * its number, kept (Next) or dropped (Retake), and Done or Back hands the folder to batch
 * recognition; a QR contact goes to the contacts app's save service.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultipleCaptureTest {
    @Test
    public void slideLeftThenShootNextShootDoneRecognisesTheFolder() throws Exception {
        // The example card becomes what the camera returns on each shutter press.
        CardCamera camera = CameraScreen.start(CameraScreen.example("card-plain.jpg"), null, 1024).get();
        // fling(camera, true) is how this test enters multiple mode; settle lets the switch finish
        // before the shutter is pressed.
        HostDevice.fling(camera, true);
        HostDevice.settle(300);

        CameraScreen.tap(camera, R.id.shutter_button);
        assertReview(camera, "1");
        // While the review page is up the picture is not yet on disk; only Next writes it.
        assertEquals(0, jpegs(camera).size());

        CameraScreen.tap(camera, R.id.btn_next);
        // Next hides the review page with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.review_page_multiple).getVisibility());
        List<File> kept = jpegs(camera);
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getParentFile().getName().startsWith("CCardPhoto-"));

        CameraScreen.tap(camera, R.id.shutter_button);
        assertReview(camera, "2");
        // Done also keeps the picture under review, so the folder ends with two JPEGs.
        CameraScreen.tap(camera, R.id.btn_done);

        assertEquals(2, jpegs(camera).size());
        // Both pictures share the first one's folder, which is the folder recognition is given.
        assertRecognitionStarted(camera, kept.get(0).getParentFile());
    }

    @Test
    public void tapMultipleRetakeDropsPictureAndBackAfterNextRecognises() throws Exception {
        CardCamera camera = CameraScreen.start(CameraScreen.example("card-plain.jpg"), null, 1024).get();
        CameraScreen.tap(camera, R.id.card_mode_multiple);

        CameraScreen.tap(camera, R.id.shutter_button);
        assertReview(camera, "1");
        CameraScreen.tap(camera, R.id.btn_retake);
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.review_page_multiple).getVisibility());
        // Retake leaves no file behind, and the next shot is numbered 1 again.
        assertEquals(0, jpegs(camera).size());

        CameraScreen.tap(camera, R.id.shutter_button);
        assertReview(camera, "1");
        CameraScreen.tap(camera, R.id.btn_next);
        List<File> kept = jpegs(camera);
        assertEquals(1, kept.size());
        // Next alone starts no recognition; only Done or Back does.
        assertNull(shadowOf(camera).getNextStartedService());

        // Back with one kept picture leads to the same recognition start as Done.
        camera.onBackPressed();
        HostDevice.settle(300);
        assertRecognitionStarted(camera, kept.get(0).getParentFile());
    }

    @Test
    public void backWithNothingKeptBringsTheReviewBack() throws Exception {
        CardCamera camera = CameraScreen.start(CameraScreen.example("card-plain.jpg"), null, 1024).get();
        CameraScreen.tap(camera, R.id.card_mode_multiple);
        CameraScreen.tap(camera, R.id.shutter_button);
        CameraScreen.tap(camera, R.id.btn_retake);

        // With nothing kept, Back reopens the review page showing 1, and neither starts
        // recognition nor leaves the screen.
        camera.onBackPressed();
        HostDevice.settle(300);

        assertReview(camera, "1");
        assertNull(shadowOf(camera).getNextStartedService());
        assertFalse(camera.isFinishing());
    }

    @Test
    public void qrContactInMultipleModeGoesToTheContactsSaveService() throws Exception {
        CardCamera camera = CameraScreen.start(CameraScreen.example("card-vcard.jpg"), null, 1024).get();
        CameraScreen.tap(camera, R.id.card_mode_multiple);
        Bitmap card = BitmapFactory.decodeFile("examples/card-vcard.jpg");
        // Three frames, each followed by the same settle and 200 ms main looper advance that
        // LiveQrTest uses, so the decode comes on the third.
        for (int i = 0; i < 3; i++) {
            assertTrue(HostDevice.frame(card));
            HostDevice.settle(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // An extra settle gives the review page time to open after the decode.
        HostDevice.settle(300);
        assertReview(camera, "1");
        assertTrue(shadowOf(camera.getSystemService(Vibrator.class)).getMilliseconds() > 0);

        CameraScreen.tap(camera, R.id.btn_next);

        Intent save = shadowOf(camera).getNextStartedService();
        assertEquals("multirecognize_save", save.getAction());
        assertEquals("com.hihonor.contacts", save.getComponent().getPackageName());
        assertEquals("com.android.contacts.hap.camcard.bcr.CCSaveService", save.getComponent().getClassName());
        assertEquals("Ada Lovelace", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+44 20 7946 0001", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        assertEquals("ada@example.com", save.getStringExtra(ContactsContract.Intents.Insert.EMAIL));
        // The contact goes only to the service: no JPEG is kept, no activity starts, and the
        // screen stays open for more captures.
        assertEquals(0, jpegs(camera).size());
        assertNull(shadowOf(camera).getNextStartedActivity());
        assertFalse(camera.isFinishing());
    }

    private static void assertReview(CardCamera camera, String number) {
        assertEquals(View.VISIBLE, camera.findViewById(R.id.review_page_multiple).getVisibility());
        assertEquals(number, ((TextView) camera.findViewById(R.id.select_num)).getText().toString());
    }

    private static void assertRecognitionStarted(CardCamera camera, File folder) throws IOException {
        Intent recognise = shadowOf(camera).getNextStartedService();
        assertNotNull("no recognition started", recognise);
        assertEquals(CamCardRecognizeService.class.getName(), recognise.getComponent().getClassName());
        assertEquals("saveCard", recognise.getAction());
        // Both paths are made canonical, so the same folder matches however each side spells it.
        assertEquals(folder.getCanonicalFile(), new File(recognise.getStringExtra("output_path")).getCanonicalFile());
        assertTrue(camera.isFinishing());
    }

    /**
     * The JPEGs the camera screen has saved in its cache.
     */
    private static List<File> jpegs(CardCamera camera) {
        List<File> found = new ArrayList<>();
        collect(camera.getCacheDir(), found);
        return found;
    }

    private static void collect(File dir, List<File> found) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory; the empty array lets the
        // walk carry on.
        for (File file : files == null ? new File[0] : files) {
            // Recurses into subfolders, since kept pictures sit in a CCardPhoto- folder under the
            // cache rather than in the cache directly.
            if (file.isDirectory()) {
                collect(file, found);
            } else if (file.getName().endsWith(".jpg")) {
                found.add(file);
            }
        }
    }
}
