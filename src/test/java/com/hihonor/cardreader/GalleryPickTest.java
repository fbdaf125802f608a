package com.hihonor.cardreader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.bcr.ViewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The gallery button asks the photos app or the gallery for an image, which is copied
 * into the cache and opened for recognition.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * The returned intent is what receiveResult needs, since the shadow looks up the request code
     * of that started intent to deliver the result.
     */
    private Intent pick(CardCamera camera) throws InterruptedException {
        CameraScreen.tap(camera, R.id.card_camera_pick_gallery);
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        return pick;
    }

    @Test
    public void pickedImageIsCopiedIntoTheCacheAndOpened() throws Exception {
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        Intent pick = pick(camera);
        // With no photos package installed, the pick is aimed at the gallery package.
        assertEquals("com.android.gallery3d", pick.getPackage());

        byte[] card = CameraScreen.example("card-plain.jpg");
        Uri uri = Uri.parse("content://com.android.gallery3d.provider/images/1");
        // Registering the stream makes opening this URI yield the example card's bytes, so the
        // copy can be compared byte for byte.
        shadowOf(mApp.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(card));
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Intent view = shadowOf(camera).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        File copy = new File(view.getStringExtra("output_path"));
        assertTrue(copy.getParentFile().getName().startsWith("CCardPhoto-"));
        // The copy's folder must sit directly in the cache directory, and only the cache side is
        // canonicalised here, so output_path must already be in canonical form.
        assertEquals(mApp.getCacheDir().getCanonicalFile(), copy.getParentFile().getParentFile());
        assertArrayEquals(card, Files.readAllBytes(copy.toPath()));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void photosAppIsPreferredAndCancelStartsNothing() throws Exception {
        PackageInfo photos = new PackageInfo();
        photos.packageName = "com.hihonor.photos";
        // Installing a package with this name is all this test does to make the screen aim the
        // pick there instead of at the gallery.
        shadowOf(mApp.getPackageManager()).installPackage(photos);
        CardCamera camera = CameraScreen.start(null, null, 1024).get();
        Intent pick = pick(camera);
        assertEquals("com.hihonor.photos", pick.getPackage());

        shadowOf(camera).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(camera).getNextStartedActivity());
        // A cancelled pick leaves the camera screen open.
        assertFalse(camera.isFinishing());
    }
}
