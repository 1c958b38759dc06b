package com.obridex.municipality.networks

import java.io.IOException

/**
 * A failed request, with a message that says whether the network or something else failed.
 */
class RetrofitException private constructor(message: String, cause: Throwable) :
    RuntimeException(message, cause) {

    /**
     * With the constructor private, every instance is built here and carries one of the two
     * message prefixes.
     */
    companion object {
        @JvmStatic
        fun networkError(exception: IOException): RetrofitException =
            RetrofitException("Network error: ${exception.message}", exception)

        @JvmStatic
        fun unexpectedError(exception: Throwable): RetrofitException =
            RetrofitException("Unexpected error: ${exception.message}", exception)
    }
}
