/*
 * Shared Robolectric base for the UI tests. Each test gets fresh preferences. The helpers open
 * MainActivity, switch pager tabs and lay out list rows, and they poll until background requests
 * have delivered.
 */
package com.lanvato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.base.PrefsManager;

import com.lanvato.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Each test starts signed out, on fresh preferences. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void signedOut() {
        // Replacing the singleton gives each test the new test application's empty preferences
        // instead of ones left by a previous test.
        PrefsManager.instance = new PrefsManager(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until done holds; the app's requests run on their own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean held = done.getAsBoolean();
        // Polls for up to 250 rounds of 20 ms, about five seconds. Idling the main looper each
        // round delivers values that the request threads posted.
        for (int i = 0; i < 250 && !held; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            held = done.getAsBoolean();
        }
        assertTrue(held);
    }

    static MainActivity main() {
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows the tab and returns its page. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds the page just created.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out on its own; measuring and laying out at 480 by 1600
        // binds the visible rows so their holders exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String started(Activity activity) {
        // Throws if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
