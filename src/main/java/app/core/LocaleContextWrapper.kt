/*
 * Builds a context whose resources resolve in a chosen locale and returns it wrapped as a
 * ContextWrapper.
 */
package app.core

import android.content.Context
import android.content.ContextWrapper
import android.os.LocaleList
import java.util.Locale

class LocaleContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun withLocale(context: Context, locale: Locale): ContextWrapper {
            val resources = context.resources
            val configuration = resources.configuration
            val localeList = LocaleList(locale)
            // This changes the process-wide default locale list as well as this context's
            // configuration.
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            val localizedContext = context.createConfigurationContext(configuration)
            return LocaleContextWrapper(localizedContext)
        }
    }
}
