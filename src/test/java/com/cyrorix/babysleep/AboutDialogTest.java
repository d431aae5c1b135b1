/*
 * Runs AboutDialog under Robolectric and checks the version label, the rating reactions and the
 * back control. A rating of 3 shows a thank-you dialog and starts nothing, while 4 starts a view
 * intent with a market: details link. A freshly built AboutDialog comes back with the rating 4
 * already set, and clicking the back layout finishes the activity.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {

    @Test
    public void ratingThanksBelowFourOpensTheStoreFromFourAndIsRestored() {
        AboutDialog about = Robolectric.buildActivity(AboutDialog.class).setup().get();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
        RatingBar rating = about.findViewById(R.id.btnRating);

        rating.setRating(3);
        assertEquals("Thank you for your rating!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // getNextStartedActivity takes the started intent off the queue, so null means the 3-star
        // rating started no activity.
        assertNull(shadowOf(about).getNextStartedActivity());

        rating.setRating(4);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyrorix.babysleep", store.getDataString());

        // A new instance, so its rating of 4 can only come from stored state.
        AboutDialog reopened = Robolectric.buildActivity(AboutDialog.class).setup().get();
        assertEquals(4f, ((RatingBar) reopened.findViewById(R.id.btnRating)).getRating(), 0f);
        reopened.findViewById(R.id.layoutBack).performClick();
        assertTrue(reopened.isFinishing());
    }
}
