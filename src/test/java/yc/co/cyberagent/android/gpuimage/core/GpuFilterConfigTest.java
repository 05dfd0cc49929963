/*
 * Checks that filters listed under the running device's model are reported unsupported, while a
 * filter listed only under another model stays supported. The test writes a JSON blacklist into
 * the app's files folder, then calls `init` on the shared `GpuFilterConfig` instance, then queries
 * it.
 */
package yc.co.cyberagent.android.gpuimage.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/** S16: the GPU filter config (today's cached copy) blacklists filters by device model. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GpuFilterConfigTest {

    /**
     * A subclass of `GPUImageFilter`. The test expects it to stay supported even though its parent
     * class is blacklisted for this model.
     */
    static class OtherFilter extends GPUImageFilter {
    }

    @Test
    public void filtersListedForThisModelAreUnsupported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "gpuFilterConfig"))) {
            // Two blacklist entries: `OtherFilter` under the model "other", and `GPUImageFilter`
            // under `Build.MODEL`. Only the second entry applies to the test device.
            w.write("{\"black\":[{\"model\":\"other\",\"filter\":[\"" + OtherFilter.class.getName() + "\"]},"
                    + "{\"model\":\"" + Build.MODEL + "\",\"filter\":[\"" + GPUImageFilter.class.getName() + "\"]}]}");
        }

        // Called after the file is written, so `init` sees this test's blacklist.
        GpuFilterConfig.getInstance().init(app);

        assertFalse(GpuFilterConfig.getInstance().isFilterSupported(new GPUImageFilter()));
        assertTrue(GpuFilterConfig.getInstance().isFilterSupported(new OtherFilter()));
    }
}
