package com.obridex.municipality.models.fine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

/**
 * Plate codes of one plate source; the chosen code is sent as colorCode.
 */
class Codes : Response() {
    @SerializedName("data")
    @Expose
    var data: List<Code>? = null

    class Code {
        @SerializedName("category")
        @Expose
        var category: String? = null

        @SerializedName("code")
        @Expose
        var code: Int? = null
    }
}
