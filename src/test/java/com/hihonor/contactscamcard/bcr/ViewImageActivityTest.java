/*
 * Opens ViewImageActivity on a single staged picture and follows each outcome. A picture carrying
 * a QR vCard goes straight to the contacts insert screen with its fields and never reaches the
 * engine. A plain card is shown and sent to the engine, which refuses it. The scan-failed dialog
 * then offers two choices: entering manually opens the insert screen with only the picture, and
 * retaking opens the camera and deletes the picture. A missing file ends in a toast, and native
 * graphics mode lets the pictures decode into real bitmaps.
 */
package com.hihonor.contactscamcard.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Intents.Insert;
import android.widget.ImageView;

import com.hihonor.cardreader.CardCamera;
import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

/**
 * ViewImageActivity recognises one card, by its QR code or by the engine.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewImageActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * A copy of the example in a CCardPhoto- folder of the app's cache, where the camera leaves
     * its pictures.
     */
    private File staged(String example) throws Exception {
        // The folder name starts with CCardPhoto-, and the cache folder is made canonical before
        // the picture path is built, because that path is later compared as a string.
        File folder = new File(mApp.getCacheDir().getCanonicalFile(), "CCardPhoto-IMG_20240102_030405");
        folder.mkdirs();
        File copy = new File(folder, "IMG_20240102_030405.jpg");
        Files.copy(Paths.get("examples", example), copy.toPath());
        return copy;
    }

    private ViewImageActivity open(String path) throws InterruptedException {
        // key_image_requst_precise is passed as false in every test, and settle lets recognition
        // finish before the assertions run.
        Intent intent = new Intent(mApp, ViewImageActivity.class).putExtra("output_path", path)
                .putExtra("key_image_requst_precise", false);
        ViewImageActivity view = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        HostDevice.settle(300);
        return view;
    }

    private static void assertInsertScreen(Intent insert) {
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert targets the contacts package and its contacts URI, and key_from_camcard marks
        // where it came from.
        assertEquals("com.hihonor.contacts", insert.getPackage());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        assertTrue(insert.getBooleanExtra("key_from_camcard", false));
    }

    @Test
    public void vcardOpensInsertScreenWithItsFields() throws Exception {
        ViewImageActivity view = open(staged("card-vcard.jpg").getPath());

        Intent insert = shadowOf(view).getNextStartedActivity();
        assertInsertScreen(insert);
        assertEquals("Ada Lovelace", insert.getStringExtra(Insert.NAME));
        assertEquals("+44 20 7946 0001", insert.getStringExtra(Insert.PHONE));
        assertEquals("+44 20 7946 0002", insert.getStringExtra(Insert.SECONDARY_PHONE));
        // The secondary phone carries a work type read from the vCard.
        assertEquals(CommonDataKinds.Phone.TYPE_WORK, insert.getIntExtra(Insert.SECONDARY_PHONE_TYPE, -1));
        assertEquals("ada@example.com", insert.getStringExtra(Insert.EMAIL));
        assertEquals("Analytical Engines Ltd", insert.getStringExtra(Insert.COMPANY));
        assertEquals("Chief Engineer", insert.getStringExtra(Insert.JOB_TITLE));
        // startsWith is used because the postal value holds more address text after the street.
        assertTrue(insert.getStringExtra(Insert.POSTAL).startsWith("12 St James Square"));
        assertEquals(CommonDataKinds.StructuredPostal.TYPE_WORK, insert.getIntExtra(Insert.POSTAL_TYPE, -1));
        assertTrue(view.isFinishing());
        // The QR code answered, so the engine was never asked.
        assertTrue(ShadowLog.getLogsForTag("BCRSDK").stream().noneMatch(log -> log.msg.startsWith("RecognizeCard")));
    }

    /**
     * A plain card goes to the engine, which refuses: the progress dialog makes way for the
     * scan-failed dialog.
     */
    private AlertDialog scanFailed(ViewImageActivity view, File picture) {
        // The picture was decoded and shown before recognition started.
        assertNotNull(((ImageView) view.findViewById(R.id.image)).getDrawable());
        assertTrue(ShadowLog.getLogsForTag("BCRSDK").stream().anyMatch(
                log -> log.msg.startsWith("RecognizeCard") && log.msg.contains(picture.getPath())));
        // The first dialog shown is the progress dialog, hidden once the engine answered, and the
        // latest is the failure dialog.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(view.getString(R.string.camcard_failed_dialog_content), shadowOf(failed).getMessage());
        // No screen opens until a button in the failure dialog is pressed.
        assertNull(shadowOf(view).getNextStartedActivity());
        return failed;
    }

    @Test
    public void plainCardFailedThenEnterManuallyOpensInsertScreenWithImageOnly() throws Exception {
        File picture = staged("card-plain.jpg");
        ViewImageActivity view = open(picture.getPath());
        AlertDialog failed = scanFailed(view, picture);

        // The negative button is the enter-manually choice.
        HostDevice.tap(failed.getButton(AlertDialog.BUTTON_NEGATIVE), failed, view);
        HostDevice.settle(300);
        Intent insert = shadowOf(view).getNextStartedActivity();
        assertInsertScreen(insert);
        assertEquals(picture.getPath(), insert.getStringExtra("image_path"));
        // The image URI is a content URI under the app's files authority, whose path is cache/
        // followed by the folder and file names.
        assertEquals(Uri.parse("content://com.hihonor.contactscamcard.files/cache/" + picture.getParentFile().getName()
                + "/" + picture.getName()), insert.getParcelableExtra("image_uri", Uri.class));
        // Only the origin and image extras are set, with no recognised fields.
        assertEquals(new HashSet<>(Arrays.asList("key_from_camcard", "image_path", "image_uri")),
                insert.getExtras().keySet());
        // Entering manually keeps the picture file so the insert screen can use it.
        assertTrue(picture.isFile());
        assertTrue(view.isFinishing());
    }

    @Test
    public void plainCardFailedThenRetakeOpensCameraAndDeletesImage() throws Exception {
        File picture = staged("card-plain.jpg");
        ViewImageActivity view = open(picture.getPath());
        AlertDialog failed = scanFailed(view, picture);

        // The positive button is the retake choice.
        HostDevice.tap(failed.getButton(AlertDialog.BUTTON_POSITIVE), failed, view);
        HostDevice.settle(300);
        assertEquals(CardCamera.class.getName(),
                shadowOf(view).getNextStartedActivity().getComponent().getClassName());
        assertFalse(picture.exists());
        // Both the picture and its CCardPhoto- folder are removed.
        assertFalse(picture.getParentFile().exists());
        assertTrue(view.isFinishing());
    }

    @Test
    public void missingFileShowsFailureToastAndCloses() throws Exception {
        ViewImageActivity view = open(new File(mApp.getCacheDir(), "CCardPhoto-none/none.jpg").getPath());

        assertEquals(view.getString(R.string.camcard_recognize_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
        // A missing file opens no screen.
        assertNull(shadowOf(view).getNextStartedActivity());
    }
}
