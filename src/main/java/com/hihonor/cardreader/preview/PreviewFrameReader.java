package com.hihonor.cardreader.preview;

import android.hardware.Camera;

/**
 * Base for preview readers. Methods that throw null raise NullPointerException, so subclasses must
 * override them; onReset alone does nothing by default.
 */
public abstract class PreviewFrameReader implements Camera.PreviewCallback {

    public void onStart() {
        throw null;
    }

    public void onStop() {
        throw null;
    }

    public void onReset() {
        //nothing to do
    }

    public void onDestory() {
        throw null;
    }

    public void onModeChange(String s) {
        throw null;
    }

    public boolean onDetectQR() {
        throw null;
    }

    public void onResetQR() {
        throw null;
    }

}
