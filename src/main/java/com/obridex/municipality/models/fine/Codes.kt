package com.obridex.municipality.models.fine

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Categories
import com.obridex.municipality.models.Response

/**
 * Plate codes of one plate source, in the same category/code shape as the plate categories; the
 * chosen code is sent as colorCode.
 */
class Codes : Response() {
    /**
     * Same item type as the plate categories; the chosen item's code becomes
     * RequestBody.colorCode.
     */
    @SerializedName("data")
    @Expose
    var data: List<Categories.Category>? = null
}
