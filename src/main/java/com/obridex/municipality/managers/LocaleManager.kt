/*
 * Stores the chosen UI language code in default shared preferences. It applies the code by
 * building a Context whose configuration carries that locale. setLocale reads the saved code,
 * which defaults to English, and returns the new context for the caller to use. setNewLocale saves
 * a new code first and then marks the language as chosen. Screens only change when they are
 * recreated, and restartActivity does this by relaunching an activity with its own intent.
 */
package com.obridex.municipality.managers

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.preference.PreferenceManager
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

private const val LANGUAGE_KEY = "language_key"
private const val LANGUAGE_ENGLISH = "en"
private const val LANGUAGE_ARABIC = "ar"
private const val LANGUAGE_SET = "language_set"

class LocaleManager {

    private var localeSetAlready = false
    fun setLocale(context: Context): Context {
        return updateResources(context, getLanguage(context).toString())
    }

    fun setNewLocale(context: Context, language: String) {
        persistLanguage(context, language)
        // The returned context is dropped here, but Locale.setDefault inside still changes the
        // process default.
        updateResources(context, language)
        localeSetAlready = true
        setLanguageAlready(context, true)
    }

    private fun setLanguageAlready(context: Context, languageSet: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LANGUAGE_SET,languageSet ).apply()
    }

    fun getLanguage(c: Context): String? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(c)
        return preferences?.getString(LANGUAGE_KEY,LANGUAGE_ENGLISH)
    }

    @SuppressLint("ApplySharedPref")
    private fun persistLanguage(context: Context, language: String) {
        // commit writes synchronously, unlike apply used elsewhere, so the value is persisted when
        // this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE_KEY, language).commit()
    }

    private fun updateResources(c: Context, language: String): Context {
        val locale: Locale = Locale(language)
        Locale.setDefault(locale)
        val res: Resources = c.resources
        val configuration = Configuration(res.configuration)
        configuration.setLocale(locale)
        // createConfigurationContext leaves c unchanged and returns a new context built from the
        // copied configuration.
        return c.createConfigurationContext(configuration)
    }

    fun getLocale(res: Resources): Locale {
        val config: Configuration = res.configuration
        // From Android N on, the configuration holds a locale list; its first entry is the primary
        // locale.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) config.locales.get(0)
        else config.locale
    }

    fun isArabic(context: Context) = getLanguage(context) == LANGUAGE_ARABIC

    fun isLanguageSetAlready(context: Context)= PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LANGUAGE_SET, false)

    /**
     * Finishing and then restarting with the same intent recreates the screen, so it reloads
     * resources in the new locale.
     */
    fun restartActivity(activity: AppCompatActivity) {
        val intent: Intent = activity.intent
        activity.finish()
        activity.startActivity(intent)
    }
}
