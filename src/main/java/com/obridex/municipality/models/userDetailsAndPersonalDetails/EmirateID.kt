package com.obridex.municipality.models.userDetailsAndPersonalDetails

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A kind of identity card; its id is sent as the personal details' TypeOfIDCard.
 */
class EmirateID {
    /**
     * Sent as TypeOfIDCard; a missing Id stays null rather than 0.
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
