/*
 * Robolectric tests of the channel details screen, each opening it through Screens.open with a
 * fresh Channel. They check that the lifecycle manager sees it start and stop, that it shows the
 * name, a loaded image and the pulse, that tapping the image starts the player for the channel
 * type or toasts when offline, that a player's counts are passed on with the channel id, and that
 * Config's two flags pick the ad network of every screen.
 */
package com.alberel.flowup.activities;

import static com.alberel.flowup.activities.Screens.channel;
import static com.alberel.flowup.activities.Screens.open;
import static com.alberel.flowup.activities.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alberel.flowup.Config;
import com.alberel.flowup.R;
import com.alberel.flowup.fcm.ApplicationLifecycleManager;
import com.alberel.flowup.models.Channel;
import com.alberel.flowup.utils.RipplePulseLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelDetailsActivityTest {

    @Test
    public void appStartRegistersLifecycleManagerThatSeesActivitiesStartAndStop() {
        // Reads the application's private callback list by reflection; the manager is expected as
        // its first entry once the app has started.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        ApplicationLifecycleManager manager = (ApplicationLifecycleManager) callbacks.get(0);
        assertFalse(manager.isAppVisible());

        ActivityController<ChannelDetailsActivity> controller = open(ChannelDetailsActivity.class, channel("Web"));
        assertTrue(manager.isAppVisible());
        // Stopping the only started activity brings the count back to zero.
        controller.pause().stop();
        assertFalse(manager.isAppVisible());
    }

    @Test
    public void showsChannelWithItsImageAndPulseAndBackArrowClosesWithoutResult() throws Exception {
        byte[] png;
        // The image bytes come from the test resources and are served by a local HTTP server, so
        // Picasso loads them over the network.
        try (InputStream in = getClass().getResourceAsStream("/channel.png")) {
            png = in.readAllBytes();
        }
        HttpServer images = Screens.serve(png, "image/png");
        try {
            Channel channel = channel("Web");
            channel.channel_image = Screens.url(images) + "seven.png";
            ActivityController<ChannelDetailsActivity> controller = open(ChannelDetailsActivity.class, channel);
            ChannelDetailsActivity activity = controller.get();

            // The title joins the category and the channel name: "News" and "Channel Seven" give
            // "News / Channel Seven".
            assertEquals("News / Channel Seven", Screens.text(activity, R.id.txtChannelName));
            RipplePulseLayout ripple = activity.findViewById(R.id.ripplePulse);
            assertTrue(ripple.isRippleAnimationRunning());
            ImageView image = activity.findViewById(R.id.imgChannel);
            // Picasso delivers the image through the main looper, so waitUntil has to keep running
            // it.
            waitUntil(() -> image.getDrawable() != null);

            activity.findViewById(R.id.back).performClick();
            assertTrue(activity.isFinishing());
            // Leaving through the back arrow sets no result intent, and destroying the screen
            // later stops the pulse.
            assertNull(shadowOf(activity).getResultIntent());
            controller.destroy();
            assertFalse(ripple.isRippleAnimationRunning());
        } finally {
            // Stops the server even when an assertion fails, so its port is freed.
            images.stop(0);
        }
    }

    @Test
    public void imageOpensThePlayerOfTheChannelTypeOnlineAndToastsOffline() {
        // The types differ in case from "Streaming" and "YouTube", so the choice of player is
        // shown to ignore case; "Web" leads to the web player.
        String[][] players = {{"streaming", GiraffeVideoPlayerActivity.class.getName()},
                {"YOUTUBE", YoutubePlayerActivity.class.getName()},
                {"Web", EmbeddedVideoPlayerActivity.class.getName()}};
        for (String[] player : players) {
            Channel channel = channel(player[0]);
            ChannelDetailsActivity activity = open(ChannelDetailsActivity.class, channel).get();
            activity.findViewById(R.id.imgChannel).performClick();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(player[1], started.intent.getComponent().getClassName());
            // The player is started for a result with request code 1 and carries the channel under
            // key.CHANNEL_OBJ.
            assertEquals(1, started.requestCode);
            assertEquals(channel.channel_id, ((Channel) started.intent.getSerializableExtra("key.CHANNEL_OBJ")).channel_id);
        }

        ChannelDetailsActivity activity = open(ChannelDetailsActivity.class, channel("Web")).get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the tap show only the network_required toast and start
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.findViewById(R.id.imgChannel).performClick();
        assertEquals(activity.getString(R.string.network_required), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void handsTheCountsOfThePlayerAndTheChannelIdToItsCaller() throws Exception {
        Channel channel = channel("Web");
        ChannelDetailsActivity details = open(ChannelDetailsActivity.class, channel).get();
        details.findViewById(R.id.imgChannel).performClick();
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();

        // Builds the web player from the very intent the details screen started, as Android would
        // deliver it.
        EmbeddedVideoPlayerActivity player = Robolectric.buildActivity(EmbeddedVideoPlayerActivity.class, started.intent).setup().get();
        // The new channel id starts at zero on the server, so the first play makes the count 1.
        waitUntil(() -> Screens.text(player, R.id.txtLinkCount).equals("1"));
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());

        // Hands the player's result back to the details screen as if it came through
        // onActivityResult.
        shadowOf(details).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        details.onBackPressed();
        Bundle result = shadowOf(details).getResultIntent().getExtras();
        // The link counts travel under key.LINK1_LABEL and key.LINK2_LABEL: one play of link 1
        // gives 1 and 0, with a total of 1.
        assertEquals(1, result.getInt("key.TOTAL_LINK_COUNT"));
        assertEquals(1, result.getInt("key.LINK1_LABEL"));
        assertEquals(0, result.getInt("key.LINK2_LABEL"));
        // The id goes back as an int, parsed from the channel's decimal text.
        assertEquals(Integer.parseInt(channel.channel_id), result.getInt("key.CHANNEL_ID"));
    }

    @Test
    public void adsComeFromTheNetworkThatConfigPicks() {
        // Keeps the static flags so the finally block can restore them for later tests in the same
        // JVM.
        boolean detailChannel = Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL;
        boolean player = Config.ADMOB_NETWORKADS_ENABEL_PLAYER;
        try {
            for (boolean admob : new boolean[]{true, false}) {
                Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL = admob;
                Config.ADMOB_NETWORKADS_ENABEL_PLAYER = admob;
                Class<?> banner = admob ? com.google.android.gms.ads.AdView.class : com.facebook.ads.AdView.class;
                String interstitial = admob ? "mInterstitialAd" : "mInterstitialFacebook";

                ChannelDetailsActivity details = open(ChannelDetailsActivity.class, channel("Web")).get();
                ViewGroup adView = details.findViewById(R.id.adView);
                // The banner is the first child of the adView container, and its class follows the
                // flag.
                assertSame(banner, adView.getChildAt(0).getClass());
                assertNotNull(ReflectionHelpers.getField(details, interstitial));
                for (Class<? extends Activity> screen : List.of(EmbeddedVideoPlayerActivity.class,
                        GiraffeVideoPlayerActivity.class, YoutubePlayerActivity.class)) {
                    // The player screens read ADMOB_NETWORKADS_ENABEL_PLAYER; both flags take the
                    // same value in each round.
                    assertNotNull(ReflectionHelpers.getField(open(screen, channel("Web")).get(), interstitial));
                }
            }
        } finally {
            Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL = detailChannel;
            Config.ADMOB_NETWORKADS_ENABEL_PLAYER = player;
        }
    }
}
