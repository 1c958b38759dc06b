/*
 * Checks and requests Android runtime permissions for an activity and reacts when they are denied.
 * The request methods collect the permissions not yet granted and ask for them in one batch under
 * request code PERMISSIONS. Their return value tells whether everything was already granted at
 * call time. The user's answer arrives later in the activity's result callback, and
 * handlePermissions turns each denial there into a dialog that closes the activity. That dialog
 * offers a retry only when the system says a rationale should be shown. A single lazily created
 * instance keeps readable labels for some permissions.
 */
package com.obridex.municipality.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.obridex.municipality.R

class PermissionManager(context: Context) {

    /**
     * Maps a permission name to a localized label; a permission without an entry is shown by its
     * raw name, as getPermissionLabel does.
     */
    private val permissionMaps = HashMap<String, String>()

    init {
        permissionMaps[Manifest.permission.ACCESS_FINE_LOCATION] =
            context.getString(R.string.currentLocation_txt)
        permissionMaps[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
            context.getString(R.string.externalStorage_txt)
    }

    private fun getPermissionLabel(permission: String) = permissionMaps[permission] ?: permission

    /**
     * With showDialog false this only checks; the result reflects the state before any request, so
     * true means nothing was asked.
     */
    fun requestPermissionIfRequired(
        activity: AppCompatActivity,
        permissions: Array<String>,
        showDialog: Boolean
    ): Boolean {
        val unGrantedPermission = ArrayList<String>()
        var grantPermission = true
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                unGrantedPermission.add(it)
                grantPermission = false
            }
        }
        if (showDialog)
            requestPermissionDialog(activity, unGrantedPermission)

        return grantPermission
    }

    private fun requestPermissionDialog(
        activity: AppCompatActivity,
        unGrantedPermission: ArrayList<String>
    ) {
        // Skipping an empty list avoids a request when everything is already granted.
        if (unGrantedPermission.isNotEmpty())
            ActivityCompat.requestPermissions(
                activity,
                unGrantedPermission.toTypedArray(),
                PERMISSIONS
            )
    }

    /**
     * Checks every permission without requesting any; an empty array gives true.
     */
    fun checkAllPermissions(activity: AppCompatActivity, permissions: Array<String>): Boolean {
        var grantPermission = true
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                grantPermission = false
            }
        }
        return grantPermission
    }

    fun handlePermissions(
        activity: AppCompatActivity,
        grantResults: IntArray,
        permissions: Array<String>
    ) {

        // grantResults and permissions are parallel arrays from the same request, so index i names
        // the same permission in both, and each denied entry gets its own dialog.
        for (i in grantResults.indices)
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    permissions[i]
                )
                val dialog = AlertDialog.Builder(activity)
                    .setMessage("Please grant access to ${getPermissionLabel(permissions[i])} to use this application.")
                    .setNegativeButton("Close Application") { dialog, which ->
                        activity.finish()
                    }
                    .setOnCancelListener {
                        activity.finish()
                    }

                // When the system reports no rationale, for example after the user chose not to be
                // asked again, only the close option is offered.
                if (showRationale) {
                    dialog.setPositiveButton("Retry") { dialog, which ->
                        ActivityCompat.requestPermissions(
                            activity, arrayOf(permissions[i]),
                            PERMISSIONS
                        )
                    }
                }
                dialog.show()
            }
    }

    /**
     * Always requests whatever is missing, behaving like the three-argument overload with
     * showDialog set to true.
     */
    fun requestPermissionIfRequired(
        appCompatActivity: AppCompatActivity,
        permissions: Array<String>
    ): Boolean {
        val unGrantedPermission = arrayListOf<String>()
        var grantPermission = true
        permissions.forEach {
            if (ContextCompat.checkSelfPermission(
                    appCompatActivity,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                unGrantedPermission.add(it)
                grantPermission = false
            }
        }

        if (unGrantedPermission.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                appCompatActivity,
                unGrantedPermission.toTypedArray(),
                PERMISSIONS
            )
        }
        return grantPermission
    }

    companion object {
        const val PERMISSIONS = 1
        private var permissionManger: PermissionManager? = null

        /**
         * The context from the first call builds the labels; later calls ignore their argument.
         */
        fun getInstance(context: Context): PermissionManager {
            if (permissionManger == null)
                permissionManger = PermissionManager(context)

            return permissionManger!!
        }

        fun getCameraPermissionList() = arrayOf(Manifest.permission.CAMERA)

        fun getStoragePermissionList() =
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
    }
}
