/*
 * Splits a tag at "-r" into a language and an optional country, so "en-rGB" gives en and GB, and
 * "vi" gives vi alone. The locale becomes the JVM default and is written into a copy of the
 * application resources' configuration, which those resources then use.
 */
package com.cyrorix.babysleep.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Sets the app's resources to a locale given in resource-qualifier form: "vi", "en-rGB".
 */
public class LanguageHelper {
    public static void setLocale(Context context, String language) {
        String[] parts = language.split("-r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
