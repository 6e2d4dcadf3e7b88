/*
 * Stand-in for giraffeplayer2 (not served by any registry): only what the app calls.
 * What a player is told about its video.
 */
package tcking.github.com.giraffeplayer2;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo {
    private final List<Option> options = new ArrayList<>();
    private String title;
    private int aspectRatio;
    private int retryInterval;
    private boolean fullScreenAnimation;
    private boolean showTopBar;
    private boolean portraitWhenFullScreen;

    public VideoInfo addOption(Option option) {
        options.add(option);
        return this;
    }

    public VideoInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public VideoInfo setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public VideoInfo setFullScreenAnimation(boolean fullScreenAnimation) {
        this.fullScreenAnimation = fullScreenAnimation;
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
        return this;
    }
}
