package com.obridex.municipality.models.forgotPassword

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to the forgot-password OTP request, which names the mobile the code went to and its key;
 * the same object, with the typed code, is the body of the verification.
 */
class ForgotPasswordResponse {
    @SerializedName("Username")
    @Expose
    var username: String? = null

    @SerializedName("Email")
    @Expose
    var email: String? = null

    @SerializedName("StrKey")
    @Expose
    var strKey: String? = null

    /**
     * Set to the code the user typed before this same object is posted for verification; strKey
     * must stay as received.
     */
    @SerializedName("Code")
    @Expose
    var code: String? = null

    @SerializedName("MobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("Lang")
    @Expose
    var lang: String? = null
}
