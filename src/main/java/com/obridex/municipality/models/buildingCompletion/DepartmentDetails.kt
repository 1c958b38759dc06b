/*
 * Gson model for one department entry, an integer side code paired with its description, each null
 * if omitted.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DepartmentDetails {
    @SerializedName("sidE_CODE")
    @Expose
    var sideCode: Int? = null
        private set

    @SerializedName("sidE_DESC")
    @Expose
    var sideDesc: String? = null
        private set
}
