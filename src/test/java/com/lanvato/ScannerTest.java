/*
 * Scanner tab tests. They cover the camera permission request and its results, and the camera
 * opening and releasing across resume and tab changes. They also check a scanned code against a
 * MockWebServer whose three answers lead to the found, not-found and failed outcomes.
 */
package com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import app.fragments.ScannerFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvato.activities.MainActivity;

import me.dm7.barcodescanner.core.CameraWrapper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScannerTest extends AppTest {
    static final String[] CAMERA = {Manifest.permission.CAMERA};

    static CameraWrapper camera(ScannerFragment scanner) {
        // Reads the scanner view's private camera wrapper by reflection; it is null until the
        // camera has opened.
        return ReflectionHelpers.getField(scanner.scanner, "mCameraWrapper");
    }

    @Test
    public void theTabAsksForTheCameraADenialGivesTheToastAndAGrantStartsTheCameraOnEachResume() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera with id 0 so the scanner has one to open.
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ScannerFragment scanner = page(activity, 3);
        // Showing the tab without the permission requests it with code 789.
        assertEquals(789, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(789, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.camera_permission_not_granted), ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // The shadow grant comes first, so the tab's own permission check passes when the result
        // arrives.
        activity.onRequestPermissionsResult(789, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowCamera.getLastOpenedCameraId() == 0);
        waitFor(() -> camera(scanner) != null);
        Camera opened = camera(scanner).mCamera;
        // Pausing releases the open camera, and resuming opens a new one.
        controller.pause().resume();
        assertTrue(shadowOf(opened).isReleased());
        waitFor(() -> camera(scanner) != null);
        opened = camera(scanner).mCamera;
        page(activity, 0);
        // Leaving the tab releases the camera too.
        assertTrue(shadowOf(opened).isReleased());
    }

    @Test
    public void aScannedCodeIsCheckedFoundOpensItsPageNotFoundAndFailureResumeScanning() throws Exception {
        MockWebServer server = new MockWebServer();
        // Answers are consumed in order: a page, then an empty object for an unknown code, then a
        // 500.
        server.enqueue(new MockResponse().setBody("{\"url\": \"http://doc.example/check/1\"}"));
        server.enqueue(new MockResponse().setBody("{}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        System.setProperty("api.url", server.url("/trexapi/").toString());
        try {
            // Granted before the activity starts, so the tab has no need to ask.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
            MainActivity activity = main();
            ScannerFragment scanner = page(activity, 3);
            // Feeds a decoded QR result straight to the scanner; the scanner view hides while the
            // code is checked.
            scanner.handleResult(new Result("DOC-1", null, null, BarcodeFormat.QR_CODE));
            assertEquals(View.GONE, scanner.scannerContainer.getVisibility());
            // A one-slot array lets the lambda store the intent it polls for.
            Intent[] page = new Intent[1];
            waitFor(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals("http://doc.example/check/1", page[0].getStringExtra("service_url"));
            // The scanned text is sent as the code parameter.
            assertEquals("DOC-1", server.takeRequest().getRequestUrl().queryParameter("code"));

            scanner.handleResult(new Result("DOC-2", null, null, BarcodeFormat.QR_CODE));
            waitFor(() -> activity.getString(R.string.msg_no_data).equals(ShadowToast.getTextOfLatestToast()));
            // An unknown code shows the no-data toast and brings the scanner back.
            assertEquals(View.VISIBLE, scanner.scannerContainer.getVisibility());

            scanner.handleResult(new Result("DOC-3", null, null, BarcodeFormat.QR_CODE));
            waitFor(() -> activity.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
            // A failed request also returns to scanning.
            assertEquals(View.VISIBLE, scanner.scannerContainer.getVisibility());
        } finally {
            // Runs even when an assertion fails, so neither the property nor the server carries
            // over into other tests.
            System.clearProperty("api.url");
            server.shutdown();
        }
    }
}
