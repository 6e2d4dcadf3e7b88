/*
 * Stand-in for giraffeplayer2 (not served by any registry): only what the app calls.
 * Plays nothing; it keeps whether it plays.
 */
package tcking.github.com.giraffeplayer2;

public class GiraffePlayer {
    private boolean playing;

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }
}
