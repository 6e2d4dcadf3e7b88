/*
 * Stand-in for giraffeplayer2 (not served by any registry): only what the app calls.
 * What a player is told about its video: it keeps the title and the options; the display
 * settings have nothing to act on, as the stand-in shows no video.
 */
package tcking.github.com.giraffeplayer2;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    private final List<Option> options = new ArrayList<>();
    private String title;

    public VideoInfo addOption(Option option) {
        options.add(option);
        return this;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        return this;
    }

    public VideoInfo setRetryInterval(int retryInterval) {
        return this;
    }

    public VideoInfo setFullScreenAnimation(boolean fullScreenAnimation) {
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        return this;
    }
}
