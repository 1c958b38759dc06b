/*
 * Builds one TabItemFragment page per catalog category, titled with the category name, plus a
 * custom tab view showing the category's name and icon. The pager creates pages through getItem.
 * The adapter keeps the page-0 fragment and the most recently created fragment for any other
 * position. getTabItemFragment hands back one of those two.
 */
package com.obridex.municipality.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.obridex.municipality.R
import com.obridex.municipality.fragments.TabItemFragment
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.utils.ImageUtils

class CategoryPagerAdapter(manager: FragmentManager, private val context: Context, catalogList: ArrayList<Catalog>) : FragmentStatePagerAdapter(manager){

    private var categories: ArrayList<Catalog> = ArrayList()
    private var firstPageFragment: TabItemFragment? = null
    private var otherPageFragment: TabItemFragment? = null

    init {
        categories = catalogList
    }

    /**
     * Every call creates a new fragment for that category's id, and !! throws if category_id is
     * null.
     */
    override fun getItem(position: Int): Fragment {
        return if(position == 0) {
            firstPageFragment = TabItemFragment.newInstance(categories[position].category_id!!)
            firstPageFragment!!
        }else {
            otherPageFragment = TabItemFragment.newInstance(categories[position].category_id!!)
            otherPageFragment!!
        }
    }

    override fun getCount(): Int {
        return categories.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].categoryName
    }

    /**
     * For any position above 0 this returns whichever non-first fragment getItem built last, which
     * follows the pager's creation order rather than the position asked for.
     */
    fun getTabItemFragment(position: Int): TabItemFragment? {
        return if(position == 0) {
            firstPageFragment
        }else {
            otherPageFragment
        }
    }

    /**
     * The view is inflated with no parent, so the caller must attach it, for example as a tab's
     * custom view.
     */
    fun getTabView(position: Int): View {
        val v = LayoutInflater.from(context).inflate(R.layout.row_tab, null)
        val categoryNameTV: TextView = v.findViewById(R.id.categoryName_text)
        val categoryIconIV: ImageView = v.findViewById(R.id.category_image)
        categoryNameTV.text = categories[position].categoryName
        ImageUtils.loadImage(categories[position].categoryIcon.toString(), categoryIconIV)

        return v
    }
}
