/*
 * Registers one ApplicationLifecycleManager for activity lifecycle callbacks when the application
 * starts.
 */
package com.alberel.flowup.activities;

import android.app.Application;

import com.alberel.flowup.fcm.ApplicationLifecycleManager;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ApplicationLifecycleManager());
    }
}
