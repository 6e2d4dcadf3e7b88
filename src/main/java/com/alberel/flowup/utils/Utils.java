/*
 * Small helpers for the screens: a connectivity check, loading a channel's image with Picasso,
 * logging under one tag and an empty-text check.
 */
package com.alberel.flowup.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.alberel.flowup.models.Channel;
import com.squareup.picasso.Picasso;

public class Utils {

    private static final String TAG = "FlowUp";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false, the same as a network that is present but not
        // connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void setChannelImageView(Activity activity, Channel channel, ImageView imageView) {
        // Picasso refuses an empty path but takes null, which loads nothing.
        Picasso.get().load(isEmpty(channel.channel_image) ? null : channel.channel_image).into(imageView);
    }

    /**
     * Logs at error level together with the exception's stack trace.
     */
    public static void getErrors(Exception e) {
        Log.e(TAG, "Error", e);
    }

    public static void sout(String message) {
        Log.d(TAG, message);
    }

    /**
     * True for both null and the empty string.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
