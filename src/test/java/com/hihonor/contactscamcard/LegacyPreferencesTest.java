/*
 * Checks that starting the application moves a preferences file under the legacy name to the
 * package-named default preferences file, in the normal data folder and in the device-protected
 * one. Lazy application loading lets each test place files in the shared_prefs folders before
 * getApplication creates the app. The tests then inspect the files and the key_lang value read
 * through PreferenceManager.
 */
package com.hihonor.contactscamcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The app's start moves the legacy default preferences file to the package-named one.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LegacyPreferencesTest {
    private static final String PACKAGE = "com.hihonor.contactscamcard";

    /**
     * The legacy name is built from the vendor constant, so the test follows whatever value that
     * constant holds.
     */
    private static final String LEGACY = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER
            + ".contactscamcard_preferences.xml";

    /**
     * The file name getDefaultSharedPreferences uses for this package.
     */
    private static final String CURRENT = PACKAGE + "_preferences.xml";

    /**
     * The shared_prefs folder of a data folder of the device, made before the app starts.
     */
    private static Path prefsDir(String dataDir) throws IOException {
        // createIfNotExists gives the named folder under Robolectric's temporary directory, and
        // shared_prefs inside it is created too, so files can be copied in before the app starts.
        return Files.createDirectories(
                RuntimeEnvironment.getTempDirectory().createIfNotExists(dataDir).resolve("shared_prefs"));
    }

    private static Application startApp() throws InterruptedException {
        // With lazy loading, this call is what creates the application and runs its start-up;
        // settle then gives that work time before the files are checked.
        Application app = RuntimeEnvironment.getApplication();
        HostDevice.settle(300);
        return app;
    }

    private static long keyLang(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("key_lang", 0);
    }

    @Test
    public void startMovesLegacyFileToPackageNamedOne() throws Exception {
        Path prefs = prefsDir(PACKAGE + "-dataDir");
        Files.copy(Paths.get("examples", "legacy-preferences.xml"), prefs.resolve(LEGACY));

        Application app = startApp();
        assertFalse(Files.exists(prefs.resolve(LEGACY)));
        assertTrue(Files.exists(prefs.resolve(CURRENT)));
        // The value 9 comes from the example legacy file, now read under the current name.
        assertEquals(9, keyLang(app));
    }

    @Test
    public void legacyFileReplacesCurrentOneAndDeviceProtectedStorageMovesToo() throws Exception {
        Path prefs = prefsDir(PACKAGE + "-dataDir");
        Files.copy(Paths.get("examples", "legacy-preferences.xml"), prefs.resolve(LEGACY));
        // A current file holding key_lang 1 is written first, so reading 9 afterwards shows the
        // legacy file replaced it rather than being merged under it.
        Files.write(prefs.resolve(CURRENT), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n"
                + "<map>\n    <long name=\"key_lang\" value=\"1\" />\n</map>\n").getBytes("UTF-8"));
        Path deviceProtected = prefsDir("deviceDataDir");
        Files.copy(Paths.get("examples", "legacy-preferences.xml"), deviceProtected.resolve(LEGACY));

        Application app = startApp();
        assertEquals(9, keyLang(app));
        assertFalse(Files.exists(deviceProtected.resolve(LEGACY)));
        // The device-protected context reads its own moved file, which also gives 9.
        assertEquals(9, keyLang(app.createDeviceProtectedStorageContext()));
    }

    @Test
    public void withoutLegacyFileNothingIsWritten() throws Exception {
        Path prefs = prefsDir(PACKAGE + "-dataDir");

        Application app = startApp();
        // With no legacy file, the start creates no current file and stores no key_lang.
        assertFalse(Files.exists(prefs.resolve(CURRENT)));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("key_lang"));
    }
}
