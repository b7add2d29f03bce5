package com.lanvato;

import android.app.Application;
import android.content.Context;

import app.base.PrefsManager;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        // Creates the shared PrefsManager once per process; an instance that already exists is
        // kept as is.
        super.onCreate();
        Context context = getApplicationContext();
        PrefsManager instance = PrefsManager.instance;
        if (instance == null) {
            instance = new PrefsManager(context);
            PrefsManager.instance = instance;
        }
    }

}
