package com.obridex.municipality.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Plate categories for the vehicle fines search; the chosen entry's code is sent as typeCode.
 */
class Categories : Response() {
    @SerializedName("data")
    @Expose
    var data: List<Category>? = null

    class Category {
        @SerializedName("category")
        @Expose
        var category: String? = null

        @SerializedName("code")
        @Expose
        var code: Int? = null
    }
}
