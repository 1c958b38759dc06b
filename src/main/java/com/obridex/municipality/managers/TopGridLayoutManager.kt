package com.obridex.municipality.managers

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical GridLayoutManager whose smooth scroll stops with the target item at the top.
 */
class TopGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        startSmoothScroll(TopSmoothScroller(recyclerView.context, position))
    }
}
