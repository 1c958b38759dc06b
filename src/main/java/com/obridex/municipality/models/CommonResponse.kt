/*
 * Gson-mapped open base for server replies, holding Arabic and English user messages plus an error
 * code and message.
 */
package com.obridex.municipality.models

import com.google.gson.annotations.SerializedName

open class CommonResponse {
    @SerializedName("UserMsgAr")
    var UserMsgAr: String? = null

    @SerializedName("UserMsgEn")
    var UserMsgEn: String? = null

    @SerializedName("ErrorCode")
    var ErrorCode: String? = null

    @SerializedName("ErrorMessage")
    var ErrorMessage: String? = null
}
