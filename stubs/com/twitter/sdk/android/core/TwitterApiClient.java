// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient: a Retrofit client for
// the Twitter REST API, sent to the `municipality.server` host when that system property is set.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.services.StatusesService;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Subclasses add their own Retrofit interfaces through getService.
 */
public class TwitterApiClient {
    private static final String API_URL = "https://api.twitter.com/";
    private static final String SERVER_PROPERTY = "municipality.server";

    private final Retrofit retrofit;
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public TwitterApiClient() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && !server.isEmpty()) {
            // Every request goes to that server instead, with its own path and query kept.
            final HttpUrl target = HttpUrl.get(server);
            client.addInterceptor(chain -> {
                Request request = chain.request();
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                return chain.proceed(request.newBuilder().url(url).build());
            });
        }
        // Requests carry no OAuth signature, unlike Twitter Kit, which signs each one for a
        // session.
        retrofit = new Retrofit.Builder()
                .baseUrl(API_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread (Retrofit only does this
                // by itself on a Dalvik VM, not on a desktop JVM).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public StatusesService getStatusesService() {
        return getService(StatusesService.class);
    }

    /**
     * One implementation per interface, created on first request.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getService(Class<T> cls) {
        return (T) services.computeIfAbsent(cls, retrofit::create);
    }
}
