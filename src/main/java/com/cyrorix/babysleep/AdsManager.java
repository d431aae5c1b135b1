/*
 * Keeps one app-wide interstitial ad and limits how often it appears. initAdmob stores the context
 * and ad unit ids and, only once unless forced, builds the InterstitialAd and starts loading it.
 * Closing a shown ad triggers the next load. showInterstitial shows a loaded ad on every fourth
 * call that finds one ready, and rebuilds the ad when nothing is loaded or loading.
 */
package com.cyrorix.babysleep;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {
    private static AdsManager instance;
    private InterstitialAd mInterstitialAd;
    private String mBannerId,mInterstitialId;
    private boolean mIsInit;
    private int mCountShowInterstitial = 0;
    private Context mContext;

    private AdsManager() {
    }

    /**
     * synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }

        return instance;
    }

    public void initAdmob(Context context, String bannerId, String interstitialId) {
        initAdmob(context, bannerId, interstitialId, false);
    }

    public void initAdmob(Context context, String bannerId, String interstitialId, boolean forceInit) {
        // TextUtils.isEmpty is also true for null, so a missing or empty id stops initialisation
        // before any field changes.
        if(TextUtils.isEmpty(bannerId) || TextUtils.isEmpty(interstitialId)){
            throw new NullPointerException("please setup admob id");
        }

        mContext = context;
        mBannerId = bannerId;
        mInterstitialId = interstitialId;

        // Later calls still replace the context and ids, but the existing ad object is kept unless
        // forceInit is true.
        if (!mIsInit || forceInit) {
            initAds();
            mIsInit = true;
        }
    }

    private void initAds() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mInterstitialId);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();

    }

    private void requestNewInterstitial() {
        // Skipping while a load is in progress avoids starting a second request for the same ad.
        if(mInterstitialAd != null && !mInterstitialAd.isLoading()){
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * call this function when you want show ad interstitial
     */
    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // Trace: starting from 0, three calls with an ad loaded raise the counter to 3, and
            // the fourth shows the ad and resets it; calls made while no ad is loaded never move
            // the counter.
            if (mCountShowInterstitial >= 3) {
                mInterstitialAd.show();
                mCountShowInterstitial = 0;
            } else {
                mCountShowInterstitial++;
            }
        } else if (mInterstitialAd == null || !mInterstitialAd.isLoading()) {
            // With no ad loaded or loading, a fresh InterstitialAd is built and loaded. The counter
            // is kept.
            initAds();
        }
    }

}
