/*
 * Applies the language stored under "MPC_selected_language" (default "en") in the
 * "mpc_lib_variable_changes" preferences. createLocalizedContext returns a wrapped context built
 * from a copy of the given context's configuration. applyLanguage instead changes the application
 * resources' configuration in place. Both open the preferences lazily through AppSession.context,
 * map Arabic to the LY country and set the process-wide default LocaleList.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleHelper {
    public static ContextWrapper createLocalizedContext(Context context) {
        if (LibPrefs.preferences == null)
            LibPrefs.preferences = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
        String language = LibPrefs.preferences.getString("MPC_selected_language", "en");
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        Locale locale = new Locale(language.toLowerCase());
        // The stored code is lower-cased, so "FR" yields locale "fr", while "ar" in any case is
        // replaced by language ar with country LY.
        if (language.equalsIgnoreCase("ar")) locale = new Locale("ar", "LY");
        config.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        config.setLocales(localeList);
        context = context.createConfigurationContext(config);
        return new ContextWrapper(context);
    }

    public static void applyLanguage() {
        if (LibPrefs.preferences == null)
            LibPrefs.preferences = AppSession.context.getSharedPreferences("mpc_lib_variable_changes", Context.MODE_PRIVATE);
        String language = LibPrefs.preferences.getString("MPC_selected_language", "en");
        Resources resources = AppSession.context.getResources();
        Configuration config = resources.getConfiguration();
        // Updates only when the language differs or, for Arabic, the country is not LY. For
        // example, stored "ar" under ar_EG passes and becomes ar_LY, while stored "en" under en_US
        // is left as is.
        if (language != null && !language.isEmpty() && (!config.locale.getLanguage().equalsIgnoreCase(language) || (language.equalsIgnoreCase("ar") && !config.locale.getCountry().equalsIgnoreCase("LY")))) {
            Locale locale = new Locale(language.toLowerCase());
            if (language.equalsIgnoreCase("ar")) locale = new Locale("ar", "LY");
            config.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            AppSession.context.getResources().updateConfiguration(config, AppSession.context.getResources().getDisplayMetrics());
        }
    }
}
