/*
 * Adds a getter that asks the Twitter API client for a TwitterRestInterface service on every
 * access.
 */
package com.eldetec.uae.moid

import com.obridex.municipality.interfaces.TwitterRestInterface
import com.twitter.sdk.android.core.TwitterApiClient

class CustomTwitterApiClient : TwitterApiClient() {

    val customService: TwitterRestInterface
        get() = getService(TwitterRestInterface::class.java)
}
