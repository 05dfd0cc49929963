/*
 * Drives the own camera preview through CameraController and YCMedia on Robolectric's shadow
 * camera. Every YCCameraStatusListener callback is recorded as a string in events, so each test
 * compares the exact order of callbacks. The first test registers a back and a front camera, opens
 * the front one, fires the preview surface's callbacks by hand, publishes video after a media
 * login and then stops. The second test registers no camera and expects exactly one open failure.
 * The main looper is drained after each step, so work posted to it has run before events is
 * checked.
 */
package com.yy.werewolf.zalsaza.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ycsignal.outlet.IProtoMgr;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * S16/A28: the own camera preview starts and stops through CameraController, YCMedia, the stand-in
 * engine and CameraClient on Robolectric's camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPreviewTest {
    /**
     * Callback names in arrival order. The assertions compare its toString, e.g. "[created,
     * started]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set by onPreviewCreated so the test can reach the SurfaceView behind the preview.
     */
    private YCVideoPreview preview;

    private final YCCameraStatusListener listener = new YCCameraStatusListener() {
        @Override public void onPreviewCreated(YCVideoPreview p) {
            preview = p;
            events.add("created");
        }
        @Override public void onPreviewStartSuccess() { events.add("started"); }
        @Override public void onPreviewStartFailed() { events.add("start failed"); }
        @Override public void onPreviewStopped() { events.add("stopped"); }
        // The reason is kept in the string, but the second test checks only the "failed" prefix.
        @Override public void onOpenCameraFailed(FailReason reason, String message) { events.add("failed " + reason); }
        @Override public void onVideoRecordStarted() { events.add("recording"); }
        @Override public void onVideoRecordStopped() { events.add("recording stopped"); }
    };

    /**
     * Registers a camera with the given id and facing through ShadowCamera, so the Camera API
     * reports it as present.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Before
    public void setUp() {
        // Initialises YCMedia with the Robolectric application and the IProtoMgr instance. The
        // controller's listener is then set, so its callbacks land in this test's events list.
        YCMedia.getInstance().init(RuntimeEnvironment.getApplication(), IProtoMgr.instance(), "zalsaza");
        CameraController.getInstance().setListener(listener);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewStartsOnceItsSurfaceIsThereIsPublishedAndStops() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);

        // Id 1 is the front-facing camera added just above.
        CameraController.getInstance().startCamera(1);
        idle();
        assertEquals("[created]", events.toString());
        assertTrue(preview instanceof SurfaceView);

        SurfaceView view = (SurfaceView) preview;
        // The fake surface holder does not report a surface by itself here, so each registered
        // callback is told the surface exists. Only after that does "started" appear.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        idle();
        assertEquals("[created, started]", events.toString());

        // Video publishing is requested after a media login. The listener then reports
        // "recording".
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(1, 88, 1001, 0, 0, 0, new byte[]{1}));
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
        idle();
        assertEquals("[created, started, recording]", events.toString());

        // Stopping the camera must add only "stopped"; no "recording stopped" entry is expected,
        // even with the logout that follows.
        CameraController.getInstance().stopCamera();
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
        idle();
        assertEquals("[created, started, recording, stopped]", events.toString());
    }

    @Test
    public void aDeviceWithoutFrontCameraReportsOneFailureAndNoPreview() {
        // No camera is added in this test, so opening id 1 must yield a single event starting with
        // "failed" and no "created".
        CameraController.getInstance().startCamera(1);
        idle();

        assertEquals(1, events.size());
        assertTrue(events.get(0).startsWith("failed"));
        CameraController.getInstance().stopCamera();
        idle();
    }
}
