/*
 * Presses the shutter of a CardCamera started on example pictures, under Robolectric's native
 * graphics so that BitmapFactory decodes real JPEG data. One test follows a picture with EXIF
 * rotation to the ViewImageActivity intent and checks the saved file's folder, name and size. The
 * other passes 10 instead of 1024 as the last start argument and checks that a space tip is shown
 * and nothing is started.
 */
package com.hihonor.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.bcr.ViewImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The shutter focuses and takes a picture, which is saved upright and opened for
 * recognition.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingleCaptureTest {
    @Test
    public void shutterSavesUprightPictureAndOpensViewer() throws Exception {
        CardCamera camera = CameraScreen.start(CameraScreen.example("card-exif-rotated.jpg"), null, 1024).get();
        CameraScreen.tap(camera, R.id.shutter_button);

        // getNextStartedActivity takes the intent off the queue, so the viewer must be the first
        // activity started after the tap.
        Intent view = shadowOf(camera).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), view.getComponent().getClassName());
        File picture = new File(view.getStringExtra("output_path"));
        assertTrue(picture.getParentFile().getName().startsWith("CCardPhoto-"));
        // IMG_, then an eight-digit date and a six-digit time, then .jpg, with no same-second
        // suffix.
        assertTrue(picture.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight from the saved file without allocating
        // pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), size);
        // These are the dimensions as stored in the saved JPEG, after the shutter path has handled
        // the EXIF rotation.
        assertEquals(1200, size.outWidth);
        assertEquals(700, size.outHeight);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void notEnoughSpaceShowsTipAndTakesNothing() throws Exception {
        CardCamera camera = CameraScreen.start(CameraScreen.example("card-plain.jpg"), null, 10).get();
        CameraScreen.tap(camera, R.id.shutter_button);

        assertEquals(camera.getString(R.string.phone_not_enough_space),
                ((TextView) camera.findViewById(R.id.card_tips)).getText().toString());
        // Null means no activity at all was started, the viewer included.
        assertNull(shadowOf(camera).getNextStartedActivity());
    }
}
