package com.calvenex.ifdb

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    /**
     * Returns a context whose configuration carries the language's locale and layout direction;
     * the given context itself is left unchanged.
     */
    fun wrap(context: Context, language: String): Context =
        context.createConfigurationContext(localeConfig(context, language))

    // Changes the resources of the given context in place, as AppUtils.applyLanguage does.
    fun updateLocale(context: Context, language: String) {
        // Applies to later lookups on these resources; views already inflated keep their old text
        // until they are recreated.
        context.resources.updateConfiguration(localeConfig(context, language), context.resources.displayMetrics)
    }

    private fun localeConfig(context: Context, language: String): Configuration {
        // A bare language code gives a locale with no country, so country-specific resources are
        // not chosen.
        val locale = Locale(language)
        // A copy, so the context's own configuration is not changed.
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Taken from the locale, so right-to-left languages lay views out from the right.
        config.setLayoutDirection(locale)
        return config
    }
}
