/*
 * The home screen: a toolbar with a navigation drawer, and a ViewPager of four fragments linked to
 * a TabLayout with custom icon tabs. The drawer's menu and header depend on whether the user is
 * logged in. The activity listens to page changes to tint the selected tab's icon, to drawer
 * clicks for login and logout, and to permission results for the scanner page. Logout goes through
 * a confirmation dialog, then a half-second loading dialog, AppUtils.logout and recreate, which
 * rebuilds the drawer for the new login state.
 */
package com.lanvato.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.AppUtils;
import app.base.BaseAuthActivity;
import app.base.PrefsManager;
import app.dialog.SimpleDialog;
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
 * The pager listener methods onPageScrolled and onPageScrollStateChanged are empty; onPageSelected
 * recolours the tab icons on page change.
 */
public class MainActivity extends BaseAuthActivity implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, ScannerFragment.Callback {

    /**
     * Kept as a field so that permission results can start its scanner; the fragment also gets
     * this activity as its listener.
     */
    public ScannerFragment cameraFragment;
    public ProgressDialog loadingDialog;

    /**
     * Index of the tab that is tinted now; highlightTab reads it to reset the old tab before
     * tinting the new one.
     */
    public int selectedTab = 0;
    public ImageView[] tabIcons;

    @Override
    public boolean requiresLogin() {
        return false;
    }

    /**
     * Runs as the logout dialog's callback. After 500 ms it hides the dialog, logs out and calls
     * recreate, which runs onCreate again so the drawer reads the new login state.
     */
    public final void restartWithLoading() {
        setLoadingVisible(true);
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            setLoadingVisible(false);
            AppUtils.logout(this);
            recreate();
        }, 500);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first; only with it closed does back fall through to
        // super.onBackPressed().
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Register the toggle as a drawer listener
        drawerLayout.addDrawerListener(drawerToggle);
        // Sync the toggle's indicator with the drawer's current state
        drawerToggle.syncState();

        final NavigationView navigationView = findViewById(R.id.nav_view);
        // Login state is read once here; a later change shows only after the activity is
        // recreated.
        boolean loggedIn = AppUtils.isLoggedIn();
        if (loggedIn) {
            navigationView.inflateMenu(R.menu.nav_menu_login);
            navigationView.inflateHeaderView(R.layout.nav_header_login);
            TextView tvRegistration = navigationView.getHeaderView(0).findViewById(R.id.tv_service);
            // The header shows the saved register in upper case, or stays blank if none is stored.
            tvRegistration.setText(PrefsManager.instance.prefs.getString("auth_register", "").toUpperCase());
        } else {
            navigationView.inflateMenu(R.menu.nav_menu);
            navigationView.inflateHeaderView(R.layout.nav_header);
        }
        navigationView.setNavigationItemSelectedListener(this);

        final ViewPager viewPager = findViewById(R.id.view_pager);
        final TabLayout tabLayout = findViewById(R.id.tab_layout);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());

        ArrayList<Fragment> frags = new ArrayList<>();

        cameraFragment = new ScannerFragment();
        cameraFragment.listener = this;

        frags.add(new BillFragment());
        frags.add(new TabFragment());
        frags.add(new ServiceFragment());
        // Page order fixes the indexes used below: 0 BillFragment, 1 TabFragment, 2
        // ServiceFragment, 3 ScannerFragment.
        frags.add(this.cameraFragment);

        adapter.fragments = frags;

        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // One drawable per page, taken by index, so this array must have as many entries as frags,
        // four here.
        final int[] tabDrawables = {R.drawable.icon_tab_1, R.drawable.icon_tab_4,
                R.drawable.icon_tab_3, R.drawable.icon_tab_2};

        tabIcons = new ImageView[frags.size()];
        for (int i = 0; i < tabIcons.length; i++) {
            // Inflated with a null parent, so the root layout params of tab_main are dropped and
            // the tab sizes the view.
            View tabItem = getLayoutInflater().inflate(R.layout.tab_main, null);
            tabIcons[i] = tabItem.findViewById(R.id.tab_icon);
            tabIcons[i].setImageDrawable(ContextCompat.getDrawable(this, tabDrawables[i]));
            // getTabAt returns null past the tab count; in that case the icon view is built but
            // never shown.
            if (tabLayout.getTabAt(i) != null) {
                tabLayout.getTabAt(i).setCustomView(tabItem);
            }
        }

        // Adds this as a page-change listener.
        viewPager.addOnPageChangeListener(this);
        // Sets the first tint by hand, since onPageSelected does not fire for the page shown at
        // start.
        highlightTab(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        highlightTab(position);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Guest menu: login opens the national sign-in. Signed-in menu: logout asks first.
        if (item.getItemId() == R.id.nav_login) {
            startActivity(new Intent(this, DanLoginActivity.class));
        } else if (item.getItemId() == R.id.nav_logout) {
            SimpleDialog dialog = SimpleDialog.newInstance(getString(R.string.logout), getString(R.string.logout_confirm));
            // restartWithLoading runs only when the dialog invokes its callback.
            dialog.callback = this::restartWithLoading;
            dialog.show(getSupportFragmentManager(), "logout");
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Returning true marks the item as handled, so NavigationView shows it as selected.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 789) {
            if (this.cameraFragment != null) {
                // For request 789 the scanner starts only when AppUtils.allGranted(grantResults) is
                // true; otherwise the camera-permission toast shows.
                if (AppUtils.allGranted(grantResults)) {
                    this.cameraFragment.startScanner();
                } else {
                    Toast.makeText(this.cameraFragment.context,
                            this.cameraFragment.getString(R.string.camera_permission_not_granted), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Resets the previous tab, stores i, then tints i. For example, moving from page 0 to page 2
     * resets icon 0 to tabTextColor and paints icon 2 in colorPrimary.
     */
    public final void highlightTab(int i) {
        tabIcons[selectedTab].setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.tabTextColor), PorterDuff.Mode.SRC_IN));
        selectedTab = i;
        tabIcons[i].setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));
    }


    /**
     * Builds the non-cancelable dialog on first use and reuses it, so repeated show and hide calls
     * work on one instance.
     */
    public final void setLoadingVisible(boolean visible) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
        if (visible) loadingDialog.show();
        else loadingDialog.dismiss();
    }
}
