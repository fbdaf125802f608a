/*
 * Logs each reported failure at once, then posts its upload to a shared background handler with a
 * delay of 100, so the event-stream work runs off the caller's thread. Both capture paths send the
 * same event id, with desc as parameter 0 and msg as parameter 1.
 */
package com.hihonor.contactscamcard;

import com.hihonor.android.util.IMonitorEx;

public class RadarIMonitorUpload {
    public static void captureInitBCRSDKException(final String desc, final String msg,
                                                  final Exception e) {
        HwLog.e("RadarIMonitorUpload", desc);
        // desc and msg are final, so the posted Runnable captures them for the later upload.
        BackgroundGenricHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadInitBCRSDKException(desc, msg);
            }
        }, 100);
    }

    private static void uploadInitBCRSDKException(String desc, String msg) {
        IMonitorEx.EventStreamEx stream = IMonitorEx.openEventStream(907006010);
        if (stream != null) {
            stream.setParam(stream, (short) 0, desc)
                    .setParam(stream, (short) 1, msg);
            IMonitorEx.sendEvent(stream);
        }
        // closeEventStream is called even when openEventStream returned null.
        IMonitorEx.closeEventStream(stream);
    }

    public static void captureBCRRecognizeException(final String desc, final String msg,
                                                    final Exception e) {
        HwLog.e("RadarIMonitorUpload", desc);
        BackgroundGenricHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadBCRRecognizeException(desc, msg);
            }
        }, 100);
    }

    private static void uploadBCRRecognizeException(String desc, String msg) {
        IMonitorEx.EventStreamEx stream = IMonitorEx.openEventStream(907006010);
        if (stream != null) {
            stream.setParam(stream, (short) 0, desc)
                    .setParam(stream, (short) 1, msg);
            IMonitorEx.sendEvent(stream);
        }
        IMonitorEx.closeEventStream(stream);
    }
}
