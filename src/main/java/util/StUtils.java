/*
 * Static helpers shared by the screens: typed reads and writes of the default shared preferences,
 * a dp-to-pixel conversion, the display size, a short count format, and public static flags that
 * one screen sets for another to read.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Shared helpers: values kept in the default shared preferences, screen measures, and flags that
 * the screens set for one another.
 */
public class StUtils {
    /**
     * Set by MainActivity.showMenu to the number of category rows in the drawer.
     */
    public static int numberItemCategories = 0;
    public static boolean isOnFavoriteClick = false;
    public static boolean openVideoViewFromCategories = false;
    public static boolean isOnChildClick = false;
    public static boolean isItemLvVideoClick = false;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply updates the in-memory preferences at once and writes to disk later; the other save
        // methods work the same way.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void saveBoolen(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void saveFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static float dpToPx(float dp, Resources resources) {
        // For example, 16 dp at density 2.0 gives 32 px.
        return dp * resources.getDisplayMetrics().density;
    }

    public static Point getScreenSize(WindowManager windowManager) {
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * A short count: 950 stays "950", 1234 gives "1.2K" and 3456789 gives "3.4M" (cut, not
     * rounded).
     */
    public static String parseNumberToString(int number) {
        DecimalFormat format = new DecimalFormat("#.#");
        // DOWN cuts rather than rounds, so 1999 gives "1.9K" and not "2K"; "#.#" drops a zero
        // decimal, so 1000 gives "1K".
        format.setRoundingMode(RoundingMode.DOWN);
        if (number < 1000) {
            return String.valueOf(number);
        } else if (number < 1000000) {
            return format.format(number / 1000.0) + "K";
        }
        return format.format(number / 1000000.0) + "M";
    }
}
