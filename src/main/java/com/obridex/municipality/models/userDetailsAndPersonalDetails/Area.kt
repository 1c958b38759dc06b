package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * An area of an emirate. Serializable so the list can travel in fragment arguments.
 */
class Area : Serializable {
    /**
     * Boxed so a missing Id stays null instead of reading as 0.
     */
    @SerializedName("Id")
    @Expose
    var id: Int? = null

    @SerializedName("AreaEn")
    @Expose
    var areaEn: String? = null

    @SerializedName("AreaAr")
    @Expose
    var areaAr: String? = null
}
