/*
 * Sends a web page's file input to the system picker on behalf of BaseWebActivity.
 */
package app.base.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvato.activities.BaseWebActivity;

/**
 * Opens a picker for a page's file input; BaseWebActivity.onActivityResult (request 70) hands the
 * picked file back through filePathCallback.
 */
public class AppChromeClient extends WebChromeClient {
    public final BaseWebActivity activity;

    public AppChromeClient(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // The callback is parked on the activity so its result handler can answer it later.
        activity.filePathCallback = filePathCallback;
        activity.startActivityForResult(params.createIntent(), 70);
        // Returning true tells WebView the app now owns the callback. The app must invoke it, with
        // null if nothing is picked, before another chooser can open.
        return true;
    }
}
