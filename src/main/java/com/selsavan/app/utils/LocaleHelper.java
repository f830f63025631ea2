package com.selsavan.app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the chosen language ("te" or "en") to the given context's resources and to the
 * application's, since no activity wraps its base context.
 */
public class LocaleHelper {

    // The language stored under "language", or the current default while none is stored.
    public static String getLanguage(Context context) {
        String language = SharedHelper.getKey(context, "language");
        return language == null ? Locale.getDefault().getLanguage() : language;
    }

    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
