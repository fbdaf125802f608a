/*
 * Checks, through the log entries Robolectric's ShadowLog keeps, that HnLogger writes its error
 * calls (with and without a throwable) and its warning call under the caller's tag. Each message
 * is prefixed with its level and the logger name, and an info call leaves no entry.
 */
package com.hihonor.uikit.hnlogger.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

/** HnLogger always logs errors and warnings and, with the device's default (non-debug) properties, drops info. */
@RunWith(RobolectricTestRunner.class)
public class HnLoggerTest {
    @Test
    public void errorsAndWarningsAreLoggedAndInfoIsDroppedByDefault() {
        IOException cause = new IOException("disk");
        HnLogger.error("HnLoggerTest", "no card");
        HnLogger.error("HnLoggerTest", "read failed", cause);
        HnLogger.warning("HnLoggerTest", "slow");
        HnLogger.info("HnLoggerTest", "details");

        // ShadowLog keeps entries in the order they were written, so indices 0 to 2 match the
        // three calls that log. A size of 3 shows the info call added nothing.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HnLoggerTest");
        assertEquals(3, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Error HnLogger : no card", logs.get(0).msg);
        assertNull(logs.get(0).throwable);
        assertEquals(Log.ERROR, logs.get(1).type);
        assertEquals("Error HnLogger : read failed", logs.get(1).msg);
        assertSame(cause, logs.get(1).throwable);
        assertEquals(Log.WARN, logs.get(2).type);
        assertEquals("Warning HnLogger : slow", logs.get(2).msg);
    }
}
