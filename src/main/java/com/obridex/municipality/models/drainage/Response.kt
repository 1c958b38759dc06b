package com.obridex.municipality.models.drainage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A saved drainage request: its transaction number and payment page. Code -1 means nothing was
 * found or accepted, with the reason in message.
 */
class Response : com.obridex.municipality.models.Response() {
    /**
     * The base is fully qualified because this class reuses the name Response.
     */
    @SerializedName("data")
    @Expose
    var data: ResponseData? = null
}
