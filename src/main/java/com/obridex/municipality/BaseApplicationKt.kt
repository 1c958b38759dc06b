package com.obridex.municipality

/**
 * File name of the private SharedPreferences opened in BaseApplication.onCreate.
 */
const val APP_DATA = "AppFile"
