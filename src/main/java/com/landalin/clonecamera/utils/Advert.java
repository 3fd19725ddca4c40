/*
 * Wraps two ad networks behind one object that needs an Activity and SharedPreferences. AdMob:
 * initAdmobInterstital sets up an interstitial, starts the first load, and reloads it each time
 * one is closed. The close time is saved to prefs, and showAdmobAds reads it back so that an ad is
 * only shown once 30 seconds have passed since the last close. Unity Monetization: initUnityAds
 * registers this object as its listener, and showUnityAds shows the "video" placement when it is
 * ready. initAdmobInterstital must run before showAdmobAds, or nothing is shown.
 */
package com.landalin.clonecamera.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.landalin.clonecamera.R;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.UnityServices;
import com.unity3d.services.monetization.IUnityMonetizationListener;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class Advert implements IUnityMonetizationListener {

    final String ADS_SHOWED_TIME_KEY = "ads_showed_time_key";
    /**
     * Minimum gap in milliseconds between the last interstitial close and the next show; 30000 ms
     * is 30 seconds.
     */
    final int ADS_PERIOD = 30000;
    /**
     * Holds the last close time, but showAdmobAds overwrites it from prefs on every call, so the
     * stored value decides.
     */
    long adsShowedTime;
    Activity activity;
    SharedPreferences prefs;

    /**
     * Leaves activity and prefs null; the init methods and showAdmobAds dereference them and would
     * throw on such an instance.
     */
    public Advert() {
    }

    public Advert(Activity activity, SharedPreferences prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    public void initUnityAds() {
        //add unity ads
        UnityMonetization.initialize(activity, activity.getResources().getString(R.string.unity_ads_id), this, Constants.UNITY3D_DEBUG);

    }

    /**
     * Null until initAdmobInterstital runs; showAdmobAds checks for that and then skips showing.
     */
    protected InterstitialAd interstitial;

    public void initAdmobBanner() {
    }

    public void initAdmobInterstital() {
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_app_id));
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.inter_id));


        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // The time is taken when the ad is dismissed, not when it opens, so the gap counts
                // from the close.
                adsShowedTime = System.currentTimeMillis();

                // track time when ads showed
                prefs.edit().putLong(ADS_SHOWED_TIME_KEY, adsShowedTime).commit();

                // preload the next ad after this one is closed
                if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                    // A shown interstitial is spent, so a new one is requested here for the next
                    // showAdmobAds call; the guard avoids a second request while one is loading or
                    // waiting.
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                            .addTestDevice("E1E551609DA9ACBD8B69DD238C395D73")
                            .addTestDevice("D0AFAE14D757A959255F5245BC11BABC")
                            .build();
                    interstitial.loadAd(adRequest);

                }
            }
        });
        // First load; the same guard means calling this method again while an ad is loading or
        // loaded starts no extra request.
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("E1E551609DA9ACBD8B69DD238C395D73")
                    .addTestDevice("D0AFAE14D757A959255F5245BC11BABC")
                    .build();
            interstitial.loadAd(adRequest);

        }

    }

    //shows admob only with period
    public void showAdmobAds() {

        // Reading the persisted value lets the gap survive restarts; on first run the default 0
        // makes the elapsed time huge, so the ad may show.
        adsShowedTime = prefs.getLong(ADS_SHOWED_TIME_KEY, 0);

        // Example: closed at 100000, now 120000, so 20000 < 30000 and it returns; at 130000 the
        // difference equals 30000 and the check passes.
        if (System.currentTimeMillis() - adsShowedTime < ADS_PERIOD) {
            //not show ads yet
            return;
        }


        // If no ad is loaded yet, nothing happens and no load starts here; loads come only from
        // initAdmobInterstital and onAdClosed.
        if (interstitial != null && interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    // unity
    IShowAdListener listner = new IShowAdListener() {
        @Override
        public void onAdStarted(String s) {
        }

        @Override
        public void onAdFinished(String s, UnityAds.FinishState finishState) {

        }
    };

    /**
     * The monetization callbacks are empty; showUnityAds polls isReady instead of reacting to
     * onPlacementContentReady.
     */
    @Override
    public void onPlacementContentStateChange(String s, PlacementContent placementContent, UnityMonetization.PlacementContentState placementContentState, UnityMonetization.PlacementContentState placementContentState1) {

    }

    @Override
    public void onPlacementContentReady(String s, PlacementContent placementContent) {

    }

    @Override
    public void onUnityServicesError(UnityServices.UnityServicesError unityServicesError, String s) {

    }

    public void showUnityAds() {
        if (UnityMonetization.isReady("video")) {
            PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
            // The type check guards the cast; content of any other type is skipped without a log.
            if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
                ((ShowAdPlacementContent) placementContent).show(activity, listner);
            }
        } else {
            Log.e("TAG", "This Placement is not ready!");
        }
    }

}
