/*
 * Thin wrapper that stores, reads and clears a saved username and password through
 * SharedPreferenceUtils; every method needs a non-null context.
 */
package ae.gov.ralvetro.managers

import android.content.Context
import android.text.TextUtils
import com.obridex.municipality.utils.SharedPreferenceUtils

class UserCredentialsManager {


    fun isUserCredentialsSaved(context: Context?): Boolean {
        // Saved means a non-empty username; the password is not checked.
        return !TextUtils.isEmpty(getUsername(context))
    }

    fun setUserCredentials(username: String?, password: String?, context: Context?) {
        SharedPreferenceUtils.setUserCredentials(username, password, context!!)
    }

    /**
     * Gives "" when no username is stored, which is what isUserCredentialsSaved checks.
     */
    fun getUsername(context: Context?): String {
        // A null from SharedPreferenceUtils throws here rather than being returned.
        return SharedPreferenceUtils.getUsername(context!!)!!
    }

    fun resetUserCredentials(context: Context?) {
        SharedPreferenceUtils.resetUserCredentials(context!!)
    }

    /**
     * Gives "" when no password is stored.
     */
    fun getPassword(context: Context?): String {
        return SharedPreferenceUtils.getPassword(context!!)!!
    }
}
