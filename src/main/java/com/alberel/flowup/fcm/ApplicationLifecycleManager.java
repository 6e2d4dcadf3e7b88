/*
 * Keeps a count of activities between onActivityStarted and onActivityStopped, so isAppVisible can
 * tell whether any of them is started; the other callbacks do nothing.
 */
package com.alberel.flowup.fcm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so that the app knows whether it is in the foreground.
 */
public class ApplicationLifecycleManager implements Application.ActivityLifecycleCallbacks {

    private int startedActivities;

    /**
     * Zero means no activity is started: one start then one stop leaves 0 and gives false.
     */
    public boolean isAppVisible() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
