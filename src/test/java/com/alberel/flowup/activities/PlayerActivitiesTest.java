/*
 * Robolectric tests of the three player screens, each opened with a fresh Channel whose id the
 * app's server has not seen. They check that each play of either link is counted through the
 * server and shown, that the counts go back as the result, that a refused reply changes nothing,
 * that each player hands the right link to its view, that recreation keeps the state without
 * counting again, and that the share button opens a chooser or toasts.
 */
package com.alberel.flowup.activities;

import static com.alberel.flowup.activities.Screens.channel;
import static com.alberel.flowup.activities.Screens.open;
import static com.alberel.flowup.activities.Screens.text;
import static com.alberel.flowup.activities.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.WebView;

import com.alberel.flowup.Config;
import com.alberel.flowup.R;
import com.alberel.flowup.models.Channel;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.List;

import tcking.github.com.giraffeplayer2.VideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivitiesTest {

    /**
     * The three player screens, looped over by the recreation test.
     */
    private static final List<Class<? extends Activity>> PLAYERS = List.of(EmbeddedVideoPlayerActivity.class,
            GiraffeVideoPlayerActivity.class, YoutubePlayerActivity.class);

    @Test
    public void webPlayerSwitchesLinksCountsEachPlayAndReturnsTheCounts() throws Exception {
        Channel channel = channel("Web");
        EmbeddedVideoPlayerActivity player = open(EmbeddedVideoPlayerActivity.class, channel).get();
        WebView web = player.findViewById(R.id.embeddedWebView);
        // The web player loads link 1 on start and names it with link1_label.
        assertEquals(channel.channel_url, shadowOf(web).getLastLoadedUrl());
        assertEquals("Playing right now: Main", text(player, R.id.lblLinkPlaying));
        // The reply to the first count shows 1, replacing the channel's starting total of 40.
        waitUntil(() -> text(player, R.id.txtLinkCount).equals("1"));

        player.findViewById(R.id.btnLink1).performClick();
        // Link 1 is still playing, so the tap gives the strLinkAlreadyPlaying toast instead of a
        // switch.
        assertEquals(player.getString(R.string.strLinkAlreadyPlaying), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btnLink2).performClick();
        assertEquals(channel.channel_url_two, shadowOf(web).getLastLoadedUrl());
        assertEquals("Playing right now: Backup", text(player, R.id.lblLinkPlaying));
        // The second play, now of link 2, raises the total to 2.
        waitUntil(() -> text(player, R.id.txtLinkCount).equals("2"));

        player.onBackPressed();
        assertTrue(player.isFinishing());
        // The result holds the server's counts: total 2, link 1 once and link 2 once.
        Bundle counts = shadowOf(player).getResultIntent().getExtras();
        assertEquals(2, counts.getInt("key.TOTAL_LINK_COUNT"));
        assertEquals(1, counts.getInt("key.LINK1_LABEL"));
        assertEquals(1, counts.getInt("key.LINK2_LABEL"));
    }

    @Test
    public void aReplyWithAnotherStatusLeavesTheLabelAndTheResultAsTheyWere() throws Exception {
        // A local server answers every request with status "1", which is not the success value
        // "0".
        HttpServer refusing = Screens.serve("{\"status\":\"1\"}".getBytes(StandardCharsets.UTF_8), "application/json");
        String server = Config.SERVER_URL;
        Config.SERVER_URL = Screens.url(refusing);
        try {
            // Counting served requests shows when the player's count request has been answered.
            int before = Screens.served.get();
            EmbeddedVideoPlayerActivity player = open(EmbeddedVideoPlayerActivity.class, channel("Web")).get();
            waitUntil(() -> Screens.served.get() > before);
            // The sleep and idle let the reply reach the main looper and be handled before the
            // label is read.
            Thread.sleep(300);
            Screens.idle();
            // The label keeps the channel's own total_count of 40.
            assertEquals("40", text(player, R.id.txtLinkCount));
            player.onBackPressed();
            // With no accepted reply, going back leaves no result intent.
            assertNull(shadowOf(player).getResultIntent());
        } finally {
            // Restores the URL and stops the server even when an assertion fails.
            Config.SERVER_URL = server;
            refusing.stop(0);
        }
    }

    @Test
    public void streamPlayerPlaysEachLinkWithTitleAndUserAgentAndPausesOnDestroy() throws Exception {
        Channel channel = channel("Streaming");
        // Sets a user agent, which the player must pass on in the stream's headers.
        channel.channel_user_agent = "SevenAgent/1.0";
        ActivityController<GiraffeVideoPlayerActivity> controller = open(GiraffeVideoPlayerActivity.class, channel);
        GiraffeVideoPlayerActivity player = controller.get();
        VideoView video = player.findViewById(R.id.exoplayer);
        // VideoView's private videoPath and VideoInfo's title are read by reflection to see what
        // the player set.
        assertEquals(channel.channel_url, ReflectionHelpers.getField(video, "videoPath"));
        assertEquals("Channel Seven", ReflectionHelpers.getField(video.getVideoInfo(), "title"));
        // The user agent becomes one headers option, after a keep-alive line, with each line
        // ending in CRLF.
        assertEquals(List.of("Connection: keep-alive\r\nuser-agent: SevenAgent/1.0\r\n"), headers(video));
        assertTrue(video.getPlayer().isPlaying());
        waitUntil(() -> text(player, R.id.txtLinkCount).equals("1"));

        player.findViewById(R.id.btnLink2).performClick();
        assertEquals(channel.channel_url_two, ReflectionHelpers.getField(video, "videoPath"));
        waitUntil(() -> text(player, R.id.txtLinkCount).equals("2"));
        player.onBackPressed();
        assertEquals(2, shadowOf(player).getResultIntent().getIntExtra("key.TOTAL_LINK_COUNT", -1));
        // Going through pause, stop and destroy must leave the stream no longer playing.
        controller.pause().stop().destroy();
        assertFalse(video.getPlayer().isPlaying());

        VideoView plain = open(GiraffeVideoPlayerActivity.class, channel("Streaming")).get().findViewById(R.id.exoplayer);
        // A channel without a user agent adds no headers option.
        assertTrue(headers(plain).isEmpty());
    }

    /**
     * Collects the values of the options named "headers" on the video's VideoInfo, read by
     * reflection.
     */
    private static List<Object> headers(VideoView video) {
        List<Object> options = ReflectionHelpers.getField(video.getVideoInfo(), "options");
        return options.stream().filter(option -> "headers".equals(ReflectionHelpers.getField(option, "name")))
                .map(option -> ReflectionHelpers.getField(option, "value")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void youtubePlayerLoadsTheVideoAndRecoversFromAFailedStart() throws Exception {
        Channel channel = channel("YouTube");
        // Link 1 of a YouTube channel plays channel_video_id, read as videoId on the private
        // myPlayer object.
        YoutubePlayerActivity player = open(YoutubePlayerActivity.class, channel).get();
        Object firstPlayer = ReflectionHelpers.getField(player, "myPlayer");
        assertEquals("video-seven", ReflectionHelpers.getField(firstPlayer, "videoId"));
        waitUntil(() -> text(player, R.id.txtLinkCount).equals("1"));
        player.findViewById(R.id.btnLink2).performClick();
        // Link 2 hands channel_url_two to the same player object as its video id.
        assertEquals(channel.channel_url_two, ReflectionHelpers.getField(firstPlayer, "videoId"));
        waitUntil(() -> text(player, R.id.txtLinkCount).equals("2"));

        YouTubePlayerView view = player.findViewById(R.id.youtubeView);
        // SERVICE_MISSING makes the screen show a dialog whose positive button starts a recovery
        // activity for a result.
        player.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        ShadowActivity.IntentForResult recovery = shadowOf(player).getNextStartedActivityForResult();
        // A RESULT_OK reply rebuilds myPlayer as a new object that loads the first video again.
        shadowOf(player).receiveResult(recovery.intent, Activity.RESULT_OK, null);
        Object retried = ReflectionHelpers.getField(player, "myPlayer");
        assertNotSame(firstPlayer, retried);
        assertEquals("video-seven", ReflectionHelpers.getField(retried, "videoId"));

        // INTERNAL_ERROR gives the error_player toast instead of a dialog.
        player.onInitializationFailure(view, YouTubeInitializationResult.INTERNAL_ERROR);
        assertEquals(player.getString(R.string.error_player), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedPlayersKeepThePlayingLinkTheChannelIdAndTheCountsWithoutCountingAgain() throws Exception {
        for (Class<? extends Activity> screen : PLAYERS) {
            Channel channel = channel("Web");
            ActivityController<? extends Activity> controller = open(screen, channel);
            // Each round plays link 1 and then link 2, so the total is 2 before recreation.
            waitUntil(() -> text(controller.get(), R.id.txtLinkCount).equals("1"));
            controller.get().findViewById(R.id.btnLink2).performClick();
            waitUntil(() -> text(controller.get(), R.id.txtLinkCount).equals("2"));
            Activity recreated = controller.recreate().get();
            // streamLinkPlaying and channelId are private fields that must survive recreation.
            assertEquals(channel.channel_url_two, ReflectionHelpers.getField(recreated, "streamLinkPlaying"));
            assertEquals(Integer.parseInt(channel.channel_id), (int) ReflectionHelpers.getField(recreated, "channelId"));
            assertEquals("Playing right now: Backup", text(recreated, R.id.lblLinkPlaying));
            // The label still reads 2, with no new count from the recreated screen.
            assertEquals("2", text(recreated, R.id.txtLinkCount));

            recreated.findViewById(R.id.btnLink1).performClick();
            // Link 1 plays again: the total becomes 3 and link 1's count 2.
            waitUntil(() -> text(recreated, R.id.txtLinkCount).equals("3"));
            // The sleep and idle let any late reply land before the result is read.
            Thread.sleep(300);
            Screens.idle();
            recreated.onBackPressed();
            // Link 1 was played twice in all, so its count is 2.
            assertEquals(2, shadowOf(recreated).getResultIntent().getIntExtra("key.LINK1_LABEL", -1));
        }
    }

    @Test
    public void shareOnEveryScreenOpensAChooserOrToastsWithoutAnApp() {
        // Every screen with a share button, the details screen included.
        List<Class<? extends Activity>> screens = List.of(ChannelDetailsActivity.class, EmbeddedVideoPlayerActivity.class,
                GiraffeVideoPlayerActivity.class, YoutubePlayerActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = open(screen, channel("Web")).get();
            // No installed app takes a text/plain ACTION_SEND yet, so the tap shows not_availabe
            // and starts nothing.
            activity.findViewById(R.id.shareGift).performClick();
            assertEquals(activity.getString(R.string.not_availabe), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // Registers a made-up app for text/plain ACTION_SEND, so the share intent now resolves.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        for (Class<? extends Activity> screen : screens) {
            Activity activity = open(screen, channel("Web")).get();
            activity.findViewById(R.id.shareGift).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            // The share intent is wrapped in a chooser; its EXTRA_TEXT starts with the app's name
            // and ends with the app's store page link.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text, text.startsWith("FlowUp : "));
            assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.alberel.flowup"));
        }
    }
}
