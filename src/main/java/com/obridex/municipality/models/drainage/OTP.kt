package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The code sent to the mobile number; the request must carry it back. Code -1 means nothing was
 * found or accepted, with the reason in message.
 */
class OTP : com.obridex.municipality.models.Response() {
    /**
     * Null when the reply has no data key, so check code first.
     */
    @SerializedName("data")
    @Expose
    var data: OtpData? = null
}
