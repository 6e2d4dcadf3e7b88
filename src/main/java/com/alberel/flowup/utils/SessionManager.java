package com.alberel.flowup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's session, kept in the app's preferences.
 */
public class SessionManager {

    private final SharedPreferences preferences;

    public SessionManager(Activity activity) {
        preferences = activity.getSharedPreferences("session", Context.MODE_PRIVATE);
    }
}
