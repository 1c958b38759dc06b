/*
 * Keeps one shared list of catalog categories in a single instance.
 */
package com.obridex.municipality.fragments

import com.obridex.municipality.models.Catalog

class ServiceManager {

    companion object{
        val instance = ServiceManager()
    }

    var categoryList = ArrayList<Catalog>()
}
