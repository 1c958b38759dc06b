/*
 * Shows bookmarked services in a RecyclerView. Each row shows a service's name, category,
 * sub-category and icon. removeAt takes an item out of both this list and BookmarkManager,
 * remembers the item and its index, and shows a snackbar whose Undo action puts it back at the
 * same index in both. The parent captured in onCreateViewHolder supplies the Activity used to find
 * the snackbar's anchor, so at least one row must have been created before removeAt runs. A
 * registered BookmarkItemCallback is told about row clicks and each change to the count.
 */
package com.obridex.municipality.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.obridex.municipality.R
import com.obridex.municipality.managers.BookmarkManager
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.ImageUtils
import com.obridex.municipality.utils.LogUtils
import com.obridex.municipality.views.CircularImageView

class BookmarkAdapter(private val serviceList: ArrayList<Service>) : RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>() {

    private var bookmarkItemCallback: BookmarkItemCallback? = null
    /**
     * Only the latest removal is kept. A second removeAt overwrites it, so Undo restores just the
     * most recent item.
     */
    private var recentlyDeletedItem: Service? = null
    private var recentlyDeletedItemPosition: Int? = null
    /**
     * Reassigned on every onCreateViewHolder call. showUndoSnackbar reads its context.
     */
    private var parent: ViewGroup? = null

    /**
     * Implemented by the host to react to taps and to refresh anything that depends on how many
     * bookmarks remain.
     */
    interface BookmarkItemCallback {
        fun onBookmarkItemClick(position: Int)
        fun onBookmarksCountChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        this.parent = parent
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_bookmark, parent, false)
        return BookmarkViewHolder(v)
    }

    class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bookmarkNameTV: TextView = itemView.findViewById(R.id.serviceNameBookmark_text)
        val bookmarkCatTV: TextView = itemView.findViewById(R.id.serviceCat_text)
        val bookmarkSubCatTV: TextView = itemView.findViewById(R.id.serviceSubCat_text)
        val bookmarkIV: CircularImageView = itemView.findViewById(R.id.bookmark_image)
    }

    override fun getItemCount(): Int {
        return serviceList.size
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        val service = serviceList[position]
        holder.bookmarkNameTV.text = service.name
        holder.bookmarkCatTV.text = service.categoryName
        holder.bookmarkSubCatTV.text = service.subCategoryName
        ImageUtils.loadImage(service.subCategoryIcon, holder.bookmarkIV)

        holder.itemView.setOnClickListener {
            if(bookmarkItemCallback != null) {
                // The row's position at click time is reported, as removals and undo move rows
                // without rebinding them.
                bookmarkItemCallback?.onBookmarkItemClick(holder.adapterPosition)
            }
        }
    }

    fun getItem(position: Int): Service {
        return serviceList[position]
    }

    fun setBookmarkCallbackListener(callback: BookmarkItemCallback) {
        this.bookmarkItemCallback = callback
    }

    /**
     * The item is saved before it leaves the list, and notifyItemRemoved follows the list change
     * so RecyclerView sees the new size. The position is an adapter index, and the list throws if
     * it is out of range.
     */
    fun removeAt(position: Int) {
        LogUtils.log("bookmark_${position}")
        recentlyDeletedItem = serviceList[position]
        recentlyDeletedItemPosition =  position
        BookmarkManager.instance.removeBookmark(serviceList[position])
        serviceList.removeAt(position)
        notifyItemRemoved(position)
        showUndoSnackbar()
        if(bookmarkItemCallback != null) {
            bookmarkItemCallback?.onBookmarksCountChanged()
        }
    }

    private fun showUndoSnackbar() {
        // The snackbar anchors to the activity's main_container rather than to the list. The cast
        // requires the row parent's context to be an Activity.
        val view = (parent?.context as Activity).findViewById<View>(R.id.main_container)
        val snackbar = Snackbar.make(view, R.string.bookmarkRemoved_msg, Snackbar.LENGTH_LONG)

        snackbar.setAction(R.string.undo_text) {
            undoDelete()
        }

        snackbar.show()
    }

    /**
     * Reinserts at the saved index. For example, removing index 2 of 5 rows and then undoing puts
     * the item back at 2 with 5 rows again. The same index is used for BookmarkManager so both
     * orders stay aligned.
     */
    private fun undoDelete() {
        if(recentlyDeletedItem != null) {
            serviceList.add(recentlyDeletedItemPosition!!, recentlyDeletedItem!!)
            BookmarkManager.instance.addBookmark(recentlyDeletedItemPosition!!, recentlyDeletedItem!!)
            notifyItemInserted(recentlyDeletedItemPosition!!)

            if(bookmarkItemCallback != null) {
                bookmarkItemCallback?.onBookmarksCountChanged()
            }
        }
    }
}
