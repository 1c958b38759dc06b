/*
 * Shows the service catalog as tabbed pages, one per category. onViewCreated calls getServices,
 * which shows progress and asks NetworkManager for the catalog list. On success, the list is saved
 * through ServicesManager, stored in ServiceManager's shared categoryList, and bound to the
 * ViewPager and tabs. refreshServices passes a refresh to the page currently shown.
 */
package com.obridex.municipality.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.eldetec.uae.moid.manager.ServicesManager
import com.google.android.material.tabs.TabLayout
import com.obridex.municipality.R
import com.obridex.municipality.adapters.CategoryPagerAdapter
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.LogUtils

class ServiceFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBottomMenu = true
        showToolbar = true
        showBottomMenu = true
        toolbarTitle = getString(R.string.title_smartServices)
        noBackOnToolbar = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getServices()
    }

    private fun getServices() {
        showProgress()


        // Without a context, no request is made.
        context?.let {
            NetworkManager.getInstance().getServices(object : NetworkCallback<List<Catalog>>() {
                override fun success(data: List<Catalog>?) {
                    super.success(data)

                    // The callback can arrive after the fragment is detached; returning early
                    // skips the view work and the list storage.
                    if (!isAdded) return

                    ServicesManager.addCatalogListToDb(data!!)

                    // The cast requires the returned list to be an ArrayList. The list is stored
                    // in ServiceManager.instance.
                    ServiceManager.instance.categoryList= data as ArrayList<Catalog>

                    setServiceData(data)
                    hideProgress()
                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)

                    // Same detach guard as in success, so a late failure does not touch the view.
                    if (!isAdded) return

                    // A failure is only logged and the progress indicator is hidden.
                    LogUtils.log("$errorMessage")
                    hideProgress()
                }
            }, it, true)
        }
    }


    /**
     * setupWithViewPager creates the tabs from the adapter, so the loop that gives each tab the
     * adapter's custom view must run after it.
     */
    private fun setServiceData(categories: ArrayList<Catalog>) {

        requireView().findViewById<ViewPager>(R.id.categoryItems_pager).adapter =
            CategoryPagerAdapter(childFragmentManager, context!!, categories)
        // Using the category count as the limit keeps every page alive, so switching tabs does not
        // rebuild pages; with 5 categories the limit is 5.
        requireView().findViewById<ViewPager>(R.id.categoryItems_pager).offscreenPageLimit =
            categories.size

        requireView().findViewById<TabLayout>(R.id.tab_container)
            .setupWithViewPager(requireView().findViewById(R.id.categoryItems_pager))

        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab_container).tabCount) {
            val tab: TabLayout.Tab? = requireView().findViewById<TabLayout>(R.id.tab_container).getTabAt(i)

            tab?.let {
                it.customView =
                    (requireView().findViewById<ViewPager>(R.id.categoryItems_pager).adapter as CategoryPagerAdapter).getTabView(i)
            }
        }
    }

    /**
     * Refreshes only the current page's fragment. Until getServices has set the adapter, this does
     * nothing.
     */
    fun refreshServices(){
        if(requireView().findViewById<ViewPager>(R.id.categoryItems_pager).adapter != null){
            val tabItemFragment = (requireView().findViewById<ViewPager>(R.id.categoryItems_pager).adapter as CategoryPagerAdapter).getTabItemFragment(requireView().findViewById<ViewPager>(R.id.categoryItems_pager).currentItem)

            tabItemFragment!!.refreshServices()


        }
    }
}
