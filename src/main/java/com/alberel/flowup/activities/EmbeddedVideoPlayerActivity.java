/*
 * Plays a channel's stream in a WebView and lets the user switch between the channel's two stream
 * URLs, reporting each play to a REST API that returns updated view counts. onCreate reads the
 * Channel extra, starts one interstitial network chosen by a Config flag, configures the WebView
 * and wires the two link buttons. Each switch shows an interstitial if one is loaded, loads the
 * other URL and runs UpdateLinkCount. That task's Retrofit callback writes the three count fields
 * and posts message 1 to the handler, which refreshes the total label. The counts survive
 * recreation through the saved-state bundle, and on back press they go back to the caller as the
 * activity result if a count has been received.
 */
package com.alberel.flowup.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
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

public class EmbeddedVideoPlayerActivity extends BaseAppActivity {
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * streamLinkPlaying holds the URL now loaded; it is compared case-insensitively with
     * streamLink1 and streamLink2 to pick the shown label and to turn a tap on the current link
     * into a no-op.
     */
    private String streamLinkPlaying, streamLink1, streamLink2, strLinkName;
    private Channel channel;
    private int channelId;
    private TextView txtLinkCount;
    /**
     * -1 means no count from the server yet: onCreate then shows channel.total_count, and
     * setBackToChannel sets no result.
     */
    private int bTotalCount = -1, bLink1Count = -1, bLink2Count = -1;
    private Button shareGif;

    /**
     * Only one of the two ad objects is created, chosen by Config.ADMOB_NETWORKADS_ENABEL_PLAYER;
     * the other stays null, which showInterstitial checks before use.
     */
    private InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd mInterstitialFacebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embedded_player);
        // Every later line dereferences channel, so callers must put a Channel under
        // "key.CHANNEL_OBJ"; its channel_id must also parse as an int.
        channel = (Channel) getIntent().getSerializableExtra("key.CHANNEL_OBJ");

        // Both network setups catch and log their own exceptions, so an ad failure never stops the
        // player from opening.
        InitializeAdsNetworks();

        streamLink1 = channel.channel_url;
        streamLink2 = channel.channel_url_two;
        channelId = Integer.parseInt(channel.channel_id);

        // Link 1 is the default; the restore below overwrites it, so a recreated activity resumes
        // the link that was playing.
        streamLinkPlaying = streamLink1;

        // Restored values override the intent-derived id and defaults; the count keys default to
        // -1, so a bundle without them behaves like a fresh start.
        if (savedInstanceState != null) {
            streamLinkPlaying = savedInstanceState.getString("playingLinkUrl");
            strLinkName = savedInstanceState.getString("playingLinkName");
            channelId = savedInstanceState.getInt("channelId");
            bTotalCount = savedInstanceState.getInt("totalCount", -1);
            bLink1Count = savedInstanceState.getInt("link1Count", -1);
            bLink2Count = savedInstanceState.getInt("link2Count", -1);
        }

        mWebView = findViewById(R.id.embeddedWebView);
        progressBar = findViewById(R.id.prgoressBar);
        mWebView.setFocusableInTouchMode(false);
        mWebView.setFocusable(false);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript, script-opened windows and DOM storage are enabled so embedded web players
        // can run inside the page.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so the check keeps older
        // devices from calling a missing method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        shareGif = findViewById(R.id.shareGift);
        shareGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ShareApplication();
            }
        });
        mWebView.loadUrl(streamLinkPlaying);
        // Each finished page hides the spinner and reveals the WebView; both calls are idempotent,
        // so repeated finishes on later link switches are harmless.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });

        final TextView lblLinkPlaying = findViewById(R.id.lblLinkPlaying);
        // link1_label is shown whenever the playing URL equals link 1 ignoring case, otherwise
        // link2_label; for example, if both channel URLs are the same string, link 1 is always
        // reported.
        lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow),
                streamLinkPlaying.equalsIgnoreCase(streamLink1) ? channel.link1_label : channel.link2_label));

        txtLinkCount = findViewById(R.id.txtLinkCount);
        // A saved count wins over the channel's; for example, bTotalCount 42 after rotation shows
        // 42, while -1 falls back to channel.total_count.
        txtLinkCount.setText(String.valueOf(bTotalCount != -1 ? bTotalCount : channel.total_count));

        TextView btnLink1 = findViewById(R.id.btnLink1);
        btnLink1.setText(channel.link1_label);
        btnLink1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The interstitial is attempted on every tap, even when the link is already
                // playing, because it runs before the check.
                showInterstitial();

                // Tapping the link already playing only toasts, so there is no reload and no count
                // update.
                if (streamLinkPlaying.equalsIgnoreCase(streamLink1)) {
                    Toast.makeText(mActivity, R.string.strLinkAlreadyPlaying, Toast.LENGTH_SHORT).show();
                } else {
                    lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow), channel.link1_label));
                    streamLinkPlaying = streamLink1;
                    // The count update is fired before the load; its result reaches txtLinkCount
                    // later through the handler.
                    new UpdateLinkCount(getString(R.string.menu_link1)).execute();
                    mWebView.loadUrl(streamLinkPlaying);
                }
            }
        });

        TextView btnLink2 = findViewById(R.id.btnLink2);
        btnLink2.setText(channel.link2_label);
        btnLink2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                if (streamLinkPlaying.equalsIgnoreCase(streamLink2)) {
                    Toast.makeText(mActivity, R.string.strLinkAlreadyPlaying, Toast.LENGTH_SHORT).show();
                } else {
                    lblLinkPlaying.setText(String.format(getString(R.string.strPlayingRightNow), channel.link2_label));
                    streamLinkPlaying = streamLink2;
                    // The string passed here is what UpdateLinkCount compares against menu_link1,
                    // so any name other than that selects link 2's endpoint.
                    new UpdateLinkCount(getString(R.string.menu_link2)).execute();
                    mWebView.loadUrl(streamLinkPlaying);
                }
            }
        });
        // Only the first creation reports the play of link 1; a recreation keeps the saved counts.
        if (savedInstanceState == null) {
            new UpdateLinkCount(getString(R.string.menu_link1)).execute();
        }
    }

    /**
     * Exactly one network is set up per activity, and the same flag later decides which one
     * showInterstitial uses; an exception leaves the player running without that ad.
     */
    public void InitializeAdsNetworks(){
        // AdMob network
        if (Config.ADMOB_NETWORKADS_ENABEL_PLAYER){
            try {
                getAdMobNetwork();
                Log.d("motya", "Admob Active : "+Config.ADMOB_NETWORKADS_ENABEL_PLAYER);
            }catch (Exception e){
                e.printStackTrace();
            }            
        }else {
            // Facebook network
            try {
                getFacebookNetwork();
                Log.d("motya", "Facebook Active : "+Config.ADMOB_NETWORKADS_ENABEL_PLAYER);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Creates the AdMob interstitial and starts the first load; onAdClosed requests a fresh ad so
     * the next link tap has one ready, while load failures are only logged, so isLoaded stays
     * false and nothing is shown.
     */
    public void getAdMobNetwork(){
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
     * Loads once at setup and again after each dismissal; errors are only logged, leaving
     * isAdLoaded false until a later load succeeds.
     */
    public void getFacebookNetwork(){
        AudienceNetworkAds.initialize(this);
        mInterstitialFacebook = new com.facebook.ads.InterstitialAd(this, Config.Interstitial_Facebook);
        mInterstitialFacebook.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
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
        });
        mInterstitialFacebook.loadAd();
    }

    /**
     * Shows the configured network's ad only if it has finished loading; otherwise the tap goes on
     * with no ad and nothing is queued for later.
     */
    public void showInterstitial(){
        if (Config.ADMOB_NETWORKADS_ENABEL_PLAYER){
            Log.d("motya", "Interstitial Admob Active");
            if (mInterstitialAd != null) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }else{
            Log.d("motya", "Facebook Admob Active");
            if (mInterstitialFacebook != null) {
                if (mInterstitialFacebook.isAdLoaded()) {
                    mInterstitialFacebook.show();
                }
            }
        }
    }
    /**
     * Builds a plain-text message ending in the store URL for this package name and opens a
     * chooser, or toasts when no activity can handle ACTION_SEND.
     */
    private void ShareApplication() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.name_app)+" : "+ getString(R.string.fun_tv) + "\n\n"+getString(R.string.to_down)+" : \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.setType("text/plain");

        if (isAvailable(sendIntent)) {
            startActivity(Intent.createChooser(sendIntent, "Share on : "));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_availabe), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, as
     * startActivity needs for implicit intents; an empty list returns false.
     */
    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list = mgr.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    /**
     * The total goes under key.TOTAL_LINK_COUNT and the per-link counts under key.LINK1_LABEL and
     * key.LINK2_LABEL; with bTotalCount at -1 no result is set, so the caller gets the default
     * RESULT_CANCELED.
     */
    private void setBackToChannel() {
        if (bTotalCount != -1) {
            Bundle args = new Bundle();
            args.putInt("key.TOTAL_LINK_COUNT", bTotalCount);
            args.putInt("key.LINK1_LABEL", bLink1Count);
            args.putInt("key.LINK2_LABEL", bLink2Count);
            Intent in = new Intent();
            in.putExtras(args);
            setResult(RESULT_OK, in);
        }
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves every value onCreate restores, under the same keys; counts are saved even at -1,
        // which onCreate reads back as no server count.
        outState.putInt("channelId", channelId);
        outState.putString("playingLinkUrl", streamLinkPlaying);
        outState.putString("playingLinkName", strLinkName);
        outState.putInt("totalCount", bTotalCount);
        outState.putInt("link1Count", bLink1Count);
        outState.putInt("link2Count", bLink2Count);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null) {
            mWebView.loadUrl("");
        }
        setBackToChannel();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.loadUrl("");
        }
        if (mInterstitialFacebook != null) {
            // The Facebook interstitial is released along with the activity.
            mInterstitialFacebook.destroy();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class UpdateLinkCount extends AsyncTask<Void, Void, Void> {
        private final String strLinkName;
        private Call<CallbackUser> callbackCall;
        public UpdateLinkCount(String linkName) {
            this.strLinkName = linkName;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ApiInterface apiInterface = RestAdapter.createAPI();
                // equalsIgnoreCase with the same resource string makes the branch independent of
                // letter case.
                if (strLinkName.equalsIgnoreCase(getString(R.string.menu_link1))) {
                    callbackCall = apiInterface.updateLink1Count(channelId);
                } else {
                    callbackCall = apiInterface.updateLink2Count(channelId);
                }
                callbackCall.enqueue(new Callback<CallbackUser>() {
                    @Override
                    public void onResponse(Call<CallbackUser> call, Response<CallbackUser> response) {
                        CallbackUser resp = response.body();
                        // Only status "0" counts as success; a null body or any other status
                        // leaves the three counts unchanged.
                        if (resp != null && resp.status.equals("0")) {
                            bTotalCount = resp.data.total_count;
                            bLink1Count = resp.data.link1_count;
                            bLink2Count = resp.data.link2_count;
                            // Message 1 is the only what the handler acts on; it copies
                            // bTotalCount into the label.
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackUser> call, Throwable t) {
                        Utils.sout("EmbeddedErr: " + t.getMessage());
                    }
                });

            } catch (Exception ignored) {}
            return null;
        }
    }
    /**
     * With no Looper argument the Handler binds to the thread that constructs the activity, the
     * main thread, so handleMessage can touch views safely.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                txtLinkCount.setText(String.valueOf(bTotalCount));
            }
            return true;
        }
    });
}
