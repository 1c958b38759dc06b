package com.obridex.municipality.models.forgotPassword

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Result of the forgot-password OTP check: errorMessage is "success" when the code matched, and
 * the user messages say what happened in each language.
 */
class VerifyOTPResponse {
    /**
     * Compare with "success" as text; the user messages, not this field, are for display.
     */
    @SerializedName("ErrorMessage")
    @Expose
    var errorMessage: String? = null

    @SerializedName("UserMsgEn")
    @Expose
    var userMsgEn: String? = null

    @SerializedName("UserMsgAr")
    @Expose
    var userMsgAr: String? = null
}
