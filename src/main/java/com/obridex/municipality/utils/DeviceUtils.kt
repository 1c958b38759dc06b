package com.obridex.municipality.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.obridex.municipality.BaseApplication
import com.obridex.municipality.R
import java.io.File
import java.io.IOException
import java.io.InputStream

/**
 * Keyboard, connectivity and file helpers shared by the screens.
 */
object DeviceUtils {

    /**
     * Hides the soft keyboard from the focused view, or from the window when nothing has focus.
     */
    fun hideKeyboard(activity: Activity) {
        // The decor view always has a window token, so hiding works even when nothing has focus.
        hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard even when the user opened it explicitly.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        // activeNetworkInfo is deprecated, hence the suppression; a missing manager or no active
        // network counts as offline.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * When offline, shows an alert saying so and returns false.
     */
    fun isConnectedElseShowMsg(activity: AppCompatActivity): Boolean {
        if (isConnected(activity)) {
            return true
        }
        AlertUtils.showAlert(
            activity,
            activity.getString(R.string.alert_txt),
            activity.getString(R.string.noInternet_msg),
            activity.getString(R.string.ok_txt),
            false
        )
        return false
    }

    /**
     * Reads the stream to its end and closes it.
     */
    fun getBytes(inputStream: InputStream): ByteArray {
        // use closes the stream even when reading throws.
        return inputStream.use { it.readBytes() }
    }

    /**
     * The text of a file in the app's assets, or null when it cannot be read.
     */
    fun getStringFromAssetsFile(fileName: String): String? {
        return try {
            // bufferedReader decodes as UTF-8, the Kotlin default, and use closes the stream.
            BaseApplication.applicationContext().assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Copies the Uri's content to a file of the same name in the app's cache, replacing an older
     * copy. Null when there is no activity or the content cannot be read.
     */
    fun getFileFromUri(uri: Uri, activity: Activity?): File? {
        if (activity == null) {
            return null
        }
        return try {
            // A null stream is treated like an unreadable Uri.
            val input = activity.contentResolver.openInputStream(uri) ?: return null
            // Same display name means the same cache file, so two Uris with one name overwrite
            // each other.
            val file = File(activity.cacheDir, getFileName(uri, activity))
            // Both streams close even when the copy fails, which can leave a partial file behind.
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file
        } catch (e: IOException) {
            null
        } catch (e: SecurityException) {
            null
        }
    }

    /**
     * The display name a content provider gives, else the Uri's last path segment.
     */
    private fun getFileName(uri: Uri, activity: Activity): String {
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            activity.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                ?.use { cursor ->
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        // File(...).name keeps only the last segment: "a/b.pdf" becomes "b.pdf",
                        // directly in cacheDir.
                        return File(cursor.getString(0)).name
                    }
                }
        }
        // Used when the provider gives no name; "attachment" when the Uri has no path either.
        return uri.lastPathSegment?.let { File(it).name } ?: "attachment"
    }
}
