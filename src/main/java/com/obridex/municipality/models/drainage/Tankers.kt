package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Tanker types available in the requested area. Code -1 means nothing was found or accepted, with
 * the reason in message.
 */
class Tankers : com.obridex.municipality.models.Response() {
    /**
     * Left null, not empty, when the reply has no data key.
     */
    @SerializedName("data")
    @Expose
    var data: List<TankerDatum>? = null
}
