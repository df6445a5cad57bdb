/*
 * Gives static access to the running Application. Both getters return the instance stored in
 * onCreate, so they need onCreate to have run first, and getAppContext calls through the stored
 * field.
 */
package com.evveno.listed.core;

import android.app.Application;
import android.content.Context;

/**
 * The application object named in the manifest. It keeps itself in a static field in onCreate, so
 * code without a Context of its own can reach the application context.
 */
public class ListedApplication extends Application {

    private static ListedApplication instance;

    public static ListedApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
