/*
 * Holds the app's private shared preferences and a single editor made from them in public fields,
 * for callers to read and write through.
 */
package app.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvato.R;

public class PrefsManager {
    public static final Boolean DISABLED_FLAG = false;
    public static PrefsManager instance;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public PrefsManager(Context context) {
        // The preferences file is named after the app_name string.
        this.prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Edits made through this editor stay pending until one caller applies or commits them.
        this.editor = this.prefs.edit();
        this.editor.apply();
    }
}
