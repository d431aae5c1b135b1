/*
 * Tests the settings screen without a server. Choosing Vietnamese stores Language as false,
 * finishes the screen and starts it again with its texts in Vietnamese. The remove-ads button ends
 * unpaid, with no dialog and no purchase flag, unless IabHelper has the item recorded as owned. In
 * that case a dialog is shown and IS_PURCHASE is stored as true. The top bar closes the screen.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyrorix.babysleep.util.IabHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import util.StUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingVideoTest {

    @Test
    public void choosingVietnameseReopensTheScreenInVietnamese() {
        SettingVideo setting = Robolectric.buildActivity(SettingVideo.class).setup().get();
        // English is shown when no language has been chosen.
        assertEquals("Setting", ((TextView) setting.findViewById(R.id.tvSetting)).getText().toString());
        setting.findViewById(R.id.radVietNam).performClick();
        assertTrue(setting.isFinishing());
        // Language defaults to true here; after choosing Vietnamese it reads false.
        assertFalse(StUtils.getBoolean(setting, "Language", true));

        // The screen started itself again; building that intent shows what the reopened screen
        // looks like.
        Intent refresh = shadowOf(setting).getNextStartedActivity();
        SettingVideo reopened = Robolectric.buildActivity(SettingVideo.class, refresh).setup().get();
        assertEquals("Cài đặt", ((TextView) reopened.findViewById(R.id.tvSetting)).getText().toString());
        assertTrue(((android.widget.RadioButton) reopened.findViewById(R.id.radVietNam)).isChecked());
    }

    @Test
    public void removeAdsEndsUnpaidUnlessTheItemIsAlreadyOwned() {
        SettingVideo setting = Robolectric.buildActivity(SettingVideo.class).setup().get();
        setting.findViewById(R.id.btnRemoveAds).performClick();
        // An unpaid purchase flow shows no dialog and does not set the purchase flag.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(StUtils.getBoolean(setting, SettingVideo.IS_PURCHASE, false));

        String sku = setting.getString(R.string.key_remove_ads);
        // With the item owned, launchPurchaseFlow answers "Item already owned"; the owned set is
        // static, so it is cleared in finally to keep other tests unaffected.
        IabHelper.setOwned(sku, true);
        try {
            setting.findViewById(R.id.btnRemoveAds).performClick();
        } finally {
            IabHelper.setOwned(sku, false);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("You have already removed the ads.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An item already owned counts as purchased.
        assertTrue(StUtils.getBoolean(setting, SettingVideo.IS_PURCHASE, false));
    }

    @Test
    public void theTopBarClosesTheScreen() {
        SettingVideo setting = Robolectric.buildActivity(SettingVideo.class).setup().get();
        setting.findViewById(R.id.layoutBack).performClick();
        assertTrue(setting.isFinishing());
    }
}
