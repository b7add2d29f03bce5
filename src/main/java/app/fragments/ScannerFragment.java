/*
 * Runs a camera QR scanner while the fragment is visible and resumed, sends each code it reads to
 * the API, and opens the returned page in WebActivity. startScanner picks a camera and starts it
 * or asks for the camera permission. stopScanner releases the camera on pause, on becoming
 * invisible and on view teardown, and all of these except a pause without the permission clear
 * loaded so that the lazy base starts the camera again. Scan progress passes through scanData in
 * the activity-scoped MenuViewModel: handleResult writes LOADING and then the result, and
 * updateState, which observes it, swaps the scanner for a progress bar or brings it back.
 */
package app.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import app.base.AppUtils;
import app.data.ResourceStatus;
import app.data.ScanResource;
import app.network.ApiRequest;
import app.repository.MenuRepository;
import app.viewmodel.MenuViewModel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvato.R;
import com.lanvato.activities.MainActivity;
import com.lanvato.activities.WebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScannerFragment extends BaseLazyFragment implements ZXingScannerView.ResultHandler
{
    public Context context;
    public ProgressBar progressBar;
    public FrameLayout scannerContainer;
    public MenuViewModel viewModel;
    public ZXingScannerView scanner;
    /**
     * Only checked for null and then cast to MainActivity in startScanner, so whatever sets it
     * must be that activity or the cast throws ClassCastException.
     */
    public Callback listener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onUserInvisible()
    {
        // Clearing loaded means the next time the fragment becomes visible while resumed,
        // loadIfReady calls loadData and restarts the camera.
        stopScanner();
        loaded = false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        loaded = false;

        // stopCamera checks each field for null, so repeated calls from here, onPause and
        // onUserInvisible do nothing after the first.
        stopScanner();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopScanner();
        // The camera was released, so the next resume starts it again. Without the permission it
        // never started, and loaded stays set so that a denial is not asked again on resume.
        if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.CAMERA}))
        {
            loaded = false;
        }
    }

    @Override
    public void loadData()
    {
        startScanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        scannerContainer = view.findViewById(R.id.frame_layout);

        // The scanner view is made once per view and added to the frame; startScanner and
        // stopScanner only start and stop its camera.
        scanner = new ZXingScannerView(context);
        scanner.setResultHandler(this);
        // Only QR codes are decoded, and the aspect tolerance lets a preview size whose ratio
        // differs somewhat from the view's be chosen.
        scanner.setAspectTolerance(0.5f);

        List<BarcodeFormat> list = new ArrayList<>();
        list.add(BarcodeFormat.QR_CODE);
        scanner.setFormats(list);

        scannerContainer.addView(scanner);

        if (this.getActivity() != null)
        {
            // Taken from the activity's provider, so it is the same MenuViewModel instance other
            // fragments of that activity get.
            viewModel = new ViewModelProvider(this.getActivity()).get(MenuViewModel.class);
            // Observed with the view's lifecycle, so updates stop once the view is destroyed and
            // resume for a new view.
            viewModel.scanData.observe(getViewLifecycleOwner(), this::updateState);
        }

        return view;
    }

    /**
     * Opens the first back-facing camera, or asks for the camera permission.
     */
    public final void startScanner()
    {
        if (scanner != null)
        {
            // Set before the permission check, so a missing permission triggers one request per
            // load rather than one on every loadIfReady.
            loaded = true;
            if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.CAMERA}))
            {
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                // The loop keeps the first back-facing camera. With none, it ends on the last
                // index, for example cameras [front] give 0. With no cameras at all it stays -1.
                int cameraId = -1;
                for (int index = 0; index < cameraCount; index++)
                {
                    Camera.getCameraInfo(index, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                    {
                        cameraId = index;
                        break;
                    }
                    cameraId = index;
                }

                // The camera is opened on the scanner's own camera thread, not the caller's.
                scanner.startCamera(cameraId);
            }
            else if (listener != null)
            {
                // The permission is checked a second time against the activity before the request
                // is made.
                MainActivity activity = (MainActivity) listener;
                if (!AppUtils.hasPermissions(activity, new String[]{Manifest.permission.CAMERA}))
                {
                    AppUtils.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 789);
                }
            }
        }
    }

    public final void stopScanner()
    {
        if (scanner != null)
        {
            // Releases the camera and quits the camera thread; startScanner makes a new one.
            scanner.stopCamera();
        }
    }

    public final void updateState(ScanResource res)
    {
        // context is only null before onAttach, since nothing clears it.
        if (this.context == null)
        {
            return;
        }

        if (res == null)
        {
            Toast.makeText(context, getString(R.string.failed), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (res.getStatus())
        {
            case LOADING:
                // The scanner frame is hidden while a code is being checked, so no second code is
                // read during the request.
                scannerContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESSFUL:
                // The frame stays hidden here, because a successful scan opens WebActivity.
                progressBar.setVisibility(View.GONE);
                break;
            case FAILED:
                // Failure text depends on connectivity: offline gets the check-connection message,
                // online the generic one.
                if (!AppUtils.isNetworkConnected(context))
                {
                    Toast.makeText(this.context, getString(R.string.check_internet_conn), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this.context, getString(R.string.failed), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
                scannerContainer.setVisibility(View.VISIBLE);

                if (scanner != null)
                {
                    // The scanner is handed this fragment again so that the next code reaches
                    // handleResult.
                    scanner.resumeCameraPreview(this);
                }
                break;
            case CHECK_DATA:
                progressBar.setVisibility(View.GONE);
                scannerContainer.setVisibility(View.VISIBLE);

                if (scanner != null)
                {
                    scanner.resumeCameraPreview(this);
                }
                Toast.makeText(this.context, getString(R.string.msg_no_data), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Sends the scanned text to the office API. Found opens its page in WebActivity; the result
     * goes into viewModel.scanData, which updateState observes.
     */
    @Override
    public void handleResult(Result result)
    {
        // LOADING is posted first so that updateState hides the scanner before the request goes
        // out.
        viewModel.scanData.setValue(new ScanResource(ResourceStatus.LOADING));
        HashMap<String, String> params = new HashMap<>();
        // The request is the fixed checkQr type, with the raw scanned text as the code.
        params.put("turul", "checkQr");
        params.put("code", result.getText());
        MenuRepository repository = new MenuRepository();
        // observeOn moves the callbacks to the main thread, where LiveData.setValue must be
        // called.
        AppUtils.retrofit().create(ApiRequest.class).request(params).observeOn(AndroidSchedulers.mainThread()).subscribe(json ->
        {
            ScanResource res = repository.scan(json);
            viewModel.scanData.setValue(res);
            if (res.getStatus() == ResourceStatus.SUCCESSFUL)
            {
                Intent i = new Intent(context, WebActivity.class);
                // The scanned text itself serves as the page title, and the URL comes from the
                // parsed response.
                i.putExtra("service_name", result.getText());
                i.putExtra("service_url", res.getUrl());
                startActivity(i);
            }
        }, error -> viewModel.scanData.setValue(new ScanResource(ResourceStatus.FAILED)));
    }

    public interface Callback
    {
    }
}
