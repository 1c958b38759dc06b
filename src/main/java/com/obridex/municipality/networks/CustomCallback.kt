/*
 * Turns Retrofit's callback into a single success or failure call on the given NetworkCallback. A
 * 2xx response passes its body on, and any other status becomes a failure. Thrown errors are split
 * into HTTP, I/O and other.
 */
package com.obridex.municipality.networks

import com.obridex.municipality.BaseApplication
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.LogUtils

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CustomCallback<T>(private val networkCallback: NetworkCallback<T>) : Callback<T> {

  override fun onResponse(call: Call<T>, response: Response<T>) {
    LogUtils.log("Success callback")
    if (response.isSuccessful) {
      // The body can be null even on a 2xx response, so success takes T?.
      networkCallback.success(response.body())
    } else {
      networkCallback.failure("Success was not returned from server", false)
    }
  }

  override fun onFailure(call: Call<T>, t: Throwable) {
    if (t is HttpException) {
      networkCallback.failure(t.message, false)
    } else if (t is IOException) {
      // networkError is true only for an I/O failure while the device reports no connection.
      val e = RetrofitException.networkError(t)
      // Flag the failure as a network error only when the device is offline
      if (!DeviceUtils.isConnected(BaseApplication.applicationContext())) {
        networkCallback.failure(e.message, true)
      } else {
        networkCallback.failure(e.message, false)
      }
    } else {
      val e = RetrofitException.unexpectedError(t)
      networkCallback.failure(e.message, false)
    }
  }
}
