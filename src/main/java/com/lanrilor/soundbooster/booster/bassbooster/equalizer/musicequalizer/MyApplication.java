/*
 * Runs once per process, before any activity; keeping the manager in a field lets tests reach it
 * through the application instance.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Application;

/**
 * The manifest's Application. It creates AppOpenManager, which registers itself for activity
 * callbacks and for the process's ON_START.
 */
public class MyApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
