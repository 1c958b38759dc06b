/*
 * Shows one catalog as a horizontal strip of sub categories above a one-column sectioned list of
 * its services, and keeps the two in step both ways. onCreate looks up the catalog by the id that
 * newInstance stored. onViewCreated builds the service adapter from that catalog, then fills the
 * strip before it attaches the service list. Scrolling the service list maps its first fully
 * visible row back to a section and highlights that chip, and tapping a chip scrolls the list to
 * that section's header. Both paths share the isSelected flags on the catalog's sub categories and
 * selectedSubCategoryPosition, and both count each section as one header row plus its services
 * when expanded.
 */
package com.obridex.municipality.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.eldetec.uae.moid.manager.ServicesManager
import com.obridex.municipality.R
import com.obridex.municipality.adapters.ServiceAdapter
import com.obridex.municipality.adapters.SubCategoryAdapter
import com.obridex.municipality.managers.BookmarkManager
import com.obridex.municipality.managers.TopGridLayoutManager
import com.obridex.municipality.managers.TopLinearLayoutManager
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Service
import com.obridex.municipality.models.SubCategory
import com.obridex.municipality.utils.FragmentUtils

import io.realm.RealmList

/**
 * Argument key written by newInstance and read back in onCreate and refreshServices.
 */
private const val CATEGORY_ID = "category_id"

class TabItemFragment : BaseFragment(), ServiceAdapter.ServiceAdapterCallback,
    SubCategoryAdapter.ISubCategoryAdapterItemCallback {
    /**
     * Shared by the service list, its adapter and the scroll listener, which reads the first fully
     * visible row from it.
     */
    private lateinit var manager: TopGridLayoutManager
    private var subCategoryAdapter: SubCategoryAdapter? = null
    /**
     * Index of the highlighted sub category. It starts at 0 to match the first chip being selected
     * in getSubCategories, and it lets the scroll listener skip work while the visible section
     * stays the same.
     */
    private var selectedSubCategoryPosition = 0
    var category: Catalog? = null

    companion object {
        fun newInstance(catalogId: Int) = TabItemFragment().apply {
            arguments = Bundle().apply {
                putInt(CATEGORY_ID, catalogId)
            }
        }
    }

    private lateinit var serviceAdapter: ServiceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        category =
            ServicesManager.findCatalogById(arguments?.getInt(CATEGORY_ID))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tab_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Horizontal, so the sub category strip lays out in the other axis from the service list.
        requireView().findViewById<RecyclerView>(R.id.subCategory_list).layoutManager =

            TopLinearLayoutManager(
                requireActivity(),
                RecyclerView.HORIZONTAL
            )

        // Needs the catalog found in onCreate. The span count of 1 below gives a single column.
        serviceAdapter = ServiceAdapter(category!!)
        serviceAdapter.setItemCallbackListener(this@TabItemFragment)
        manager = TopGridLayoutManager(
            requireContext(),
            1
        )
        requireView().findViewById<RecyclerView>(R.id.service_list)
            .layoutManager = manager
        serviceAdapter.setLayoutManager(manager)
        // Order matters: the strip and its first selection are set up, and the services are given
        // their sub category and bookmark data, before the service list gets its adapter and
        // scroll listener.
        getSubCategories()
        getServicesForEachCategory()
    }

    fun refreshServices() {
        if (requireView().findViewById<RecyclerView>(R.id.service_list) != null) {
            // Fetches the catalog anew by the argument id rather than reusing category, and hands
            // it to the adapter already attached to the list.
            val adapter: ServiceAdapter = requireView().findViewById<RecyclerView>(R.id.service_list).adapter as ServiceAdapter

            adapter.refreshCategories(ServicesManager.findCatalogById(arguments?.getInt(CATEGORY_ID)
                    )!!)

        }

    }


    private fun getServicesForEachCategory() {
        // Empty sections keep their header and no footers are shown, so every sub category is
        // exactly one header row plus its services when expanded. calculateAbsolutePosition and
        // getSectionIdByItemPosition both count rows this way.
        serviceAdapter.shouldShowHeadersForEmptySections(true)
        serviceAdapter.shouldShowFooters(false)

        requireView().findViewById<RecyclerView>(R.id.service_list)
            .adapter = serviceAdapter


        // Keeps the highlighted sub category in sync with the scrolled service list
        requireView().findViewById<RecyclerView>(R.id.service_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val itemPosition = manager.findFirstCompletelyVisibleItemPosition()

                    // A negative position, when no row is fully visible, is skipped.
                    if (itemPosition >= 0) {
                        val tempPosition = getSectionIdByItemPosition(itemPosition)
                        // Only a change of section clears all the flags, sets the new one and
                        // redraws the strip.
                        if (selectedSubCategoryPosition != tempPosition) {
                            selectedSubCategoryPosition = tempPosition
                            val size: Int = category!!.subCategories!!.size
                            for (i in 0 until size) {
                                category!!.subCategories?.get(i)?.isSelected  = false
                            }
                            category!!.subCategories?.get(tempPosition)?.isSelected = true
                            subCategoryAdapter?.notifyDataSetChanged()
                            if (requireView().findViewById<RecyclerView>(R.id.subCategory_list) !=
                                    null)
                                requireView().findViewById<RecyclerView>(R.id.subCategory_list)
                                    .smoothScrollToPosition(
                                        tempPosition
                                    )
                        }
                    }

                }
            })
    }

    private fun getSubCategories() {

        val subCategories: RealmList<SubCategory> = category?.subCategories!!

        // Copies each sub category's icon and name, and the catalog name, onto its services. A
        // service is marked favorite once any bookmarked entry matches it; this code only ever
        // sets the flag and never clears it.
        for (subCategory in subCategories) {
            for (service in subCategory.services) {
                service.subCategoryIcon = subCategory.subCategoryIcon
                service.subCategoryName = subCategory.subCategoryName
                service.categoryName = category?.categoryName.toString()
                for (bookmarkedService in BookmarkManager.instance.getBookmarkServiceList()) {
                    if (BookmarkManager.instance.isBookmark(bookmarkedService, service)) {
                        service.isFavorite = true
                        break
                    }
                }
            }
        }
        category?.subCategories = subCategories

        subCategoryAdapter = SubCategoryAdapter(subCategories!!)


        requireView().findViewById<RecyclerView>(R.id.subCategory_list)
            .adapter = subCategoryAdapter

        // The first sub category starts highlighted, matching the initial scroll position of the
        // service list at its top. An empty list throws here, as getItem indexes it directly.
        subCategoryAdapter?.getItem(0)?.isSelected  = true
        subCategoryAdapter?.setSubCategoryCallbackListener(this@TabItemFragment)

    }

    override fun onSubCategoryItemCallback(position: Int) {
        // Recorded before scrolling, so when the smooth scroll settles on this section the scroll
        // listener sees no change and leaves the highlight alone.
        selectedSubCategoryPosition = position
        val size: Int = category!!.subCategories!!.size
        for (i in 0 until size) {
            category!!.subCategories?.get(i)?.isSelected = false
        }
        category!!.subCategories?.get(position)?.isSelected = true

        subCategoryAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.subCategory_list).smoothScrollToPosition(
            position
        )
        // The strip index is turned into the adapter position of that section's header.
        requireView().findViewById<RecyclerView>(R.id.service_list)
            .smoothScrollToPosition(calculateAbsolutePosition(position))
    }

    /**
     * Counts one header row for each earlier section, plus its services if that section is
     * expanded. Example with A expanded with 3 services and B collapsed: index 2 gives 1+3 for A
     * and then 1 for B, so 5. That is C's header, after A's header at 0, A's rows 1 to 3 and B's
     * header at 4.
     */
    private fun calculateAbsolutePosition(selectedSubCategoryPosition: Int): Int {
        var position = 0
        for (i in 0 until selectedSubCategoryPosition) {
            position++
            if (category?.subCategories?.get(i)?.isExpanded!!)
                position+= category!!.subCategories?.get(i)!!.services.size
        }
        return position
    }

    /**
     * Walks the sections, adding up their rows until the running total passes the given position,
     * and returns that section's index. Example with A expanded with 3 services, then B: position
     * 4 gives a count of 4 after A, which is not past 4, then 5 after B, so it returns 1. A
     * position past all rows yields the last index.
     */
    private fun getSectionIdByItemPosition(firstCompletelyVisibleItemPosition: Int): Int {

        var position = 0
        var count = 0

        for (subCategory in category?.subCategories!!) {
            position++
            count++

            if (subCategory.isExpanded)
                count += subCategory.services.size

            if (count > firstCompletelyVisibleItemPosition)
                break
        }
        return position - 1
    }

    override fun onItemCallback(categoryIconUrl: String?, item: Service?, view: View?) {
        // Opens the details of the tapped service with its id and the icon URL. The details are
        // added into main_container with a slide animation, and the tapped view is passed along.
        val serviceDetails = ServiceDetailsFragment.newInstance(item!!.id!!, categoryIconUrl!!)
        FragmentUtils.addFragmentToContainer(
            true,
            activity as AppCompatActivity,
            R.id.main_container,
            serviceDetails,
            serviceDetails::class.java.name,
            FragmentUtils.ANIMATION.SLIDE, view)
    }


}
