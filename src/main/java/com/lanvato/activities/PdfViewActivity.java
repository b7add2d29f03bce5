/*
 * Adds a form step before the page loads: the page stays blank until FormDialog reports its
 * answers, which then become query parameters.
 */
package com.lanvato.activities;

import android.net.Uri;

import app.base.PrefsManager;
import app.dialog.FormDialog;

import java.util.Map;

/**
 * A service's document: its form fields (service_fields) are asked in FormDialog, then
 * service_url is loaded with the answers and the signed-in register as parameters.
 */
public class PdfViewActivity extends WebActivity implements FormDialog.OnFormSubmitListener {

    @Override
    public void loadPage() {
        // Nothing loads until the form is submitted, so the progress bar stays hidden meanwhile.
        setProgressVisible(false);
        FormDialog dialog = FormDialog.newInstance(getIntent().getParcelableArrayListExtra("service_fields"));
        dialog.listener = this;
        dialog.show(getSupportFragmentManager(), "form");
    }

    public void onFormSubmit(Map<String, String> values) {
        Uri.Builder url = Uri.parse(getIntent().getStringExtra("service_url")).buildUpon();
        for (Map.Entry<String, String> value : values.entrySet()) {
            url.appendQueryParameter(value.getKey(), value.getValue());
        }
        // reg is appended after the answers, with an empty value if no register is stored. For
        // example, the answers {year: 2020} give the service url plus ?year=2020&reg=<register>.
        url.appendQueryParameter("reg", PrefsManager.instance.prefs.getString("auth_register", ""));
        setProgressVisible(true);
        webView.loadUrl(url.build().toString());
    }
}
