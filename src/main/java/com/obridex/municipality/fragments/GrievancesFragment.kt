/*
 * Lists the user's grievances and pushes the details or form screen over itself in main_container.
 * loadGrievances runs when the view is created, and HomeActivity calls it again after a new
 * grievance is submitted; each load builds a fresh adapter.
 */
package com.obridex.municipality.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obridex.municipality.R
import com.obridex.municipality.adapters.GrievanceAdapter
import com.obridex.municipality.listeners.GrievancesSelectListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Grievance
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.FragmentUtils

/**
 * Lists the logged-in user's grievances; a row opens its details and the button starts a new one.
 */
class GrievancesFragment : BaseFragment(), GrievancesSelectListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // HomeActivity's updateChrome reads these flags to show the toolbar with this title.
        showToolbar = true
        toolbarTitle = getString(R.string.grievances_txt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_grievances, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.newGrievance_button).setOnClickListener { onNewGrievanceClicked() }
        // The adapter is set only when data arrives, so the list stays empty until then.
        view.findViewById<RecyclerView>(R.id.records_recyclerView).layoutManager = LinearLayoutManager(context)
        loadGrievances()
    }

    /**
     * Shows the list, or the empty state when the user has none or the request fails.
     */
    fun loadGrievances() {
        showProgress()
        NetworkManager.getInstance().getGrievancesList(object : NetworkCallback<List<Grievance>>() {
            override fun success(result: List<Grievance>?) {
                hideProgress()
                // A reply can arrive after the fragment has been removed, when requireView and
                // requireContext would throw.
                if (isAdded) showGrievances(result ?: listOf())
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                // A failed request shows the same empty state as a user with no grievances.
                if (isAdded) showGrievances(listOf())
            }
        }, requireContext())
    }

    private fun showGrievances(grievances: List<Grievance>) {
        val list = requireView().findViewById<RecyclerView>(R.id.records_recyclerView)
        // Each load replaces the adapter, so reloading never merges an old list with a new one.
        list.adapter = GrievanceAdapter(grievances, requireContext(), this)
        requireView().findViewById<View>(R.id.emptyState_linearLayout).visibility =
            if (grievances.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onGrievanceSelected(grievance: Grievance) {
        // Every listed grievance must carry an onlineID; the non-null assertion throws on a row
        // without one.
        FragmentUtils.addFragmentToContainer(
            true, activity as AppCompatActivity, R.id.main_container,
            GrievanceDetailsFragment.newInstance(grievance.onlineID!!)
        )
    }

    override fun onNewGrievanceClicked() {
        // After a successful submit, HomeActivity pops this form and reloads the list beneath it.
        FragmentUtils.addFragmentToContainer(
            true, activity as AppCompatActivity, R.id.main_container, GrievanceFormFragment()
        )
    }
}
