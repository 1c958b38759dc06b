/*
 * Lists Service search results as row_search_item rows, showing each one's name, description,
 * sub-category with category, and its sub-category icon. Tapping a row passes that Service to the
 * SearchItemSelectListener given at construction. The services list is fixed at construction and
 * read by position on each bind.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.listeners.SearchItemSelectListener
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.ImageUtils

class SearchAdapter(private val services: List<Service>, private val context: Context, private val searchItemSelectListener: SearchItemSelectListener) : BaseAdapter<SearchAdapter.SearchItemViewHolder>(){
    private var hideCode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_item, parent, false)
        return SearchItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchItemViewHolder, position: Int) {
        holder.titleTV.text = services[position].name
        holder.descriptionTV.text = services[position].description
        // The category line is the sub-category, a dash, then the category, e.g. "Permits -
        // Building".
        holder.categoryTV.text = services[position].subCategoryName + " - " + services[position].categoryName

        // The listener captures the bound position, so a tap reports the Service at that index.
        holder.itemView.setOnClickListener {
            searchItemSelectListener.onSearchItemSelect(services[position])
        }

        ImageUtils.loadImage(services[position].subCategoryIcon, holder.iconIV)
    }

    fun updateData(list: List<Nationality>) {
        // Rebinds every row from services.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return services.size
    }

    /**
     * Resolves the four row views once, when the holder is created.
     */
    class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleTV: TextView = itemView.findViewById(R.id.title_textView)
        val descriptionTV: TextView = itemView.findViewById(R.id.description_textView)
        val categoryTV: TextView = itemView.findViewById(R.id.category_textView)
        val iconIV : ImageView = itemView.findViewById(R.id.icon_imageView)
    }

    fun clearData() {

    }
}
