/*
 * Runs a two-stage request form for a building completion certificate. On creation it loads the
 * area list into the area autocomplete. The first submit checks the area and plot, then looks up
 * the building. A found building locks those two fields, shows its details, and chains the fee,
 * terms and department requests. The second submit checks mobile, email and the terms box, then
 * sends the request and opens the returned payment URL in a web view. Whether the plot field is
 * enabled marks the stage, and the three fields hold what the callbacks fetched for the later
 * steps.
 */
package com.obridex.municipality.activities

import ae.gov.ralvetro.fragments.WebViewFragment
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.fragments.ServiceDetailsFragment
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.NOCRequest
import com.obridex.municipality.models.buildingCompletion.Area
import com.obridex.municipality.models.buildingCompletion.Areas
import com.obridex.municipality.models.buildingCompletion.BuildingDetails
import com.obridex.municipality.models.buildingCompletion.BuildingDetailsResponse
import com.obridex.municipality.models.buildingCompletion.DepartmentDetails
import com.obridex.municipality.models.buildingCompletion.DepartmentsResponse
import com.obridex.municipality.models.buildingCompletion.FeesResponse
import com.obridex.municipality.models.buildingCompletion.NOCResponse
import com.obridex.municipality.models.buildingCompletion.TnCResponse
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.AlertUtils
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.views.CustomTextInputEditText
import kmpautotextview.KMPAutoComplTextView
import java.util.ArrayList

class ProportionOfBuildingCompletionActivity : BaseActivity() {

    /**
     * Reading this lateinit field before the building lookup has succeeded throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buildingDetails: BuildingDetails
    /**
     * Stays null until the areas request succeeds, and getAreaNumber looks up the typed area text
     * in this list.
     */
    private var areas: List<Area>? = null
    /**
     * Index i here is spinner item i, since the adapter is built from this list in the same order.
     */
    private var departmentsList: List<DepartmentDetails>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_proportion_of_building_completion)
        val toolbar = findViewById<Toolbar>(R.id.main_toolbar)
        // Both reads of the service name use !!, so opening this screen without that extra throws.
        setToolbar(toolbar, true, intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!)
        val titleTextView = findViewById<TextView>(R.id.title_textView)
        titleTextView.text = intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!
        // Whether the areas request succeeds or fails, its callback hides this indicator.
        showProgress()
        // The request is asynchronous, so the area autocomplete offers no suggestions until it
        // answers.
        getAreasAndEnlist()
        initViews()
    }

    /**
     * Attaches the single submit handler, which serves both stages by checking whether the plot
     * field is still enabled.
     */
    private fun initViews() {
        val submitTextView = findViewById<TextView>(R.id.submit_textView)
        submitTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                DeviceUtils.hideKeyboard(this@ProportionOfBuildingCompletionActivity)
                if (areFormDetailsValid()) {
                    val plotNumberEditText =
                        findViewById<CustomTextInputEditText>(R.id.plotNumber_editText)
                    // The plot field is locked once building details were found; the next submit sends the NOC,
                    // once the departments have loaded (a failed or empty lookup leaves none to pick)
                    if (plotNumberEditText.isEnabled) {
                        showProgress()
                        getBuildingDetails()
                    } else if (findViewById<AppCompatSpinner>(R.id.departments_spinner).selectedItemPosition >= 0) {
                        showProgress()
                        submitNoc()
                    }
                }
            }
        })
    }

    /**
     * Builds the request from both stages: the area code and plot from the locked fields, the
     * purpose code from the looked-up building, and the department, email and mobile from the
     * second stage.
     */
    private fun submitNoc() {
        val request = NOCRequest()
        // The area field is disabled after the lookup, so this gives the same code that the lookup
        // used.
        request.areaNumber = getAreaNumber()
        val plotNumEditText = findViewById<CustomTextInputEditText>(R.id.plotNumber_editText)
        request.plotNumber = plotNumEditText.text.toString()
        request.buildingPurpose = buildingDetails.buildinGPURPOSECODE.toString()
        request.departmentCode = getDepartmentCode()
        val emailEditText = findViewById<CustomTextInputEditText>(R.id.email_editText)
        request.email = emailEditText.text.toString()
        val mobileEditText = findViewById<CustomTextInputEditText>(R.id.mobile_editText)
        // A leading zero is added to the digits as typed, so an entry of "123" is sent as "0123".
        val number = "0" + mobileEditText.text.toString()
        request.ownerMob = number
        NetworkManager.getInstance().getNoc(object : NetworkCallback<NOCResponse>() {
            override fun success(response: NOCResponse?) {
                super.success(response)
                hideProgress()
                val fragmentContainer = findViewById<FrameLayout>(R.id.fragmentContainer_frameLayout)
                fragmentContainer.visibility = View.VISIBLE
                // A missing response or data object makes the !! here throw instead of opening the
                // page.
                val fragment = WebViewFragment.getInstance(
                    getString(R.string.payment_txt),
                    Uri.parse(response!!.data!!.paymentUrl).toString()
                )
                // The payment page is added into the container that was made visible just above,
                // on top of the form.
                FragmentUtils.addFragmentToContainer(
                    false,
                    this@ProportionOfBuildingCompletionActivity,
                    R.id.fragmentContainer_frameLayout,
                    fragment,
                    fragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE,
                    null
                )
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
                hideProgress()
            }
        }, request)
    }

    /**
     * Maps the selected spinner position to its entry in departmentsList. Callers must ensure the
     * position is at least 0, or the index throws.
     */
    private fun getDepartmentCode(): String {
        val departmentsSpinner =
            findViewById<AppCompatSpinner>(R.id.departments_spinner)
        return departmentsList!![departmentsSpinner.selectedItemPosition].sideCode.toString()
    }

    /**
     * Runs every check of the current stage instead of stopping at the first failure, so all
     * missing fields are flagged together, and returns false if any check failed.
     */
    private fun areFormDetailsValid(): Boolean {
        var isValid = true
        // The last submit's errors are cleared first, so only the current ones show.
        listOf(R.id.areaName_inputLayout, R.id.plotNumber_inputLayout, R.id.mobile_inputLayout, R.id.email_inputLayout)
            .forEach { findViewById<TextInputLayout>(it).error = null }
        findViewById<TextView>(R.id.tncError_textView).visibility = View.GONE
        val plotNumberEditText = findViewById<CustomTextInputEditText>(R.id.plotNumber_editText)
        if (plotNumberEditText.isEnabled) {
            // The area passes only when its text matches a loaded entry exactly, including the " /
            // code" suffix.
            if (getAreaNumber().isEmpty()) {
                val areaNameInputLayout = findViewById<TextInputLayout>(R.id.areaName_inputLayout)
                areaNameInputLayout.error = getString(R.string.enterAreaName_msg)
                isValid = false
            }
            if (plotNumberEditText.text!!.isEmpty()) {
                val plotNumberInputLayout =
                    findViewById<TextInputLayout>(R.id.plotNumber_inputLayout)
                plotNumberInputLayout.error = getString(R.string.enterPlotNumber_msg)
                isValid = false
            }
        } else {
            // Area and plot are not checked again here, since both fields are locked once the
            // building is found.
            val mobileEditText = findViewById<CustomTextInputEditText>(R.id.mobile_editText)
            if (mobileEditText.text!!.isEmpty()) {
                val mobileInputLayout = findViewById<TextInputLayout>(R.id.mobile_inputLayout)
                mobileInputLayout.error = getString(R.string.enterMobileNumber_msg)
                isValid = false
            }
            val emailEditText = findViewById<CustomTextInputEditText>(R.id.email_editText)
            if (emailEditText.text!!.isEmpty()) {
                val emailInputLayout = findViewById<TextInputLayout>(R.id.email_inputLayout)
                emailInputLayout.error = getString(R.string.enterEmail_msg)
                isValid = false
            }
            val tncAgreed = findViewById<CheckBox>(R.id.tncAgree_checkBox)
            if (!tncAgreed.isChecked) {
                val tncErrorTextView = findViewById<TextView>(R.id.tncError_textView)
                tncErrorTextView.visibility = View.VISIBLE
                isValid = false
            }
        }
        return isValid
    }

    /**
     * Fetches the fee for the building purpose code and shows the first amount. The !! on the code
     * throws if the lookup returned no purpose code.
     */
    private fun getFees(buildingUsageCode: Int?) {
        NetworkManager.getInstance().getFees(object : NetworkCallback<FeesResponse>() {
            override fun success(response: FeesResponse?) {
                super.success(response)
                // Only the first fee entry is shown; an empty data list ends the chain as a failure does.
                if (response?.data.isNullOrEmpty()) return failure(null, false)
                val amountValueTextView = findViewById<TextView>(R.id.amountValue_textView)
                amountValueTextView.text = response!!.data!![0].amt!!.toString()
                val amountTitleTextView = findViewById<TextView>(R.id.amountTitle_textView)
                amountTitleTextView.visibility = View.VISIBLE
                getTnC()
                hideProgress()
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
                hideProgress()
            }
        }, buildingUsageCode!!.toString())
    }

    /**
     * Loads the agreement text and shows the agreement checkbox, which the second-stage check
     * requires to be ticked.
     */
    private fun getTnC() {
        NetworkManager.getInstance().getTnC(object : NetworkCallback<TnCResponse>() {
            override fun success(response: TnCResponse?) {
                super.success(response)
                // Only the first agreement entry is used, and only its agreementAr text; an empty
                // list ends the chain as a failure does.
                if (response?.data.isNullOrEmpty()) return failure(null, false)
                val tncTextView = findViewById<TextView>(R.id.tncText_textView)
                tncTextView.text = response!!.data!![0].agreementAr
                val tncCheckBox = findViewById<CheckBox>(R.id.tncAgree_checkBox)
                tncCheckBox.visibility = View.VISIBLE
                // The departments spinner is filled only after the terms arrive, so if this
                // request fails there is no department to pick and submit sends nothing.
                getDepartments()
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
                hideProgress()
            }
        })
    }

    /**
     * Fills the department spinner with each entry's sideDesc. A null data list or a null sideDesc
     * makes the !! throw.
     */
    private fun getDepartments() {
        NetworkManager.getInstance()
            .getDepartmentsResponse(object : NetworkCallback<DepartmentsResponse>() {

                override fun success(response: DepartmentsResponse?) {
                    super.success(response)
                    hideProgress()
                    // An empty list leaves the spinner with no items, so its selected position
                    // stays -1 and submit does nothing.
                    departmentsList = response!!.data
                    val spinnerArray = ArrayList<String>()
                    for (index in departmentsList!!.indices) {
                        spinnerArray.add(departmentsList!![index].sideDesc!!)
                    }
                    val spinnerAdapter = ArrayAdapter(
                        this@ProportionOfBuildingCompletionActivity,
                        android.R.layout.simple_spinner_dropdown_item,
                        spinnerArray
                    )
                    val departmentsSpinner =
                        findViewById<AppCompatSpinner>(R.id.departments_spinner)
                    departmentsSpinner.adapter = spinnerAdapter
                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                    hideProgress()
                }
            })
    }

    /**
     * Queries the building for the typed area code and plot number. Any response code other than
     * -1, including null, counts as found: code 0 fills the form, and code -1 shows the no-data
     * alert.
     */
    private fun getBuildingDetails() {
        NetworkManager.getInstance().getBuildingDetails(object : NetworkCallback<BuildingDetailsResponse>() {
                override fun success(response: BuildingDetailsResponse?) {
                    super.success(response)
                    if (response!!.code == null || response.code != -1) {
                        val plotNumberEditText =
                            findViewById<CustomTextInputEditText>(R.id.plotNumber_editText)
                        plotNumberEditText.isEnabled = false
                        val areaNameACTextView =
                            findViewById<KMPAutoComplTextView>(R.id.areaName_ACTextView)
                        areaNameACTextView.isEnabled = false
                        val areaDetailsLayout =
                            findViewById<RelativeLayout>(R.id.rowTwo_relativeLayout)
                        areaDetailsLayout.visibility = View.VISIBLE
                        // submitNoc reads buildingDetails, and only this branch assigns it;
                        // submit only reaches submitNoc once the plot field is disabled here.
                        buildingDetails = response.data!![0]
                        val yearIdEditText = findViewById<CustomTextInputEditText>(R.id.yearId_editText)
                        // The two fields are joined with a slash, so peRID 12 and peRYEAR 7 show
                        // as "12/7".
                        yearIdEditText.setText(
                            response.data!![0].peRID.toString() + "/" + response.data!![0].peRYEAR.toString()
                        )
                        val buildingDetailsEditText =
                            findViewById<CustomTextInputEditText>(R.id.buildingDetails_editText)
                        buildingDetailsEditText.setText(response.data!![0].builDDETAILS)
                        val contractorDetailsEditText =
                            findViewById<CustomTextInputEditText>(R.id.contractorDetails_editText)
                        // License number and description are joined the same way, as
                        // number/description.
                        contractorDetailsEditText.setText(
                            response.data!![0].conTLICNO.toString() + '/' +
                                    response.data!![0].conTLICDESC
                        )
                        val consultantDetailsEditText =
                            findViewById<CustomTextInputEditText>(R.id.consultantDetails_editText)
                        consultantDetailsEditText.setText(
                            response.data!![0].conSLICNO.toString() + '/' +
                                    response.data!![0].conSLICDESC
                        )
                        // This starts a chain: fees, then terms, then departments, each requested
                        // from the previous one's success; the progress indicator shown before the
                        // lookup stays up until the fees arrive.
                        getFees(response.data!![0].buildinGPURPOSECODE)
                    } else {
                        hideProgress()
                        showNoDataFound()
                    }
                }

                // A failed request shows the same alert as an empty result, and the fields stay
                // editable, so the user can correct them and submit again.
                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                    hideProgress()
                    showNoDataFound()
                }
            },
            getAreaNumber(),
            findViewById<CustomTextInputEditText>(R.id.plotNumber_editText).text.toString()
        )
    }

    /**
     * Shows a one-button alert with the no-data message, using the shared alert helper.
     */
    private fun showNoDataFound() {
        AlertUtils.showAlert(
            this@ProportionOfBuildingCompletionActivity,
            getString(R.string.alert_txt),
            getString(R.string.noDataFound_msg),
            getString(R.string.ok_txt),
            false
        )
    }

    /**
     * Turns the autocomplete text back into an area code by rebuilding each "description / code"
     * label. An area with description "North" and code "N1" matches the text "North / N1" and
     * returns "N1".
     */
    private fun getAreaNumber(): String {
        val areaNameACTextView =
            findViewById<KMPAutoComplTextView>(R.id.areaName_ACTextView)
        // Nothing matches while the areas request has not succeeded, since areas stays null until then.
        for (index in areas.orEmpty().indices) {
            if (areas!![index].description + " / " + areas!![index].code == areaNameACTextView.text.toString()) {
                return areas!![index].code!!
            }
        }
        // An empty string is returned when nothing matches, which the form rejects as no area.
        return ""
    }

    /**
     * Loads the areas, keeps them for getAreaNumber, and gives their labels to the autocomplete. A
     * null data list makes the !! throw.
     */
    private fun getAreasAndEnlist() {
        NetworkManager.getInstance().getObridexAreas(object : NetworkCallback<Areas>() {
            override fun success(response: Areas?) {
                super.success(response)
                areas = response!!.data
                val autocompleteTextViewValues = ArrayList<String>()
                for (index in response.data!!.indices) {
                    // This label format has to stay identical to the string that getAreaNumber
                    // compares against, or no typed area will ever match.
                    autocompleteTextViewValues.add(response.data!![index].description + " / " + response.data!![index].code)
                }
                val areaNameACTextView =
                    findViewById<KMPAutoComplTextView>(R.id.areaName_ACTextView)
                areaNameACTextView.setDatas(autocompleteTextViewValues)
                hideProgress()
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
                hideProgress()
            }
        })
    }

}
