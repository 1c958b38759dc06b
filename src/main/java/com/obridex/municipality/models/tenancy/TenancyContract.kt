package com.obridex.municipality.models.tenancy

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

/**
 * Tenancy contracts found for the request; read only when code is 0.
 */
class TenancyContract : Response() {
    /**
     * Stays null when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null
}
