/*
 * Holds a save reply's error code, error message and bilingual user messages.
 */
package com.obridex.municipality.models

class SavePersonalResponse {

    var ErrorCode: String? = null
    var ErrorMessage: String? = null

    var UserMsgEn: String? = null
    var UserMsgAr: String? = null
}
