/*
 * Plays a channel's YouTube video in a portrait screen, lets the user switch between two stream
 * links, and reports each view of a link to a REST endpoint that returns updated view counts.
 * onCreate reads the Channel from the launching intent and restores the playing link and counts
 * after a recreation. It then starts the player and wires the buttons. Each link tap first tries
 * to show an interstitial ad from the network picked by Config. If a different link was picked, it
 * loads that link and runs UpdateLinkCount. The Retrofit callback writes three counts into shared
 * fields and messages the handler to refresh the label. On back, those counts go to the caller as
 * the activity result.
 */
package com.alberel.flowup.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.alberel.flowup.Config;
import com.alberel.flowup.R;
import com.alberel.flowup.callbacks.CallbackUser;
import com.alberel.flowup.models.Channel;
import com.alberel.flowup.rests.ApiInterface;
import com.alberel.flowup.rests.RestAdapter;
import com.alberel.flowup.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd mInterstitialFacebook;
    private Activity mActivity;

    /**
     * Request code passed to the recovery error dialog and matched in onActivityResult to retry
     * player initialization.
     */
    private final int RECOVERY_REQUEST = 1;
    private YouTubePlayerView youTubeView;
    private String strVideoId;
    private String streamLink1;
    private String streamLink2;
    /**
     * Always equals streamLink1 or streamLink2 at start; the link buttons compare against it
     * case-insensitively to detect a repeat tap, and it survives recreation through the saved
     * state.
     */
    private String streamLinkPlaying;
    private Button shareGif;

    private String strLinkName;
    private int channelId;
    private TextView txtLinkCount;

    // These variables are assigned from UpdateLinkCount async Task and used
    // to update the UI when coming back to the channel page.
    private int bTotalCount = -1;
    /**
     * -1 means no successful count response yet; setBackToChannel tests only bTotalCount for this.
     */
    private int bLink1Count = -1;
    private int bLink2Count = -1;

    /**
     * This handler is to set text to TextView from an AsyncTask.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 is the only one sent, from the count callback after the fields are set;
            // the handler is created with the activity on the main thread, so the label update
            // runs on the UI thread.
            if (msg.what == 1)
                txtLinkCount.setText(String.valueOf(bTotalCount));
            return true;
        }
    });

    private MyPlayerStateChangeListener playerStateChangeListener;
    private YouTubePlayer myPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_youtube_video_player);
        mActivity = this;

        //set orientation to portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The launching intent must carry a Channel under this key; without it, channel is null
        // and the field reads below throw NullPointerException.
        final Channel channel = (Channel) getIntent().getSerializableExtra(
                "key.CHANNEL_OBJ");



        InitializeAdsNetworks();
        strVideoId = channel.channel_video_id;
        streamLink1 = channel.channel_url;
        streamLink2 = channel.channel_url_two;

        // channel_id is a string, so a non-numeric value makes parseInt throw
        // NumberFormatException here.
        channelId = Integer.parseInt(channel.channel_id);
        streamLinkPlaying = streamLink1;

        // Restored values replace the intent defaults; the -1 defaults keep the no-response state
        // when a count was never saved.
        if (savedInstanceState != null) {
            streamLinkPlaying = savedInstanceState.getString("playingLinkUrl");
            strLinkName = savedInstanceState.getString("playingLinkName");
            channelId = savedInstanceState.getInt("channelId");
            bTotalCount = savedInstanceState.getInt("totalCount", -1);
            bLink1Count = savedInstanceState.getInt("link1Count", -1);
            bLink2Count = savedInstanceState.getInt("link2Count", -1);
        }

        youTubeView = findViewById(R.id.youtubeView);
        // Initialization is asynchronous and reports back through onInitializationSuccess or
        // onInitializationFailure.
        youTubeView.initialize("YOUR_YOUTUBE_API_KEY", this);
        playerStateChangeListener = new MyPlayerStateChangeListener();


        final TextView lblLinkPlaying = findViewById(R.id.lblLinkPlaying);

        // The label names the link in streamLinkPlaying above.
        lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow),
                streamLinkPlaying.equalsIgnoreCase(streamLink1) ? channel.link1_label : channel.link2_label));

        txtLinkCount = findViewById(R.id.txtLinkCount);
        // Prefers the last server count over the channel's own; e.g. a restored bTotalCount of 42
        // shows "42" even if the channel says otherwise.
        txtLinkCount.setText(String.valueOf(bTotalCount != -1 ? bTotalCount : channel.total_count));

        TextView btnLink1 = findViewById(R.id.btnLink1);
        btnLink1.setText(channel.link1_label);



        btnLink1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ad attempt comes before the repeat check, so tapping the link already
                // playing can still show an ad.
                showInterstitial();

                if (streamLinkPlaying.equalsIgnoreCase(streamLink1)) {
                    Toast.makeText(mActivity, R.string.strLinkAlreadyPlaying,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow),
                        channel.link1_label));
                streamLinkPlaying = streamLink1;

                // The name passed here is compared with the same string resource in doInBackground
                // to choose the link 1 endpoint.
                new UpdateLinkCount(getString(R.string.menu_link1))
                        .execute();
                // myPlayer stays null until initialization succeeds, so an early tap only updates
                // the label and state.
                if (myPlayer != null) {
                    myPlayer.loadVideo(streamLinkPlaying);
                }

            }
        });

        TextView btnLink2 = findViewById(R.id.btnLink2);
        btnLink2.setText(channel.link2_label);

        btnLink2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                // Same flow as link 1, but for the second stream link and its counter.
                if (streamLinkPlaying.equalsIgnoreCase(streamLink2)) {
                    Toast.makeText(mActivity, R.string.strLinkAlreadyPlaying,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow),
                        channel.link2_label));
                streamLinkPlaying = streamLink2;

                new UpdateLinkCount(getString(R.string.menu_link2))
                        .execute();
                if (myPlayer != null) {
                    myPlayer.loadVideo(streamLinkPlaying);
                }

            }


        });

        shareGif = findViewById(R.id.shareGift);
        shareGif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApplication();
            }
        });


        // Counts a view of link 1 on the first onCreate; a recreation keeps the saved counts.
        if (savedInstanceState == null) {
            new UpdateLinkCount(getString(R.string.menu_link1)).execute();
        }

    }

    /**
     * Config picks exactly one network; errors during ad setup are printed and swallowed so the
     * player screen still opens.
     */
    public void InitializeAdsNetworks() {
        if (Config.ADMOB_NETWORKADS_ENABEL_PLAYER) {

            try {
                getAdMobNetwork();
                Log.d("motya", "Admob Active : " + Config.ADMOB_NETWORKADS_ENABEL_PLAYER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            try {
                getFacebookNetwork();
                Log.d("motya", "Facebook Active : " + Config.ADMOB_NETWORKADS_ENABEL_PLAYER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    public void getAdMobNetwork() {

        MobileAds.initialize(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Config.Interstitial_AdMob);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // onAdClosed loads a fresh ad so the next showInterstitial has one ready; the initial load
        // was already started above.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("motya", "Interstitial AdMob Loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("motya", "Interstitial AdMob onAdFailedToLoad");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                Log.d("motya", "Interstitial AdMob onAdClosed");
            }
        });

    }

    public void getFacebookNetwork() {
        AudienceNetworkAds.initialize(this);
        mInterstitialFacebook = new com.facebook.ads.InterstitialAd(this, Config.Interstitial_Facebook);
        mInterstitialFacebook.setAdListener(new InterstitialAdListener() {


            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after each dismissal, like the AdMob onAdClosed path.
                mInterstitialFacebook.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("motya", "Interstitial Facebook on Failed Loaded");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("motya", "Interstitial Facebook Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });

        // First load; showInterstitial can show nothing until onAdLoaded has fired.
        mInterstitialFacebook.loadAd();
    }

    /**
     * Shows an ad only when the configured network has one loaded; otherwise it does nothing, so a
     * tap never waits on ads. The null checks cover a network whose setup threw.
     */
    public void showInterstitial() {
        if (Config.ADMOB_NETWORKADS_ENABEL_PLAYER) {
            Log.d("motya", "Interstitial Admob Active");
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        } else {
            Log.d("motya", "Facebook Admob Active");
            if (mInterstitialFacebook != null && mInterstitialFacebook.isAdLoaded()) {
                mInterstitialFacebook.show();
            }
        }

    }

    private void ShareApplication() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Shares the app's name strings plus a Play Store link built from this package name.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.name_app) + " : " + getString(R.string.fun_tv) + "\n\n" + getString(R.string.to_down) + " : " + "\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The chooser opens only if some activity handles plain-text ACTION_SEND; otherwise a
        // toast is shown.
        if (isAvailable(intent)) {
            startActivity(Intent.createChooser(intent, "Share on : "));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_availabe), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the check to activities that accept CATEGORY_DEFAULT, which
     * startActivity requires for an implicit intent.
     */
    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Returns RESULT_OK with the three counts only after at least one successful count response;
     * otherwise no result is set before finishing.
     */
    private void setBackToChannel() {
        if (bTotalCount != -1) {
            final Bundle bundle = new Bundle();
            bundle.putInt("key.TOTAL_LINK_COUNT", bTotalCount);
            bundle.putInt("key.LINK1_LABEL", bLink1Count);
            bundle.putInt("key.LINK2_LABEL", bLink2Count);

            final Intent i = new Intent();
            i.putExtras(bundle);
            setResult(Activity.RESULT_OK, i);
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreate.
        outState.putInt("channelId", this.channelId);
        outState.putString("playingLinkUrl", streamLinkPlaying);
        outState.putString("playingLinkName", strLinkName);
        outState.putInt("totalCount", bTotalCount);
        outState.putInt("link1Count", bLink1Count);
        outState.putInt("link2Count", bLink2Count);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the Facebook ad is destroyed here; it stays null when AdMob is the configured
        // network.
        if (mInterstitialFacebook != null) {
            mInterstitialFacebook.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        setBackToChannel();
        super.onBackPressed();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        myPlayer = player;
        player.setPlayerStateChangeListener(playerStateChangeListener);

        // When wasRestored is true the player resumes its own state, so loading again would
        // restart playback; a first init loads the channel's video id.
        if (!wasRestored) {
            player.loadVideo(strVideoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors show a dialog whose outcome comes back to onActivityResult under
        // RECOVERY_REQUEST.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_player), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Other request codes are ignored.
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(
                    "YOUR_YOUTUBE_API_KEY", this);
        }
    }

    /**
     * The YouTubePlayerView itself is the provider used to retry initialization.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    /**
     * Every callback is empty; the listener is attached to the player in onInitializationSuccess.
     */
    private final class MyPlayerStateChangeListener implements
            YouTubePlayer.PlayerStateChangeListener {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }

        @Override
        public void onLoaded(String videoId) {

        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onVideoStarted() {
        }
    }

    /**
     * Builds the Retrofit call off the main thread; enqueue is itself asynchronous, so
     * doInBackground returns at once and the counts arrive later in the callback.
     */
    class UpdateLinkCount extends AsyncTask<Void, Void, Void> {
        private final String strLinkName;
        private Call<CallbackUser> callbackCall;


        public UpdateLinkCount(String strLinkName) {
            this.strLinkName = strLinkName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(final Void... params) {
            try {
                ApiInterface apiInterface = RestAdapter.createAPI();
                // Any name other than the link 1 string goes to the link 2 endpoint.
                if (strLinkName
                        .equalsIgnoreCase(getString(R.string.menu_link1))) {
                    callbackCall = apiInterface
                            .updateLink1Count(channelId);
                } else {
                    callbackCall = apiInterface
                            .updateLink2Count(channelId);

                }

                callbackCall.enqueue(new Callback<CallbackUser>() {
                    @Override
                    public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                        CallbackUser resp = response.body();
                        // Status "0" marks success; a null body is ignored and the counts keep
                        // their old values. E.g. status "0" with total_count 120 sets bTotalCount
                        // to 120 and the label shows "120".
                        if (resp != null && resp.status.equals("0")) {
                            bTotalCount = resp.data.total_count;
                            bLink1Count = resp.data.link1_count;
                            bLink2Count = resp.data.link2_count;
                            // Hands the label update to the handler instead of touching the view
                            // from the callback.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackUser> call, Throwable t) {
                        // Failures are only logged; the counts and label stay as they were.
                        Utils.sout("YouTubeErr: " + t.getMessage());
                    }
                });
            } catch (Exception e) {
            }

            // The AsyncTask result type is Void, so there is nothing to return.
            return null;
        }

    }

}
