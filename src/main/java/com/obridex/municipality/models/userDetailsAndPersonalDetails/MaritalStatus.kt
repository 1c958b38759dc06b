package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A marital status choice. Serializable so the list can travel in fragment arguments.
 */
class MaritalStatus : Serializable {
    /**
     * Every field is an Int or a String, both Serializable, so the object can be written into a
     * Bundle.
     */
    @SerializedName("Id")
    @Expose
    var id: Int? = null

    @SerializedName("StatusEn")
    @Expose
    var statusEn: String? = null

    @SerializedName("StatusAr")
    @Expose
    var statusAr: String? = null
}
