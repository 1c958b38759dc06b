package com.obridex.municipality.networks

import android.os.Handler
import android.os.Looper

import com.obridex.municipality.interfaces.RestInterface

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the shared Retrofit client. When the system property municipality.server holds an
 * address such as "http://127.0.0.1:8080", every request, absolute URLs included, goes to that
 * address instead, keeping its path and query.
 */
object NetworkApi {

    private const val SERVER_PROPERTY = "municipality.server"

    private val serverInterceptor = Interceptor { chain ->
        val request = chain.request()
        // Read on each request, so a changed property takes effect on the next call.
        val server = System.getProperty(SERVER_PROPERTY)
        if (server.isNullOrEmpty()) {
            chain.proceed(request)
        } else {
            // HttpUrl.get throws on a malformed address, so a bad property value makes every
            // request fail.
            val target = HttpUrl.get(server)
            // Only scheme, host and port come from the property; the request's path and query stay
            // as they were.
            val url = request.url().newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }

    /**
     * Built on first use; the property is read again on every request.
     */
    val restClient: RestInterface? by lazy {
        // Retrofit requires a base URL ending in a slash, hence the one added here.
        buildRetrofit(RestInterface.OTHERS_BASE_URL + "/").create(RestInterface::class.java)
    }

    /**
     * A Retrofit instance for the given base URL, which must end with "/". Callbacks always run
     * on the main thread, also where Retrofit does not detect Android by itself.
     */
    fun buildRetrofit(baseUrl: String): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder().addInterceptor(serverInterceptor).build())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
