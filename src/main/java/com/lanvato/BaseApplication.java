/*
 * Creates the shared PrefsManager singleton once, when the process starts, from the application
 * context so that it outlives any single activity.
 */
package com.lanvato;

import android.app.Application;

import app.base.PrefsManager;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (PrefsManager.instance == null) {
            PrefsManager.instance = new PrefsManager(getApplicationContext());
        }
    }

}
