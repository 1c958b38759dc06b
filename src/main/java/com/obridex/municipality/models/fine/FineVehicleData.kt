/*
 * Gson model for one vehicle fine record, readable from two differently keyed JSON shapes through
 * alternate names.
 */
package com.obridex.municipality.models.fine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FineVehicleData {
    /**
     * Each alternate key maps into the same field; if both keys appear in one object, the value
     * Gson reads last wins.
     */
    @SerializedName("ctG_DESC", alternate = ["finE_DESCRIPTION"])
    @Expose
    var descriptionAr: String? = null

    @SerializedName("tickeT_NO", alternate = ["fineno"])
    @Expose
    var ticketNumber: Int? = null

    @SerializedName("tickeT_DATE", alternate = ["finedate"])
    @Expose
    var ticketDate: String? = null

    @SerializedName("tiC_LOCATIN")
    @Expose
    var ticketLocation: String? = null

    @SerializedName("tickeT_AMT")
    @Expose
    var ticketAmount: Int? = null

    @SerializedName("finE_DESCRIPTION_E")
    @Expose
    var description: String? = null
}
