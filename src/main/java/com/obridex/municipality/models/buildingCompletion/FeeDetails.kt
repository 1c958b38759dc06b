/*
 * Gson model for one fee line, an amount and its service code; the amount is an Int, so only whole
 * values fit.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FeeDetails {
    @SerializedName("amt")
    @Expose
    var amt: Int? = null
        private set

    @SerializedName("sV_CODE")
    @Expose
    var svCode: String? = null
        private set
}
