/*
 * Chooses the reader: with isIDPhoto set, card detection plus QR decoding; otherwise QR decoding
 * alone, after hiding allView when one is given.
 */
package com.hihonor.cardreader.preview;

import android.view.View;

public class PreviewReaderFactory {
    public static PreviewFrameReader getReader(DeviceInterface device,
                                               CardOverlayView view,
                                               View allView, boolean isIDPhoto) {
        PreviewFrameReader reader;
        if (isIDPhoto) {
            reader = new PreviewFrameDispather(device, view);
        } else {
            if (allView != null) {
                allView.setVisibility(View.GONE);
            }
            reader = new PreviewFrameReaderForQR(device);
        }
        return reader;
    }
}
