/*
 * Checks the three ways into a signed-in state. They are the sign-in page's JavaScript bridge
 * named "android", the button on BlankActivity that opens LoginActivity, and LoginActivity's own
 * register-and-password form. Success is judged by AppUtils.isLoggedIn, the stored register and
 * which activity starts next.
 */
package com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.base.AppUtils;
import app.base.PrefsManager;

import com.lanvato.activities.DanLoginActivity;
import com.lanvato.activities.LoginActivity;
import com.lanvato.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class SignInTest extends AppTest {
    @Test
    public void theSignInPagesAndroidCallSignsInAndAnEmptyTextFails() {
        DanLoginActivity activity = Robolectric.setupActivity(DanLoginActivity.class);
        // The bridge object is taken from the shadow WebView as page script would reach it, so its
        // method is called directly and no page has to load.
        DanLoginActivity.AndroidBridge page = (DanLoginActivity.AndroidBridge) shadowOf(activity.webView).getJavascriptInterface("android");
        page.sendDanText("");
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A failed sign-in must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.sendDanText("аб12345678");
        assertTrue(AppUtils.isLoggedIn());
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    @Test
    public void theTestLoginButtonOpensLoginActivity() {
        BlankActivity activity = Robolectric.setupActivity(BlankActivity.class);
        activity.findViewById(R.id.button).performClick();
        assertEquals(LoginActivity.class.getName(), started(activity));
    }

    @Test
    public void testLoginRefusesEachBadInputAndAcceptsPasswordTest() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        String wrongPassword = login(activity, "аб12345678", "wrong");
        assertEquals(activity.getString(R.string.failed), wrongPassword);
        String badRegister = login(activity, "12345678", "test");
        String noPassword = login(activity, "аб12345678", "");
        // login returns the latest toast even when a click shows none. Requiring three different
        // texts therefore also proves that each bad input produced its own new message.
        assertEquals(3, new HashSet<>(Arrays.asList(wrongPassword, badRegister, noPassword)).size());
        assertFalse(AppUtils.isLoggedIn());

        // An upper-case register with password "test" is accepted. The login completes only after
        // a delay, so the loading dialog is checked first and then 500 ms of main-looper time are
        // run.
        login(activity, "АБ12345678", "test");
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The register is expected to be saved in lower case under "auth_register".
        assertEquals("аб12345678", PrefsManager.instance.prefs.getString("auth_register", ""));
        assertEquals(MainActivity.class.getName(), started(activity));
    }

    /**
     * Fills both fields, presses btn_get_otp and returns the text of the most recent toast, which
     * may be one left from an earlier call.
     */
    static String login(LoginActivity activity, String register, String password) {
        activity.registerField.setText(register);
        activity.passwordField.setText(password);
        activity.findViewById(R.id.btn_get_otp).performClick();
        return ShadowToast.getTextOfLatestToast();
    }
}
