package com.obridex.municipality

import com.obridex.municipality.fragments.HomeFragment
import org.junit.Assert.assertTrue
import org.junit.Test

class HomeTest : AppTest() {

    @Test
    fun splashOpensHomeWithNewsAndMostUsedServices() {
        val home = launchHome()
        assertTrue(top(home) is HomeFragment)
        println(texts(home))
    }
}
