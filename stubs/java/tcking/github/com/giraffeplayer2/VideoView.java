/*
 * Stand-in for giraffeplayer2 (not served by any registry): only what the app calls.
 * A black box in place of the video, keeping its path, its video info and its player's state.
 */
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    private final VideoInfo videoInfo = new VideoInfo();
    private final GiraffePlayer player = new GiraffePlayer();
    private String videoPath;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public VideoView setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }
}
