package com.alberel.flowup;

public class Config {

    /**
     * The app's server that counts link plays; stubs/server/LinkCountServer.java answers here.
     */
    public static String SERVER_URL = "http://localhost:8089/";

    /**
     * true: AdMob, false: Facebook Audience Network.
     */
    public static boolean ADMOB_NETWORKADS_ENABEL_DETAILCHANNEL = true;
    public static boolean ADMOB_NETWORKADS_ENABEL_PLAYER = true;

    // Google's and Facebook's test ad units.
    public static final String Banner_AdMob = "ca-app-pub-3940256099942544/6300978111";
    public static final String Interstitial_AdMob = "ca-app-pub-3940256099942544/1033173712";
    public static final String Banner_Facebook = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static final String Interstitial_Facebook = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
}
