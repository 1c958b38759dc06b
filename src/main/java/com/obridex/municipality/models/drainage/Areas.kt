package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Areas served by the drainage tankers. Code -1 means nothing was found or accepted, with the
 * reason in message.
 */
class Areas : com.obridex.municipality.models.Response() {
    /**
     * Left null, not empty, when the reply carries no data key.
     */
    @SerializedName("data")
    @Expose
    var data: List<Datum>? = null
}
