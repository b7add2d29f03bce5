/*
 * A generic page viewer. onCreate lets BaseWebActivity's checks run first, then builds the toolbar
 * and web view and attaches the error and chrome clients. It ends by calling loadPage, which
 * subclasses override to change what is loaded first.
 */
package com.lanvato.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import app.base.web.AppChromeClient;
import app.web.WebErrorClient;

import com.lanvato.R;

/**
 * A web page: the toolbar shows service_name and the web view loads service_url.
 */
public class WebActivity extends BaseWebActivity {

    public ProgressBar progressBar;
    public WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The sign-in gate has already sent the user to DanLoginActivity.
        if (isFinishing()) {
            // Returning here leaves webView and progressBar null, so nothing below may run on a
            // finishing activity.
            return;
        }
        setContentView(R.layout.activity_dan_login);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("service_name"));
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebErrorClient(this));
        webView.setWebChromeClient(new AppChromeClient(this));
        // Called last, after both clients and both fields are set, because PdfViewActivity's
        // override shows a dialog and uses progressBar.
        loadPage();
    }

    public void loadPage() {
        webView.loadUrl(getIntent().getStringExtra("service_url"));
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no room.
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
