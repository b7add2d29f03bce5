/*
 * Base class for activities built around a WebView. Subclasses supply the WebView and a progress
 * toggle. This class routes back presses through the page history and returns a picked file to a
 * waiting WebView file-chooser callback. filePathCallback must be set before a result for request
 * 70 arrives, or that result is ignored.
 */
package com.lanvato.activities;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.base.BaseAuthActivity;

public abstract class BaseWebActivity extends BaseAuthActivity {

    public ValueCallback<Uri[]> filePathCallback;
    public boolean backBlocked = false;

    @Override
    public void onBackPressed() {
        WebView webView = getWebView();
        // Back walks WebView history first; when blocked, with no WebView, or at the first page it
        // falls through to super.onBackPressed().
        if (backBlocked || webView == null || !webView.canGoBack()) {
            super.onBackPressed();
            return;
        }
        // Progress is shown before the previous page starts to load again.
        setProgressVisible(true);
        webView.goBack();
    }

    public abstract void setProgressVisible(boolean visible);

    public abstract WebView getWebView();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a null Uri is still answered, with an empty array, so the callback
        // gets a value for every result with request code 70.
        if (requestCode == 70 && filePathCallback != null) {
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) result = data.getData();
            if (result != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallback.onReceiveValue(new Uri[0]);
            }
        }
    }
}
