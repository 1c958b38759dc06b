/*
 * Lets a host react to a successful login and report whether the login fragment is visible.
 */
package com.obridex.municipality.listeners

interface LoginFragmentEventsListener {
    fun onLoginSuccess(username: String, password: String, askForBiometricOptIn: Boolean)
    fun isLoginFragmentShown(): Boolean
}
