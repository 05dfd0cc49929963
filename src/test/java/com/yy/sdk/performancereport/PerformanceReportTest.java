/*
 * Starts a report server, runs init with app id perf-test and version 1.0.6, and times a launch of
 * at least 20 ms. It then waits for a metrics post that carries app_launch_time.
 */
package com.yy.sdk.performancereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.report.ReportServer;

/** S15: after init, a measured launch goes out in the next periodic report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PerformanceReportTest {

    @Test
    public void initAndALaunchUploadAReport() throws Exception {
        ReportServer server = ReportServer.start(0);
        System.setProperty("standin.report", server.url());

        PerformanceReport.init(RuntimeEnvironment.getApplication(), "perf-test", "1.0.6", 300);
        PerformanceReport.onAppLaunchStart();
        Thread.sleep(20);
        PerformanceReport.onAppLaunchComplete();

        // Waits up to 10 s, and the filter skips any metrics post that lacks the launch entry.
        ReportServer.Received report = server.await(r -> r.path.equals("/metrics/api/v2")
                && r.body.contains("app_launch_time"), 10000);
        assertNotNull(report);
        JsonObject json = JsonParser.parseString(report.body).getAsJsonObject();
        assertEquals("perf-test", json.get("app_id").getAsString());
        // The version string 1.0.6 is expected as the integer (1 << 16) + 6 = 65542.
        assertEquals((1 << 16) + 6, json.get("app_version").getAsInt());
        // The 20 ms sleep between start and complete sets the lower bound for the measured time.
        assertTrue(json.getAsJsonObject("metric").get("app_launch_time").getAsLong() >= 20);
        server.stop();
    }
}
