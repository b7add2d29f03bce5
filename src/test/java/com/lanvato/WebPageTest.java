/*
 * Tests WebActivity, which shows one service's page in a WebView. The tests cover who may open it
 * and how it handles page progress, back navigation, load errors and SSL errors. They also check
 * how a page's file chooser makes a round trip through a picker activity. No real page loads, so
 * the WebView client and chrome client are taken from the Robolectric shadow and called directly
 * with hand-made requests and errors.
 */
package com.lanvato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.base.AppUtils;

import com.lanvato.activities.DanLoginActivity;
import com.lanvato.activities.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

public class WebPageTest extends AppTest {
    /**
     * Builds the activity with a service name and URL. Most tests save a login first, because
     * without one the activity finishes at once.
     */
    static WebActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("service_name", "Нэрийн сан").putExtra("service_url", "http://opendata.burtgel.gov.mn/civil");
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    @Test
    public void nobodySignedInIsSentToTheNationalSignIn() {
        WebActivity activity = open();
        // With no saved login the activity finishes during setup and starts DanLoginActivity
        // instead of loading anything.
        assertTrue(activity.isFinishing());
        assertEquals(DanLoginActivity.class.getName(), started(activity));
    }

    @Test
    public void thePageLoadsHidesItsProgressWhenDoneAndBackWalksItsHistory() {
        AppUtils.saveLogin("", "аб12345678");
        WebActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("http://opendata.burtgel.gov.mn/civil", web.getLastLoadedUrl());
        assertEquals("Нэрийн сан", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // Robolectric never finishes a load, so the client's onPageFinished is called by hand to
        // hide the progress bar.
        web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // Back must walk the WebView's history while it has one, rather than leave the activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void pageLoadErrorsShowTheErrorPageAndBlockWebBackAndSslErrorsCancel() {
        AppUtils.saveLogin("", "аб12345678");
        WebActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "no host"; }
        };
        // An error on a request that is not the main frame, and an HTTP error with a null
        // response, must both leave the page alone and keep back working.
        web.getWebViewClient().onReceivedError(activity.webView, request(false), error);
        web.getWebViewClient().onReceivedHttpError(activity.webView, request(false), null);
        assertNull(web.getLastLoadDataWithBaseURL());
        assertFalse(activity.backBlocked);
        // A main-frame error replaces the page with locally built HTML loaded through
        // loadDataWithBaseURL.
        web.getWebViewClient().onReceivedError(activity.webView, request(true), error);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("Алдаа гарлаа"));
        web.setCanGoBack(true);
        activity.onBackPressed();
        // Once the error page is shown, back skips the history even though canGoBack is true, and
        // the activity finishes.
        assertEquals(0, web.getGoBackInvocations());
        assertTrue(activity.isFinishing());

        boolean[] cancelled = {false};
        // Only cancel is overridden, so the test just records that the handler was cancelled. The
        // error argument is null, and the client is expected to cope with that.
        web.getWebViewClient().onReceivedSslError(activity.webView, new SslErrorHandler() {
            public void cancel() { cancelled[0] = true; }
        }, null);
        assertTrue(cancelled[0]);
        assertEquals(activity.getString(R.string.failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPagesFileChooserOpensAPickerAndGetsThePickedFileBack() {
        AppUtils.saveLogin("", "аб12345678");
        WebActivity activity = open();
        Uri[][] chosen = new Uri[1][];
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        // The callback keeps whatever URIs the activity hands back. createIntent returns the
        // picker intent, so the started intent can be matched when the result arrives.
        shadowOf(activity.webView).getWebChromeClient().onShowFileChooser(activity.webView, uris -> chosen[0] = uris, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[0]; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return picker; }
        });
        // The picker is expected to be started for a result with request code 70.
        assertEquals(70, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://files/1");
        // receiveResult delivers RESULT_OK for the started picker, and the picked URI must come
        // back as a one-element array.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, chosen[0]);
    }

    /**
     * Makes a GET request for the service URL whose only varying property is whether it targets
     * the main frame; its headers are null.
     */
    static WebResourceRequest request(boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://opendata.burtgel.gov.mn/civil"); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
