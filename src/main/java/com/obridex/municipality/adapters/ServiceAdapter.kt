/*
 * Shows one Catalog as an expandable list built on the sectioned RecyclerView library: each
 * sub-category is a section whose header shows its name, icon and expand arrow, and whose items
 * are its services. Item taps go to the ServiceAdapterCallback with the sub-category icon, the
 * Service and its name view. The favourite button adds or removes the service through
 * BookmarkManager. Header taps toggle the section and copy the result into the model. Every count
 * and bind reads the current category field, which refreshCategories replaces before rebinding
 * everything.
 */
package com.obridex.municipality.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obridex.municipality.R
import com.obridex.municipality.managers.BookmarkManager
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.ImageUtils

class ServiceAdapter(private var category: Catalog) : SectionedRecyclerViewAdapter<ServiceAdapter.ServiceViewHolder>() {
    /**
     * Null until setItemCallbackListener is called, so item taps before then do nothing.
     */
    var itemCallback: ServiceAdapterCallback? = null

    interface ServiceAdapterCallback {
        fun onItemCallback(categoryIconUrl: String?, item: Service?, view: View?)
    }

    fun setItemCallbackListener(itemCallback: ServiceAdapterCallback) {
        this.itemCallback = itemCallback
    }

    override fun onBindHeaderViewHolder(holder: ServiceViewHolder?, section: Int, expanded: Boolean) {
        holder?.headerNameTV?.text = category.subCategories[section]?.subCategoryName

        // An expanded section shows ic_arrow_drop_down and a collapsed one shows ic_arrow_drop_up.
        holder?.expandCollapseIV?.setImageResource(if (expanded) R.drawable.ic_arrow_drop_down else R.drawable.ic_arrow_drop_up)

        ImageUtils.loadImage(
            category.subCategories[section]?.subCategoryIcon!!,
            holder?.headerIV!!
        )

        // A sub-category with a null or empty services list shows no arrow, because it has nothing
        // to expand.
        if (category.subCategories[section]!!.services.isNullOrEmpty()) {
            holder.expandCollapseIV?.visibility = View.GONE
        } else {
            holder.expandCollapseIV?.visibility = View.VISIBLE
        }
    }

    override fun getSectionCount(): Int {
        return category.subCategories.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        // Only VIEW_TYPE_HEADER gets row_header; any other type, including the 0 from
        // getItemViewType, gets row_service.
        val layout = if (viewType == VIEW_TYPE_HEADER)
            R.layout.row_header
        else R.layout.row_service
        val view = LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
        return ServiceViewHolder(view, this)
    }

    override fun getItemCount(section: Int): Int {
        // Needs a non-null services list for the section; an empty list gives a header with no
        // rows beneath it.
        return category.subCategories[section]?.services?.size!!
    }

    override fun onBindViewHolder(
        holder: ServiceViewHolder?,
        section: Int,
        relativePosition: Int,
        absolutePosition: Int
    ) {
        val service: Service? =
            category.subCategories[section]?.services?.get(relativePosition)
        holder?.serviceNameTV?.text = service?.name

        holder?.cardItemCV?.setOnClickListener {
            itemCallback?.onItemCallback(
                category.subCategories[section]!!.subCategoryIcon,
                service!!,
                holder?.serviceNameTV!!
            )
        }

        // The button state is read from BookmarkManager each time the row is bound.
        holder?.favouriteFAB?.isActivated = BookmarkManager.instance.isBookmark(service!!)
        holder?.favouriteFAB?.setOnClickListener {
            // Which call is made depends on the model's isFavorite flag. The flag is then set to
            // the inverse of the button's state before the tap, e.g. activated true gives
            // isFavorite false. notifyDataSetChanged rebinds, so isActivated is read again from
            // BookmarkManager.
            if (!service!!.isFavorite) {
                BookmarkManager.instance.addBookmark(service)
            } else {
                BookmarkManager.instance.removeBookmark(service)
            }
            service.isFavorite = !it.isActivated
            notifyDataSetChanged()
        }
    }

    override fun onBindFooterViewHolder(holder: ServiceViewHolder?, section: Int) {}
    fun refreshCategories(category: Catalog) {
        this.category = category
        notifyDataSetChanged()
    }

    override fun getItemViewType(section: Int, relativePosition: Int, absolutePosition: Int): Int {
        // Items of section 1 report view type 0, and other sections keep the library's type.
        if (section == 1) {
            return 0;
        } else
            return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    /**
     * One holder class serves both headers and items, so each view field is nullable and stays
     * null when its id is not in the inflated layout.
     */
    class ServiceViewHolder(itemView: View?, adapter: ServiceAdapter) :
        SectionedViewHolder(
            itemView
        ) {
        val cardItemCV : CardView?
        val headerNameTV: TextView?
        val serviceNameTV: TextView?
        val expandCollapseIV: ImageView?
        val headerIV: ImageView?
        val favouriteFAB: FloatingActionButton?

        init {
            cardItemCV = itemView?.findViewById(R.id.cardItem_container)
            headerNameTV = itemView?.findViewById(R.id.title_text)
            serviceNameTV = itemView?.findViewById(R.id.textView7)
            expandCollapseIV = itemView?.findViewById(R.id.expandCollapse_image)
            headerIV = itemView?.findViewById(R.id.header_image)
            favouriteFAB = itemView?.findViewById(R.id.favourite_fab)
            // Only header taps act: they toggle the section in the library and then store the
            // new state in the model's isExpanded.
            itemView?.setOnClickListener {
                val section = relativePosition.section()
                if (isHeader) {
                    adapter.toggleSectionExpanded(section)
                    adapter.category.subCategories[section]!!.isExpanded = adapter.isSectionExpanded(section)
                }
            }
        }

    }
}
