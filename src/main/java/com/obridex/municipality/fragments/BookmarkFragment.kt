/*
 * Shows the bookmarked services from BookmarkManager in a list, or an empty-state layout when
 * there are none. onCreate sets the toolbar and menu flags, and onViewCreated fills the list and
 * attaches swipe-to-delete. The adapter then calls back on item taps, which open
 * ServiceDetailsFragment, and on count changes, which re-read the bookmarks to toggle the empty
 * state. The list and empty layout are reached through requireView(), so these steps need the
 * fragment's view to exist.
 */
package com.obridex.municipality.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obridex.municipality.R
import com.obridex.municipality.adapters.BookmarkAdapter
import com.obridex.municipality.listeners.SwipeToDeleteCallback
import com.obridex.municipality.managers.BookmarkManager
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.FragmentUtils

import kotlinx.android.synthetic.main.fragment_bookmark.view.*

private const val SERVICES = "bookmarks"

class BookmarkFragment : BaseFragment() {

    /**
     * Re-read from BookmarkManager on each count change; item clicks index into whichever list is
     * current, so positions rely on it matching the adapter's order.
     */
    var bookmarkList: ArrayList<Service>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        showBottomMenu = true
        toolbarTitle = getString(R.string.title_bookmarks)
        noBackOnToolbar = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load in setBookmark is synchronous, so the list is filled before the swipe handler
        // is attached.
        showProgress()
        setBookmark()
        hideProgress()
        // With no bookmarks no adapter is set and there are no rows to swipe, so the
        // BookmarkAdapter cast is only reached once setBookmark has installed one.
        val swipeHandler = object : SwipeToDeleteCallback(context!!) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                (requireView().emptyStateLayout.records_recyclerView.adapter as BookmarkAdapter).removeAt(
                    viewHolder.adapterPosition
                )
            }
        }


        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        // Attached even when the list starts empty, so swiping works as soon as rows exist.
        itemTouchHelper.attachToRecyclerView(requireView().emptyStateLayout.records_recyclerView)

    }


    /**
     * Builds the adapter, its callbacks and the layout manager only for a non-empty list; for
     * example, zero bookmarks skips all of that and just shows the empty state.
     */
    fun setBookmark() {
        bookmarkList = BookmarkManager.instance.getBookmarkServiceList()
        if (bookmarkList!!.size > 0) {
            requireView().emptyStateLayout.records_recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = BookmarkAdapter(bookmarkList!!)
            adapter.setBookmarkCallbackListener(object : BookmarkAdapter.BookmarkItemCallback {
                override fun onBookmarkItemClick(position: Int, ) {
                    val service = bookmarkList!![position]
                    // A bookmark without an id throws here instead of opening details.
                    val id = service.id!!
                    val serviceDetailsFragment = ServiceDetailsFragment.newInstance(id, service.subCategoryIcon)
                    // Opens the details screen in main_container with a slide animation, tagged by
                    // the fragment's class name.
                    FragmentUtils.addFragmentToContainer(
                        true,
                        activity as AppCompatActivity,
                        R.id.main_container,
                        serviceDetailsFragment,
                        serviceDetailsFragment.javaClass.name,
                        FragmentUtils.ANIMATION.SLIDE, view
                    )
                }

                // Called from the adapter when the bookmark count changes; for example, going from
                // one bookmark to zero hides the list and shows the empty-state layout.
                override fun onBookmarksCountChanged() {
                    bookmarkList = BookmarkManager.instance.getBookmarkServiceList()
                    if (bookmarkList!!.size == 0) {
                        requireView().emptyStateLayout.emptyState_linearLayout.visibility = View.VISIBLE
                        requireView().emptyStateLayout.records_recyclerView.visibility = View.GONE
                    } else {
                        requireView().emptyStateLayout.emptyState_linearLayout.visibility = View.GONE
                        requireView().emptyStateLayout.records_recyclerView.visibility = View.VISIBLE
                    }
                }
            })
            requireView().emptyStateLayout.records_recyclerView.adapter = adapter
            requireView().emptyStateLayout.emptyState_linearLayout.visibility = View.GONE
            requireView().emptyStateLayout.records_recyclerView.visibility = View.VISIBLE

        } else {
                    // Nothing to show, so the list stays hidden and has no adapter.
                    requireView().emptyStateLayout.emptyState_linearLayout.visibility = View.VISIBLE
                    requireView().emptyStateLayout.records_recyclerView.visibility = View.GONE

        }
    }



}
