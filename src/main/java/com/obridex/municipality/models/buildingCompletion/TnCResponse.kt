/*
 * Response subclass carrying a list of TnCDetails under data, null when the key is absent.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

class TnCResponse : Response() {
    @SerializedName("data")
    @Expose
    var data: List<TnCDetails>? = null
        private set
}
