/*
 * Stand-in for the YouTube Android Player API (not served by any registry): only what the app calls.
 * The activity that hosts a YouTubePlayerView.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
