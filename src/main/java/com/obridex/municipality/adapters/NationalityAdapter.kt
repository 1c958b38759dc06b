/*
 * Lists Nationality entries in row_nationality rows and reports the tapped one to the
 * NationalitySelectListener. The shown name is COUNTRY when the row's context is Arabic and
 * COUNTRYEN otherwise. updateData swaps in a new list, and every later bind, click and count reads
 * that current list. getItemCount dereferences it with !!, so a null passed to updateData throws
 * on the next count.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.listeners.NationalitySelectListener
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.utils.LanguageUtils

class NationalityAdapter(
    nationalities: List<Nationality>,
    private val context: Context,
    private val nationalitySelectListener: NationalitySelectListener
) : BaseAdapter<NationalityAdapter.NationalityViewHolder>() {
    private var hideCode = false
    private var nationalities: List<Nationality>? = nationalities

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NationalityViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_nationality, parent, false)
        return NationalityViewHolder(view)
    }

    override fun onBindViewHolder(holder: NationalityViewHolder, position: Int) {
        if (LanguageUtils.isArabic(holder.itemView.context)) {
            holder.nationalityTV.text = nationalities?.get(position)!!.COUNTRY
        } else {
            holder.nationalityTV.text = nationalities?.get(position)!!.COUNTRYEN
        }

        holder.itemView.setOnClickListener {
            if (nationalitySelectListener != null) {
                // The position is fixed at bind time, but the list is read when the click happens,
                // so it is taken from whatever list is current then.
                nationalitySelectListener.onCountrySelect(nationalities?.get(position))
            }
        }
    }

    /**
     * Replacing the reference is enough because binding, clicks and counting all read this field.
     * notifyDataSetChanged makes the RecyclerView requery the count and rebind every visible row,
     * with no per-item animations.
     */
    fun updateData(nationalityList: List<Nationality>?) {
        this.nationalities = nationalityList
        notifyDataSetChanged()
    }

    fun clearData() {
    }

    override fun getItemCount(): Int {
        return nationalities!!.size
    }


    class NationalityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nationalityTV: TextView =
            itemView.findViewById(R.id.countryName_textView)
    }
}
