/*
 * Reversibly scrambles query strings by applying Base64 three times and rotating a nine-character
 * block, so encode_query and decode_query undo each other.
 */
package util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Encrypt {
    private static final int START_POS = 3; // bat dau lay tu vi tri so 3
    private static final int LENGTH_STR = 9; // lay 9 chuoi tu cuoi

    // Moves the last LENGTH_STR characters back to START_POS, then Base64-decodes three times.
    public static String decode_query(String str) {
        // For "abcdefghijklmno" the last nine characters move to position 3, giving
        // "abcghijklmnodef"; inputs shorter than twelve characters throw
        // StringIndexOutOfBoundsException.
        String s = str.substring(0, START_POS)
                + str.substring(str.length() - LENGTH_STR, str.length())
                + str.substring(START_POS, str.length() - LENGTH_STR);

        s = base64_decode(s);
        s = base64_decode(s);
        s = base64_decode(s);
        return s;
    }

    public static String encode_query(String str) {
        String s = base64_encode(str);
        s = base64_encode(s);
        s = base64_encode(s);

        // Moves the nine characters after position 3 to the end, the exact reverse of the rotation
        // in decode_query.
        return s.substring(0, START_POS) + s.substring(START_POS
                + LENGTH_STR, s.length())
                + s.substring(START_POS, START_POS + LENGTH_STR);
    }

    private static String base64_decode(String str) {
        byte[] decode = Base64.decode(str.trim(), Base64.DEFAULT);
        return new String(decode).trim();
    }

    private static String base64_encode(String str) {
        String url = null;
        try {
            // NO_WRAP keeps line breaks out of the output, so the fixed positions used by the
            // rotation refer to real Base64 characters.
            url = Base64.encodeToString(str.trim().getBytes("UTF-8"),
                    Base64.NO_WRAP).trim();
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }
}
