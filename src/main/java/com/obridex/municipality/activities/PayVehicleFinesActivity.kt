/*
 * Runs a fines lookup screen where the user searches by vehicle plate, by license number or by a
 * 15-character ID, chosen with a radio group that shows only the matching form. On start it loads
 * plate sources and categories; the plate-source reply fills the first spinner and then asks for
 * the codes of the selected source, and each later change of source asks again. The three loaded
 * replies are kept in fields so that a vehicle search can turn spinner positions back into request
 * codes. Each search checks its form, clears old results, shows progress and calls NetworkManager,
 * then reads the raw body's code field to show either a message panel or a list of fines.
 */
package com.obridex.municipality.activities

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.obridex.municipality.R
import com.obridex.municipality.adapters.FineVehicleAdapter
import com.obridex.municipality.fragments.ServiceDetailsFragment
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Categories
import com.obridex.municipality.models.fine.Codes
import com.obridex.municipality.models.fine.FineVehicleResponse
import com.obridex.municipality.models.fine.PlateResponse
import com.obridex.municipality.models.fine.RequestBody
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.views.CustomTextInputEditText
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class PayVehicleFinesActivity : BaseActivity() {

    /**
     * Index of the emirate spinner's default entry, used on first load and by reset; because it is
     * fixed at 0, it always picks the first entry of the reply.
     */
    val OBRIDEX_POSITION = 0

    /**
     * Whole plate-source reply, assigned only in getEmirates' success and read by getCodes and the
     * vehicle search at the selected index; reading it before that success throws
     * UninitializedPropertyAccessException.
     */
    lateinit var plateSources: PlateResponse

    /**
     * Category reply, assigned in getCategories' success in the same step that gives the category
     * spinner its adapter.
     */
    lateinit var categories: Categories

    /**
     * Codes for the currently selected plate source, replaced together with the code spinner's
     * adapter by each getCodes reply that is still current.
     */
    private lateinit var codes: Codes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_vehicle_fines)

        val toolbar = findViewById<Toolbar>(R.id.main_toolbar)
        // The SERVICE_NAME extra is required here and below: the !! throws if the caller did not
        // pass it.
        setToolbar(toolbar, true, intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!)
        findViewById<TextView>(R.id.title_textView).text =
            intent.getStringExtra(ServiceDetailsFragment.SERVICE_NAME)!!

        // Both lookups start at once and each shows progress; the codes lookup waits for the
        // plate-source reply because it needs a source code.
        getEmirates()
        getCategories()

        // Fires on each change of emirate so the code list follows the chosen source; getCodes'
        // position check discards replies that a newer choice has overtaken.
        findViewById<AppCompatSpinner>(R.id.areaName_spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                getCodes()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // Puts every form field back to its default and clears the results; the emirate goes back
        // to OBRIDEX_POSITION, which in turn reloads codes through the selection listener.
        findViewById<TextView>(R.id.reset_textView).setOnClickListener {
            findViewById<CustomTextInputEditText>(R.id.plateNumber_editText).setText("")
            findViewById<AppCompatSpinner>(R.id.areaName_spinner).setSelection(OBRIDEX_POSITION)
            findViewById<AppCompatSpinner>(R.id.category_spinner).setSelection(0)
            findViewById<AppCompatSpinner>(R.id.code_spinner).setSelection(0)
            findViewById<CustomTextInputEditText>(R.id.emiratesId_editText).setText("")
            findViewById<CustomTextInputEditText>(R.id.licenseNumber_editText).setText("")
            findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).visibility = View.GONE
            resetErrors()
        }

        // Switching search mode hides any earlier result, then shows only the form whose radio
        // button is checked and hides the other two.
        findViewById<RadioGroup>(R.id.payBy_radioGroup).setOnCheckedChangeListener { group, checkedId ->
            hideResults()
            if (findViewById<RadioButton>(R.id.vehicle_radioButton).isChecked) {
                findViewById<ConstraintLayout>(R.id.vehicleForm).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.licenseForm_constraintLayout).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.emiratesIdForm_constraintLayout).visibility = View.GONE
            } else if (findViewById<RadioButton>(R.id.license_radioButton).isChecked) {
                findViewById<ConstraintLayout>(R.id.licenseForm_constraintLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.vehicleForm).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.emiratesIdForm_constraintLayout).visibility = View.GONE
            } else if (findViewById<RadioButton>(R.id.emiratesId_radioButton).isChecked) {
                findViewById<ConstraintLayout>(R.id.emiratesIdForm_constraintLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.vehicleForm).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.licenseForm_constraintLayout).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.search_textView).setOnClickListener {
            // Errors left from an earlier attempt are cleared before the checks, so only the
            // current check can set one.
            DeviceUtils.hideKeyboard(this)
            resetErrors()
            if (findViewById<RadioButton>(R.id.vehicle_radioButton).isChecked) {
                // A plate must be 1 to 5 characters long; an empty field or a six-character entry
                // sets the error and sends nothing.
                if (findViewById<CustomTextInputEditText>(R.id.plateNumber_editText).length() < 1 || findViewById<CustomTextInputEditText>(R.id.plateNumber_editText).length() > 5) {
                    findViewById<TextInputLayout>(R.id.plateNumber_inputLayout).error = getString(R.string.enterPlateNumber_msg)
                    return@setOnClickListener
                }
                // Nothing is sent while a plate list is empty, as when its lookup failed or is still out.
                if (listOf(R.id.areaName_spinner, R.id.category_spinner, R.id.code_spinner).any { findViewById<AppCompatSpinner>(it).selectedItemPosition < 0 })
                    return@setOnClickListener
                // Past the guard, all three spinners have adapters, and each adapter is set only
                // alongside its list, so the lateinit reads below do not hit an unset field.
                hideResults()
                showProgress()
                val requestBody = RequestBody()
                requestBody.plateNo = findViewById<CustomTextInputEditText>(R.id.plateNumber_editText).text.toString()
                // Each request code is read from the loaded list at the same index as the
                // spinner's selected position, so a spinner adapter must always be built from the
                // same list, in the same order, as the field it indexes (plateSources,
                // categories, codes).
                requestBody.srcCode = plateSources.data!![findViewById<AppCompatSpinner>(R.id.areaName_spinner).selectedItemPosition].code?.toString()
                // Only srcCode uses a safe call, so it stays null when the selected source's code
                // is null; the other two codes are turned into text directly.
                requestBody.typeCode = categories.data!![findViewById<AppCompatSpinner>(R.id.category_spinner).selectedItemPosition].code.toString()
                requestBody.colorCode = codes.data!![findViewById<AppCompatSpinner>(R.id.code_spinner).selectedItemPosition].code.toString()
                NetworkManager.getInstance().getFinesByVehicle(
                    object : NetworkCallback<ResponseBody>() {
                        override fun success(result: ResponseBody?) {
                            hideProgress()
                            super.success(result)
                            // ResponseBody.string() consumes the stream, so the text is read once
                            // into a JSONObject; a null body is treated like unparsable text and
                            // also ends in failure.
                            val json = try { JSONObject(result?.string() ?: "") } catch (e: JSONException) { return failure(e.message, false) }
                            // A body that is not JSON goes to failure. JSONObject.opt returns a
                            // boxed number, so the equality checks compare against -1 and 0 as
                            // integers; a missing code or any other value shows nothing and leaves
                            // the results hidden.
                            if (json.opt("code") == -1) {
                                // On this path code -1 always shows the fixed no-data text, while
                                // the license and ID searches show the server's message instead.
                                findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.resul_textView).text = getString(R.string.noDataFound_txt)

                            } else if (json.opt("code") == 0) {
                                // Gson maps the re-serialized JSONObject because the body stream
                                // has already been read; a null data field makes the !! below
                                // throw.
                                val fineVehicleResponse = Gson().fromJson(json.toString(), FineVehicleResponse::class.java)
                                // A new layout manager and adapter are set on each success,
                                // replacing any earlier result list.
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).layoutManager = LinearLayoutManager(this@PayVehicleFinesActivity, RecyclerView.VERTICAL, false)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).adapter = FineVehicleAdapter(fineVehicleResponse.data!!, this@PayVehicleFinesActivity)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).visibility = View.VISIBLE
                            }
                        }

                        // Reached for network or server errors and for unparsable bodies; the list
                        // was already hidden by hideResults before the request, so only the
                        // message panel is hidden here.
                        override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                            super.failure(errorMessage, isNetworkError)
                            hideProgress()
                            findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.GONE
                        }
                    }, requestBody
                )
            } else if (findViewById<RadioButton>(R.id.license_radioButton).isChecked) {
                // Any non-empty license number is accepted; no length or format check is made.
                if (findViewById<CustomTextInputEditText>(R.id.licenseNumber_editText).length() == 0) {
                    findViewById<TextInputLayout>(R.id.licenseNumber_inputLayout).error = getString(R.string.enterLicenseNumber_msg)
                    return@setOnClickListener
                }
                hideResults()
                showProgress()
                // The license number text is sent as typed, as the second argument.
                NetworkManager.getInstance().getFinesByLicense(
                    object : NetworkCallback<ResponseBody>() {
                        override fun success(result: ResponseBody?) {
                            super.success(result)
                            hideProgress()
                            val json = try { JSONObject(result?.string() ?: "") } catch (e: JSONException) { return failure(e.message, false) }
                            // Code -1 shows the text of the server's message field; code 0 fills
                            // the fines list exactly as in the vehicle search.
                            if (json.opt("code") == -1) {
                                findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.resul_textView).text = json.get("message").toString()
                            } else if (json.opt("code") == 0) {
                                val fineVehicleResponse = Gson().fromJson(json.toString(), FineVehicleResponse::class.java)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).layoutManager = LinearLayoutManager(this@PayVehicleFinesActivity, RecyclerView.VERTICAL, false)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).adapter = FineVehicleAdapter(fineVehicleResponse.data!!, this@PayVehicleFinesActivity)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).visibility = View.VISIBLE
                            }
                        }

                        override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                            super.failure(errorMessage, isNetworkError)
                            findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.GONE
                            hideProgress()
                        }
                    }, findViewById<CustomTextInputEditText>(R.id.licenseNumber_editText).text.toString()
                )
            } else if (findViewById<RadioButton>(R.id.emiratesId_radioButton).isChecked) {
                // The ID must be exactly 15 characters; an entry of 14 or 16 characters sets the
                // error and sends nothing.
                if (findViewById<CustomTextInputEditText>(R.id.emiratesId_editText).length() != 15) {
                    findViewById<TextInputLayout>(R.id.emiratesId_inputLayout).error = getString(R.string.enterEmiratesId_msg)
                    return@setOnClickListener
                }
                hideResults()
                showProgress()
                // The ID text is sent as typed; replies are handled the same way as in the license
                // search.
                NetworkManager.getInstance().getFinesByEid(
                    object : NetworkCallback<ResponseBody>() {
                        override fun success(result: ResponseBody?) {
                            super.success(result)
                            hideProgress()
                            val json = try { JSONObject(result?.string() ?: "") } catch (e: JSONException) { return failure(e.message, false) }
                            if (json.opt("code") == -1) {
                                findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.resul_textView).text = json.get("message").toString()
                            } else if (json.opt("code") == 0) {
                                val fineVehicleResponse = Gson().fromJson(json.toString(), FineVehicleResponse::class.java)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).layoutManager = LinearLayoutManager(this@PayVehicleFinesActivity, RecyclerView.VERTICAL, false)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).adapter = FineVehicleAdapter(fineVehicleResponse.data!!, this@PayVehicleFinesActivity)
                                findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).visibility = View.VISIBLE
                            }
                        }

                        override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                            super.failure(errorMessage, isNetworkError)
                            findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.GONE
                            hideProgress()
                        }
                    }, findViewById<CustomTextInputEditText>(R.id.emiratesId_editText).text.toString()
                )
            }
        }
    }

    /**
     * Hides both result views, the message panel and the fines list, without replacing the list's
     * adapter.
     */
    private fun hideResults() {
        findViewById<RelativeLayout>(R.id.result_relativeLayout).visibility = View.GONE
        findViewById<RecyclerView>(R.id.resultsContainer_recyclerView).visibility = View.GONE
    }

    /**
     * Clears the error under each of the three inputs, whichever form is showing.
     */
    private fun resetErrors() {
        findViewById<TextInputLayout>(R.id.plateNumber_inputLayout).error = null
        findViewById<TextInputLayout>(R.id.licenseNumber_inputLayout).error = null
        findViewById<TextInputLayout>(R.id.emiratesId_inputLayout).error = null
    }

    /**
     * Requests categories in the upper-cased saved language, so a stored value of en would be sent
     * as EN.
     */
    private fun getCategories() {
        showProgress()
        NetworkManager.getInstance().getCategories(object : NetworkCallback<Categories>() {
            override fun success(result: Categories?) {
                hideProgress()
                super.success(result)
                // Keeps the full response for building the request, while categoryNames holds
                // only the display strings.
                categories = result!!
                val categoryNames: MutableList<String> = ArrayList()
                // Names are added in the reply's order, so spinner position i maps to
                // categories.data[i] when the search builds its request.
                result.data!!.forEach {
                    categoryNames.add(it.category!!)
                }
                findViewById<AppCompatSpinner>(R.id.category_spinner).adapter = ArrayAdapter(this@PayVehicleFinesActivity, android.R.layout.simple_spinner_dropdown_item, categoryNames)
            }

            override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                super.failure(errorMessage, isNetworkError)
                hideProgress()
            }
        }, LanguageUtils.getLanguageFromPrefs(this).uppercase())
    }

    /**
     * Fetches codes for the plate source selected when the call is made; that position is captured
     * first so the reply can be checked against the spinner later.
     */
    private fun getCodes() {
        showProgress()
        val position = findViewById<AppCompatSpinner>(R.id.areaName_spinner).selectedItemPosition
        // The source code at that position is read while the call is built; a null code throws at
        // the !! before any request is made.
        NetworkManager.getInstance().getCodes(object : NetworkCallback<Codes>() {
            override fun success(result: Codes?) {
                // Progress is hidden before the position check, so a dropped reply still ends its
                // progress.
                hideProgress()
                super.success(result)
                // A reply for an emirate that is no longer selected is dropped.
                if (position != findViewById<AppCompatSpinner>(R.id.areaName_spinner).selectedItemPosition) return
                codes = result!!
                val codeNames: MutableList<String> = ArrayList()
                result.data!!.forEach {
                    // Unlike the other two lists, no !! is applied to the label; it is whatever
                    // toString gives for the entry's category.
                    codeNames.add(it.category.toString())
                }
                findViewById<AppCompatSpinner>(R.id.code_spinner).adapter = ArrayAdapter(this@PayVehicleFinesActivity, android.R.layout.simple_spinner_dropdown_item, codeNames)
            }

            override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                hideProgress()
                super.failure(errorMessage, isNetworkError)
            }
        }, LanguageUtils.getLanguageFromPrefs(this).uppercase(), plateSources.data!![position].code?.toString()!!)
    }

    /**
     * Loads the plate sources, fills the emirate spinner in the reply's order, selects the default
     * entry and then chains the codes lookup.
     */
    private fun getEmirates() {
        showProgress()
        NetworkManager.getInstance().getPlateSource(object : NetworkCallback<PlateResponse>() {
            override fun success(result: PlateResponse?) {
                hideProgress()
                super.success(result)
                plateSources = result!!
                val emirates: MutableList<String> = ArrayList()
                result.data!!.forEach {
                    // Each entry's emirate must be non-null, or the !! throws before the spinner
                    // gets its adapter.
                    emirates.add(it.emirate!!)
                }
                findViewById<AppCompatSpinner>(R.id.areaName_spinner).adapter = ArrayAdapter(this@PayVehicleFinesActivity, android.R.layout.simple_spinner_dropdown_item, emirates)
                // Forces the default emirate at index OBRIDEX_POSITION; this assumes the server
                // returns that emirate first, since the index is fixed at 0.
                findViewById<AppCompatSpinner>(R.id.areaName_spinner).setSelection(OBRIDEX_POSITION)
                // Codes are also requested directly here, and the selection listener may request
                // them again for the same position; both replies match the current position, so
                // whichever arrives last sets the list.
                getCodes()
            }

            override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                // On failure the emirate spinner keeps no adapter, so its position stays -1 and
                // the vehicle search guard sends nothing.
                super.failure(errorMessage, isNetworkError)
                hideProgress()
            }
        }, LanguageUtils.getLanguageFromPrefs(this).uppercase())
    }
}
