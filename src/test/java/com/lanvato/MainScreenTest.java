/*
 * Checks MainActivity's frame: tab icons tinted by selection, back closing the drawer before
 * leaving the screen, and the drawer's guest and signed-in menus, including the logout
 * confirmation.
 */
package com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.base.AppUtils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanvato.activities.DanLoginActivity;
import com.lanvato.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MainScreenTest extends AppTest {
    static PorterDuffColorFilter tint(MainActivity activity, int color) {
        // Builds the same filter the activity is expected to set, so that getColorFilter can be
        // compared by equality.
        return new PorterDuffColorFilter(ContextCompat.getColor(activity, color), PorterDuff.Mode.SRC_IN);
    }

    @Test
    public void startsWithFourTabsAndTheHighlightFollowsTheSelectedTab() {
        MainActivity activity = main();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // Tab 0 starts selected, so its icon carries the primary color.
        assertEquals(tint(activity, R.color.colorPrimary), activity.tabIcons[0].getColorFilter());
        tabs.getTabAt(2).select();
        assertEquals(tint(activity, R.color.colorPrimary), activity.tabIcons[2].getColorFilter());
        // Selecting tab 2 moves the primary tint there and returns tab 0 to the text color.
        assertEquals(tint(activity, R.color.tabTextColor), activity.tabIcons[0].getColorFilter());
    }

    @Test
    public void backClosesTheOpenDrawerBeforeLeaving() {
        MainActivity activity = main();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is fully open at once.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // Sixty frames of 16 ms cover about a second, enough for the closing slide to settle.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll(); // the closing slide advances on each drawn frame
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // The first back only closed the drawer.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With the drawer closed, back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guestDrawerLoginOpensTheNationalSignIn() {
        MainActivity activity = main();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Fires the item's selection handling as a tap would.
        nav.getMenu().performIdentifierAction(R.id.nav_login, 0);
        assertEquals(DanLoginActivity.class.getName(), started(activity));
    }

    @Test
    public void signedInDrawerShowsTheRegisterAndLogoutSignsOutOnlyWhenConfirmed() {
        // The lowercase register is stored as given; the header is expected to show it uppercased.
        AppUtils.saveLogin("", "аб12345678");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView nav = controller.get().findViewById(R.id.nav_view);
        assertEquals("АБ12345678", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_service)).getText().toString());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Answering no must keep the sign-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        // A second of idle time lets any delayed work after the dialog run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppUtils.isLoggedIn());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AppUtils.isLoggedIn());
        // Looked up again after sign-out, so the check reads the drawer as it stands then; its
        // menu now offers login.
        nav = controller.get().findViewById(R.id.nav_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_login));
    }
}
