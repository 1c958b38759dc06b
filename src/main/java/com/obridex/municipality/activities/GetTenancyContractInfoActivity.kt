/*
 * Shows a tenancy contract lookup form, sends its three values to the server and shows the result.
 * Tapping the nationality field opens a list fragment, and onCountrySelect writes the chosen
 * country back into the field. Tapping inquire checks all fields, shows the overlay and calls
 * NetworkManager with a callback. The callback hides the overlay, parses the JSON body and shows
 * either a failure message or a contract list built by TenancyContractAdapter. While the request
 * is pending, BaseActivity's isLoading flag blocks back presses.
 */
package com.obridex.municipality.activities

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.obridex.municipality.R
import com.obridex.municipality.adapters.TenancyContractAdapter
import com.obridex.municipality.fragments.NationalitiesListFragment
import com.obridex.municipality.fragments.ServiceDetailsFragment
import com.obridex.municipality.listeners.NationalitySelectListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.models.tenancy.Datum
import com.obridex.municipality.models.tenancy.TenancyContract
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LanguageUtils
import kotlinx.android.synthetic.main.activity_tenancy_contract_info.*
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class GetTenancyContractInfoActivity : BaseActivity(), NationalitySelectListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tenancy_contract_info)
        initViews()
    }

    private fun initViews() {
        // The SERVICE_NAME extra must be present, because a missing one makes the !! throw and the
        // screen fails to open.
        setToolbar(
            main_toolbar,
            true,
            intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!
        )

        title_textView.text = intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!

        nationality_editText.setOnClickListener {
            FragmentUtils.addFragmentToContainer(true, this, R.id.main_container, NationalitiesListFragment())
        }

        inquire_textView.setOnClickListener {
            DeviceUtils.hideKeyboard(this)
            // Errors are cleared before validation, so a field fixed since the last tap loses its
            // old message.
            resetErrors()
            if (areFormDetailsValid()) {
                showProgress()
                // Both result areas are hidden before the request, so the previous answer does not
                // stay visible while loading or after a response whose code matches no branch.
                resultsContainer_recyclerView.visibility = View.GONE
                failureResult_relativeLayout.visibility = View.GONE
                val callback = object : NetworkCallback<ResponseBody>() {
                    override fun success(response: ResponseBody?) {
                        super.success(response)
                        // The overlay is removed before parsing, so it also goes away on the paths
                        // that end with no result shown.
                        hideProgress()
                        // An empty body or one that is not JSON goes to failure.
                        val map = try { JSONObject(response?.string() ?: "") } catch (e: JSONException) { return failure(e.message, false) }
                        // The response's code field picks the outcome: -1 shows the server
                        // message, 0 shows the contract list, and a missing code or any other
                        // value leaves both result areas hidden.
                        if (map.opt("code")==-1){
                            failureResult_relativeLayout.visibility=View.VISIBLE
                            result_textView.text = map.get("message").toString()
                        }else if (map.opt("code")==0){
                            // Gson maps the whole response object, code and message included, but
                            // only its data list reaches the adapter.
                            val contract = Gson().fromJson(map.toString(), TenancyContract::class.java)
                            resultsContainer_recyclerView.layoutManager =
                                LinearLayoutManager(this@GetTenancyContractInfoActivity, RecyclerView.VERTICAL, false)
                            resultsContainer_recyclerView.adapter =
                                TenancyContractAdapter(
                                    contract.data as List<Datum>,
                                    this@GetTenancyContractInfoActivity
                                )
                            resultsContainer_recyclerView.visibility = View.VISIBLE
                        }

                    }

                    override fun failure(msg: String?, networkError: Boolean) {
                        super.failure(msg, networkError)
                        hideProgress()
                    }
                }

                // Values are read only after validation passes. The nationality sent is whatever
                // onCountrySelect wrote: the Arabic name when the app is in Arabic and the English
                // name otherwise.
                val uaeNationalNumber = uaeNational_editText.text.toString()
                val nationality = nationality_editText.text.toString()
                val contractNumber = contractNumber_editText.text.toString()
                NetworkManager.getInstance().getTenancyContract(
                    callback,
                    uaeNationalNumber,
                    nationality,
                    contractNumber
                )
            }
        }
    }

    /**
     * Checks every field instead of stopping at the first empty one, so all errors show together.
     * For example, an empty contract number and an empty nationality set both errors and return
     * false.
     */
    private fun areFormDetailsValid(): Boolean {
        var isValid = true
        val contractNumber = contractNumber_editText.text
        if (contractNumber!!.isEmpty()) {
            contractNumber_inputLayout.error = getString(R.string.enterContractNumber_msg)
            isValid = false
        }

        val nationality = nationality_editText.text
        if (nationality!!.isEmpty()) {
            nationality_inputLayout.error = getString(R.string.enterNationality_msg)
            isValid = false
        }

        val uaeNational = uaeNational_editText.text
        if (uaeNational!!.isEmpty()) {
            uaeNational_inputLayout.error = getString(R.string.enterUAENational_msg)
            isValid = false
        }

        return isValid
    }

    private fun resetErrors() {
        contractNumber_inputLayout.error = null
        nationality_inputLayout.error = null
        uaeNational_inputLayout.error = null
    }

    override fun onCountrySelect(nationality: Nationality?) {
        // The list fragment is popped first, so the form is visible again when the field updates.
        // A null nationality leaves the field empty.
        FragmentUtils.popAllFragmentsInBackStack(this)
        if (LanguageUtils.isArabic(this)) {
            nationality_editText.setText(nationality?.COUNTRY)
        } else {
            nationality_editText.setText(nationality?.COUNTRYEN)
        }
    }
}
