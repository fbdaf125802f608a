/*
 * Drives LangDialogActivity under Robolectric and checks the recognition-language dialog from end
 * to end. It checks which of its 17 rows start ticked, how taps change them, and what the OK,
 * Cancel and Back paths leave in the default preferences. Helpers launch the activity with an
 * explicit intent, fetch the latest dialog and scroll a row into view before reading its checkbox.
 * Every tap is followed by draining the main looper. Locale changes are undone after each test,
 * and key_lang is read as a bit mask whose bit numbers match the list positions.
 */
package com.hihonor.contactscamcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.contactscamcard.bcr.BcrProfile;
import com.hihonor.contactscamcard.host.HostDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The recognition-language dialog, preset from the system language, saved by OK only.
 */
@RunWith(RobolectricTestRunner.class)
public class LangDialogActivityTest {
    /**
     * JUnit builds a new instance for each test, so this holds the default locale as it was before
     * that test changed it.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static ActivityController<LangDialogActivity> launch() {
        Intent intent = new Intent().setClassName("com.hihonor.contactscamcard",
                "com.hihonor.contactscamcard.LangDialogActivity");
        return Robolectric.buildActivity(LangDialogActivity.class, intent).setup();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static RecyclerView list(AlertDialog dialog) {
        return dialog.findViewById(R.id.dialog_recyclerview);
    }

    private static View row(AlertDialog dialog, int position) {
        RecyclerView list = list(dialog);
        // A RecyclerView binds only the rows it has laid out, so scrolling to the position and
        // idling the looper lays the row out; without this, findViewHolderForAdapterPosition can
        // return null for lower rows.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean checked(AlertDialog dialog, int position) {
        return ((Checkable) row(dialog, position).findViewById(R.id.checkBox)).isChecked();
    }

    private static void tap(View view, AlertDialog dialog, LangDialogActivity activity) {
        HostDevice.tap(view, dialog, activity);
        // Idling after the tap runs whatever the click posted, so the next assertion sees the
        // updated tick or saved preference.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void frenchPresetIsToggledAndOkSavesTheLanguagesForTheEngine() {
        Locale.setDefault(Locale.FRENCH);
        RuntimeEnvironment.setQualifiers("fr");
        LangDialogActivity activity = launch().get();
        AlertDialog dialog = dialog();
        assertEquals(activity.getString(R.string.lang_recognize), shadowOf(dialog).getTitle().toString());
        assertEquals(17, list(dialog).getAdapter().getItemCount());
        for (int i = 0; i < 17; i++) {
            // Under French only row 0 and row 5 start ticked, and row 5 is the French row, as the
            // next assertion shows.
            assertEquals("row " + i, i == 0 || i == 5, checked(dialog, i));
        }
        assertEquals("French", ((TextView) row(dialog, 5).findViewById(R.id.textView)).getText().toString());

        tap(row(dialog, 3), dialog, activity);
        assertTrue(checked(dialog, 3));
        tap(row(dialog, 0).findViewById(R.id.checkBox), dialog, activity);
        assertFalse(checked(dialog, 0));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), dialog, activity);

        // OK saves the rows ticked at that moment, with row 3 added and row 0 removed, so the mask
        // is 8 | 32 = 40.
        assertEquals(1 << 3 | 1 << 5, prefs().getLong("key_lang", 0));
        // The same bits, read through BcrProfile, give one engine code per set bit, in bit order.
        assertArrayEquals(new int[] {22, 49}, BcrProfile.getInputLang(prefs()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackStoreNothing() {
        // Setting key_islang_init keeps the locale preset from replacing the stored mask of rows 0
        // and 3, which is 9.
        prefs().edit().putBoolean("key_islang_init", true).putLong("key_lang", 1 | 1 << 3).commit();
        LangDialogActivity activity = launch().get();
        AlertDialog dialog = dialog();
        assertTrue(checked(dialog, 3));
        tap(row(dialog, 1), dialog, activity);
        tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), dialog, activity);
        // Cancel discards the tick on row 1, so the mask is still 9.
        assertEquals(1 | 1 << 3, prefs().getLong("key_lang", 0));
        assertTrue(activity.isFinishing());

        activity = launch().get();
        dialog = dialog();
        tap(row(dialog, 1), dialog, activity);
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 | 1 << 3, prefs().getLong("key_lang", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unsavedTicksSurviveRecreation() {
        ActivityController<LangDialogActivity> controller = launch();
        AlertDialog dialog = dialog();
        tap(row(dialog, 3), dialog, controller.get());

        // Recreation rebuilds the activity and its dialog, so the tick on row 3 must come back
        // from saved state rather than from preferences, which still hold the preset 1.
        controller.recreate();
        dialog = dialog();
        assertTrue(dialog.isShowing());
        assertTrue(checked(dialog, 0));
        assertTrue(checked(dialog, 3));
        assertEquals(1, prefs().getLong("key_lang", 0));
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE), dialog, controller.get());
        assertEquals(1 | 1 << 3, prefs().getLong("key_lang", 0));
    }
}
