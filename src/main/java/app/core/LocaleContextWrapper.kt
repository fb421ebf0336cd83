/*
 * Builds a context that uses the given language, or English when it is null. It also sets that
 * locale as the default locale list for the whole process, not only for the returned context.
 */
package app.core

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.LocaleList

import java.util.Locale

/**
 * The protected constructor leaves the companion factory as the way to get a wrapper.
 */
class LocaleContextWrapper protected constructor() : ContextWrapper(null) {
    companion object {
        fun wrapLocale(givenContext: Context, lang: String?): ContextWrapper {
            val locale = Locale(lang ?: "en")

            val configuration = givenContext.resources.configuration
            configuration.setLocale(locale)
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)

            val context = givenContext.createConfigurationContext(configuration)
            return ContextWrapper(context)
        }
    }
}
