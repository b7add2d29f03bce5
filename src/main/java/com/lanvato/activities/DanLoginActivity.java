/*
 * Shows a sign-in web page in a WebView and takes the result back through a JavaScript bridge.
 * onCreate sets up a toolbar whose up arrow acts as back. It then turns on JavaScript and DOM
 * storage, adds the bridge under the name "android", installs error and chrome clients, and loads
 * the page. When the page calls sendDanText, the value is saved as the login. If that leaves the
 * user logged in, MainActivity starts in a fresh task; otherwise a failure toast shows.
 */
package com.lanvato.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.base.AppUtils;
import app.base.web.AppChromeClient;
import app.web.WebErrorClient;

import com.lanvato.R;

public class DanLoginActivity extends BaseWebActivity {

    public ProgressBar progressBar;
    public WebView webView;

    @Override
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_dan_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Any failure in the toolbar setup, such as a null action bar, is swallowed, so the web
        // page still loads.
        try {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.login));
            actionBar.setDisplayShowHomeEnabled(true);
            Drawable icon = toolbar.getNavigationIcon();
            // SRC_IN keeps the icon's shape and replaces its colour with white.
            if (icon != null)
                icon.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN);
            // The arrow goes through onBackPressed, so it walks the WebView history just as the
            // back key does.
            toolbar.setNavigationOnClickListener((View v) -> onBackPressed());
        } catch (Exception e) {
        }

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        AppUtils.initPrefs(this);
        String url = "https://admin.service.example/danlogin/?phoneNumber=00000000&action=BurtgelMobile";
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            progressBar.setVisibility(View.GONE);
        } else {
            // The cache is cleared here and again before loadUrl, so the page is fetched fresh.
            webView.clearCache(true);
            webView = findViewById(R.id.web_view);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.clearHistory();

            // Page scripts see AndroidBridge's @JavascriptInterface methods as window.android, for
            // example android.sendDanText(value).
            webView.addJavascriptInterface(new AndroidBridge(), "android");
            if (webView != null) {
                webView.setWebViewClient(new WebErrorClient(this));
                webView.setWebChromeClient(new AppChromeClient(this));
            }
            webView.clearCache(true);
            webView.loadUrl(url);
        }
    }

    /**
     * WebView calls these methods on its own background thread, not on the UI thread.
     */
    public class AndroidBridge {
        @JavascriptInterface
        public void sendDanText(final String register) {
            AppUtils.initPrefs(DanLoginActivity.this);
            // Saves the page's value through AppUtils.saveLogin with an empty first argument;
            // isLoggedIn then decides between opening MainActivity and showing the toast.
            AppUtils.saveLogin("", register);
            if (AppUtils.isLoggedIn()) {
                Intent intent = new Intent(DanLoginActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK removes this activity and everything beneath it, so
                // back from MainActivity does not return to the sign-in page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(DanLoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public WebView getWebView() {
        return webView;
    }
}
