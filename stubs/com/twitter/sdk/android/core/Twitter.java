// Stand-in for Twitter Kit's com.twitter.sdk.android.core.Twitter: starts the kit for the app.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private Twitter() {
    }

    /**
     * Starts a fresh TwitterCore, so its API client is built with the server setting in force now.
     */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        TwitterCore.start();
    }
}
