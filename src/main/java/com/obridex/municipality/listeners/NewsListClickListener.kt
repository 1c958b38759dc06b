/*
 * Callback that receives the id of a tapped news item.
 */
package com.obridex.municipality.listeners

interface NewsListClickListener {
    fun onNewsClicked(id: String)
}
