/*
 * Holds per-language service URLs, an icon URL and a version number.
 */
package com.obridex.municipality.models

class Config {
     val serviceUrlEn: String = ""
     val serviceUrlAr: String =""
     val detailsIconUrl : String = ""

    var versionNo: Int = 0
        private set
}
