/*
 * Single callback through which the settings screen asks for a logout.
 */
package com.obridex.municipality.listeners

interface SettingsFragmentEventsListener {
    fun onLogout()
}
