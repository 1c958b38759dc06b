package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A drainage suction request. The OTP must be the last one generated for the mobile number.
 */
class Request {
    @SerializedName("areaCode")
    @Expose
    var areaCode: Int? = null

    @SerializedName("tankerType")
    @Expose
    var tankerType: Int? = null

    @SerializedName("mobileNo")
    @Expose
    var mobileNo: String? = null

    @SerializedName("otp")
    @Expose
    var otp: String? = null

    /**
     * Null coordinates are left out of the JSON body, since Gson skips null fields by default.
     */
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null

    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
}
