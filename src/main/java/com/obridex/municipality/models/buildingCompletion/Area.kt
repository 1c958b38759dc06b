/*
 * Plain mutable holder pairing an area code with its description.
 */
package com.obridex.municipality.models.buildingCompletion

class Area {
    var code: String = ""
    var description: String = ""
}
