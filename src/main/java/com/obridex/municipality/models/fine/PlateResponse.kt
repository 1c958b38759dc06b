package com.obridex.municipality.models.fine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

/**
 * Plate sources (issuing emirates) for the vehicle fines search; the chosen code is sent as
 * srcCode and selects the plate codes.
 */
class PlateResponse : Response() {
    @SerializedName("data")
    @Expose
    var data: List<PlateSource>? = null

    class PlateSource {
        @SerializedName("emirate")
        @Expose
        var emirate: String? = null

        /**
         * An Int here, but RequestBody.srcCode is a String, so the chosen code is converted before
         * sending.
         */
        @SerializedName("code")
        @Expose
        var code: Int? = null
    }
}
