/*
 * Shows each SubCategory from a Realm list as a chip, labelled with its name and checked according
 * to its isSelected flag. Clicks are reported as list positions through one optional callback. The
 * adapter reads the list on every bind and never changes selection itself, so the chips reflect
 * whatever the caller writes into isSelected before it asks for a refresh.
 */
package com.obridex.municipality.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.obridex.municipality.R
import com.obridex.municipality.models.SubCategory
import io.realm.RealmList

class SubCategoryAdapter(private val subCategoryList: RealmList<SubCategory>) :
    RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {

    /**
     * Holds at most one listener. Until setSubCategoryCallbackListener is called it stays null,
     * and the safe call in the click handler drops any click.
     */
    private var subCategoryAdapterItemCallback: ISubCategoryAdapterItemCallback? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        return SubCategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_sub_category, parent, false))
    }

    override fun getItemCount(): Int {
        return subCategoryList.size
    }

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        val subCategory = subCategoryList[position]
        holder.subCategoryNameChip.text = subCategory?.subCategoryName
        // The checked state comes from the model on every bind rather than being kept by the view,
        // so a recycled chip does not carry over the previous row's state.
        holder.subCategoryNameChip.isChecked = subCategory?.isSelected!!
        holder.subCategoryNameChip.setOnClickListener {
            // Passes the bound position, not the item; the receiver can look the item up again
            // with getItem.
            subCategoryAdapterItemCallback?.onSubCategoryItemCallback(position)
        }
    }


    fun getItem(position: Int): SubCategory? {
        return subCategoryList[position]
    }

    class SubCategoryViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView){
        val subCategoryNameChip: Chip = itemView.findViewById(R.id.subCategory_chip)
    }


    /**
     * Replaces any listener set earlier.
     */
    fun setSubCategoryCallbackListener(callback: ISubCategoryAdapterItemCallback) {
        this.subCategoryAdapterItemCallback = callback
    }

    interface ISubCategoryAdapterItemCallback {
        fun onSubCategoryItemCallback(position: Int)
    }
}
