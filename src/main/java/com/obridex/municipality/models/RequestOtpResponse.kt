package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to sending or verifying a registration OTP. strKey identifies the code that was sent and
 * goes back with the verification; errorMessage is "success" when the step passed.
 */
class RequestOtpResponse {
    /**
     * Field names here are capitalised, unlike the lower-case keys of the e-service replies.
     */
    @SerializedName("ErrorMessage")
    @Expose
    var errorMessage: String? = null

    @SerializedName("StrKey")
    @Expose
    var strKey: String? = null
}
