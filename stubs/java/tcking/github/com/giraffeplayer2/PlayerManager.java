/*
 * Stand-in for giraffeplayer2 (not served by any registry): only what the app calls.
 * Keeps the default video info; its players never enter full screen, so it takes no back press.
 */
package tcking.github.com.giraffeplayer2;

import android.content.res.Configuration;

public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();

    private final VideoInfo defaultVideoInfo = new VideoInfo();

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public VideoInfo getDefaultVideoInfo() {
        return defaultVideoInfo;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
