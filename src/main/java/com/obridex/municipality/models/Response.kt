package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Status shared by the e-service replies: code 0 means data was found, -1 means none was, and
 * message carries the server's text. Subclasses add their own data.
 */
open class Response {
    /**
     * Boxed and nullable: a reply without a code leaves null, which is neither 0 nor -1.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null
}
