/*
 * Gson model for the nested user object, holding name and screen_name in private fields with no
 * accessors.
 */
package com.eldetec.uae.moid.model.twitter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User {

    @SerializedName("name")
    @Expose
    private var name: String? = null
    @SerializedName("screen_name")
    @Expose
    private var screenName: String? = null
}
