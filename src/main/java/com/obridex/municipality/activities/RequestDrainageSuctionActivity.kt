/*
 * Runs a form in which each answer starts the next request: areas load at start, the first area's
 * tanker types load straight after, and the first type's fee after that. areaPosition and
 * tankerPosition record what was last requested, so later selection events for the same position
 * send nothing. The code from the OTP call stays in memory and is compared on submit with what the
 * user typed. Every request shows the progress and hides it in both callbacks, and every failure
 * or rejected reply ends in showAlert.
 */
package com.obridex.municipality.activities

import ae.gov.ralvetro.fragments.WebViewFragment
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.textfield.TextInputLayout
import com.obridex.municipality.R
import com.obridex.municipality.fragments.ServiceDetailsFragment
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.drainage.Areas
import com.obridex.municipality.models.drainage.Datum
import com.obridex.municipality.models.drainage.Fees
import com.obridex.municipality.models.drainage.OTP
import com.obridex.municipality.models.drainage.Request
import com.obridex.municipality.models.drainage.Response
import com.obridex.municipality.models.drainage.TankerDatum
import com.obridex.municipality.models.drainage.Tankers
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.AlertUtils
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.views.CustomTextInputEditText

/**
 * Requests a drainage suction tanker: the area loads its tanker types, the type shows its fee, and
 * the mobile number is confirmed by a code before the request is sent with the device's last known
 * location. The saved request's payment page opens over the form.
 */
class RequestDrainageSuctionActivity : BaseActivity() {

    /**
     * The loaded areas, indexed by the area spinner's positions.
     */
    private var areas: List<Datum>? = null
    /**
     * The current area's tanker types; null while they load or after a failed load.
     */
    private var tankers: List<TankerDatum>? = null
    /**
     * The loaded area and tanker positions; a spinner's own event for the position loaded already
     * (its first selection) starts no second request.
     */
    private var areaPosition = -1
    private var tankerPosition = -1
    /** The code the OTP call returned; null until one is requested. */
    private var otp: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_drainage_suction)
        // The screen must be started with the service name extra; without it, the non-null
        // assertion throws here.
        val serviceName = intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!
        setToolbar(findViewById(R.id.main_toolbar), true, serviceName)
        findViewById<TextView>(R.id.title_textView).text = serviceName
        // Each spinner passes the chosen position on; the guards in getTankers and getFees drop
        // repeats.
        findViewById<AppCompatSpinner>(R.id.areaName_spinner).onItemSelectedListener =
            onSelect { getTankers(it) }
        findViewById<AppCompatSpinner>(R.id.tankerType_spinner).onItemSelectedListener =
            onSelect { getFees(it) }
        findViewById<TextView>(R.id.sendOtp_button).setOnClickListener { sendOtp() }
        findViewById<TextView>(R.id.submit_button).setOnClickListener { submit() }
        // Hidden again by either getAreas callback.
        showProgress()
        getAreas()
    }

    private fun getAreas() {
        NetworkManager.getInstance().getAreas(object : NetworkCallback<Areas>() {
            override fun success(result: Areas?) {
                hideProgress()
                // A code of -1, or no areas, counts as a failure and shows the server's message.
                if (result?.code == -1 || result?.data.isNullOrEmpty()) {
                    showAlert(result?.message)
                    return
                }
                areas = result!!.data
                val arabic = LanguageUtils.isArabic(this@RequestDrainageSuctionActivity)
                // Names follow the app language: the Arabic description, otherwise the English
                // one.
                fill(R.id.areaName_spinner, areas!!.map { (if (arabic) it.description else it.eNDESCRIPTION).toString() })
                // Loads the first area directly. When the spinner then reports position 0,
                // areaPosition is already 0 and nothing repeats.
                getTankers(0)
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                showAlert(null)
            }
        }, language())
    }

    /**
     * Loads the tanker types of the area at this position; the fee and the earlier types are
     * cleared until they arrive.
     */
    private fun getTankers(position: Int) {
        // areaPosition starts at -1, so the first call for 0 goes ahead and a later event for 0
        // returns here.
        if (position == areaPosition) return
        areaPosition = position
        // Resetting these means submit cannot pair the previous area's tanker type with the new
        // area. A tankerPosition of -1 also lets getFees(0) run for the new list.
        tankers = null
        tankerPosition = -1
        fill(R.id.tankerType_spinner, listOf())
        findViewById<TextView>(R.id.fees_textView).visibility = View.GONE
        showProgress()
        NetworkManager.getInstance().gettankersList(object : NetworkCallback<Tankers>() {
            override fun success(result: Tankers?) {
                hideProgress()
                // On failure, tankers stays null, so submit sends nothing until another area
                // loads.
                if (result?.code == -1 || result?.data.isNullOrEmpty()) {
                    showAlert(result?.message)
                    return
                }
                tankers = result!!.data
                // The server names tanker types in English only.
                fill(R.id.tankerType_spinner, tankers!!.map { it.typESUBDESCEN.toString() })
                // Same pattern as getTankers(0) after the areas load: the spinner's own event for
                // position 0 is then ignored.
                getFees(0)
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                showAlert(null)
            }
        }, language(), areas!![position].areACODE.toString())
    }

    private fun getFees(position: Int) {
        // The position is recorded before the reply arrives. Choosing the same type again does not
        // retry a failed fee request.
        if (position == tankerPosition) return
        tankerPosition = position
        showProgress()
        NetworkManager.getInstance().getFees(object : NetworkCallback<Fees>() {
            override fun success(result: Fees?) {
                hideProgress()
                // A code of -1, or a missing amount, shows the server's message and leaves the fee
                // as it was.
                if (result?.code == -1 || result?.data?.feesAmount == null) {
                    showAlert(result?.message)
                    return
                }
                val feesTextView = findViewById<TextView>(R.id.fees_textView)
                feesTextView.text = getString(R.string.amount_txt) + ": " + result.data!!.feesAmount
                feesTextView.visibility = View.VISIBLE
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                showAlert(null)
            }
        }, tankers!![position].typEID!!.toInt())
    }

    private fun sendOtp() {
        DeviceUtils.hideKeyboard(this)
        val mobileInputLayout = findViewById<TextInputLayout>(R.id.mobile_inputLayout)
        // Clears the previous error so only the current check's message shows.
        mobileInputLayout.error = null
        val mobile = findViewById<CustomTextInputEditText>(R.id.mobile_editText).text.toString()
        // An empty number shows an error and sends no request.
        if (mobile.isEmpty()) {
            mobileInputLayout.error = getString(R.string.enterMobileNumber_msg)
            return
        }
        showProgress()
        NetworkManager.getInstance().getOTP(object : NetworkCallback<OTP>() {
            override fun success(result: OTP?) {
                hideProgress()
                if (result?.code == -1 || result?.data?.otp == null) {
                    showAlert(result?.message)
                    return
                }
                // A new request replaces the previous code, so only the latest one is accepted on
                // submit.
                otp = result.data!!.otp
                showToast(getString(R.string.otpSuccess_msg))
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                showAlert(null)
            }
        }, language(), mobile)
    }

    /**
     * Checks every field at once, then sends the request; a missing tanker type (still loading, or
     * none in the area) sends nothing.
     */
    private fun submit() {
        DeviceUtils.hideKeyboard(this)
        val mobileInputLayout = findViewById<TextInputLayout>(R.id.mobile_inputLayout)
        val otpInputLayout = findViewById<TextInputLayout>(R.id.otp_inputLayout)
        mobileInputLayout.error = null
        otpInputLayout.error = null
        val mobile = findViewById<CustomTextInputEditText>(R.id.mobile_editText).text.toString()
        val code = findViewById<CustomTextInputEditText>(R.id.otp_editText).text.toString()
        // Every field is checked before returning, so all errors show together.
        var isValid = true
        if (mobile.isEmpty()) {
            mobileInputLayout.error = getString(R.string.enterMobileNumber_msg)
            isValid = false
        }
        if (code.isEmpty()) {
            otpInputLayout.error = getString(R.string.enterOTP_msg)
            isValid = false
        } else if (code != otp?.toString()) {
            otpInputLayout.error = getString(R.string.wrongOTP_msg)
            isValid = false
        }
        // getOrNull gives null while tankerPosition is -1 or the tanker list is null.
        val tanker = tankers?.getOrNull(tankerPosition)
        // Field errors are already shown. A missing tanker type returns without any message.
        if (!isValid || tanker == null) return
        val location = lastKnownLocation()
        if (location == null) {
            showAlert(getString(R.string.enableLocation_msg))
            return
        }
        val request = Request()
        // A tanker type is present only after its area's list loaded, so areaPosition points at a
        // loaded area here.
        request.areaCode = areas!![areaPosition].areACODE!!.toInt()
        request.tankerType = tanker.typEID!!.toInt()
        request.mobileNo = mobile
        request.otp = code
        request.latitude = location.latitude
        request.longitude = location.longitude
        showProgress()
        NetworkManager.getInstance().submitDrainageInfo(object : NetworkCallback<Response>() {
            override fun success(result: Response?) {
                hideProgress()
                // The request counts as saved only when the reply carries a payment URL.
                if (result?.code == -1 || result?.data?.paymentURL == null) {
                    showAlert(result?.message)
                    return
                }
                // As on the NOC screen, the container is shown first and the page opens in it.
                findViewById<FrameLayout>(R.id.main_container).visibility = View.VISIBLE
                // The payment page is titled with payment_txt and tagged by its class name below.
                val fragment = WebViewFragment.getInstance(getString(R.string.payment_txt), result.data!!.paymentURL)
                FragmentUtils.addFragmentToContainer(
                    false,
                    this@RequestDrainageSuctionActivity,
                    R.id.main_container,
                    fragment,
                    fragment.javaClass.name,
                    FragmentUtils.ANIMATION.SLIDE,
                    null
                )
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                hideProgress()
                showAlert(null)
            }
        }, request)
    }

    /**
     * ServiceDetailsFragment opens this screen only with the location permission granted and GPS
     * on; GPS is preferred, then the network provider. The manager comes from the application, as
     * in LocationUtils, not from this screen's language-wrapped context.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Null when neither provider has a fix; submit then asks the user to enable location.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * The stored language uppercased, for example "ar" becomes "AR", is sent with the area, tanker
     * and OTP requests.
     */
    private fun language() = LanguageUtils.getLanguageFromPrefs(this).uppercase()

    private fun fill(spinnerId: Int, names: List<String>) {
        // Setting an adapter replaces the list. An empty list leaves nothing selected, so getFees
        // is not called for it.
        findViewById<AppCompatSpinner>(spinnerId).adapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
    }

    /**
     * onNothingSelected does nothing; for example, emptying the tanker spinner triggers no
     * request.
     */
    private fun onSelect(action: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            action(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /** The server's message when it gave one, otherwise the general error. */
    private fun showAlert(message: String?) {
        AlertUtils.showAlert(
            this,
            getString(R.string.alert_txt),
            if (message.isNullOrEmpty()) getString(R.string.technical_error_msg) else message,
            getString(R.string.ok_txt),
            false
        )
    }
}
