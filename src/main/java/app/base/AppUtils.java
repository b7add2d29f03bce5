/*
 * Static helpers shared across screens. Sign-in state lives in the PrefsManager singleton's shared
 * preferences under auth_token and auth_register. The permission and connectivity checks wrap the
 * platform APIs, and retrofit() builds the client that request code turns into ApiRequest calls.
 * The preference helpers depend on PrefsManager.instance being set first, which initPrefs or a
 * test does.
 */
package app.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's own helpers: the sign-in kept in PrefsManager, permissions, the network state and the
 * office API client.
 */
public class AppUtils {
    /** Signed in: a non-empty auth_register is stored. */
    public static boolean isLoggedIn() {
        // The null check lets this answer false before any preferences exist; an empty stored
        // register also counts as signed out.
        return PrefsManager.instance != null
                && !PrefsManager.instance.prefs.getString("auth_register", "").isEmpty();
    }

    /** Stores the sign-in. */
    public static void saveLogin(String token, String register) {
        // Unlike logout, this does not call initPrefs, so PrefsManager.instance must already be
        // set; apply() writes to disk asynchronously.
        PrefsManager.instance.editor.putString("auth_token", token).putString("auth_register", register).apply();
    }

    /** Signs out. */
    public static void logout(Context context) {
        // Creating the singleton first lets logout run even when no other helper has touched
        // preferences yet.
        initPrefs(context);
        PrefsManager.instance.editor.remove("auth_token").remove("auth_register").apply();
    }

    /** Makes sure PrefsManager.instance exists. */
    public static void initPrefs(Context context) {
        if (PrefsManager.instance == null) {
            // Only the application context is kept, so the singleton never holds on to whichever
            // activity happened to call first.
            PrefsManager.instance = new PrefsManager(context.getApplicationContext());
        }
    }

    /** All of the permissions are granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array returns true, since no permission is missing.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** All of the requested permissions were granted. */
    public static boolean allGranted(int[] results) {
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty results array, as when a request is interrupted before the user answers, counts
        // as not granted.
        return results.length > 0;
    }

    /** A network is connected. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The office API on the api.url setting; its calls run on the io scheduler. */
    public static Retrofit retrofit() {
        // A new client is built on each call, and the api.url system property is read at that
        // moment, so a test that sets it before a request points the client at its own server.
        // Retrofit requires the base address to end in a slash, as the default does. Calls are
        // subscribed on the io scheduler, so observers run off the main thread.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", "http://admin.vendor.example/trexapi/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }
}
