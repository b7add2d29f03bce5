package com.lanvato.activities;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import b.b.k.c_2;
import b.b.m.a.d_2;
import b.h.e.a_2;
import b.u.t;

import app.base.BaseAuthActivity;
import app.base.PrefsManager;
import app.fragments.BillFragment;
import app.base.fragments.MainPagerAdapter;
import app.fragments.ScannerFragment;
import app.fragments.ServiceFragment;
import app.fragments.TabFragment;

import com.lanvato.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The pager listener methods e and f are empty; j recolours the tab icons on page change.
 */
public class MainActivity extends BaseAuthActivity implements NavigationView.a_2, ViewPager.i, ScannerFragment.Callback {

    public ScannerFragment cameraFragment;
    public ProgressDialog loadingDialog;

    public int selectedTab = 0;
    public ImageView[] tabIcons;

    @Override
    public boolean requiresLogin() {
        return false;
    }

    /**
     * The dialog is hidden before recreate() so it is not left on a window that is being
     * destroyed. The delay is 500 ms.
     */
    public final void restartWithLoading() {
        setLoadingVisible(true);
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            setLoadingVisible(false);
            t.T(this);
            recreate();
        }, 500);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only with it closed does back fall through to g_3.b().
        if (drawer.n(Gravity.START)) {
            drawer.b(Gravity.START);
        } else {
            g_3.b();
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        z(toolbar);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        c_2 drawerToggle = new c_2(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        if (drawerLayout.u == null) {
            drawerLayout.u = new ArrayList<>();
        }
        drawerLayout.u.add(drawerToggle);
        // Sync the toggle's indicator with the drawer's current state
        drawerToggle.e(drawerToggle.b.n(Gravity.START) ? 1.0F : 0.0F);
        if (drawerToggle.e) {
            d_2 arrowDrawable = drawerToggle.c;
            int descriptionRes = drawerToggle.b.n(Gravity.START) ? drawerToggle.g : drawerToggle.f;
            if (!drawerToggle.i && !drawerToggle.a.d()) {
                Log.w("ActionBarDrawerToggle",
                        "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
                drawerToggle.i = true;
            }
            drawerToggle.a.b(arrowDrawable, descriptionRes);
        }

        final NavigationView navigationView = findViewById(R.id.nav_view);
        // The login state is read once here. restartWithLoading recreates the activity to rebuild
        // the menu and header.
        boolean loggedIn = t.L();
        if (loggedIn) {
            navigationView.d(R.menu.nav_menu_login);
            navigationView.c(R.layout.nav_header_login);
            // The header is read as child 0. The stored auth_register value is shown upper-cased,
            // or empty if none is stored.
            TextView tvRegistration = navigationView.h.c_4.getChildAt(0).findViewById(R.id.tv_service);
            tvRegistration.setText(PrefsManager.instance.preferences.getString("auth_register", "").toUpperCase());
        } else {
            navigationView.d(R.menu.nav_menu);
            navigationView.c(R.layout.nav_header);
        }
        navigationView.setNavigationItemSelectedListener(this);

        final ViewPager viewPager = findViewById(R.id.view_pager);
        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        MainPagerAdapter adapter = new MainPagerAdapter(q());

        ArrayList<Fragment> frags = new ArrayList<>();

        // Kept in a field so the permission result can start the scanner.
        cameraFragment = new ScannerFragment();
        cameraFragment.listener = this;

        // The page order must match tabDrawables: page i gets icon i.
        frags.add(new BillFragment());
        frags.add(new TabFragment());
        frags.add(new ServiceFragment());
        frags.add(this.cameraFragment);

        adapter.fragments = frags;

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // Indexed by page. It needs at least as many entries as frags, or the loop below runs past
        // its end.
        final int[] tabDrawables = {R.drawable.icon_tab_1, R.drawable.icon_tab_4,
                R.drawable.icon_tab_3, R.drawable.icon_tab_2};

        tabIcons = new ImageView[frags.size()];
        for (int i = 0; i < tabIcons.length; i++) {
            // Inflated with no parent because the tab, not a container here, holds the view.
            View tabItem = getLayoutInflater().inflate(R.layout.tab_main, null);
            tabIcons[i] = tabItem.findViewById(R.id.tab_icon);
            tabIcons[i].setImageDrawable(a_2.d(this, tabDrawables[i]));
            // Tabs come from setupWithViewPager; if a tab is missing, its icon view is created but
            // never shown.
            if (tabLayout.g(i) != null) {
                tabLayout.g(i).e = tabItem;
                tabLayout.g(i).b();
            }
        }

        if (viewPager.S == null) {
            viewPager.S = new ArrayList<>();
        }
        // Adds this as a page-change listener; the list is created on first use.
        viewPager.S.add(this);
        int last = tabLayout.getSelectedTabPosition();
        // selectedTab starts at 0, so this first call resets tab 0 before highlighting the current
        // one.
        highlightTab(last);
    }

    @Override
    public void e(int i, float v, int i1) {

    }

    @Override
    public void f(int i) {

    }

    @Override
    public void j(int i) {
        highlightTab(i);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] result) {
        super.onRequestPermissionsResult(requestCode, permissions, result);

        if (requestCode == 789) {
            if (this.cameraFragment != null) {
                // For request 789 the scanner starts only when t.O(result) is true; otherwise the
                // camera-permission toast shows.
                if (t.O(result)) {
                    this.cameraFragment.startScanner();
                } else {
                    Toast.makeText(this.cameraFragment.context,
                            this.cameraFragment.w(R.string.camera_permission_not_granted), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Resets the previously selected icon to the tab colour, then paints icon i in the primary
     * colour. i must index tabIcons, i.e. 0–3 with four pages.
     */
    public final void highlightTab(int i) {
        tabIcons[selectedTab].setColorFilter(new PorterDuffColorFilter(a_2.b(this, R.color.tabTextColor), PorterDuff.Mode.SRC_IN));
        selectedTab = i;
        tabIcons[i].setColorFilter(new PorterDuffColorFilter(a_2.b(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
    }


    public final void setLoadingVisible(boolean visible) {
        // The dialog is built once and reused; it is not cancelable while visible.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        if (visible) loadingDialog.show();
        else loadingDialog.dismiss();
    }
}
