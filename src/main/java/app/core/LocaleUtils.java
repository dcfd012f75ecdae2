/*
 * Applies the language stored in shared preferences, with English as the default, to Android
 * resources. wrapContext returns a wrapper around a context configured for that locale, while
 * applyLanguage updates the application resources in place and returns early when they already
 * match. Both lazily fill the cached preference handle in PrefsCache and map Arabic to the Libya
 * region.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleUtils {

    // Wraps the context with a configuration using the saved language
    public static ContextWrapper wrapContext(Context context) {

        // Cache context preferences
        if (PrefsCache.prefs == null)
            PrefsCache.prefs = BookingSession.context.getSharedPreferences(
                    "mpc_lib_variable_changes", Context.MODE_PRIVATE);

        String language = PrefsCache.prefs.getString("MPC_selected_language", "en");
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        // Arabic always becomes ar-LY; any other code is lowercased and used with no country, so a
        // saved "FR" gives the fr locale.
        Locale locale = language.equalsIgnoreCase("ar") ? new Locale("ar", "LY") :
                new Locale(language.toLowerCase());

        // From Android N the locale list and the process default are set too; on versions from
        // JELLY_BEAN_MR1 a configuration context is created, and on older ones the context's own
        // resources are changed in place before it is wrapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            conf.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            conf.setLocales(localeList);
            context = context.createConfigurationContext(conf);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
            context = context.createConfigurationContext(conf);
        } else {
            conf.locale = locale;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }

        return new ContextWrapper(context);
    }

    // Applies the saved language to the application resources when it differs from the current one
    public static void applyLanguage() {
        // Cache context preferences
        if (PrefsCache.prefs == null)
            PrefsCache.prefs = BookingSession.context.getSharedPreferences(
                    "mpc_lib_variable_changes", Context.MODE_PRIVATE);

        // A missing key yields en, so the empty check below only catches an empty stored value.
        String language = PrefsCache.prefs.getString("MPC_selected_language", "en");
        Configuration configuration = BookingSession.context.getResources().getConfiguration();

        // If language is missing in settings or preferences
        if (language == null || language.isEmpty())
            return;

        // The locale counts as outdated when its language differs, or when Arabic is saved but the
        // country is not LY; for example saved "ar" with a current ar-EG locale still triggers an
        // update.
        boolean outdated = !configuration.locale.getLanguage().equalsIgnoreCase(language) ||
                (language.equalsIgnoreCase("ar") && !configuration.locale.getCountry().equalsIgnoreCase("LY"));

        // If language not updated
        if (!outdated)
            return;

        // Set locale
        Locale locale = language.equalsIgnoreCase("ar") ? new Locale("ar", "LY") :
                new Locale(language.toLowerCase());

        // Every branch ends by pushing the modified configuration into the application resources,
        // so later lookups through BookingSession.context use the new locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
            BookingSession.context.getResources().updateConfiguration(configuration,
                    BookingSession.context.getResources().getDisplayMetrics());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            BookingSession.context.getResources().updateConfiguration(configuration,
                    BookingSession.context.getResources().getDisplayMetrics());
        } else {
            configuration.locale = locale;
            BookingSession.context.getResources().updateConfiguration(configuration,
                    BookingSession.context.getResources().getDisplayMetrics());
        }
    }
}
