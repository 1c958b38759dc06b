/*
 * Shows a searchable list of nationalities fetched from the network and passes the user's pick on
 * to the host context. onAttach takes the host as the selection listener, and onViewCreated sets
 * up the RecyclerView, starts the fetch and wires the search box. A successful fetch replaces
 * `list` and installs a new adapter. Each query change builds another adapter, from the
 * StandardUtil.filterList result or from the full list, so a search works on whatever `list` holds
 * at that moment. Taps go from the adapter through an inner listener to mListener, which is null
 * after detach.
 */
package com.obridex.municipality.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obridex.municipality.R
import com.obridex.municipality.adapters.NationalityAdapter
import com.obridex.municipality.listeners.NationalitySelectListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Nationalities
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.LogUtils
import com.obridex.municipality.utils.StandardUtil

class NationalitiesListFragment : BaseFragment() {

    /**
     * Full unfiltered data; it stays empty until the fetch succeeds, so earlier searches filter an
     * empty list.
     */
    var list: ArrayList<Nationality> = ArrayList()
    private var mAdapter: NationalityAdapter? = null
    private var filteredList: List<Nationality>? = null
    var mListener: NationalitySelectListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement NationalitySelectListener, or this cast throws
        // ClassCastException while attaching.
        mListener = context as NationalitySelectListener
    }

    override fun onDetach() {
        super.onDetach()
        // After this, the `mListener?.` calls in the adapter callbacks do nothing, so taps no
        // longer reach the old host.
        mListener = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,

        ): View {

        return inflater.inflate(R.layout.fragment_nationalities_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    /**
     * Order matters: an adapter over the current (usually empty) list goes on first, then the
     * divider and layout manager, then the fetch and the search listener.
     */
    private fun initViews() {
        setAdapter(list)
        if (activity != null) {

            // The RecyclerView is looked up inside emptyState_layout, so the layout must nest
            // records_recyclerView under that id.
            requireView().findViewById<View>(R.id.emptyState_layout)
                .findViewById<RecyclerView>(R.id.records_recyclerView)
                .addItemDecoration(DividerItemDecoration(activity!!, DividerItemDecoration.VERTICAL))

            requireView().findViewById<View>(R.id.emptyState_layout)
                .findViewById<RecyclerView>(R.id.records_recyclerView).layoutManager =
                LinearLayoutManager(activity!!)

        }

        getCountries()
        requireView().findViewById<SearchView>(R.id.searchView_nationalities)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {

                    return false

                }

                override fun onQueryTextChange(newText: String): Boolean {

                    LogUtils.log(newText)

                    this@NationalitiesListFragment.mAdapter?.clearData()

                    if (newText.isNotEmpty()) {

                        filteredList = StandardUtil.filterList(list, newText)

                        // The cast needs filterList to return an ArrayList at runtime; any other
                        // List type throws ClassCastException here.
                        setAdapter(filteredList as ArrayList<Nationality>)

                    } else {
                        // An empty query brings back the full list, for example when deleting the
                        // last letter turns "a" into "".
                        setAdapter(list)
                    }

                    return true

                }

            })
    }


    /**
     * Each call makes a new adapter instead of updating the old one; the parameter shadows the
     * `list` field. With no context, mAdapter becomes null and the RecyclerView is left without an
     * adapter.
     */
    private fun setAdapter(list: ArrayList<Nationality>) {

        this@NationalitiesListFragment.mAdapter = context?.let {
            NationalityAdapter(list, it, object :
                    NationalitySelectListener {
                    override fun onCountrySelect(item: Nationality) {
                        mListener?.onCountrySelect(item)
                    }
                })
        }

        requireView().findViewById<View>(R.id.emptyState_layout)
            .findViewById<RecyclerView>(R.id.records_recyclerView).adapter = mAdapter
    }


    private fun getCountries() {
        showProgress()
        NetworkManager.getInstance().getNationalities(object : NetworkCallback<Nationalities>() {
            override fun success(result: Nationalities?) {
                super.success(result)

                // The response can arrive after the fragment has been removed, and requireView()
                // below would then throw.
                if (!this@NationalitiesListFragment.isAdded) return

                // If result or its nationalities is null, or the list is not an ArrayList, this
                // cast throws.
                this@NationalitiesListFragment.list = result?.nationalities as ArrayList<Nationality>

                // This adapter stays local, so mAdapter keeps pointing at the one from initViews
                // until the first query change.
                var adapter: NationalityAdapter? = null
                if (context != null) {
                    adapter = NationalityAdapter(result?.nationalities as ArrayList<Nationality>, context!!, object :
                        NationalitySelectListener {
                        override fun onCountrySelect(item: Nationality) {
                            mListener?.onCountrySelect(item)
                        }
                    })
                }
                requireView().findViewById<View>(R.id.emptyState_layout)
                    .findViewById<RecyclerView>(R.id.records_recyclerView).adapter = adapter

                hideProgress()
            }

            // On failure only the progress indicator goes away, and the list keeps its previous
            // contents (empty on first load).
            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
                hideProgress()
            }
        })
    }
}
