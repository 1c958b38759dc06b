/*
 * Keeps the access token, font scale and saved username and password in the private "user"
 * preferences file. Every method opens that same file by name, through the passed context or, in
 * getUserSharedPreferences, through the application context, so values written by one method are
 * read by the others. Token and font writes use commit, which writes synchronously; credential
 * writes use apply, which returns before the disk write finishes. Readers fall back to an empty
 * string for missing text and 1.0 for a missing font scale.
 */
package com.obridex.municipality.utils

import android.content.Context
import android.content.SharedPreferences
import com.obridex.municipality.BaseApplication

private const val USER_DATA = "user"
private const val IS_LOGIN = "isLogin"
private const val ACCESS_TOKEN = "access_token"
private const val FONT_SCALE = "font_scale"
private const val USERNAME = "username"
private const val PASSWORD = "password"

object SharedPreferenceUtils {


    /**
     * This is the same file the other methods use, reached without a caller context.
     */
    fun getUserSharedPreferences(): SharedPreferences {
        return BaseApplication.applicationContext().getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
    }


    fun saveloginDetails(context: Context, accessToken: String) {
        val editor = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit()
        editor.putString(ACCESS_TOKEN, accessToken)
        // commit blocks until the write finishes and returns a success flag, which is ignored
        // here.
        editor.commit()
    }

    fun savelogout(context: Context) {
        val pfs: SharedPreferences = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
        val editor = pfs.edit()
        // Only the token is removed, so the username, password and font scale stay stored.
        editor.remove(ACCESS_TOKEN)
        editor.commit()
    }

    /**
     * User Login details
     */
    fun getLoginDetails(context: Context): String? {
        val pSharedPref: SharedPreferences = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
        return pSharedPref.getString(ACCESS_TOKEN, "")
    }


    fun getFont(context: Context): Float? {
        val pSharedPref: SharedPreferences = context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
        return pSharedPref.getFloat(FONT_SCALE, 1.0f)
    }

    fun setFont(context: Context?, scale: Float?) {
        // Throws if either the context or the scale is null.
        val editor = context!!.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit()
        editor.putFloat(FONT_SCALE, scale!!)
        editor.commit()
    }

    /*To store user credentials*/
    fun setUserCredentials(username: String?, password: String?, context: Context) {
        // The two values go in two separate edits, each applied on its own.
        context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
            .edit().putString(USERNAME, username).apply()
        context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
            .edit().putString(PASSWORD, password).apply()
    }

    fun getUsername(context: Context): String? {
        val pSharedPref: SharedPreferences = context.getSharedPreferences(
            USER_DATA, Context.MODE_PRIVATE
        )
        return pSharedPref.getString(USERNAME, "")
    }

    fun resetUserCredentials(context: Context) {
        // Putting null removes a key, so getUsername and getPassword return "" afterwards.
        context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE)
            .edit().putString(USERNAME, null).putString(PASSWORD, null).apply()
    }

    fun getPassword(context: Context): String? {
        val pSharedPref: SharedPreferences = context.getSharedPreferences(
            USER_DATA, Context.MODE_PRIVATE
        )
        return pSharedPref.getString(PASSWORD, "")
    }

}
