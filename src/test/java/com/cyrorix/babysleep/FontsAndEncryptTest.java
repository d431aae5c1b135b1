package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Encrypt;
import util.fonts.EasyFonts;

@RunWith(RobolectricTestRunner.class)
public class FontsAndEncryptTest {

    @Test
    public void theRawFontsLoadAndAreSetOnTheTexts() {
        assertNotNull(EasyFonts.fontCustomMytiadPro(RuntimeEnvironment.getApplication()));
        assertNotNull(EasyFonts.fontCustomArial(RuntimeEnvironment.getApplication()));
        AboutDialog about = Robolectric.buildActivity(AboutDialog.class).setup().get();
        assertEquals(AppController.getInstance().loadFont(),
                ((TextView) about.findViewById(R.id.tvAbout)).getTypeface());
    }

    @Test
    public void decodeQueryUndoesEncodeQuery() {
        String query = "time&id_app=12&keyword=rain&id_category=-1&page=0&limit=18";
        String encoded = Encrypt.encode_query(query);
        assertNotEquals(query, encoded);
        assertEquals(query, Encrypt.decode_query(encoded));
    }
}
