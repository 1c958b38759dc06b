package ae.gov.ralvetro.managers

import android.content.Context
import android.text.TextUtils
import com.obridex.municipality.utils.SharedPreferenceUtils

class UserCredentialsManager {


    /**
     * Saved credentials are judged by the username alone; the password is not checked.
     */
    fun isUserCredentialsSaved(context: Context?): Boolean {
        return !TextUtils.isEmpty(getUsername(context))
    }

    fun setUserCredentials(username: String?, password: String?, context: Context?) {
        SharedPreferenceUtils.setUserCredentials(username, password, context!!)
    }

    /**
     * Throws if no username is stored, so callers should check isUserCredentialsSaved first.
     */
    fun getUsername(context: Context?): String {
        return SharedPreferenceUtils.getUsername(context!!)!!
    }

    fun resetUserCredentials(context: Context?) {
        SharedPreferenceUtils.resetUserCredentials(context!!)
    }

    /**
     * Throws if no password is stored.
     */
    fun getPassword(context: Context?): String {
        return SharedPreferenceUtils.getPassword(context!!)!!
    }
}
