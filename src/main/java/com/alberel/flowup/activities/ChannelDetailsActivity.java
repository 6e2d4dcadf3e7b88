/*
 * Shows one channel passed in through the launching Intent: its category and name, its image, a
 * share button and a back button, plus a banner and an interstitial from whichever ad network a
 * Config flag selects. onCreate sets up ads first, then copies the Channel's fields into the
 * activity's fields, binds the views and wires the listeners. Tapping the image starts a player
 * activity chosen by channel type, for a result, and tries to show the interstitial. The link
 * counts the player returns are kept in fields and handed back to this activity's own caller on a
 * back press, along with the channel id.
 */
package com.alberel.flowup.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.alberel.flowup.Config;
import com.alberel.flowup.R;
import com.alberel.flowup.databases.DatabaseHelper;
import com.alberel.flowup.models.Channel;
import com.alberel.flowup.utils.RipplePulseLayout;
import com.alberel.flowup.utils.SessionManager;
import com.alberel.flowup.utils.Utils;

import java.util.List;

public class ChannelDetailsActivity extends AppCompatActivity {

    /*facebook*/

    private com.facebook.ads.AdView mAdViewFacebook;
    /**
     * Set only by getFacebookNetwork, so it stays null when AdMob is selected; showInterstitial
     * and onDestroy check for null before using it.
     */
    private com.facebook.ads.InterstitialAd mInterstitialFacebook;

    /*Admob*/
    private AdView mAdView;
    /**
     * Set only by getAdMobNetwork, so it stays null when the Facebook path runs.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * container of the banner
     */
    private RelativeLayout Banner_view;

    /**
     * * RippleLayout
     */
    private RipplePulseLayout ripplePulse;

    private ImageView imgChannel;
    private TextView txtChannelName;


    /**
     * Copied from the Channel extra in onCreate; strCategory and strChannelName make up the title
     * that initContent shows.
     */
    private String strId, strCategory, strChannelName, strChannelType, strChannelVideoId, strChannelDescription, strImage, strChannelUrl, strChannelUrlTwo, strTotalLinkCount;

    private WebView txtDescription;
    private Button shareGif;

    private TextView txtChannelCategory, txtTotalLinkCount;
    private ImageView back;
    private FloatingActionButton floatingActionButton;
    private DatabaseHelper databaseHandler;
    private Channel channel;
    private Activity mActivity;
    /**
     * bTotalCount starts at -1, which marks that no counts were loaded, and onBackPressed returns
     * a result only when it differs from -1. onActivityResult overwrites the three counts with the
     * player's values, and channelId is the parsed channel id sent back with them.
     */
    private int bTotalCount = -1, bLink1Count, bLink2Count, channelId;
    private CollapsingToolbarLayout collapsingToolbarLayout;


    // Messages are consumed without further handling
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide every id looked up below and in the ad setup: adView,
        // imgChannel, txtChannelName, shareGift, back and ripplePulse.
        setContentView(R.layout.ac_channel_detail);

        mActivity = this;

        // This runs after setContentView because the ad setup finds its banner container by id,
        // and that lookup needs the layout to be in place already.
        InitializeAdsNetworks();

        databaseHandler = new DatabaseHelper(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            // The caller must put a Channel under "key.CHANNEL_OBJ". Every field read below
            // dereferences channel.
            channel = (Channel) intent.getSerializableExtra("key.CHANNEL_OBJ");

            strCategory = channel.category_name;
            strId = channel.channel_id;
            // channel_id must be a decimal integer string, so "42" gives 42; any other text makes
            // parseInt throw a NumberFormatException.
            channelId = Integer.parseInt(strId);
            strChannelName = channel.channel_name;
            strChannelType = channel.channel_type;
            strChannelVideoId = channel.channel_video_id;
            strChannelDescription = channel.channel_description;
            strImage = channel.channel_image;
            strChannelUrl = channel.channel_url;
            strChannelUrlTwo = channel.channel_url_two;
            // strTotalLinkCount is the text form of total_count, while bTotalCount keeps the int
            // value that onBackPressed compares against -1.
            strTotalLinkCount = String.valueOf(channel.total_count);
            bLink1Count = channel.link1_count;
            bLink2Count = channel.link2_count;
            bTotalCount = channel.total_count;
        }

        imgChannel = findViewById(R.id.imgChannel);
        txtChannelName = findViewById(R.id.txtChannelName);
        shareGif = findViewById(R.id.shareGift);
        back = findViewById(R.id.back);

        // initContent reads channel and the views found just above, so it must stay after both.
        initContent();

        ripplePulse = findViewById(R.id.ripplePulse);
        // Started here and stopped in onDestroy.
        ripplePulse.startRippleAnimation();

        shareGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareApplication();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls finish directly, unlike the system back press, so no result with the
                // counts is set on this path.
                ChannelDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Only one network is set up, chosen by the Config flag: true selects AdMob and false selects
     * Facebook. Any exception from the setup is printed and swallowed, so an ad failure does not
     * stop onCreate.
     */
    public void InitializeAdsNetworks() {
        if (Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL) {
            try {
                getAdMobNetwork();
                Log.d("motya", "Admob Active : " + Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            try {
                getFacebookNetwork();
                Log.d("motya", "Facebook Active : " + Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Initializes the Mobile Ads SDK, adds a banner to the adView container and loads it, then
     * creates an interstitial and preloads it. The interstitial's onAdClosed listener requests a
     * new ad, so one can be ready for the next showInterstitial call.
     */
    public void getAdMobNetwork() {
        //initialize ads
        MobileAds.initialize(this);

        Banner_view = findViewById(R.id.adView);

        mAdView = new AdView(getApplicationContext());
        // SMART_BANNER lets the SDK size the banner to the screen width.
        mAdView.setAdSize(AdSize.SMART_BANNER);

        mAdView.setAdUnitId(Config.Banner_AdMob);

        Banner_view.addView(mAdView);

        mAdView.loadAd(new AdRequest.Builder().build());

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("motya", "Banner AdMob on Loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("motya", "Banner AdMob on Failed loaded");
            }
        });

        //Intersititial loaded while opening the screen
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
     * Mirrors getAdMobNetwork for Facebook Audience Network. A 50-high banner goes into the same
     * adView container, and the interstitial gets its listener before its first load.
     * onInterstitialDismissed loads a fresh interstitial, just as the AdMob path reloads on close.
     */
    public void getFacebookNetwork() {

        AudienceNetworkAds.initialize(this);


        Banner_view = findViewById(R.id.adView);

        mAdViewFacebook = new com.facebook.ads.AdView(this, Config.Banner_Facebook, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        Banner_view.addView(mAdViewFacebook);
        mAdViewFacebook.loadAd();

        mAdViewFacebook.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load.
                Log.d("motya", "Banner Facebook on Failed Loaded");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad is loaded and ready to be displayed
                Log.d("motya", "Banner Facebook on Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });


        mInterstitialFacebook = new com.facebook.ads.InterstitialAd(this, Config.Interstitial_Facebook);

        mInterstitialFacebook.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                mInterstitialFacebook.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d("motya", "Interstitial Facebook on Failed Loaded");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("motya", "Interstitial Facebook Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        mInterstitialFacebook.loadAd();
    }

    /**
     * Uses the same Config flag as InitializeAdsNetworks, so it only touches the network that was
     * set up. It shows an ad only when the object exists and reports a loaded ad, and otherwise
     * does nothing, so callers need not check readiness.
     */
    public void showInterstitial() {
        if (Config.ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL) {
            Log.d("motya", "Interstitial Admob Active");
            if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        } else {
            Log.d("motya", "Facebook Admob Active");
            if (mInterstitialFacebook != null && mInterstitialFacebook.isAdLoaded()) {
                mInterstitialFacebook.show();
            }
        }
    }

    /**
     * Sets the title to "category / name", so "News" and "Live One" give "News / Live One". It
     * loads the channel image through Utils and turns the image into the play control. Only
     * Resources.NotFoundException is caught here.
     */
    private void initContent() {
        try {
            SessionManager sessionManager = new SessionManager(mActivity);

            //Use For TextView Details
            txtChannelName.setText(strCategory + " / " + strChannelName);
            // Display image
            Utils.setChannelImageView(mActivity, channel, imgChannel);
            imgChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isOnline(ChannelDetailsActivity.this)) {

                        Intent intent;
                        // The type match ignores case. "Streaming" and "YouTube" each get their
                        // own player, and every other value falls through to the embedded player.
                        if (channel.channel_type.equalsIgnoreCase("Streaming")) {
                            intent = new Intent(mActivity, GiraffeVideoPlayerActivity.class);
                        } else if (channel.channel_type.equalsIgnoreCase("YouTube")) {
                            intent = new Intent(mActivity, YoutubePlayerActivity.class);
                        } else {
                            intent = new Intent(mActivity, EmbeddedVideoPlayerActivity.class);
                        }


                        // The player receives the same Channel under the same key this activity
                        // was started with.
                        intent.putExtra("key.CHANNEL_OBJ", channel);

                        // Request code 1 is not checked in onActivityResult, so any returned
                        // Intent that carries the count extras updates the fields.
                        startActivityForResult(intent, 1);
                        showInterstitial();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.network_required),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a plain-text message from app string resources plus a store listing link made from
     * this package name. It opens a chooser only when some activity can take ACTION_SEND, and
     * shows a toast otherwise.
     */
    private void ShareApplication() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.name_app) + " : " + getString(R.string.fun_tv) + "\n\n" + getString(R.string.to_down) + " : \n\n" + "https://play.google.com/store/apps/details?id="
                + getPackageName());
        if (isAvailable(i)) {
            startActivity(Intent.createChooser(i, "Share on : "));
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.not_availabe),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks PackageManager for activities that match the intent under MATCH_DEFAULT_ONLY; an empty
     * list means no app can receive it, so the result is false.
     */
    public boolean isAvailable(Intent intent) {
        final PackageManager mgr = getPackageManager();
        List<ResolveInfo> list =
                mgr.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A null data or null extras, for example when the player closes without setting a
            // result, throws here and is caught, so the previous counts stay in place. A missing
            // key reads as 0.
            bTotalCount = data.getExtras().getInt("key.TOTAL_LINK_COUNT");
            bLink1Count = data.getExtras().getInt("key.LINK1_LABEL");
            bLink2Count = data.getExtras().getInt("key.LINK2_LABEL");

            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            Utils.getErrors(e);
        }

        // Called after the try, so the base class still gets the result even when reading the
        // extras fails.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        try {
            // When no counts ever arrived, no result is set and the caller gets the default
            // result. Otherwise the latest counts, whether from the Channel or from the player, go
            // back with the channel id under the same keys the player used.
            if (bTotalCount != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("key.TOTAL_LINK_COUNT", bTotalCount);
                bundle.putInt("key.LINK1_LABEL", bLink1Count);
                bundle.putInt("key.LINK2_LABEL", bLink2Count);
                bundle.putInt("key.CHANNEL_ID", channelId);

                Intent intent = new Intent();
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
            }
        } catch (Exception e) {
            Utils.getErrors(e);
        }

        // super.onBackPressed finishes the activity after setResult, so the result is delivered
        // with it.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops the animation started in onCreate; anything this throws is caught.
            ripplePulse.stopRippleAnimation();
        } catch (Exception e) {
            // animation may already be stopped or not started
        }
        // Only the network chosen in InitializeAdsNetworks has its ads set; the AdMob
        // interstitial has no destroy.
        if (mAdView != null) mAdView.destroy();
        if (mAdViewFacebook != null) mAdViewFacebook.destroy();
        if (mInterstitialFacebook != null) mInterstitialFacebook.destroy();
    }
}
