package app.fragments;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.data.ScanResource;
import app.viewmodel.MenuViewModel;

import b.o.y;
import b.u.t;

import com.lanvato.R;
import com.lanvato.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * QR scanner tab. The camera starts when the tab is visible and resumed, and stops when the tab is
 * hidden or the view is torn down.
 */
public class ScannerFragment extends BaseLazyFragment implements d.a.a.b.a_2.b_2
{
    public Context context;
    public ProgressBar progressBar;
    public FrameLayout scannerContainer;
    public MenuViewModel viewModel;
    public d.a.a.b.a_2 scanner;
    public Callback listener;

    @Override
    public void G(Context context)
    {
        super.G(context);
        this.context = context;
    }

    @Override
    public void onUserInvisible()
    {
        stopScanner();
        // Cleared so that the camera starts again the next time the tab becomes visible and
        // resumed.
        loaded = false;
    }

    @Override
    public void O()
    {
        super.O();
        loaded = false;

        // stopScanner checks each field for null, so repeated calls from here, V and
        // onUserInvisible do nothing after the first.
        stopScanner();
    }

    @Override
    public void V()
    {
        super.V();
        stopScanner();
    }

    @Override
    public void loadData()
    {
        startScanner();
    }

    @Override
    public View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_scanner, container, false);

        progressBar = view.findViewById(R.id.progress_bar);
        scannerContainer = view.findViewById(R.id.frame_layout);

        scanner = new d.a.a.b.a_2(context);
        scanner.setResultHandler(this);
        scanner.setAspectTolerance(0.5f);

        List<c.e.c.a_2> list = new ArrayList<>();
        list.add(c.e.c.a_2.QR_CODE);
        scanner.setFormats(list);

        scannerContainer.addView(scanner);

        if (this.g() != null)
        {
            b.m.d.e_2 fa = this.g();
            viewModel = new y(fa).a(MenuViewModel.class);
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
            // This is set before the permission check, so a denial is not asked again on every
            // load until the tab is hidden, which resets loaded.
            loaded = true;
            if (t.H(context, new String[]{Manifest.permission.CAMERA}))
            {
                int cameraCount = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                int cameraId = -1;
                // Picks the first back-facing camera. If there is none, the last index is used,
                // for example front, front gives 1. With no cameras, cameraId stays -1.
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

                // The thread is created only when it is missing, because stopScanner quits it and
                // clears this field.
                if (scanner.f == null)
                {
                    scanner.f = new d.a.a.a.c_2(scanner);
                }
                d.a.a.a.c_2 cameraThread = scanner.f;
                // Posting to this thread's looper runs the camera work on that thread instead of
                // the caller's.
                new Handler(cameraThread.getLooper()).post(new d.a.a.a.b_2(cameraThread, cameraId));
            }
            else if (listener != null)
            {
                // listener must be the hosting MainActivity; any other Callback implementation
                // fails this cast.
                MainActivity activity = (MainActivity) listener;
                if (!t.H(activity, new String[]{Manifest.permission.CAMERA}))
                {
                    t.Z(activity, new String[]{Manifest.permission.CAMERA}, 789);
                }
            }
        }
    }

    public final void stopScanner()
    {
        if (scanner != null)
        {
            // The preview's references are cleared before release() is called, and the field is
            // then nulled so a second call skips this block.
            if (scanner.b_4 != null)
            {
                scanner.c_4.g();
                d.a.a.a.d_2 preview = scanner.c_4;
                preview.b_4 = null;
                preview.h = null;
                scanner.b_4.a.release();
                scanner.b_4 = null;
            }
            HandlerThread cameraThread = scanner.f;
            if (cameraThread != null)
            {
                // A HandlerThread that has quit cannot be restarted, so the field is cleared and
                // startScanner makes a new one.
                cameraThread.quit();
                scanner.f = null;
            }
        }
    }

    /**
     * LOADING hides the scanner container. FAILED and CHECK_DATA show it again, and SUCCESSFUL
     * leaves it hidden.
     */
    public final void updateState(ScanResource res)
    {
        if (this.context == null)
        {
            return;
        }

        // A null result is reported as a failure but, unlike FAILED, leaves the container and
        // progress bar unchanged.
        if (res == null)
        {
            Toast.makeText(context, w(R.string.failed), Toast.LENGTH_SHORT).show();
            return;
        }

        switch (res.getStatus())
        {
            case LOADING:
                scannerContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case SUCCESSFUL:
                progressBar.setVisibility(View.GONE);
                break;
            case FAILED:
                if (!t.N(context))
                {
                    Toast.makeText(this.context, w(R.string.check_internet_conn), Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(this.context, w(R.string.failed), Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.GONE);
                scannerContainer.setVisibility(View.VISIBLE);

                if (scanner != null)
                {
                    scanner.x = this;
                    d.a.a.a.d_2 preview = scanner.c_4;
                    if (preview != null)
                    {
                        preview.f();
                    }
                }
                break;
            case CHECK_DATA:
                progressBar.setVisibility(View.GONE);
                scannerContainer.setVisibility(View.VISIBLE);

                if (scanner != null)
                {
                    scanner.x = this;
                    d.a.a.a.d_2 preview = scanner.c_4;
                    if (preview != null)
                    {
                        preview.f();
                    }
                }
                Toast.makeText(this.context, w(R.string.msg_no_data), Toast.LENGTH_LONG).show();
                break;
        }
    }

    public interface Callback
    {
    }
}
