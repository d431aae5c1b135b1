/*
 * Turns a raw font resource into a Typeface by copying its bytes to font_<id>.ttf in the cache
 * folder and loading that file. Results sit in a static SparseArray keyed by resource id, so later
 * calls for the same id return the stored Typeface without touching the disk. The method is
 * synchronized, so two threads never copy the same file at once. A failed copy returns null and
 * stores nothing, so the next call tries again.
 */
package util.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes a Typeface from a font in res/raw, copied once to the cache folder; each is kept once made.
 */
public final class FontSourceProcessor {
    private static final String TAG = FontSourceProcessor.class.getSimpleName();
    private static final SparseArray<Typeface> sFonts = new SparseArray<>();

    private FontSourceProcessor() {
    }

    public static synchronized Typeface process(int rawId, Context context) {
        Typeface typeface = sFonts.get(rawId);
        if (typeface == null) {
            File file = new File(context.getCacheDir(), "font_" + rawId + ".ttf");
            try (InputStream in = context.getResources().openRawResource(rawId);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot copy font " + rawId, e);
                return null;
            }
            typeface = Typeface.createFromFile(file);
            sFonts.put(rawId, typeface);
        }
        return typeface;
    }
}
