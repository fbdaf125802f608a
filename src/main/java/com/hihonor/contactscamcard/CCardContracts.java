/*
 * Gives outside code an entry point into the contacts app's business-card screen.
 * startCCardActivity first starts a contacts service with action "updateCard", then opens the card
 * activity by its action. Both go to the contacts package through ComponentStartHelper, which logs
 * start failures instead of throwing. The ride-mode flag is read once, when the class loads.
 */
package com.hihonor.contactscamcard;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 提供给外部启动名片入口
 *
 */
public class CCardContracts {
    /**
     * ride mode is enabled
     */
    public static final boolean IS_RIDE_MODE_ENABLED = SystemPropertiesEx.getBoolean("ro.config.ride_mode", false);

    /**
     * 启动名片入口
     *
     * @param activity activity.
     */
    public static void startCCardActivity(Activity activity) {
        Intent intentService = new Intent();
        intentService.setPackage("com.hihonor.contacts");
        intentService.setClassName("com.hihonor.contacts",
            "com.android.contacts.hap.camcard.bcr.CCSaveService");
        intentService.setAction("updateCard");
        ComponentStartHelper.startService(activity, intentService, "CCardContractsstartCCardActivity");
        Intent intent = new Intent("com.hihonor.android.intent.action.CAMCARD_CONTACT");
        intent.setPackage("com.hihonor.contacts");
        ComponentStartHelper.startActivity(activity, intent, "CCardContractsstartCCardActivity");
    }
}
