/*
 * Checks that AppController's two fonts load, equal what EasyFonts returns for them, differ from
 * each other, and that AboutDialog's about text uses the first one. It also checks that
 * Encrypt.decode_query gives back exactly what encode_query was given.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import util.Encrypt;
import util.fonts.EasyFonts;

@RunWith(RobolectricTestRunner.class)
public class FontsAndEncryptTest {

    @Test
    public void theRawFontsLoadAndAreSetOnTheTexts() {
        AppController app = AppController.getInstance();
        assertNotNull(app.loadFont());
        assertEquals(EasyFonts.fontCustomMyriadPro(app), app.loadFont());
        assertEquals(EasyFonts.fontCustomArial(app), app.loadFontArial());
        assertNotEquals(app.loadFont(), app.loadFontArial());
        AboutDialog about = Robolectric.buildActivity(AboutDialog.class).setup().get();
        assertEquals(app.loadFont(), ((TextView) about.findViewById(R.id.tvAbout)).getTypeface());
    }

    @Test
    public void decodeQueryUndoesEncodeQuery() {
        String query = "time&id_app=12&keyword=rain&id_category=-1&page=0&limit=18";
        String encoded = Encrypt.encode_query(query);
        // Encoding must change the string, so the round trip below proves that decoding did some
        // work.
        assertNotEquals(query, encoded);
        assertEquals(query, Encrypt.decode_query(encoded));
    }
}
