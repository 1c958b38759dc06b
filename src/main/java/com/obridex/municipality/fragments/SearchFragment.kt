/*
 * Provides a search screen over services that ServicesManager keeps in a local database. When the
 * view is created, the empty state is shown. If the database holds no services yet, the catalog is
 * fetched through NetworkManager behind a progress indicator and stored. Each change to the search
 * text queries the database, attaches a new SearchAdapter to the RecyclerView and shows or hides
 * the empty state. Picking a result hides the keyboard and pushes ServiceDetailsFragment onto
 * main_container with a back-stack entry.
 */
package com.obridex.municipality.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eldetec.uae.moid.manager.ServicesManager
import com.obridex.municipality.R
import com.obridex.municipality.adapters.SearchAdapter
import com.obridex.municipality.listeners.SearchItemSelectListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Service
import com.obridex.municipality.models.SubCategory
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LogUtils
import kotlin.jvm.JvmStatic

/**
 * Keys for the arguments Bundle: newInstance writes them and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [SearchFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class SearchFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null


    var serviceList =  ArrayList<SubCategory>()
    /**
     * Replaced by a new adapter on every query change; it stays null if the fragment has no
     * context when setServiceData runs.
     */
    var serviceAdapter: SearchAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        toolbarTitle = getString(R.string.search_text)


        // Arguments are null when the fragment is built without newInstance, so both params then
        // stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView and the empty-state layout are both found inside the included
        // emptyState_layout. The empty state starts visible because no query has been typed yet.
        requireView().findViewById<View>(R.id.emptyState_layout).findViewById<RecyclerView>(R.id.records_recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<View>(R.id.emptyState_layout).findViewById<LinearLayout>(R.id.emptyState_linearLayout).visibility = View.VISIBLE
        // The catalog is downloaded only when the database has no services; otherwise searches run
        // at once against the stored data.
        if (!ServicesManager.getServicesExistInDB()){
            showProgress()
            getServices()
        }

        requireView().findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; all filtering
            // happens per keystroke in onQueryTextChange.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
            override fun onQueryTextChange(newText: String?): Boolean {
                // The !! throws if SearchView ever passes a null text.
                filterSearch(newText!!)
                return true
            }


        })

    }

    /**
     * Empty text skips the database and uses an empty list. So typing "a" runs
     * searchAllServicesInDb("a") and, with three matches, hides the empty state, while deleting
     * back to "" gives zero results and shows it again.
     */
    private fun filterSearch(filterText :String){
        var serviceList: java.util.ArrayList<Service> = java.util.ArrayList()
        if (filterText.length != 0) {
          serviceList = ServicesManager.searchAllServicesInDb(filterText)
        }
        setServiceData(serviceList)
        if (serviceList.size > 0) {
            requireView().findViewById<View>(R.id.emptyState_layout).findViewById<LinearLayout>(R.id.emptyState_linearLayout).visibility = View.GONE
        } else{
            requireView().findViewById<View>(R.id.emptyState_layout).findViewById<LinearLayout>(R.id.emptyState_linearLayout).visibility = View.VISIBLE
        }


    }

    /**
     * Builds a fresh adapter on each call instead of updating the previous one, and makes the
     * RecyclerView visible even when the list is empty.
     */
    private fun setServiceData(serviceList: java.util.ArrayList<Service>) {
        serviceAdapter = context?.let {
            SearchAdapter(
                serviceList,
                it, object : SearchItemSelectListener {
                    override fun onSearchItemSelect(service: Service?) {
                        // requireActivity throws when the fragment is detached, hence the isAdded
                        // check. The transaction below still runs without it and casts activity to
                        // AppCompatActivity.
                        if (isAdded) {
                            DeviceUtils.hideKeyboard(requireActivity())
                        }
                        // The back-stack entry lets Back return to the search results. The
                        // selected service must have a non-null id and subCategoryIcon, or the !!
                        // throws.
                        FragmentUtils.addFragmentToContainer(
                            addToBackStack = true,
                            activity = activity as AppCompatActivity,
                            containerId = R.id.main_container,
                            fragment = ServiceDetailsFragment.newInstance(
                                service!!.id!!,
                                service.subCategoryIcon!!
                            ),
                            tag = ServiceDetailsFragment::class.java.name,
                            animation = FragmentUtils.ANIMATION.SLIDE,
                            view = view
                        )
                    }
                })
        }
        requireView().findViewById<View>(R.id.emptyState_layout).findViewById<RecyclerView>(R.id.records_recyclerView).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.emptyState_layout).findViewById<RecyclerView>(R.id.records_recyclerView).adapter = serviceAdapter

    }

    private fun getServices(){
        // The request is sent only while the fragment has a context, which is passed to
        // getServices through this@apply.
        context?.apply {  NetworkManager.getInstance().getServices(object : NetworkCallback<List<Catalog>>() {
            override fun success(response: List<Catalog>?) {
                super.success(response)
                // A reply that arrives after the fragment is detached is dropped, so the catalog
                // is not stored and the next onViewCreated fetches it again.
                if (!isAdded) {
                    return
                }
                // A null response list throws here.
                ServicesManager.addCatalogListToDb(response!!)
                hideProgress()
            }
            override fun failure(errorMsg: String?, networkError: Boolean) {
                super.failure(errorMsg, networkError)
                if (!isAdded) {
                    return
                }
                // On failure nothing is stored, so the database stays empty and the fetch repeats
                // the next time the view is created.
                LogUtils.log(errorMsg.toString())
                hideProgress()
            }
        },this@apply,  false)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SearchFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SearchFragment().apply {
                // Stores both values under the ARG_PARAM keys, so onCreate can read them back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
