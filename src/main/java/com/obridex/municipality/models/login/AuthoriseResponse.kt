package com.obridex.municipality.models.login

import com.obridex.municipality.models.CommonResponse

/**
 * Reply to authorising the device for a token; the caller only needs it to succeed.
 */
class AuthoriseResponse : CommonResponse()
