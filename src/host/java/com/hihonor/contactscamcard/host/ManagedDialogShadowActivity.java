package com.hihonor.contactscamcard.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host side: Robolectric's activity shadow builds managed dialogs through onCreateDialog(int)
 * only, where the framework calls onCreateDialog(int, Bundle). This shadow lets the framework's
 * own showDialog run, so the screens' managed dialogs open (and are restored) as on a device.
 */
@Implements(Activity.class)
public class ManagedDialogShadowActivity extends ShadowActivity {
    @RealObject
    private Activity mActivity;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        return reflector(FrameworkActivity.class, mActivity).showDialog(id, args);
    }

    @ForType(Activity.class)
    interface FrameworkActivity {
        @Direct
        boolean showDialog(int id, Bundle args);
    }
}
