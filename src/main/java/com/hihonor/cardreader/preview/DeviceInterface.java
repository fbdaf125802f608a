/*
 * Gives preview readers the camera manager, host activity and picture capture.
 */
package com.hihonor.cardreader.preview;

import android.app.Activity;

import com.hihonor.cardreader.device.CardCameraManager;

public interface DeviceInterface {
    void takePicture();

    CardCameraManager getDevice();

    Activity getActivity();
}
