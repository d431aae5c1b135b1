/*
 * Holds one shared interstitial ad for the app, built from the ad unit ids passed to initAdmob and
 * reloaded each time it is closed. showInterstitial relies on the context and ids that initAdmob
 * stores. It shows a loaded ad only on every fourth call that finds one loaded. The context, ids,
 * ad, init flag and call count all live in the one instance from getInstance.
 */
package com.cyrorix.army;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdsManager {
    private static AdsManager instance;
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    private String mBannerId, mInterstitialId;
    private boolean mIsInit;
    /**
     * Counts calls that found an ad loaded since the last show.
     */
    private int mCountShowInterstitial = 0;

    private AdsManager() {
    }

    /**
     * synchronized so concurrent first calls still create one instance.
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

    public void initAdmob(Context context, String bannerId, String interstitialId, boolean force) {
        // Both ids are required; an empty or null one throws before any field changes.
        if (TextUtils.isEmpty(bannerId) || TextUtils.isEmpty(interstitialId)) {
            throw new NullPointerException("please setup admob id");
        }
        mContext = context;
        mBannerId = bannerId;
        mInterstitialId = interstitialId;
        // The ids are stored on every call, but the ad is rebuilt only on the first call or with
        // force. Passing new ids without force leaves the current ad on its old unit id.
        if (!mIsInit || force) {
            initAds();
            mIsInit = true;
        }
    }

    private void initAds() {
        // Create an ad.
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mInterstitialId);
        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Loads the next ad as soon as one is closed, so a later show can find it ready.
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        // Skipped while a load is running, so repeated calls do not start overlapping requests.
        if (mInterstitialAd != null && !mInterstitialAd.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            // Example: with an ad loaded, calls one to three raise the count to 3 and the fourth
            // shows the ad and resets to 0. Calls that find no loaded ad leave the count
            // unchanged.
            if (mCountShowInterstitial >= 3) {
                mInterstitialAd.show();
                mCountShowInterstitial = 0;
            } else {
                mCountShowInterstitial++;
            }
        } else if (mInterstitialAd == null || !mInterstitialAd.isLoading()) {
            // With nothing loaded or loading, the ad is rebuilt and reloaded, and the count is
            // kept. This needs initAdmob to have run first.
            initAds();
        }
    }
}
