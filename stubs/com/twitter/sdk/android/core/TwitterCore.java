// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterCore: holds the shared API client.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static volatile TwitterCore instance;

    private TwitterApiClient apiClient;

    private TwitterCore() {
    }

    static void start() {
        instance = new TwitterCore();
    }

    public static TwitterCore getInstance() {
        TwitterCore core = instance;
        if (core == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return core;
    }

    /**
     * Built on first use and then shared.
     */
    public synchronized TwitterApiClient getApiClient() {
        // The session is ignored here; Twitter Kit gives the active session's client, or a guest
        // one when no session exists.
        if (apiClient == null) {
            apiClient = new TwitterApiClient();
        }
        return apiClient;
    }
}
