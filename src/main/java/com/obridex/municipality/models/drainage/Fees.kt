package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The fee of the requested tanker type. Code -1 means nothing was found or accepted, with the
 * reason in message.
 */
class Fees : com.obridex.municipality.models.Response() {
    /**
     * A single object, not a list; null when the reply omits data.
     */
    @SerializedName("data")
    @Expose
    var data: FeesData? = null
}
