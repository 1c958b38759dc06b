/*
 * Keeps one activity in charge of every main-section screen: a bottom-menu tap clears all pushed
 * screens and puts one tab fragment in main_container, while fragment events push further screens
 * above it. Every tab switch and back-stack change ends in updateChrome, which reads the top
 * visible BaseFragment's flags and refreshes the options menu. Login chains two detail requests
 * before the login screen gives way to the profile, with the biometric prompt above it when asked
 * for. The other listener callbacks pop the finished screen, and some then tell the screen
 * uncovered below to reload.
 */
package com.obridex.municipality.activities

import ae.gov.ralvetro.fragments.BiometricApprovalFragment
import ae.gov.ralvetro.interfaces.BiometricApprovalFragmentEventsListener
import ae.gov.ralvetro.interfaces.ChangePasswordFragmentEventsListener
import ae.gov.ralvetro.interfaces.GrievanceFormFragmentEventsListener
import ae.gov.ralvetro.interfaces.ProfileFragmentEventsListener
import ae.gov.ralvetro.interfaces.RegisterFragmentEventsListener
import ae.gov.ralvetro.interfaces.UpdateProfileFragmentEventsListener
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import com.eldetec.uae.moid.manager.ServicesManager
import com.eldetec.uae.moid.manager.UserDetailsManager
import com.eldetec.uae.moid.manager.UserPersonalDetailsManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obridex.municipality.R
import com.obridex.municipality.fragments.BaseFragment
import com.obridex.municipality.fragments.BookmarkFragment
import com.obridex.municipality.fragments.GrievancesFragment
import com.obridex.municipality.fragments.HomeFragment
import com.obridex.municipality.fragments.LoginFragment
import com.obridex.municipality.fragments.NationalitiesListFragment
import com.obridex.municipality.fragments.ProfileFragment
import com.obridex.municipality.fragments.RegisterFragment
import com.obridex.municipality.fragments.ServiceFragment
import com.obridex.municipality.fragments.SettingsFragment
import com.obridex.municipality.fragments.UpdateProfileFragment
import com.obridex.municipality.listeners.LoginFragmentEventsListener
import com.obridex.municipality.listeners.NationalitySelectListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Catalog
import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.models.userDetailsAndPersonalDetails.Area
import com.obridex.municipality.models.userDetailsAndPersonalDetails.MaritalStatus
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserDetails
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.SharedPreferenceUtils

/**
 * The main screen. Fragments are added over each other in main_container; the toolbar, its back
 * arrow and the bottom menu follow the flags of the top one. This is the host that the fragments'
 * events listeners expect.
 */
class HomeActivity : BaseActivity(), LoginFragmentEventsListener,
    BiometricApprovalFragmentEventsListener, RegisterFragmentEventsListener,
    NationalitySelectListener, ProfileFragmentEventsListener, UpdateProfileFragmentEventsListener,
    ChangePasswordFragmentEventsListener, GrievanceFormFragmentEventsListener {

    private lateinit var toolbar: Toolbar
    private lateinit var bottomMenu: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        toolbar = findViewById(R.id.main_toolbar)
        bottomMenu = findViewById(R.id.bottom_menu)
        setToolbar(toolbar, false, "")
        // This catches pushes and pops made through FragmentUtils from anywhere. showTab calls
        // updateChrome itself because its replace is not added to the back stack, so it does not
        // fire this listener.
        supportFragmentManager.addOnBackStackChangedListener { updateChrome() }
        bottomMenu.setOnItemSelectedListener {
            // Returning true lets the tapped item show as selected.
            showTab(it.itemId)
            true
        }
        // Home comes first so a HomeFragment is already in the manager when the catalogue callback
        // looks for one.
        showTab(R.id.home_tab)
        loadCatalogue()
    }

    /**
     * The catalogue is stored for the most-used list and search; setMostUsedServices then hides the
     * progress. The callback runs again with the stored catalogue, as getServices documents.
     */
    private fun loadCatalogue() {
        showProgress()
        NetworkManager.getInstance().getServices(object : NetworkCallback<List<Catalog>>() {
            override fun success(result: List<Catalog>?) {
                ServicesManager.addCatalogListToDb(result ?: listOf())
                val home = supportFragmentManager.fragments.filterIsInstance<HomeFragment>()
                // The first HomeFragment found gets the list only if its view exists, and
                // setMostUsedServices then hides the progress. With another tab shown, or no view
                // yet, the progress is hidden here instead, so it never stays up.
                if (home.isNotEmpty() && home[0].view != null) home[0].setMostUsedServices(true) else hideProgress()
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
            }
        }, this, false)
    }

    /**
     * A tab clears the back stack and shows its fragment alone.
     */
    private fun showTab(itemId: Int) {
        // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, for example a profile
        // pushed over the home tab. The immediate form finishes before the replace below, so the
        // replace works on the tab's root alone.
        supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val fragment = when (itemId) {
            R.id.services_tab -> ServiceFragment()
            R.id.bookmarks_tab -> BookmarkFragment()
            R.id.settings_tab -> SettingsFragment()
            else -> HomeFragment()
        }
        // Replace removes everything in main_container, including the previous tab's root, which
        // was never on the back stack. commitNow makes the new fragment visible to updateChrome on
        // the next line.
        supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitNow()
        updateChrome()
    }

    /**
     * Fragments come in the order they were added, so the last visible BaseFragment is the one
     * drawn on top.
     */
    private fun topFragment(): BaseFragment? =
        supportFragmentManager.fragments.lastOrNull { it is BaseFragment && !it.isHidden } as BaseFragment?

    private fun updateChrome() {
        // With no visible BaseFragment, the toolbar and menu keep their last state.
        val top = topFragment() ?: return
        // A fragment asking only for the back arrow still gets the toolbar, with the empty title
        // set on the next line.
        toolbar.visibility = if (top.showToolbar || top.showOnlyBackButton) View.VISIBLE else View.GONE
        supportActionBar?.title = if (top.showToolbar) top.toolbarTitle else ""
        // The arrow needs both the fragment's consent and something to pop. A tab root sits alone
        // with zero entries, so it never shows one.
        enableBack = !top.noBackOnToolbar && supportFragmentManager.backStackEntryCount > 0
        supportActionBar?.setDisplayHomeAsUpEnabled(enableBack)
        bottomMenu.visibility = if (top.showBottomMenu) View.VISIBLE else View.GONE
        // This makes onPrepareOptionsMenu run again, so the grievances action appears or
        // disappears after each navigation, login included.
        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    /**
     * The grievances action is offered while a user is logged in.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // TextUtils.isEmpty treats null like an empty string, so the action stays hidden until
        // login details are stored.
        menu.findItem(R.id.grievances_action).isVisible =
            !TextUtils.isEmpty(SharedPreferenceUtils.getLoginDetails(this))
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, including the up arrow, goes to the base activity's handling.
        if (item.itemId != R.id.grievances_action) return super.onOptionsItemSelected(item)
        FragmentUtils.addFragmentToContainer(true, this, R.id.main_container, GrievancesFragment())
        return true
    }

    override fun isLoginFragmentShown(): Boolean = topFragment() is LoginFragment

    /**
     * The profile screen reads the user and personal details from the database, so both are
     * loaded and stored before login gives way to it.
     */
    override fun onLoginSuccess(username: String, password: String, askForBiometricOptIn: Boolean) {
        // The progress stays up through both requests and is hidden only in showProfile.
        showProgress()
        // Personal details are requested only after the user details reply arrives. A failure at
        // either step still opens the profile with whatever is already stored.
        NetworkManager.getInstance().userDetails(object : NetworkCallback<UserDetails>() {
            override fun success(result: UserDetails?) {
                result?.let { UserDetailsManager.updateUserDetails(it) }
                NetworkManager.getInstance().personalDetails(object : NetworkCallback<UserPersonalDetails>() {
                    override fun success(result: UserPersonalDetails?) {
                        result?.let { UserPersonalDetailsManager.addPersonalDetails(it) }
                        showProfile(username, password, askForBiometricOptIn)
                    }

                    override fun failure(errorMessage: String?, networkError: Boolean) {
                        showProfile(username, password, askForBiometricOptIn)
                    }
                }, this@HomeActivity)
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                showProfile(username, password, askForBiometricOptIn)
            }
        }, this)
    }

    /**
     * Every path of onLoginSuccess ends here exactly once.
     */
    private fun showProfile(username: String, password: String, askForBiometricOptIn: Boolean) {
        hideProgress()
        // The login screen is popped first so the profile takes its place rather than sitting
        // above it.
        FragmentUtils.popBackStack(this)
        FragmentUtils.addFragmentToContainer(true, this, R.id.main_container, ProfileFragment())
        // The prompt is added after the profile, so it covers it. Either of its buttons pops it
        // and uncovers the profile.
        if (askForBiometricOptIn) {
            FragmentUtils.addFragmentToContainer(
                true, this, R.id.main_container,
                BiometricApprovalFragment.newInstance(username, password)
            )
        }
    }

    /**
     * Both prompt buttons only pop the prompt here.
     */
    override fun onBiometricApprovalCloseClicked() {
        FragmentUtils.popBackStack(this)
    }

    override fun onBiometricApprovalEnableClicked() {
        FragmentUtils.popBackStack(this)
    }

    /**
     * Pops the register screen once registration is done.
     */
    override fun onRegistrationSuccess() {
        FragmentUtils.popBackStack(this)
    }

    override fun onNationalityClicked() {
        FragmentUtils.addFragmentToContainer(true, this, R.id.main_container, NationalitiesListFragment())
    }

    override fun onCountrySelect(country: Nationality?) {
        // The list is popped before the lookup. The lookup only finds a register screen added with
        // its class name as tag; when none is found, the choice is dropped.
        FragmentUtils.popBackStack(this)
        (supportFragmentManager.findFragmentByTag(RegisterFragment::class.java.name) as RegisterFragment?)
            ?.setNationality(country)
    }

    override fun onUpdateProfileClicked(
        areas: List<Area>?,
        emirates: List<Emirate>?,
        maritialStatuses: List<MaritalStatus>?
    ) {
        // Null lists from the profile are passed on as empty lists.
        FragmentUtils.addFragmentToContainer(
            true, this, R.id.main_container,
            UpdateProfileFragment.newInstance(areas ?: listOf(), emirates ?: listOf(), maritialStatuses ?: listOf())
        )
    }

    override fun onUpdateProfileSuccess() {
        showProgress()
        // Personal details are fetched again so the profile shows the values just saved. The
        // update screen is popped whether or not this succeeds.
        NetworkManager.getInstance().personalDetails(object : NetworkCallback<UserPersonalDetails>() {
            override fun success(result: UserPersonalDetails?) {
                result?.let { UserPersonalDetailsManager.addPersonalDetails(it) }
                hideProgress()
                // The pop comes first so that topFragment is the profile, which then reloads from
                // the stored details.
                FragmentUtils.popBackStack(this@HomeActivity)
                (topFragment() as? ProfileFragment)?.refreshData()
            }

            // On failure the profile is uncovered without a reload and keeps its old data.
            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                FragmentUtils.popBackStack(this@HomeActivity)
            }
        }, this)
    }

    override fun onChangePasswordSuccess() {
        FragmentUtils.popBackStack(this)
    }

    override fun onGrievanceSubmitSuccess() {
        // The form is popped first, so the list below becomes the top fragment and reloads with
        // the new grievance.
        FragmentUtils.popBackStack(this)
        (topFragment() as? GrievancesFragment)?.loadGrievances()
    }
}
