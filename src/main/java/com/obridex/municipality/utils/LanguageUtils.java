/*
 * Stores the chosen app language ("en" or "ar") in private shared preferences and applies it as
 * the default Locale and resource configuration. setLocale, also reached through onAttach, saves
 * the language and then calls updateResources. Above API 24 that returns a new configured Context;
 * otherwise it changes the existing Resources in place, so callers should use the returned
 * Context. Reads of the preference fall back to English when nothing is saved, and they drive both
 * isArabic and the RTL or LTR layout direction. changeAppLanguage applies a language, then
 * finishes and restarts the current activity with its own intent.
 */
package com.obridex.municipality.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class LanguageUtils {
    public static final String EN = "en", AR = "ar";

    public static final String APP_DATA = "AppFile", LANGUAGE = "language";

    public interface LanguageInterface{
        void OnLanguageChanged(String language);
    }

    public static void setLanguageChangeListener(LanguageInterface listener) {
    }

    public static Context onAttach(Context context, String defLanguage) {
        return setLocale(context, defLanguage);
    }

    public static Context setLocale(Context context, String language) {
        saveLanguageToPrefs(language, context);
        return updateResources(context, language);
    }

    public static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        saveLanguageToPrefs(language, context);
        // SDK_INT > 24 sends API 25 and up down the LocaleList path; API 24 itself takes the
        // single-locale branch.
        if (Build.VERSION.SDK_INT > 24) {
            LocaleList localeList = new LocaleList(locale);
            config.setLocales(localeList);

            // createConfigurationContext leaves the passed context unchanged; only the returned
            // context carries the new locale.
            context = context.createConfigurationContext(config);
        } else {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }

    private static Context updateResourcesLegacy(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        return context;
    }

    public static boolean isArabic(Context context) {
        return getLanguageFromPrefs(context).equals(AR);
    }

    private static void saveLanguageToPrefs(String language, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_DATA, Context.MODE_PRIVATE).edit();
        editor.putString(LANGUAGE, language);
        // commit writes synchronously and blocks until the value is stored, unlike apply.
        editor.commit();
    }

    public static String getLanguageFromPrefs(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(APP_DATA, Context.MODE_PRIVATE);
        return preferences.getString(LANGUAGE, EN);
    }

    public static void setDeviceLanguage(AppCompatActivity activity) {
        String deviceLanguage = Locale.getDefault().getLanguage();
        // Any language code containing "ar" maps to AR, and every other code, empty included, maps
        // to EN.
        if (deviceLanguage.contains(AR))
            deviceLanguage = AR;
        else
            deviceLanguage = EN;
        onAttach(activity, deviceLanguage);
    }

    public static void setRTLSupportIfRequired(AppCompatActivity activity) {
        String appLanguage = getLanguageFromPrefs(activity);
        // Only an exact "ar" value gives RTL; anything else, including the English default, gives
        // LTR.
        if (appLanguage.equals(AR)) {
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else
            activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    public static boolean isDefaultLangSameAppLang() {
        return true;
    }

    public static Locale getLocale(Context context) {
        Locale locale = null;
        // Above API 24 this reads the first entry of the locale list; otherwise it reads the
        // single locale field.
        if (Build.VERSION.SDK_INT > 24)
            locale = context.getResources().getConfiguration().getLocales().get(0);
        else
            locale = context.getResources().getConfiguration().locale;
        return locale;
    }

    public static void changeAppLanguage(String lang, AppCompatActivity context) {
        onAttach(context, lang);
        // The intent is captured before finish so that the same activity is relaunched with its
        // original extras.
        Intent i = context.getIntent();
        context.finish();
        context.startActivity(i);
    }

    public static String getLanguageLabelForControl(Context context) {
        return "";
    }

}
