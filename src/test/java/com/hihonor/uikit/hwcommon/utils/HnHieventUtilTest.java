/*
 * Calls HnHieventUtil.reportHievent and reads back what reached the device event service from
 * ShadowLog entries tagged HiView, filtered by component name. Two tests change private static
 * fields of HnHieventUtil by reflection and restore them in finally blocks, so a changed value
 * cannot reach later calls. Each test uses its own component name, so reports made by other tests
 * are not counted.
 */
package com.hihonor.uikit.hwcommon.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** HnHieventUtil reports a component once through the device event classes it looks up by name. */
@RunWith(RobolectricTestRunner.class)
public class HnHieventUtilTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void reportsEachComponentOnceThroughTheDeviceEventClasses() {
        // Reporting the same name twice checks the once-only rule: a single HiView entry must
        // result.
        HnHieventUtil.reportHievent(mApp, "HnHieventUtilTest.once");
        HnHieventUtil.reportHievent(mApp, "HnHieventUtilTest.once");
        List<String> reports = reportsOf("HnHieventUtilTest.once");
        assertEquals(1, reports.size());
        assertTrue(reports.get(0), reports.get(0).startsWith("report event 990029999 "));
        assertTrue(reports.get(0), reports.get(0).contains("packageName=com.hihonor.contactscamcard"));
        assertTrue(reports.get(0), reports.get(0).contains("componentType=0"));
    }

    @Test
    public void missingEventClassIsLoggedAndStillCountsAsReported() throws Exception {
        Field name = HnHieventUtil.class.getDeclaredField("hiEventClassName");
        name.setAccessible(true);
        // The saved class name goes back in the finally block, so a failing call cannot leave the
        // unknown name set for later reports.
        Object saved = name.get(null);
        name.set(null, "com.hihonor.android.app.NoSuchHiEventEx");
        try {
            HnHieventUtil.reportHievent(mApp, "HnHieventUtilTest.missing");
        } finally {
            name.set(null, saved);
        }
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HnHieventUtil")) {
            logged |= item.type == Log.ERROR && item.msg.startsWith("Can't get class for hiview");
        }
        assertTrue(logged);

        // This second call after the failed lookup still makes no report, so the failed attempt
        // was recorded as done for this component.
        HnHieventUtil.reportHievent(mApp, "HnHieventUtilTest.missing");
        assertEquals(0, reportsOf("HnHieventUtilTest.missing").size());
    }

    @Test
    public void userTypesOneAndSixKeepReportingOff() throws Exception {
        Field enabled = HnHieventUtil.class.getDeclaredField("hiEventEnabled");
        enabled.setAccessible(true);
        try {
            for (String userType : new String[] {"1", "6"}) {
                // Reporting is switched off before each user type, so each pass checks that the
                // property keeps it off.
                enabled.set(null, false);
                System.setProperty("ro.logsystem.usertype", userType);
                HnHieventUtil.reportHievent(mApp, "HnHieventUtilTest.off");
                assertEquals("usertype " + userType, 0, reportsOf("HnHieventUtilTest.off").size());
            }
            // With the property cleared, the same component reports once, so the calls made while
            // reporting was off did not mark it as reported.
            System.clearProperty("ro.logsystem.usertype");
            HnHieventUtil.reportHievent(mApp, "HnHieventUtilTest.off");
            assertEquals("not counted while off", 1, reportsOf("HnHieventUtilTest.off").size());
        } finally {
            System.clearProperty("ro.logsystem.usertype");
            enabled.set(null, true);
        }
    }

    /** The device event service's reports (logged by the HiViewEx stand-in) naming the component. */
    private static List<String> reportsOf(String component) {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HiView")) {
            // The name counts only when followed by a comma or a closing brace, so a longer
            // component name that merely starts with this one is not matched.
            if (item.msg.contains("componentName=" + component + ",") || item.msg.contains("componentName=" + component + "}")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }
}
