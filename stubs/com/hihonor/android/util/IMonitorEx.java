// Stand-in for a device-framework class that this machine lacks: monitor events are written to
// the log instead of a device monitor service.
package com.hihonor.android.util;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Event monitor.
 */
public final class IMonitorEx {
    private static final String TAG = "IMonitor";

    private IMonitorEx() {
    }

    /**
     * An event being built.
     */
    public static class EventStreamEx {
        private final int mEventId;
        private final Map<Short, String> mParams = new TreeMap<>();
        private boolean mClosed;

        EventStreamEx(int eventId) {
            mEventId = eventId;
        }

        /**
         * Sets a parameter on a stream.
         *
         * @param stream the stream to set; null is ignored
         * @param index  the parameter index
         * @param value  the value
         * @return the given stream, so calls can be chained
         */
        public EventStreamEx setParam(EventStreamEx stream, short index, String value) {
            if (stream != null) {
                stream.mParams.put(index, value);
            }
            return stream;
        }
    }

    /**
     * Opens a stream for an event.
     *
     * @param eventId the event id
     * @return a new stream
     */
    public static EventStreamEx openEventStream(int eventId) {
        return new EventStreamEx(eventId);
    }

    /**
     * Sends a stream by logging its id and parameters.
     *
     * @param stream the stream
     * @return true if it was logged, false for a null or closed stream
     */
    public static boolean sendEvent(EventStreamEx stream) {
        if (stream == null || stream.mClosed) {
            Log.w(TAG, "sendEvent: stream is null or closed");
            return false;
        }
        Log.i(TAG, "sendEvent " + stream.mEventId + " params=" + stream.mParams);
        return true;
    }

    /**
     * Closes a stream; later sends are refused.
     *
     * @param stream the stream; null is ignored
     */
    public static void closeEventStream(EventStreamEx stream) {
        if (stream != null) {
            stream.mClosed = true;
            stream.mParams.clear();
        }
    }
}
