/*
 * Reacts to load failures in the web view of a BaseWebActivity: it hides the activity's progress
 * indicator, sets backBlocked when the main page fails, swaps in an inline error page for failed
 * main-frame loads, and cancels pages with certificate errors after showing a toast.
 */
package app.web;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvato.R;
import com.lanvato.activities.BaseWebActivity;

public class WebErrorClient extends WebViewClient {
    public final BaseWebActivity activity;

    public WebErrorClient(BaseWebActivity baseWebActivity) {
        this.activity = baseWebActivity;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Progress is hidden whenever a page finishes loading.
        this.activity.setProgressVisible(false);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        // A failed image, script or style file leaves the working page and back navigation as
        // they are.
        if (!webResourceRequest.isForMainFrame()) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            return;
        }
        // Sets the activity's backBlocked flag for main-frame failures only.
        this.activity.backBlocked = true;
        if (this.activity.getWebView() != null) {
            // Loading about:blank first replaces the failed page; then a fixed centred error
            // message is shown from inline HTML with a null base URL.
            this.activity.getWebView().loadUrl("about:blank");
            this.activity.getWebView().loadDataWithBaseURL(null, "<html>\n    <body style=\"font-family: 'Arial';\">\n        <div align=\"center\" style=\"padding-top: 40%;color: #666666; font-size:20px; padding-left:10px; padding-right:10px; \" >Алдаа гарлаа !</div>\n    </body>\n</html>", "text/html", "UTF-8", null);
            this.activity.getWebView().invalidate();
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Progress is hidden here because this path returns early.
            this.activity.setProgressVisible(false);
            return;
        }
        // With no web view available only the default handling runs and progress is left as it is.
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        // An HTTP error status on a subresource only hides progress; backBlocked is left
        // unchanged.
        if (webResourceRequest.isForMainFrame()) {
            this.activity.backBlocked = true;
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        this.activity.setProgressVisible(false);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        this.activity.setProgressVisible(false);
        Toast.makeText(this.activity, this.activity.getString(R.string.failed), Toast.LENGTH_SHORT).show();
        // Cancelling stops the load rather than continuing past the certificate problem.
        sslErrorHandler.cancel();
    }
}
