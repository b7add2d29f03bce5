/*
 * Runs the app headless as a command-line tool. main hands its arguments to a single Robolectric
 * test through a system property, and that test opens the first activity and replays each step.
 * Show keeps its own back stack of activity controllers: it opens every activity the app starts,
 * pops finished ones and resumes what they uncover. After each step, settle advances the main
 * looper and any scrolling views. print then walks the visible view tree, the showing dialog and
 * any new toast, and writes their texts to standard output.
 */
package com.lanvato;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvato.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Starts the app under Robolectric (its host here) and prints what each screen shows. Arguments: the
 * activity (default MainActivity), then the steps a user takes: tab:N, click:TEXT, type:ID=TEXT,
 * back, dan:TEXT (the sign-in page's android.sendDanText), allow / deny (the camera permission
 * dialog), scan:TEXT (the camera reads a QR code).
 */
public class StartApp {
    public static void main(String[] args) {
        // Robolectric is told to instrument the Android jars at run time rather than use
        // pre-instrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // JUnitCore cannot pass arguments to a test, so they travel newline-joined in a system
        // property and are split again in show.
        System.setProperty("startapp.args", String.join("\n", args));
        org.junit.runner.Result r = new JUnitCore().run(Show.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        // The exit status is 0 only when the whole run passed, so a calling script can test it.
        System.out.println(r.wasSuccessful() ? "START OK" : "START FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Show {
        /** The task's activities, the shown one first. */
        final Deque<ActivityController<? extends Activity>> task = new ArrayDeque<>();
        /**
         * Counts the toasts already printed; print reports a toast only when Robolectric's count
         * has grown past this.
         */
        int toasts;

        @Test
        @SuppressWarnings("unchecked")
        public void show() throws Exception {
            String[] args = System.getProperty("startapp.args").split("\n");
            // An argument containing a dot is taken as an activity class name. With no arguments
            // the property is an empty string, and split yields one empty entry. first is then 0,
            // MainActivity opens and the loop skips the empty step.
            int first = args[0].contains(".") ? 1 : 0;
            open((Class<? extends Activity>) Class.forName(first == 1 ? args[0] : MainActivity.class.getName()), null);
            print("start");
            for (int i = first; i < args.length; i++) {
                // Empty entries, such as from two newlines in a row, are not steps.
                if (!args[i].isEmpty()) {
                    step(args[i]);
                    print(args[i]);
                }
            }
        }

        Activity current() {
            return task.peek().get();
        }

        void open(Class<? extends Activity> cls, Intent intent) {
            // A CLEAR_TASK intent drops every controller without pausing it. Any other start
            // pauses and stops the shown activity before the new one is pushed on top.
            if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) task.clear();
            else if (!task.isEmpty()) task.peek().pause().stop();
            task.push(Robolectric.buildActivity(cls, intent).setup());
            settle();
        }

        void step(String s) throws Exception {
            Activity a = current();
            // The argument is whatever follows the first colon. "back", "allow" and "deny" have no
            // colon, so indexOf gives -1 and arg is the whole step, which those branches ignore.
            String arg = s.substring(s.indexOf(':') + 1);
            if (s.startsWith("tab:")) {
                ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(Integer.parseInt(arg), false);
            } else if (s.startsWith("click:")) {
                // The search starts at a showing dialog if there is one. The click goes to the
                // nearest clickable ancestor of the matched text, as a tap on a label inside a row
                // would.
                View v = find(top(), arg);
                while (v != null && !v.isClickable()) v = (View) v.getParent();
                if (v == null) throw new AssertionError("nothing shown says " + arg);
                v.performClick();
            } else if (s.startsWith("type:")) {
                // The ID name before the first '=' is resolved as an id resource of the app; the
                // text after it may itself contain '='.
                int id = a.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", a.getPackageName());
                // Taking the first empty field with that ID lets repeated steps fill successive
                // rows that share one ID. For example, type:et_input=a then type:et_input=b fill
                // two rows in order.
                EditText field = empty(top(), id);
                if (field == null) throw new AssertionError("no empty field " + arg);
                field.setText(arg.substring(arg.indexOf('=') + 1));
            } else if (s.equals("back")) {
                a.onBackPressed();
            } else if (s.startsWith("dan:")) {
                WebView web = a.findViewById(R.id.web_view);
                Object bridge = shadowOf(web).getJavascriptInterface("android");
                // The bridge is called by reflection, so this works for any activity that shows a
                // WebView with that ID.
                bridge.getClass().getMethod("sendDanText", String.class).invoke(bridge, arg);
            } else if (s.equals("allow") || s.equals("deny")) {
                // answers as the system's permission dialog does
                if (s.equals("allow")) shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                // The reply carries the extras of a permission result, naming only the camera
                // permission with one matching grant or denial.
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{s.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
                // The activity's permission-result dispatch is entered by reflection with request
                // code 789 and this reply.
                ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                        ClassParameter.from(int.class, 789), ClassParameter.from(Intent.class, answer));
            } else if (s.startsWith("scan:")) {
                ((MainActivity) a).cameraFragment.handleResult(new Result(arg, null, null, BarcodeFormat.QR_CODE));
            } else {
                throw new AssertionError("unknown step " + s);
            }
            // Settling first lets the step's posted work start activities before their intents are
            // read.
            settle();
            // Each opened activity becomes current, so the loop next reads intents the new
            // activity started during its own setup. An intent with no component, such as a system
            // request, is only printed.
            for (Intent next; (next = shadowOf(current()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() == null) System.out.println("asks: " + next.getAction()); // a system dialog
                else open((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
            }
            // a finished activity uncovers the one below it
            while (task.size() > 1 && current().isFinishing()) {
                task.pop();
                if (!current().isFinishing()) task.peek().restart().resume();
            }
            // A second settle lets a resumed or newly opened screen run its own posted work before
            // printing.
            settle();
        }

        /** Lets the main looper, animations and the app's background requests run for a while. */
        void settle() {
            // Each round advances 100 ms of main-looper time, then sleeps 50 ms of real time for
            // work on other threads. Twenty rounds give two seconds of looper time and about one
            // second of wall time.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Robolectric draws no frames, so scroll animations advance only through this
                // call.
                frame(current().getWindow().getDecorView());
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /** What drawing a frame does for sliding views: the drawer and pages move on. */
        static void frame(View v) {
            // computeScroll lets each view step its scroller to the current animation time.
            v.computeScroll();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
            }
        }

        View top() {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed dialog is ignored, so the activity's own window is used again.
            return d != null && d.isShowing() ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        }

        void print(String step) {
            Activity a = current();
            System.out.println("== " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : "") + " after " + step + ":");
            dump(a.getWindow().getDecorView(), "");
            Dialog d = ShadowDialog.getLatestDialog();
            // Dialog lines carry a prefix so they can be told apart from the activity's lines.
            if (d != null && d.isShowing()) dump(d.getWindow().getDecorView(), "dialog: ");
            if (toasts < ShadowToast.shownToastCount()) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        static void dump(View v, String prefix) {
            // a ViewPager shows only the page at its scroll position
            if (!v.isShown() || v.getParent() instanceof ViewPager && v.getLeft() != ((View) v.getParent()).getScrollX()) return;
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                System.out.println(prefix + ((TextView) v).getText());
            } else if (v instanceof ImageView && ((ImageView) v).getColorFilter() instanceof PorterDuffColorFilter) {
                // Only tinted icons are printed, as their tint colour with the alpha byte masked
                // off, so 0xFF2196F3 prints as [icon #2196F3].
                System.out.printf("%s[icon #%06X]%n", prefix, ((PorterDuffColorFilter) ((ImageView) v).getColorFilter()).getColor() & 0xFFFFFF);
            } else if (v instanceof SurfaceView) {
                // the scanner's preview, which holds no camera while the scanner is stopped
                System.out.println(prefix + (ReflectionHelpers.getField(v, "mCameraWrapper") != null ? "[camera preview]" : "[camera off]"));
            } else if (v instanceof WebView && shadowOf((WebView) v).getLastLoadedUrl() != null) {
                System.out.println(prefix + "[page " + shadowOf((WebView) v).getLastLoadedUrl() + "]");
            }
            // Children are visited even after their parent printed, in child order and with the
            // same prefix.
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), prefix);
            }
        }

        static View find(View v, String text) {
            // An invisible view and everything under it are skipped, so hidden text cannot be
            // clicked.
            if (!v.isShown()) return null;
            // Matching is by substring of the text or content description, depth first, and the
            // first hit wins. click:OK therefore also matches an earlier label that merely
            // contains OK.
            if ((v instanceof TextView && ((TextView) v).getText().toString().contains(text))
                    || (v.getContentDescription() != null && v.getContentDescription().toString().contains(text))) return v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View found = find(((ViewGroup) v).getChildAt(i), text);
                    if (found != null) return found;
                }
            }
            return null;
        }

        static EditText empty(View v, int id) {
            // Unlike find, this does not check visibility, so an empty field inside a hidden view
            // can be chosen.
            if (v.getId() == id && v instanceof EditText && ((EditText) v).getText().length() == 0) return (EditText) v;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    EditText found = empty(((ViewGroup) v).getChildAt(i), id);
                    if (found != null) return found;
                }
            }
            return null;
        }
    }
}
