/*
 * Holds a single integer one-time code read from the otp key.
 */
package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtpData {

    @SerializedName("otp")
    @Expose
    var otp: Int? = null

}
