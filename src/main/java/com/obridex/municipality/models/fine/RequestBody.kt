package com.obridex.municipality.models.fine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Search by vehicle: plate number with the codes of its source, category and plate code.
 */
class RequestBody {
    @SerializedName("plateNo")
    @Expose
    var plateNo: String? = null

    /**
     * Sent as a String, though PlateSource.code is an Int; convert when filling the body.
     */
    @SerializedName("srcCode")
    @Expose
    var srcCode: String? = null

    @SerializedName("typeCode")
    @Expose
    var typeCode: String? = null

    @SerializedName("colorCode")
    @Expose
    var colorCode: String? = null
}
