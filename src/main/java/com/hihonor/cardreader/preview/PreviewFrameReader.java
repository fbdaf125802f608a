package com.hihonor.cardreader.preview;

import android.hardware.Camera;

/**
 * Base for preview readers. Subclasses implement every method; onReset alone does nothing by
 * default.
 */
public abstract class PreviewFrameReader implements Camera.PreviewCallback {

    public abstract void onStart();

    public abstract void onStop();

    public void onReset() {
        //nothing to do
    }

    public abstract void onDestory();

    public abstract void onModeChange(String mode);

    public abstract boolean onDetectQR();

    public abstract void onResetQR();

}
