package com.obridex.municipality.models.fine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

/**
 * Fines found by vehicle, licence or Emirates ID; read only when code is 0.
 */
class FineVehicleResponse : Response() {
    /**
     * Null when the reply omits data; check code is 0 first.
     */
    @SerializedName("data")
    @Expose
    var data: List<FineVehicleData>? = null
}
