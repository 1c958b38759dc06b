package com.obridex.municipality

import org.junit.Test

/**
 * The start command (see README): launches the app against the server stand-in and prints what the
 * home screen shows. Not named as a test, so the test run leaves it out.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        // Runs like any test but asserts nothing. Its only output is stdout.
        val home = launchHome()
        println("== ${home.javaClass.simpleName} shows:")
        texts(home).forEach { println("  $it") }
    }
}
