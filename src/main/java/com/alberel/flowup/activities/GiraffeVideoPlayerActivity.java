/*
 * Plays a channel's live stream in a GiraffePlayer2 video view and lets the user switch between
 * the channel's two stream links. Each switch first tries to show an interstitial ad, then reports
 * the chosen link to the server. The channel comes in as a serialized intent extra. The playing
 * URL, channel id and counts are kept in fields that survive recreation through
 * onSaveInstanceState. UpdateLinkCount enqueues a Retrofit call; a successful response writes the
 * three counts into the activity and posts message 1 to handler, which refreshes the total label.
 * Leaving by back or home hands the latest counts back to the caller as the activity result.
 */
package com.alberel.flowup.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import tcking.github.com.giraffeplayer2.Option;
import tcking.github.com.giraffeplayer2.PlayerManager;
import tcking.github.com.giraffeplayer2.VideoView;

public class GiraffeVideoPlayerActivity extends BaseAppActivity {

    private String streamLinkPlaying;
    private String strLinkName;
    private int channelId;
    private Channel channel;
    private VideoView videoView;
    private TextView txtLinkCount;
    private Button shareGif;
    private String streamLink1;
    private String streamLink2;
    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd mInterstitialFacebook;
    /**
     * -1 means no successful server response yet. The total label and setBackToChannel test the
     * total against -1 to choose between these values and the channel's own.
     */
    private int bTotalCount = -1;
    private int bLink1Count = -1;
    private int bLink2Count = -1;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the player manager handles the event itself, the activity stays open. Otherwise
            // the counts are returned and the activity finishes.
            if (PlayerManager.getInstance().onBackPressed()) {
                return super.onOptionsItemSelected(item);
            } else {
                setBackToChannel();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giraffe_video_player);

        // Set on the PlayerManager singleton's default video info, not on this view's own info,
        // which gets the header option further down.
        PlayerManager.getInstance().getDefaultVideoInfo().addOption(Option.create(1, "multiple_requests", 1L));

        videoView = findViewById(R.id.exoplayer);
        // The caller must supply the channel under this key; the lines below dereference it
        // without a null check.
        channel = (Channel) getIntent().getSerializableExtra("key.CHANNEL_OBJ");

        // Ad loading starts here so an interstitial may be ready by the time a link button is
        // tapped.
        InitializeAdsNetworks();

        streamLink1 = channel.channel_url;
        streamLink2 = channel.channel_url_two;
        // channel_id is held as a string, so a non-numeric value makes parseInt throw a
        // NumberFormatException.
        channelId = Integer.parseInt(channel.channel_id);

        // Link 1 is the default until a link button or a restored state says otherwise.
        streamLinkPlaying = streamLink1;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // This runs after the intent defaults, so saved values for link, name, id and counts
        // replace them.
        if (savedInstanceState != null) {
            streamLinkPlaying = savedInstanceState.getString("playingLinkUrl");
            strLinkName = savedInstanceState.getString("playingLinkName");
            channelId = savedInstanceState.getInt("channelId");
            bTotalCount = savedInstanceState.getInt("totalCount", -1);
            bLink1Count = savedInstanceState.getInt("link1Count", -1);
            bLink2Count = savedInstanceState.getInt("link2Count", -1);
        }

        shareGif = findViewById(R.id.shareGift);
        shareGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShareApplication();
            }
        });

        final TextView lblLinkPlaying = findViewById(R.id.lblLinkPlaying);
        // The label is chosen by comparing the current URL to link 1, ignoring case. If both links
        // hold the same URL, the link 1 label is shown.
        lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow),
                streamLinkPlaying.equalsIgnoreCase(streamLink1) ? channel.link1_label : channel.link2_label));

        txtLinkCount = findViewById(R.id.txtLinkCount);
        // Shows the saved server total when one exists, else the channel's own count. For example,
        // with bTotalCount at -1 and channel.total_count at 42, the label reads "42".
        txtLinkCount.setText((bTotalCount != -1 ? bTotalCount : channel.total_count)+"");

        TextView btnLink1 = findViewById(R.id.btnLink1);
        btnLink1.setText(channel.link1_label);
        btnLink1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The ad is attempted on every tap, even when the tapped link is already playing.
                showInterstitial();

                if (streamLinkPlaying.equalsIgnoreCase(streamLink1)) {
                    Toast.makeText(GiraffeVideoPlayerActivity.this, R.string.strLinkAlreadyPlaying, Toast.LENGTH_SHORT).show();
                } else {
                    lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow), channel.link1_label));
                    streamLinkPlaying = streamLink1;
                    // UpdateLinkCount picks its endpoint by comparing this name with menu_link1,
                    // so each button's name selects the matching counter.
                    new UpdateLinkCount(getString(R.string.menu_link1)).execute();
                    // setVideoPath returns the view, so the new stream is set and started in one
                    // chain.
                    videoView.setVideoPath(streamLinkPlaying).getPlayer().start();
                }
            }
        });

        TextView btnLink2 = findViewById(R.id.btnLink2);
        btnLink2.setText(channel.link2_label);

        btnLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showInterstitial();

                if (streamLinkPlaying.equalsIgnoreCase(streamLink2)) {
                    Toast.makeText(GiraffeVideoPlayerActivity.this, R.string.strLinkAlreadyPlaying, Toast.LENGTH_SHORT).show();
                } else {
                    lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow), channel.link2_label));
                    streamLinkPlaying = streamLink2;
                    // Passing menu_link2 makes the task call updateLink2Count.
                    new UpdateLinkCount(getString(R.string.menu_link2)).execute();
                    videoView.setVideoPath(streamLinkPlaying).getPlayer().start();
                }
            }
        });

        videoView.setVideoPath(streamLinkPlaying);

        if (!Utils.isEmpty(channel.channel_user_agent)) {
            // Each header line ends in CRLF. A user agent "X" gives "Connection:
            // keep-alive\r\nuser-agent: X\r\n". The option is only added when the user agent is
            // non-empty.
            videoView.getVideoInfo().addOption(Option.create(1, "headers", "Connection: keep-alive\r\nuser-agent: " + channel.channel_user_agent + "\r\n"));
        }

        // Configured before start() below, so the title, aspect ratio and fullscreen settings
        // apply to the first playback.
        videoView.getVideoInfo()
                .setAspectRatio(0)
                .setTitle(channel.channel_name)
                .setRetryInterval(15)
                .setFullScreenAnimation(true)
                .setShowTopBar(true)
                .setPortraitWhenFullScreen(true);
        videoView.getPlayer().start();

        // The first playback is counted against link 1; a recreation keeps the saved counts.
        if (savedInstanceState == null) {
            new UpdateLinkCount(getString(R.string.menu_link1)).execute();
        }

    }

    /**
     * Only one network is set up, chosen by the same Config flag that showInterstitial reads, so
     * the ad shown always matches the ad loaded. Exceptions are printed and swallowed, and
     * showInterstitial's null and loaded checks cope with an ad that never became ready.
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

    /**
     * The first ad is requested at once, and the listener requests another after each close, so
     * later taps can show a fresh ad.
     */
    public void getAdMobNetwork() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Config.Interstitial_AdMob);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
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

    /**
     * Follows the same pattern as AdMob: load once now, then reload on every dismissal.
     */
    public void getFacebookNetwork() {
        AudienceNetworkAds.initialize(this);
        mInterstitialFacebook = new com.facebook.ads.InterstitialAd(this, Config.Interstitial_Facebook);
        mInterstitialFacebook.setAdListener(new InterstitialAdListener() {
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
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mInterstitialFacebook.loadAd();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        mInterstitialFacebook.loadAd();
    }

    /**
     * An ad that is not yet loaded is skipped, and the caller's link switch goes ahead without
     * one.
     */
    public void showInterstitial() {
        if(Config.ADMOB_NETWORKADS_ENABEL_PLAYER){
            Log.d("motya", "Interstitial Admob Active");
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }else{
            Log.d("motya", "Facebook Admob Active");
            if (mInterstitialFacebook != null && mInterstitialFacebook.isAdLoaded()) {
                mInterstitialFacebook.show();
            }
        }
    }

    private void ShareApplication() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The message is the app name, its tagline, a download prompt and the store page for this
        // package name.
        share.putExtra(Intent.EXTRA_TEXT,
                getString(R.string.name_app) + " : " + getString(R.string.fun_tv) + "\n\n"
                        + getString(R.string.to_down) + " : \n\n"
                        + "https://play.google.com/store/apps/details?id=" + getPackageName());
        // The chooser is only opened when at least one activity can take the share; otherwise a
        // toast is shown.
        if (isAvailable(share)) {
            startActivity(Intent.createChooser(share, "Share on : "));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_availabe), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY limits matches to activities that accept CATEGORY_DEFAULT, which is
        // what startActivity resolves against.
        return list.size() > 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the player manager can also react to rotation.
        PlayerManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * doInBackground only builds and enqueues the call, so the task ends right away. The request
     * and its callback run on Retrofit's side. Exceptions while building the call are swallowed.
     */
    class UpdateLinkCount extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity field of the same name; inside this task the name refers to the
         * constructor argument.
         */
        private final String strLinkName;
        private Call<CallbackUser> callbackCall;

        public UpdateLinkCount(String linkName) {
            strLinkName = linkName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                ApiInterface apiInterface = RestAdapter.createAPI();

                // Any name other than menu_link1 selects the link 2 counter.
                if (strLinkName.equalsIgnoreCase(getString(R.string.menu_link1))) {
                    callbackCall = apiInterface.updateLink1Count(channelId);
                } else {
                    callbackCall = apiInterface.updateLink2Count(channelId);
                }

                callbackCall.enqueue(new Callback<CallbackUser>() {
                    @Override
                    public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                        CallbackUser callBack = response.body();
                        // Only status "0" counts as success. An empty body or any other status
                        // leaves the counts unchanged.
                        if (callBack != null && callBack.status.equals("0")) {
                            bTotalCount = callBack.data.total_count;
                            bLink1Count = callBack.data.link1_count;
                            bLink2Count = callBack.data.link2_count;
                            // Message 1 is the only value handler acts on; it refreshes the total
                            // label from the fields just set.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackUser> call, Throwable t) {
                        // The failure is only logged, so the previous counts stay in place.
                        Utils.sout("GiraffeErr: "+t.getMessage());
                    }
                });

            } catch (Exception e) {
            }
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is paused if still running when the activity goes away.
        if(videoView.getPlayer().isPlaying()){
            videoView.getPlayer().pause();
        }
        if (mInterstitialFacebook != null) {
            // The Facebook ad is destroyed here; the AdMob ad has no matching call in this method.
            mInterstitialFacebook.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        if (PlayerManager.getInstance().onBackPressed()) return;
        setBackToChannel();
        super.onBackPressed();
    }

    private void setBackToChannel() {
        // A result is set only after at least one successful count update; otherwise the caller
        // gets the default result. The link counts go under key.LINK1_LABEL and key.LINK2_LABEL.
        if(bTotalCount != -1){
            Bundle bundle = new Bundle();
            bundle.putInt("key.TOTAL_LINK_COUNT", bTotalCount);
            bundle.putInt("key.LINK1_LABEL", bLink1Count);
            bundle.putInt("key.LINK2_LABEL", bLink2Count);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back when the activity is recreated.
        outState.putInt("channelId", channelId);
        outState.putString("playingLinkUrl", streamLinkPlaying);
        outState.putString("playingLinkName", strLinkName);
        outState.putInt("totalCount", bTotalCount);
        outState.putInt("link1Count", bLink1Count);
        outState.putInt("link2Count", bLink2Count);
        super.onSaveInstanceState(outState);
    }

    /**
     * Created during construction on the main thread, so handleMessage updates the label on the UI
     * thread. It returns true for every message, marking each one handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                txtLinkCount.setText(""+bTotalCount);
            }
            return true;
        }
    });

}
