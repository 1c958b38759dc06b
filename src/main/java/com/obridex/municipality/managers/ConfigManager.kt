/*
 * Supplies the app Config, loaded lazily and then cached in memory on the shared instance. On
 * first access it parses the JSON stored in shared preferences. It falls back to the bundled asset
 * file when parsing fails or gives null, then writes the result back to preferences. updateConfig
 * only queues a network request and passes the result to the caller's callback, leaving the cached
 * value alone.
 */
package com.obridex.municipality.managers

import com.google.gson.JsonSyntaxException
import com.obridex.municipality.BaseApplication
import com.obridex.municipality.models.Config
import com.obridex.municipality.networks.CustomCallback
import com.obridex.municipality.networks.NetworkApi
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.ServerUtils

class ConfigManager {
    private var config: Config? = null

    private fun getUpdatedConfig(fileName: String): Config? {
        try {
            config = ServerUtils.getGSONConfiguration().fromJson(getConfigStringFromSP(fileName), Config::class.java)
        } catch (e: JsonSyntaxException) {
            // an unreadable stored config falls back to the bundled one below
        }
        // Covers both a parse exception and a null result, such as when preferences are
        // unavailable and the read returns null.
        if (config == null)
            config = getConfigFromAssets()
        saveConfigToSP(config)
        return config
    }

    fun updateConfig(networkCallback: NetworkCallback<Config>) {
        val restClient = NetworkApi.restClient
        restClient?.getConfig()?.enqueue(CustomCallback(networkCallback))
    }

    private fun saveConfigToSP(config: Config?) {
        BaseApplication.appSharedPreferences?.edit()
            ?.putString(CONFIG, ServerUtils.getGSONConfiguration().toJson(config))
            ?.apply()
    }

    private fun getConfigFromAssets(): Config? {
        config = ServerUtils.getGSONConfiguration().fromJson(
            DeviceUtils.getStringFromAssetsFile(CONFIG),
            Config::class.java
        )
        return config
    }

    fun getConfig(): Config {
        // Later calls return the cached object without reading preferences again.
        if (config == null)
            config = getUpdatedConfig(CONFIG)
        return config!!
    }

    private fun getConfigStringFromSP(
        fileName: String
    ): String? {
        // When nothing is stored under fileName, the bundled asset text is the default, so a first
        // run parses the asset.
        return BaseApplication.appSharedPreferences
            ?.getString(
                fileName,
                DeviceUtils.getStringFromAssetsFile(
                    CONFIG
                )
            )
    }

    companion object {
        private const val CONFIG = "config.json"
        private var configManager: ConfigManager? = null

        /**
         * Synchronized so that concurrent first calls create just one shared instance.
         */
        @Synchronized
        fun getInstance(): ConfigManager {
            if (configManager == null)
                configManager = ConfigManager()

            return configManager!!
        }
    }
}
