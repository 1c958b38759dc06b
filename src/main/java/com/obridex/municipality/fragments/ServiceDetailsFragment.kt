/*
 * Shows the details of one service, found by the id in the fragment's arguments, and starts that
 * service when the start button is tapped. newInstance puts the id and a category icon URL into
 * the arguments. onCreate resolves the Service through ServicesManager. onViewCreated fills the
 * text views, bookmark state, category icon and document rows, then attaches two click handlers.
 * The start handler checks connectivity, then opens a native activity for four fixed ids, or else
 * pushes a WebViewFragment with the service's own start URL or a portal address chosen by
 * language.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.fragments.WebViewFragment
import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.eldetec.uae.moid.manager.ServicesManager
import com.obridex.municipality.R
import com.obridex.municipality.activities.GetTenancyContractInfoActivity
import com.obridex.municipality.activities.PayVehicleFinesActivity
import com.obridex.municipality.activities.ProportionOfBuildingCompletionActivity
import com.obridex.municipality.activities.RequestDrainageSuctionActivity
import com.obridex.municipality.managers.BookmarkManager
import com.obridex.municipality.managers.PermissionManager
import com.obridex.municipality.models.Service
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.ImageUtils
import com.obridex.municipality.utils.LanguageUtils

/**
 * Argument key for the service id; newInstance writes it and onCreate reads it back.
 */
internal const val SERVICE_ID = "service_id"
/**
 * Argument key for the category icon URL; onViewCreated loads an icon only when this value is
 * present.
 */
internal const val CATEGORY_ICON_URL = "CATEGORY_ICON_URL"

class ServiceDetailsFragment : BaseFragment() {

    // Service ids that open a native screen instead of the web page
    private val PAY_VEHICLE_FINES_ID = 133
    private val PROPORTION_OF_BUILDING_COMPLETION = 167
    private val REQUEST_TENANCY_CONTRACT_DETAILS = 49
    /**
     * The start click handler matches these ids against service.id; the drainage id also needs
     * location permission and GPS before its activity opens.
     */
    private val REQUEST_FOR_DRAINAGE_SUCTION_ID = 128
    /**
     * Set in onCreate from the argument id. onViewCreated, getUrl, getDocs and both click handlers
     * read it, so it must be resolved before the view is built.
     */
    var service: Service? = null

    /**
     * The companion holds the intent extra key and the only way to create the fragment.
     */
    companion object {
        /**
         * Extra key that carries the service name to each native service activity.
         */
        val SERVICE_NAME="SERVICE_NAME"

        /**
         * Packs the id and icon URL into the arguments bundle, which Android restores when it
         * recreates the fragment.
         */
        fun newInstance(serviceId: Int, categoryIconUrl
        : String): ServiceDetailsFragment {

            val bundle = Bundle()
            bundle.putInt(SERVICE_ID, serviceId)
            bundle.putString(CATEGORY_ICON_URL, categoryIconUrl)

            val fragment = ServiceDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt gives 0 when the key is absent; the whole argument is null only when the
        // fragment has no arguments.
        service = ServicesManager.findServiceById(arguments?.getInt(SERVICE_ID))
        showToolbar = true
        toolbarTitle = getString(R.string.serviceDetails_txt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_service_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null service or null field sets null text, which leaves the TextView empty.
        val serviceNameText = requireView().findViewById<TextView>(R.id.serviceName_text)
        serviceNameText.text = service?.name

        val descriptionText = requireView().findViewById<TextView>(R.id.description_text)
        descriptionText.text = service?.description

        val stepsText = requireView().findViewById<TextView>(R.id.steps_text)
        stepsText.text = service?.executionSteps

        val afterStepsText = requireView().findViewById<TextView>(R.id.afterSteps_text)
        afterStepsText.text = service?.afterServiceSteps

        val termsText = requireView().findViewById<TextView>(R.id.terms_text)
        termsText.text = service?.termsConditions

        // Only the bookmarked case is set here, because a newly inflated view is not activated by
        // default.
        if (BookmarkManager.instance.isBookmark(service!!)) {
            val bookmarkIcon = requireView().findViewById<ImageView>(R.id.bookmarkIcon_imageView)
            bookmarkIcon.isActivated = true
        }

        arguments?.let {
            // With no icon URL in the arguments, the parent icon keeps whatever the layout gives
            // it.
            it.getString(CATEGORY_ICON_URL)?.let { categoryIconUrl ->
                val parentIcon = requireView().findViewById<ImageView>(R.id.parentIcon_imageView)
                ImageUtils.loadImage(categoryIconUrl, parentIcon)
            }
        }

        // getDocs looks up views, so it can only run once the view exists, as it does here.
        getDocs()
        requireView().findViewById<TextView>(R.id.startService_button).setOnClickListener {
            // isAdded stops taps that arrive after the fragment is detached. When the connectivity
            // helper returns false, nothing is started.
            if (isAdded && DeviceUtils.isConnectedElseShowMsg(activity as AppCompatActivity)) {


                // Four ids open native activities, and each gets the service name under
                // SERVICE_NAME. Every other id goes to the web page. For example, id 133 opens
                // PayVehicleFinesActivity, while id 50 falls through to the web branch.
                if (service?.id == PAY_VEHICLE_FINES_ID) {
                    val intent = Intent(context, PayVehicleFinesActivity::class.java)
                    intent.putExtra(SERVICE_NAME, service!!.name)
                    startActivity(intent)
                } else if (service?.id == PROPORTION_OF_BUILDING_COMPLETION) {
                    val intent = Intent(context, ProportionOfBuildingCompletionActivity::class.java)
                    intent.putExtra(SERVICE_NAME, service!!.name)
                    startActivity(intent)
                } else if (service?.id == REQUEST_TENANCY_CONTRACT_DETAILS) {
                    val intent = Intent(context, GetTenancyContractInfoActivity::class.java)
                    intent.putExtra(SERVICE_NAME, service!!.name)
                    startActivity(intent)
                }else if( service?.id == REQUEST_FOR_DRAINAGE_SUCTION_ID){
                    // The drainage flow goes on only when requestPermissionIfRequired returns
                    // true; when it returns false, this tap starts nothing.
                    if(PermissionManager.getInstance(context!!).requestPermissionIfRequired(
                            activity as AppCompatActivity,arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION))){
                        // GPS counts as off unless the provider check succeeds, so a missing
                        // location service or a thrown exception also leads to the settings
                        // screen.
                        var isGPSEnabled = false
                        val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

                        try {
                            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        } catch (ex: Exception) {
                        }
                        // When GPS is off, the user is sent to the location settings and the
                        // handler returns. The drainage activity then opens only on a later tap
                        // with GPS on.
                        if(!isGPSEnabled) {
                            showToast(getString(R.string.enableLocation_msg))
                            startActivity( Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                            return@setOnClickListener
                        }

                        val intent = Intent(context, RequestDrainageSuctionActivity::class.java)
                        intent.putExtra(SERVICE_NAME, service!!.name)
                        startActivity(intent)
                    }

                } else {
                    // The web page takes the service name as its title and the address from
                    // getUrl.
                    val webViewFragment: WebViewFragment =
                        WebViewFragment.getInstance(service!!.name, Uri.parse(getUrl()).toString(), true)

                    // Shows the web page in the activity's main_container with a slide animation.
                    FragmentUtils.addFragmentToContainer(
                        true,
                        activity as AppCompatActivity,
                        R.id.main_container,
                        webViewFragment,
                        webViewFragment.javaClass.name,
                        FragmentUtils.ANIMATION.SLIDE,
                        view
                    )
                }

            }
        }

        // The bookmark manager's current state decides whether to remove or add the bookmark, and
        // the icon's activated state is then set to match, so the icon follows the stored state
        // after each tap.
        requireView().findViewById<ImageView>(R.id.bookmarkIcon_imageView).setOnClickListener {
            if (BookmarkManager.instance.isBookmark(service!!)) {
                BookmarkManager.instance.removeBookmark(service!!)
                requireView().findViewById<ImageView>(R.id.bookmarkIcon_imageView).isActivated = false
            } else {
                BookmarkManager.instance.addBookmark(service!!)
                requireView().findViewById<ImageView>(R.id.bookmarkIcon_imageView).isActivated = true
            }

        }
    }

    /**
     * A non-empty start_service_url is used as it is. Otherwise the Arabic or English portal
     * address is picked and the id is appended, so id 50 under Arabic ends in sercatid=50.
     */
    private fun getUrl(): String? {
        if (!TextUtils.isEmpty(service!!.start_service_url)) return service!!.start_service_url
        return ((if (LanguageUtils.isArabic(context)) "https://portal.shjmun.gov.ae/ar/eservices/Pages/Services.aspx?sercatid=" else
            "https://portal.shjmun.gov.ae/en/eservices/Pages/Services.aspx?sercatid=")
                + service!!.id)
    }

    /**
     * Replaces the docs container's rows with one row per document that shows its documentLink.
     * The container is cleared first, so calling this again does not duplicate rows. When there
     * are no documents, the container is left as inflated.
     */
    private fun getDocs() {

        // A null documents list is skipped like an empty one.
        if (service?.documents?.isNotEmpty() == true) {
            requireView().findViewById<LinearLayout>(R.id.docs_container).removeAllViews()
            for (document in service!!.documents!!) {
                val view: View =
                    LayoutInflater.from(context).inflate(R.layout.row_documents, null, false)
                val containerItemText = view.findViewById<TextView>(R.id.documents_text)
                containerItemText.text = document.documentLink
                requireView().findViewById<LinearLayout>(R.id.docs_container).addView(view)
            }
        }
    }

}
