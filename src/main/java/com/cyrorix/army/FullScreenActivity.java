/*
 * Plays one video full screen in a WebView, taking the EntryVideo from the "EntryVideo" extra. It
 * loads the entry's iframe HTML when present and otherwise its embed_url. An orientation listener
 * closes the screen once the device is held in portrait, since back presses are ignored. An
 * interstitial ad is requested on creation.
 */
package com.cyrorix.army;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.OrientationEventListener;
import android.webkit.WebView;

import com.google.android.gms.ads.InterstitialAd;

import model.EntryVideo;

public class FullScreenActivity extends Activity {
    private WebView webView;
    private EntryVideo mEntryVideo;
    private Context mContext;
    /**
     * Angular tolerance in degrees; with 45, isPortrait accepts readings from 315 to 360 and from
     * 0 to 45.
     */
    private int THRESHOLD = 45;
    private InterstitialAd mInterstitialAd;
    private OrientationEventListener orientationListener;
    private boolean isFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        mContext = this;
        Intent intent = getIntent();
        mEntryVideo = (EntryVideo) intent.getExtras().getSerializable("EntryVideo");
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSaveFormData(true);
        if (mEntryVideo.iframe != null && !mEntryVideo.iframe.isEmpty()) {
            webView.loadData(mEntryVideo.iframe, "text/html", "utf-8");
        } else {
            webView.loadUrl(mEntryVideo.embed_url);
        }
        // close the screen once the device has stayed in portrait for a moment
        orientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_UI) {
            // A portrait reading arms the delayed close, and any later non-portrait reading clears
            // isFinish. The 750 ms runnable then finishes only if no landscape reading arrived in
            // between.
            public void onOrientationChanged(int orientation) {
                if (isPortrait(orientation)) {
                    isFinish = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinish) {
                                finish();
                            }
                        }
                    }, 750);
                } else {
                    isFinish = false;
                }

            }
        };
        orientationListener.enable();
        AdsManager.getInstance().showInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        orientationListener.enable();
    }


    @Override
    public void onBackPressed() {
        // back is disabled; the screen closes when rotated to portrait
    }

    /**
     * Pauses the WebView and stops orientation updates while hidden; onResume turns both back on.
     */
    @Override
    public void onPause() {
        webView.onPause();
        orientationListener.disable();
        super.onPause();
    }

    private boolean isLandscape(int orientation) {
        return ((orientation >= (90 - THRESHOLD)) && (orientation <= (THRESHOLD + 90)));

    }

    private boolean isPortrait(int orientation) {
        // An unknown orientation (-1, reported when the device lies flat) falls outside both
        // ranges, so it counts as not portrait and cancels a pending close.
        return (orientation >= 360 - THRESHOLD && orientation <= 360) || (orientation >= 0 && orientation <= THRESHOLD);
    }
}
