/*
 * Response subclass whose data holds a nullable list of Area entries.
 */
package com.obridex.municipality.models.buildingCompletion

import com.obridex.municipality.models.Response

class Areas : Response() {
    var data: List<Area>? = null
}
