package com.obridex.municipality.models.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Token reply: access_token is the bearer token, or empty with error_description on a refusal.
 */
class LoginResponse {
    /**
     * Check for null or empty before use; error_description then holds the server's reason.
     */
    @SerializedName("access_token")
    @Expose
    var access_token: String? = null

    @SerializedName("error_description")
    @Expose
    var error_description: String? = null
}
