/*
 * Publishes the application context to static fields at startup, then on a background thread
 * renames a legacy default-preferences XML file to the name derived from the package name,
 * `<packageName>_preferences.xml`. The context is stored before anything else in onCreate. The
 * rename runs twice: first under the normal data directory, then under device-protected storage.
 * Each pass stands alone: a missing legacy file is logged and skipped, and file errors are logged
 * rather than thrown, so startup never fails because of the migration.
 */
package com.hihonor.contactscamcard;

import android.app.Application;
import android.content.Context;

import com.hihonor.android.app.GtaPkgNameConstant;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class ContactsCamCardApplication extends Application {

    /**
     * Legacy file name built from a vendor constant; the migration renames this file to one built
     * from getPackageName().
     */
    private static final String OLD_DEFAULT_SP_NAME =
            "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".contactscamcard_preferences.xml";

    private static Context sAppContext;

    /**
     * Synchronized so concurrent callers cannot interleave the two static writes; a null context
     * is logged but still stored, so later readers can get null.
     */
    private static synchronized void setAppContext(Context context) {
        if (context == null) {
            HwLog.e("ContactsCamCardApplication", "Contacts AppContext is NULL");
        }
        sAppContext = context;
        // Event reports attach the app's information from this context.
        CommonUtils.sContext = context;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the static context is already available to any code that
        // runs later during startup.
        setAppContext(getApplicationContext());
        super.onCreate();
        // File I/O runs off the main thread; onCreate does not wait for it to finish.
        migrateSharedPreferenceDataBackground(this);
    }

    private void migrateSharedPreferenceDataBackground(Context context) {
        new Thread(() -> {
            migrateSharedPreferenceData(context);
            // Device-protected storage has its own data directory, so the same rename has to be
            // repeated there.
            migrateSharedPreferenceData(context.createDeviceProtectedStorageContext());
        }, "migrate data").start();
    }

    private void migrateSharedPreferenceData(Context context) {
        try {
            Path sharedPreferenceDir = new File(context.getDataDir(), "shared_prefs").toPath();
            Path oldDefaultSharePreference = Paths.get(sharedPreferenceDir.toString(), OLD_DEFAULT_SP_NAME);
            if (!Files.exists(oldDefaultSharePreference)) {
                HwLog.i("ContactsCamCardApplication", "migrateSharedPreferenceData, old sp file not exist,do nothing");
                return;
            }
            // REPLACE_EXISTING lets the legacy file win: for package "a.b" the file becomes
            // "a.b_preferences.xml", overwriting one already present.
            Files.move(
                    oldDefaultSharePreference, oldDefaultSharePreference
                            .resolveSibling(context.getPackageName() + "_preferences.xml"),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (UnsupportedOperationException e) {
            HwLog.e("ContactsCamCardApplication", "migrateSharedPreferenceData, UnsupportedOperationException");
        } catch (DirectoryNotEmptyException e) {
            HwLog.e("ContactsCamCardApplication", "migrateSharedPreferenceData, DirectoryNotEmptyException");
        } catch (IOException e) {
            HwLog.e("ContactsCamCardApplication", "migrateSharedPreferenceData, IOException");
        } catch (SecurityException e) {
            HwLog.e("ContactsCamCardApplication", "migrateSharedPreferenceData, SecurityException");
        }
    }
}
