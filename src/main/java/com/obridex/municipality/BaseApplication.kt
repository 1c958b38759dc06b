/*
 * Sets up app-wide state when the process starts: a language-adjusted base context, a private
 * preferences file, the default Realm configuration and the Twitter SDK. The companion exposes the
 * application context and the preferences to code that has no Context of its own.
 */
package com.obridex.municipality

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.multidex.MultiDex
import com.obridex.municipality.utils.LanguageUtils
import com.twitter.sdk.android.core.Twitter
import io.realm.Realm
import io.realm.RealmConfiguration

const val APP_DATA = "AppFile"

class BaseApplication : Application() {

    companion object {

        /**
         * Set in init; applicationContext() works once attachBaseContext has run.
         */
        private var instance: BaseApplication? = null

        /**
         * Stays null until onCreate runs, and is assigned there before super.onCreate.
         */
        var appSharedPreferences: SharedPreferences? = null

        fun applicationContext(): Context {
            // The !! throws if this is called before the Application object has been constructed.
            return instance!!.applicationContext
        }
    }

    init {
        instance = this
    }

    override fun attachBaseContext(base: Context) {
        // Wraps the base context with the language saved in preferences, so resources resolve in
        // that language.
        super.attachBaseContext(LanguageUtils.onAttach(base, LanguageUtils.getLanguageFromPrefs(base)))
        MultiDex.install(this)
    }

    override fun onCreate() {
        appSharedPreferences = applicationContext.getSharedPreferences(APP_DATA, Context.MODE_PRIVATE)
        super.onCreate()
        Realm.init(this)
        val config = RealmConfiguration.Builder()
            .allowWritesOnUiThread(true)
            .name("baladyati.realm")
            .deleteRealmIfMigrationNeeded()
            .build()
        Realm.getInstance(config)
        // Sets this configuration as the defaultConfiguration used when calling Realm.getDefaultInstance();.
        Realm.setDefaultConfiguration(config)
        Twitter.initialize(this)
    }
}
