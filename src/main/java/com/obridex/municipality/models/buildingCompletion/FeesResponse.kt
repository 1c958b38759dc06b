/*
 * Response subclass carrying a list of FeeDetails under data, left null when absent.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

class FeesResponse : Response() {
    @SerializedName("data")
    @Expose
    var data: List<FeeDetails>? = null
        private set
}
