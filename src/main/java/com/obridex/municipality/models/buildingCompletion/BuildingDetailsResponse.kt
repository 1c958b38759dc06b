/*
 * Response subclass carrying a list of BuildingDetails under the key data, left null when that key
 * is absent.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

class BuildingDetailsResponse : Response() {
    @SerializedName("data")
    @Expose
    var data: List<BuildingDetails>? = null
        private set
}
