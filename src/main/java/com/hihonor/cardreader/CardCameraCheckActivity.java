/*
 * Shows a consent dialog as soon as the activity is created. Agreeing saves a persistent
 * "isConfirmed" flag in private preferences, starts the CardCamera activity and finishes this one.
 * Cancelling only finishes it. The dialog comes from the platform's managed-dialog path:
 * showDialog calls onCreateDialog, which builds one fixed dialog whatever the id.
 */
package com.hihonor.cardreader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.hihonor.cardreader.util.CardUtil;
import com.hihonor.contactscamcard.BaseActivity;
import com.hihonor.contactscamcard.ComponentStartHelper;
import com.hihonor.contactscamcard.HelpUtils;
import com.hihonor.contactscamcard.HwLog;
import com.hihonor.contactscamcard.R;

/**
 * Auto recognize card camera check activity.
 *
 */
public class CardCameraCheckActivity extends BaseActivity {
    /**
     * on create.
     *
     * @param savedInstanceState bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HwLog.d("CardCameraCheckActivity", "onCreate enter");
        super.onCreate(savedInstanceState);
        CardUtil.setHideOverlayWindows(this);
        // The id is never checked in onCreateDialog, so any value produces the same consent
        // dialog.
        showDialog(1);
    }

    /**
     * on create dialog.
     *
     * @param id id
     * @param args args
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.scan_business_card_service_title));
        dialog.setMessage(getString(R.string.scan_business_card_service_content));
        dialog.setPositiveButton(getString(R.string.agree),
                (DialogInterface dialogInterface, int which) -> {
                    SharedPreferences.Editor editor = getSharedPreferences(
                            "CardCameraCheck", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("isConfirmed", true);
                    // commit writes synchronously, so the flag is on disk before the camera
                    // activity starts.
                    editor.commit();
                    ComponentStartHelper.startActivity(CardCameraCheckActivity.this,
                            new Intent(CardCameraCheckActivity.this, CardCamera.class),
                            "startCardCamera");
                    // Finishing after the start call keeps this consent screen out of the back
                    // stack once the camera is open.
                    HelpUtils.finishActivitySafely(CardCameraCheckActivity.this);
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                (DialogInterface dialogInterface, int which) -> HelpUtils.finishActivitySafely(CardCameraCheckActivity.this));
        AlertDialog alertDialog = dialog.create();
        // The button colour is applied to the created dialog before it is returned to be shown.
        CardUtil.setDialLogButtonTextColor(alertDialog, this);
        return alertDialog;
    }
}
