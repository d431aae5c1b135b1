/*
 * Checks AdsManager: initAdmob with an empty id throws NullPointerException, and showInterstitial
 * raises InterstitialAd.shownCount once in every four calls.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    @Test(expected = NullPointerException.class)
    public void emptyIdsThrow() {
        AdsManager.getInstance().initAdmob(RuntimeEnvironment.getApplication(), "", "interstitial");
    }

    @Test
    public void theInterstitialShowsOnEveryFourthCall() {
        // the app's start has set the ads up; find where the count stands by the first showing
        AdsManager ads = AdsManager.getInstance();
        // The count before any call made here.
        int shown = InterstitialAd.shownCount;
        // Up to four calls find the first showing, whatever count the app's start left behind;
        // after it, three more calls show nothing and the fourth shows again.
        for (int i = 0; i < 4 && InterstitialAd.shownCount == shown; i++) {
            ads.showInterstitial();
        }
        assertEquals(shown + 1, InterstitialAd.shownCount);
        for (int i = 0; i < 3; i++) {
            ads.showInterstitial();
        }
        assertEquals(shown + 1, InterstitialAd.shownCount);
        ads.showInterstitial();
        assertEquals(shown + 2, InterstitialAd.shownCount);
    }
}
