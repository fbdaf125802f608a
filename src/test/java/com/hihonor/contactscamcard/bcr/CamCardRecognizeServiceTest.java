/*
 * Starts CamCardRecognizeService with a saveCard intent and observes its work from outside. Engine
 * calls show up as refusal lines under the BCRSDK log tag, outcomes show up as toasts, and cleanup
 * shows in whether the folder still exists. The tests cover a cache folder of two pictures, a
 * folder outside the cache, and a missing path, an absent folder and an empty folder. The engine
 * manager singleton is cleared before each test so that it is built against that test's
 * Application.
 */
package com.hihonor.contactscamcard.bcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.hihonor.contactscamcard.R;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * CamCardRecognizeService's saveCard recognises every picture of a folder, reports the
 * failure and deletes the folder when it is in the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class CamCardRecognizeServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void freshEngineManager() {
        // The manager is a process-wide singleton holding the first Application; each test has its own.
        ReflectionHelpers.setStaticField(BcrManager.class, "mSingleInstance", null);
    }

    private File folder(File parent, String... examples) throws Exception {
        // mkdirs returning true, asserted next, shows the folder is new to this test.
        File folder = new File(parent, "CCardPhoto-IMG_20240101_120000");
        assertTrue(folder.mkdirs());
        for (String example : examples) {
            Files.copy(Paths.get("examples", example), new File(folder, example).toPath());
        }
        return folder;
    }

    private void save(File folder) throws InterruptedException {
        Intent intent = new Intent("saveCard").setClass(mApp, CamCardRecognizeService.class);
        // A null folder leaves output_path out of the intent entirely, which covers the no-path
        // case.
        if (folder != null) {
            intent.putExtra("output_path", folder.getPath());
        }
        // startCommand with flags 0 and start id 1 delivers the intent as a single start, and
        // settle then gives the service's work time to finish.
        Robolectric.buildService(CamCardRecognizeService.class, intent).create().startCommand(0, 1);
        HostDevice.settle(300);
    }

    private static List<String> engineRequests() {
        List<String> requests = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BCRSDK")) {
            // Each refused recognition logs one such line, so counting the lines counts engine
            // requests.
            if (item.msg.startsWith("RecognizeCard refused")) {
                requests.add(item.msg);
            }
        }
        return requests;
    }

    @Test
    public void recognisesEveryPictureThenReportsFailureAndDeletesCacheFolder() throws Exception {
        File folder = folder(mApp.getCacheDir(), "card-plain.jpg", "card-vcard.jpg");
        save(folder);

        List<String> requests = engineRequests();
        assertEquals(2, requests.size());
        String asked = String.join("\n", requests);
        // Each picture is requested with langs=[11], the code of bit 0 alone.
        assertTrue(asked, asked.contains("card-plain.jpg langs=[11]"));
        assertTrue(asked, asked.contains("card-vcard.jpg langs=[11]"));
        assertEquals(mApp.getString(R.string.camcard_failed_dialog_title), ShadowToast.getTextOfLatestToast());
        // The failure starts no follow-up service.
        assertNull(shadowOf(mApp).getNextStartedService());
        // The folder lay in the cache directory, so it is removed after recognition.
        assertFalse(folder.exists());
    }

    @Test
    public void folderOutsideTheCacheIsLeftInPlace() throws Exception {
        File folder = folder(mApp.getFilesDir(), "card-plain.jpg");
        save(folder);

        assertEquals(1, engineRequests().size());
        // A folder in the files directory is still recognised, but its picture stays.
        assertTrue(new File(folder, "card-plain.jpg").isFile());
    }

    @Test
    public void noMissingOrEmptyFolderToastsRecognitionFailed() throws Exception {
        save(null);
        assertEquals(mApp.getString(R.string.camcard_recognize_failed), ShadowToast.getTextOfLatestToast());

        // Resetting toasts between cases makes each assertion see only its own toast.
        ShadowToast.reset();
        save(new File(mApp.getCacheDir(), "CCardPhoto-none"));
        assertEquals(mApp.getString(R.string.camcard_recognize_failed), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        save(folder(mApp.getCacheDir()));
        assertEquals(mApp.getString(R.string.camcard_recognize_failed), ShadowToast.getTextOfLatestToast());
        // None of the three cases reached the engine.
        assertTrue(engineRequests().isEmpty());
    }
}
