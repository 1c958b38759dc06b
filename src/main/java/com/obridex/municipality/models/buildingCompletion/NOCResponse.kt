/*
 * Unlike the list-based responses beside it, data here is a single NocDetails object rather than a
 * list.
 */
package com.obridex.municipality.models.buildingCompletion

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.obridex.municipality.models.Response

class NOCResponse : Response() {
    @SerializedName("data")
    @Expose
    var data: NocDetails? = null
        private set
}
