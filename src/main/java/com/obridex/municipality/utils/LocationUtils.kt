/*
 * Reports whether device location is switched on, and builds a dialog that sends the user to the
 * system location settings. isLocationServicesEnabled reads the GPS and network providers through
 * the application-wide context, so it needs no caller context. buildAlertDialog needs a live
 * activity, which both resolves the strings and launches the settings screen.
 */
package com.obridex.municipality.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.obridex.municipality.BaseApplication
import com.obridex.municipality.R

object LocationUtils {
    fun isLocationServicesEnabled(): Boolean {

        // The application context is used here, so the check works without an activity.
        val locationManager = BaseApplication.applicationContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var gps_enabled = false
        var network_enabled = false

        // Each provider is queried in its own try, so an exception from one still leaves the
        // other's answer usable; a failed query counts as disabled.
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // True if either provider is on; both off, or both queries failing, gives false.
        return gps_enabled || network_enabled
    }

    fun buildAlertDialog(activity: AppCompatActivity): Dialog {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(activity.getString(R.string.enableLocationServices_msg))
            .setPositiveButton(activity.getString(R.string.settings_txt), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            })
            .setNegativeButton(activity.getString(R.string.exit_txt), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {
                    // The negative button only cancels the dialog and starts nothing else.
                    di!!.cancel()
                }
            })
            .setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(di: DialogInterface?) {
                    di!!.cancel()
                }
            })
        // A non-cancelable dialog ignores back presses and outside taps, so only the two buttons
        // close it.
        builder.setCancelable(false)

        return builder.create()
    }
}
