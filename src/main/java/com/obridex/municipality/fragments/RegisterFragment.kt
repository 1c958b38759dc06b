/*
 * Collects a new user's account and personal details on one form, checks them, and sends them as
 * one registration request. Five lookup lists are fetched when the view is created, and an area
 * list is fetched for each emirate chosen. Each list is kept in a field and shown in a spinner in
 * the same order, so a spinner position maps straight back to an item's id when the request is
 * built. Text watchers flag username, email and Emirates ID problems while the user types, and
 * date pickers fill three date fields while keeping a yyyy-MM-dd copy of each for submission. The
 * register button runs areFormDetailsValid first, which demands a sent and verified OTP for the
 * first mobile number, and only then does startSubmit build RegisterUser and UserPersonalDetails.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.interfaces.RegisterFragmentEventsListener

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.models.RequestOtpResponse
import com.obridex.municipality.models.userDetailsAndPersonalDetails.Area
import com.obridex.municipality.models.userDetailsAndPersonalDetails.EmirateID
import com.obridex.municipality.models.userDetailsAndPersonalDetails.MaritalStatus
import com.obridex.municipality.models.userDetailsAndPersonalDetails.ProfileType
import com.obridex.municipality.models.userDetailsAndPersonalDetails.RegisterUser
import com.obridex.municipality.models.userDetailsAndPersonalDetails.SecurityQuestion
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.ValidationUtils
import com.obridex.municipality.views.CustomTextInputEditText

import kotlinx.android.synthetic.main.fragment_register.*
import kotlinx.android.synthetic.main.fragment_register.view.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Lifecycle order matters here: onAttach captures the host listener, onCreate reads the arguments,
 * and onViewCreated wires every widget, because the synthetic view properties that the helper
 * methods use only resolve once the layout has been inflated.
 */
class RegisterFragment : BaseFragment() {

    /**
     * Stays null when the host does not implement the interface; every use goes through ?., so
     * nationality taps and registration success are then silently dropped.
     */
    private var registerFragmentEventsListener: RegisterFragmentEventsListener? = null

    /**
     * Written only by setNationality; startSubmit turns its CODE into nationalityID, and it
     * remains null until a nationality has been chosen.
     */
    private var nationality: Nationality? = null
    private var param1: String? = null
    private var param2: String? = null

    private var bitmap: String? = null

    /**
     * Holds "M" or "F" as set by the radio group listener; it stays null until one of the buttons
     * is checked, and startSubmit sends whatever value it has.
     */
    private var gender: String? = null
    /**
     * These three hold the picked dates as yyyy-MM-dd strings, which startSubmit sends, while the
     * matching text fields show a readable form; each is null until its date picker has been used.
     */
    private var strDateOfBirth: String? = null
    private var strEmiratesIDExpiryDate: String? = null
    private var strEmiratesIDIssueDate: String? = null

    private var lastReceivedOtp: Int? = null
    var requestOtpResponse: RequestOtpResponse? = null

    /**
     * Each list is replaced by its lookup response and keeps the server's order, which is also the
     * order of the labels given to the matching spinner, so a spinner position indexes its list
     * directly.
     */
    private var securityQuestionList: List<SecurityQuestion>? = ArrayList()
    private var profileTypesList: List<ProfileType>? = ArrayList()
    /**
     * Replaced on every successful area response, so it holds the areas from the most recent
     * response, the same ones the area spinner shows.
     */
    private var areasList: List<Area>? = ArrayList()
    private var emirateIdTypeList: List<EmirateID>? = ArrayList()
    private var maritalStatusList: List<MaritalStatus>? = ArrayList()
    private var emiratesList: List<Emirate>? = ArrayList()

    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry it.
     */
    private val IMAGE_PICK_CODE = 100;

    //Permission code
    private val PERMISSION_CODE = 1001


    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RegisterFragmentEventsListener) {
            this.registerFragmentEventsListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        toolbarTitle = getString(R.string.register_txt)
        // Arguments are optional; when none were set, both values stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Only inflation happens here; all listeners and lookups wait for onViewCreated, when the
        // view hierarchy exists.
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    /**
     * The lookups run asynchronously, so their spinners fill later; the watchers, date pickers and
     * click listeners below are attached straight away and do not wait for any response.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getSecurityQuestions()
        getProfileTypes()
        getEmirates()
        getMaritalStatus()
        getEmiratesIdType()

        checkUserName()
        checkEmiratesID()
        checkEmail()

        setCalendars()

        setListeners()

    }




    private fun setListeners() {

        // Only ACTION_DOWN notifies the host, so one tap fires once rather than again for move and
        // up events. Returning true consumes every touch, so the field never handles it itself
        // and, in this class, its text comes only from setNationality.
        nationality_textInputEditText.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event?.getAction() == MotionEvent.ACTION_DOWN)
                registerFragmentEventsListener?.onNationalityClicked()
            return@OnTouchListener true
        })

        // Both buttons are tested in turn instead of using the id argument; if neither is checked,
        // gender keeps its previous value.
        register_gender_radio_button.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { radioGroup, i ->
            if (radio_male.isChecked) {
                setGender("M")
            }
            if (radio_female.isChecked) {
                setGender("F")
            }

        })

        // The upload button starts the gallery pick directly; no permission request is made on
        // this path.
        register_upload_image_button.setOnClickListener(View.OnClickListener {
            pickImageFromGallery()
        })

        // Selecting an emirate reloads the area list for that emirate's ID. Position i is valid
        // for emiratesList because the spinner's labels were built from that same list in the same
        // order.
        emirates_spinner?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                getArea(emiratesList!![i].ID.toString())
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
            }
        })



        // The keyboard is hidden first, then validation runs; the progress indicator is shown only
        // for a valid form and is hidden again by both the success and the failure callback in
        // startSubmit.
        register_button.setOnClickListener {
            if (isAdded)
                DeviceUtils.hideKeyboard(requireActivity())
            if (areFormDetailsValid()) {
                showProgress()
                startSubmit()
            }
        }

        // Requests a one-time password for the first mobile number; the callback disables the
        // button, and areFormDetailsValid then wants the code that OtpCallback has verified.
        verify_materialButton.setOnClickListener(SendOtpClickListener(this))

        otp_inputEditText.addTextChangedListener(RegisterOtpTextWatcher(this))
    }

    /**
     * Each call only installs a click listener on its field; no dialog appears until that field is
     * tapped.
     */
    private fun setCalendars() {

        setBirthDate()
        setEmiratesIDExpiryDate()
        setEmiratesIDIssueDate()


    }

    private fun checkEmiratesID() {
        // Two watchers are attached to the ID field; the anonymous one below sets or clears the
        // layout error on every change.
        register_emiratesId_card_number_textInputEditText.addTextChangedListener(EmiratesIdTextWatcher(this))

        register_emiratesId_card_number_textInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

            override fun afterTextChanged(p0: Editable?) {
                // The ID must be exactly 15 characters: 14 or 16 both show the length message, and
                // null text also counts as not 15.
                if (register_emiratesId_card_number_textInputEditText.text?.length != 15) {
                    register_emiratesId_card_number_inputLayout.setError(getString(R.string.emiratesIdLength_msg))
                } else {
                    register_emiratesId_card_number_inputLayout.setError(null)
                }
            }
        })
    }

    private fun setEmiratesIDIssueDate() {

        // The dialog opens on today's date, and maxDate at the current time keeps the issue date
        // from being in the future.
        register_emirates_id_issue_date_textInputEditText.setOnClickListener {

            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val beginTime = Calendar.getInstance()
            beginTime.set(1910, 11, 28, 1, 35)

            val dpd = context?.let { it1 ->
                DatePickerDialog(
                    it1,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        // Display Selected date in TextView
                        var month = (monthOfYear + 1).toString()
                        // Month and day are zero-padded so the string parses with yyyy-MM-dd;
                        // monthOfYear is 0-based, so 2 becomes "03", and a dayOfMonth of 5 becomes
                        // "05".
                        month = if (month.length == 1) {
                            "0$month"
                        } else {
                            month
                        }

                        var dayOfMonth = dayOfMonth.toString()
                        dayOfMonth = if (dayOfMonth.length == 1) {
                            "0$dayOfMonth"
                        } else {
                            dayOfMonth
                        }

                        // For year Y, month "03" and day "05" this gives "Y-03-05", the value
                        // stored for submission.
                        val date = "$year-$month-$dayOfMonth"
                        val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        val date1 = inputFormatter.parse(date)
                        // The date is formatted again as MMM dd yyyy, for example "Mar 05 Y";
                        // characters 4 to 5 give the day, 0 to 2 the month name, and 7 onward the
                        // year.
                        val outputFormatter = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
                        var txtOnly = ""
                        var txtDate = ""
                        var txtMonth = ""
                        var txtYear = ""
                        if (date1 != null) {
                            txtOnly = outputFormatter.format(date1)
                            txtDate = txtOnly.substring(4, 6)
                            txtMonth = txtOnly.substring(0, 3).capitalize()
                            txtYear = txtOnly.substring(7)
                        }
                        // With the example above, the field shows "05 Mar, Y", while
                        // strEmiratesIDIssueDate keeps "Y-03-05".
                        val issueDate = "$txtDate $txtMonth, $txtYear"
                        strEmiratesIDIssueDate = date
                        register_emirates_id_issue_date_textInputEditText.setText(issueDate, EditText.TEXT_ALIGNMENT_CENTER)


                    }, year, month, day
                )
            }
            // Whether the calendar view is shown in the picker comes from the preferDate boolean
            // resource.
            context?.resources?.let { it1 -> dpd?.datePicker?.calendarViewShown = it1.getBoolean(R.bool.preferDate) }
            dpd?.datePicker?.maxDate = System.currentTimeMillis()
            dpd?.show()
        }
    }

    private fun setEmiratesIDExpiryDate() {

        // Same formatting as the issue date picker, but the picker's minDate is the current time,
        // so only today or a later expiry date can be chosen.
        register_emirates_id_expiry_date_textInputEditText.setOnClickListener {

            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val beginTime = Calendar.getInstance()
            beginTime.set(1910, 11, 28, 1, 35)


            val dpd = context?.let { it1 ->
                DatePickerDialog(
                    it1,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        // Display Selected date in TextView
                        var month = (monthOfYear + 1).toString()
                        month = if (month.length == 1) {
                            "0$month"
                        } else {
                            month
                        }

                        var dayOfMonth = dayOfMonth.toString()
                        dayOfMonth = if (dayOfMonth.length == 1) {
                            "0$dayOfMonth"
                        } else {
                            dayOfMonth
                        }

                        val date = "$year-$month-$dayOfMonth"
                        val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        val date1 = inputFormatter.parse(date)
                        val outputFormatter = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
                        var txtOnly = ""
                        var txtDate = ""
                        var txtMonth = ""
                        var txtYear = ""
                        if (date1 != null) {
                            txtOnly = outputFormatter.format(date1)
                            txtDate = txtOnly.substring(4, 6)
                            txtMonth = txtOnly.substring(0, 3).capitalize()
                            txtYear = txtOnly.substring(7)
                        }
                        val expiryDate = "$txtDate $txtMonth, $txtYear"
                        strEmiratesIDExpiryDate = date
                        register_emirates_id_expiry_date_textInputEditText.setText(expiryDate, EditText.TEXT_ALIGNMENT_CENTER)


                    }, year, month, day
                )
            }
            context?.resources?.let { it1 -> dpd?.datePicker?.calendarViewShown = it1.getBoolean(R.bool.preferDate) }
            dpd?.datePicker?.minDate = System.currentTimeMillis()
            dpd?.show()
        }
    }

    private fun setBirthDate() {

        // Same flow as the issue date picker: the dialog starts on today's date, and maxDate at
        // the current time keeps the birth date from being in the future.
        register_date_of_birth_textInputEditText.setOnClickListener {

            val cal = Calendar.getInstance()
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            val beginTime = Calendar.getInstance()
            beginTime.set(1910, 11, 28, 1, 35)


            val dpd = context?.let { it1 ->
                DatePickerDialog(
                    it1,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        // Display Selected date in TextView
                        var month = (monthOfYear + 1).toString()
                        month = if (month.length == 1) {
                            "0$month"
                        } else {
                            month
                        }

                        var dayOfMonth = dayOfMonth.toString()
                        dayOfMonth = if (dayOfMonth.length == 1) {
                            "0$dayOfMonth"
                        } else {
                            dayOfMonth
                        }

                        val date = "$year-$month-$dayOfMonth"
                        val inputFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                        val date1 = inputFormatter.parse(date)
                        val outputFormatter = SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
                        var txtOnly = ""
                        var txtDate = ""
                        var txtMonth = ""
                        var txtYear = ""
                        if (date1 != null) {
                            txtOnly = outputFormatter.format(date1)
                            txtDate = txtOnly.substring(4, 6)
                            txtMonth = txtOnly.substring(0, 3).capitalize()
                            txtYear = txtOnly.substring(7)
                        }
                        val birthDate = "$txtDate $txtMonth, $txtYear"
                        // The yyyy-MM-dd form goes to strDateOfBirth, and only the readable form
                        // is written to the field.
                        strDateOfBirth = date
                        register_date_of_birth_textInputEditText.setText(
                            birthDate,
                            EditText.TEXT_ALIGNMENT_CENTER
                        )


                    }, year, month, day
                )
            }
            context?.resources?.let { it1 -> dpd?.datePicker?.calendarViewShown = it1.getBoolean(R.bool.preferDate) }
            dpd?.datePicker?.maxDate = System.currentTimeMillis()
            dpd?.show()
        }
    }

    private fun pickImageFromGallery() {
        //Intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Cancelled picks and other request codes are ignored. The picked URI is shown in the
        // image view, and startSubmit later encodes that view's drawable as the photo.
        if (resultCode == Activity.RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            register_profilePhoto_imageView.setImageURI(data?.data)

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSION_CODE -> {
                // An empty grantResults counts as denied; only a granted first result opens the
                // gallery.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup granted
                    pickImageFromGallery()
                } else {
                    //permission from popup denied
                }
            }
        }
    }

    /**
     * The rule areFormDetailsValid applies to usernames: at least 4 characters and no spaces.
     */
    private fun isUserNameValid(username: String): Boolean =
        username.length >= 4 && !username.contains(" ")

    private fun checkUserName() {
        register_username_textInputEditText.addTextChangedListener(UserNameTextWatcher(this))

        register_username_textInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

            override fun afterTextChanged(p0: Editable?) {
                // Null text gives a result that is not true, so it is flagged as well. For "ab c"
                // the length is 4, but the space breaks the rule, so the error shows.
                if (register_username_textInputEditText.text?.toString()?.let { p0 -> isUserNameValid(p0) } != true) {
                    register_username_textInputLayout.setError(getString(R.string.usernameInvalid_msg))
                } else {
                    register_username_textInputLayout.setError(null)
                }
            }
        })
    }

    private fun checkEmail() {
        register_email_textInputEditText.addTextChangedListener(RegisterFragmentEmailTextWatcher(this))

        register_email_textInputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {


            }

            override fun afterTextChanged(p0: Editable?) {
                // The check runs on every edit, so the error appears while a partial address is
                // being typed and clears once ValidationUtils.isEmailValid returns true.
                if (!ValidationUtils.isEmailValid(register_email_textInputEditText.text.toString())) {
                    register_email_textInputLayout.setError(getString(R.string.email_invalid_msg))
                } else {
                    register_email_textInputLayout.setError(null)
                }


            }
        })
    }

    /**
     * Same pattern as every lookup loader here: the label list is created before the call and
     * filled in the callback in response order, Arabic or English according to LanguageUtils. On
     * failure only the base callback runs, so the spinner gets no adapter.
     */
    private fun getMaritalStatus() {

        var maritalStatusStringList: MutableList<String> = ArrayList()

        NetworkManager.getInstance()
            .getMaritalStatuses(object : NetworkCallback<List<MaritalStatus>>() {
                override fun success(maritalStatuses: List<MaritalStatus>?) {
                    // A null response throws at the !! before anything is stored; a null label in
                    // the chosen language throws the same way inside the loop.
                    super.success(maritalStatuses!!)
                    if (view == null) return
                    // The list is stored before the labels are built, so the list and the spinner
                    // share one order.
                    maritalStatusList = maritalStatuses
                    if (LanguageUtils.isArabic(context)) {
                        for (i in maritalStatuses.indices) {
                            maritalStatusStringList.add(maritalStatuses[i].statusAr!!)
                        }
                    } else {
                        for (i in maritalStatuses.indices) {
                            maritalStatusStringList.add(maritalStatuses[i].statusEn!!)
                        }
                    }

                    // The return above drops a response that arrives after the view is gone, so
                    // the context and view are there for the cast and requireView here.
                    val maritalStatusAdapter: ArrayAdapter<String> =
                        context?.let {
                            ArrayAdapter<String>(
                                it,
                                android.R.layout.simple_spinner_dropdown_item,
                                maritalStatusStringList
                            )
                        } as ArrayAdapter<String>


                    requireView().marital_status_spinner.setAdapter(maritalStatusAdapter)


                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                }
            })
    }

    /**
     * Labels come from statusAr or statusEn, as for marital statuses; the selected position later
     * picks the id sent as typeOfIDCard.
     */
    private fun getEmiratesIdType() {

        var emiratesIdTypeStringList: MutableList<String> = ArrayList()

        NetworkManager.getInstance()
            .getEmirateIDType(object : NetworkCallback<List<EmirateID>>() {
                override fun success(emirateIdTypes: List<EmirateID>?) {
                    super.success(emirateIdTypes!!)
                    if (view == null) return
                    emirateIdTypeList = emirateIdTypes

                    if (LanguageUtils.isArabic(context)) {
                        for (i in emirateIdTypes.indices) {
                            emiratesIdTypeStringList.add(emirateIdTypes[i].statusAr!!)
                        }
                    } else {
                        for (i in emirateIdTypes.indices) {
                            emiratesIdTypeStringList.add(emirateIdTypes[i].statusEn!!)
                        }
                    }

                    val emirateIdTypeAdapter: ArrayAdapter<String> =
                        context?.let {
                            ArrayAdapter<String>(
                                it,
                                android.R.layout.simple_spinner_dropdown_item,
                                emiratesIdTypeStringList
                            )
                        } as ArrayAdapter<String>


                    requireView().emirates_id_type_spinner.setAdapter(emirateIdTypeAdapter)


                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                }
            })
    }

    /**
     * The selected position later picks the profile type whose id startSubmit sends as a string.
     */
    private fun getProfileTypes() {

        var profileTypesStringList: MutableList<String> = ArrayList()

        NetworkManager.getInstance()
            .getProfileTypes(object : NetworkCallback<List<ProfileType>>() {
                override fun success(profileTypes: List<ProfileType>?) {
                    super.success(profileTypes!!)
                    if (view == null) return
                    profileTypesList = profileTypes
                    if (LanguageUtils.isArabic(context)) {
                        for (i in profileTypes.indices) {
                            profileTypesStringList.add(profileTypes[i].typeAr!!)
                        }
                    } else {
                        for (i in profileTypes.indices) {
                            profileTypesStringList.add(profileTypes[i].typeEn!!)
                        }
                    }

                    val profileTypeAdapter: ArrayAdapter<String> =
                        context?.let {
                            ArrayAdapter<String>(
                                it,
                                android.R.layout.simple_spinner_dropdown_item,
                                profileTypesStringList
                            )
                        } as ArrayAdapter<String>


                    requireView().profileTypes_spinner.setAdapter(profileTypeAdapter)

                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                }
            })
    }

    /**
     * Besides filling the emirates spinner, a successful response loads the areas of the first
     * emirate at once.
     */
    private fun getEmirates() {

        var emiratesStringList: MutableList<String> = ArrayList()

        NetworkManager.getInstance()
            .getEmirates(object : NetworkCallback<List<Emirate>>() {
                override fun success(emirates: List<Emirate>?) {
                    super.success(emirates!!)
                    if (view == null) return
                    emiratesList = emirates

                    if (LanguageUtils.isArabic(context)) {
                        for (i in emirates.indices) {
                            emiratesStringList.add(emirates[i].nameArabic!!)
                        }
                    } else {
                        for (i in emirates.indices) {
                            emiratesStringList.add(emirates[i].nameEnglish!!)
                        }
                    }

                    val emirateAdapter: ArrayAdapter<String> =
                        context?.let {
                            ArrayAdapter<String>(
                                it,
                                android.R.layout.simple_spinner_dropdown_item,
                                emiratesStringList
                            )
                        } as ArrayAdapter<String>


                    // With a non-empty list, setting the adapter makes the first item the
                    // spinner's selection, which is why the areas for index 0 are requested next.
                    requireView().emirates_spinner.setAdapter(emirateAdapter)

                    // This needs a non-empty emirates list; index 0 matches the initial selection,
                    // so the area list fits the emirate that is shown before the user changes
                    // anything.
                    getArea(emiratesList!![0].ID.toString())

                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                }
            })
    }

    /**
     * emirateID is passed through as the query for the area list. Each call builds a new label
     * list and a new adapter, so the area spinner is refilled with that emirate's areas.
     */
    private fun getArea(emirateID: String) {

        var areaStringList: MutableList<String> = ArrayList()

        NetworkManager.getInstance()
            .getAreaByEmirateId(object : NetworkCallback<List<Area>>() {
                override fun success(areas: List<Area>?) {
                    super.success(areas!!)
                    if (view == null) return
                    // Whichever area response arrives last replaces both areasList and the
                    // spinner's adapter, which keeps their order in step.
                    areasList = areas

                    if (LanguageUtils.isArabic(context)) {
                        for (i in areas.indices) {
                            areaStringList.add(areas[i].areaAr!!)
                        }
                    } else {
                        for (i in areas.indices) {
                            areaStringList.add(areas[i].areaEn!!)
                        }
                    }

                    val areaAdapter: ArrayAdapter<String> =
                        context?.let {
                            ArrayAdapter<String>(
                                it,
                                android.R.layout.simple_spinner_dropdown_item,
                                areaStringList
                            )
                        } as ArrayAdapter<String>


                    requireView().area_spinner.setAdapter(areaAdapter)

                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                }
            }, emirateID)
    }

    /**
     * The selected position later picks securityQuestionID; the typed answer is checked on its own
     * for at least 4 characters.
     */
    private fun getSecurityQuestions() {

        var securityQuestionStringList: MutableList<String> = ArrayList()

        NetworkManager.getInstance()
            .getSecurityQuestions(object : NetworkCallback<List<SecurityQuestion>>() {
                override fun success(securityQuestions: List<SecurityQuestion>?) {
                    super.success(securityQuestions!!)
                    if (view == null) return
                    securityQuestionList = securityQuestions
                    if (LanguageUtils.isArabic(context)) {
                        for (i in securityQuestions.indices) {
                            securityQuestionStringList.add(securityQuestions[i].questionAr!!)
                        }
                    } else {
                        for (i in securityQuestions.indices) {
                            securityQuestionStringList.add(securityQuestions[i].questionEn!!)
                        }
                    }

                    val securityQuestionAdapter: ArrayAdapter<String> =
                        context?.let {
                            ArrayAdapter<String>(
                                it,
                                android.R.layout.simple_spinner_dropdown_item,
                                securityQuestionStringList
                            )
                        } as ArrayAdapter<String>


                    requireView().security_questions_spinner.setAdapter(securityQuestionAdapter)
                }

                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                }
            })


    }


    fun onRadioButtonClicked(view: View) {
        if (view is RadioButton) {
            // Is the button now checked?
            val checked = view.isChecked

            // Check which radio button was clicked
            when (view.getId()) {
                R.id.radio_male ->
                    if (checked) {
                        println("********************************")
                    }
                R.id.radio_female ->
                    if (checked) {
                        println("----------------------------------")
                    }
            }
        }
    }

    private fun resetErrors() {
        requireView().register_username_textInputLayout.setError(null)
        requireView().register_email_textInputLayout.setError(null)
        requireView().register_password_textInputLayout.setError(null)
        requireView().register_confirm_password_textInputLayout.setError(null)
        requireView().register_your_answer_textInputLayout.setError(null)

    }


    /**
     * Every check runs even after one fails, so all invalid fields show their errors together;
     * valid only ever turns false. Later checks on the same layout overwrite earlier messages.
     */
    private fun areFormDetailsValid(): Boolean {
        var valid = true

        // Length is tested first and spaces next, so "a b" gets the length message and then the
        // whitespace message replaces it.
        if (requireView().register_username_textInputEditText.text!!.length < 4) {
            requireView().register_username_textInputLayout.setError(getString(R.string.usernameLength_msg))
            valid = false
        }

        val username = requireView().register_username_textInputEditText.text.toString()
        if (username.contains(" ")) {
            requireView().register_username_textInputLayout.setError(getString(R.string.usernameWhitespace_msg))
            valid = false
        }

        // An empty field and a malformed address share one message.
        if ((requireView().register_email_textInputEditText.text!!.length == 0)
            || !ValidationUtils.isEmailValid(requireView().register_email_textInputEditText.text.toString())
        ) {
            requireView().register_email_textInputLayout.setError(getString(R.string.enterAppropriateEmail_msg))
            valid = false
        }

        // If the confirmation is empty but the password is not, the mismatch check further down
        // replaces this message.
        if ((requireView().register_confirm_password_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_confirm_password_textInputLayout.setError(getString(R.string.enterConfirmPassword_msg))
            valid = false
        }

        // In this class only setNationality writes this field, so non-empty text means a
        // nationality was chosen and nationality is set.
        if ((requireView().nationality_textInputEditText.text.toString().length == 0)
        ) {
            requireView().nationality_textInputLayout.setError(getString(R.string.enterNationality_msg))
            valid = false
        }

        if ((requireView().register_first_name_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_first_name_inputLayout.setError(getString(R.string.firstName_msg))
            valid = false
        }

        if ((requireView().register_middle_name_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_middle_name_inputLayout.setError(getString(R.string.secondName_msg))
            valid = false
        }

        if ((requireView().register_last_name_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_last_name_inputLayout.setError(getString(R.string.lastName_msg))
            valid = false
        }

        if ((requireView().register_street_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_street_inputLayout.setError(getString(R.string.enterStreet_msg))
            valid = false
        }

        if ((requireView().register_postbox_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_postbox_inputLayout.setError(getString(R.string.enterPOBox_msg))
            valid = false
        }

        // In this class the three date fields are written only by their pickers, which set the
        // matching yyyy-MM-dd field at the same time.
        if ((requireView().register_date_of_birth_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_date_of_birth_inputLayout.setError(getString(R.string.enterDateOfBirth_msg))
            valid = false
        }

        if ((requireView().register_emirates_id_issue_date_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_emirates_id_issue_date_inputLayout.setError(getString(R.string.enterEmiratesIdissueDate_msg))
            valid = false
        }

        if ((requireView().register_emirates_id_expiry_date_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_emirates_id_expiry_date_inputLayout.setError(getString(R.string.enterEmiratesIdExpiryDate_msg))
            valid = false
        }

        // The two mobile numbers and the phone are only checked for being non-empty; their format
        // is not checked here.
        if ((requireView().register_mobileOne_editText.text.toString().length == 0)
        ) {
            requireView().register_mobileOne_inputLayout.setError(getString(R.string.enterMobileOne_msg))
            valid = false
        }

        if ((requireView().register_mobileTwo_editText.text.toString().length == 0)
        ) {
            requireView().register_mobileTwo_inputLayout.setError(getString(R.string.enterMobileTwo_msg))
            valid = false
        }

        if ((requireView().register_phone_editText.text.toString().length == 0)
        ) {
            requireView().register_phone_inputLayout.setError(getString(R.string.enterPhone_msg))
            valid = false
        }

        if ((requireView().register_UnitNo_editText.text.toString().length == 0)
        ) {
            requireView().register_UnitNo_inputLayout.setError(getString(R.string.enterUnitNo_msg))
            valid = false
        }

        if ((requireView().register_building_textInputEditText.text.toString().length == 0)
        ) {
            requireView().register_building_inputLayout.setError(getString(R.string.enterBuilding_msg))
            valid = false
        }


        // The password needs at least 4 characters, and the confirmation must then equal it
        // exactly, case and spaces included.
        if (requireView().register_password_textInputEditText.text!!.length < 4) {
            requireView().register_password_textInputLayout.setError(getString(R.string.passwordLength_msg))
            valid = false

        }


        if (requireView().register_confirm_password_textInputEditText.text.toString() != requireView().register_password_textInputEditText.text.toString()) {
            requireView().register_confirm_password_textInputLayout.setError(getString(R.string.passwordMatch_msg))
            valid = false
        }


        // The security answer needs at least 4 characters; its error is shown on the your_answer
        // layout.
        if (requireView().register_answer_textInputEditText.text!!.length < 4) {
            requireView().register_your_answer_textInputLayout.setError(getString(R.string.securityAnswerLength_msg))
            valid = false
        }

        // Exactly 15 characters, the same rule the field's anonymous watcher applies while typing.
        if (requireView().register_emiratesId_card_number_textInputEditText.text!!.length != 15) {
            requireView().register_emiratesId_card_number_inputLayout.setError(getString(R.string.emiratesIdLength_msg))
            valid = false
        }

        // Any error left on the layout, from the length check above or from a watcher on the
        // field, rejects the form even when the ID has 15 characters.
        if (requireView().register_emiratesId_card_number_inputLayout.error != null) {
            valid = false
        }

        // While the verify button is still enabled, the first mobile number counts as unverified
        // and the form is rejected. SendOtpCallback disables the button once the OTP is sent.
        if (requireView().verify_materialButton.isEnabled) {
            requireView().register_mobileOne_inputLayout.setError(getString(R.string.verifyMobileOne_msg))
            valid = false
        }

        // The OTP field is required only once the verify button has been disabled, which is the
        // state the check above demands. OtpCallback disables the field once the server has
        // verified the code, so a code that is still editable has not been verified.
        if (!requireView().verify_materialButton.isEnabled) {
            if (requireView().otp_inputEditText.text!!.length == 0) {
                requireView().otp_inputLayout.setError(getString(R.string.enterOTP_msg))
                valid = false
            } else if (requireView().otp_inputEditText.isEnabled) {
                requireView().otp_inputLayout.setError(getString(R.string.wrongOTP_msg))
                valid = false
            }
        }

        // startSubmit indexes each lookup list by its spinner's position, so every lookup must have
        // arrived; one that failed leaves its spinner empty, with no selection.
        if (listOf(requireView().profileTypes_spinner, requireView().security_questions_spinner, requireView().area_spinner,
                requireView().emirates_spinner, requireView().marital_status_spinner, requireView().emirates_id_type_spinner)
                .any { it.selectedItemPosition < 0 }) {
            showToast(getString(R.string.technical_error_msg))
            valid = false
        }

        return valid
    }

    /**
     * Builds the request from the current views and fields; it runs only after areFormDetailsValid
     * has passed and showProgress has been called.
     */
    private fun startSubmit() {

        val registerUser = RegisterUser()
        val userPersonalDetails = UserPersonalDetails()

        // Login name, email and password are sent exactly as typed, with no trimming.
        registerUser.loginName = requireView().register_username_textInputEditText.text.toString()
        registerUser.email = requireView().register_email_textInputEditText.text.toString()
        registerUser.password = requireView().register_password_textInputEditText.text.toString()
        // Every spinner position used in this method indexes its backing list directly;
        // areFormDetailsValid has checked that each spinner has a selection.
        registerUser.profileType = profileTypesList!![requireView().profileTypes_spinner.selectedItemPosition].id!!.toString()
        // The language code follows the app's current language, "Ar" or "En".
        if (LanguageUtils.isArabic(context)) {
            registerUser.defaultLanguage = "Ar"

        } else {
            registerUser.defaultLanguage = "En"

        }
        registerUser.securityQuestionID = securityQuestionList!![requireView().security_questions_spinner.selectedItemPosition].id!!.toInt()
        registerUser.securityAnswer = requireView().register_answer_textInputEditText.text.toString()

        // The photo is set only when the image view holds a drawable; otherwise it keeps whatever
        // UserPersonalDetails starts with.
        if(requireView().register_profilePhoto_imageView.drawable != null){
            userPersonalDetails.photo = Base64Util.getBase64Encode(requireView().register_profilePhoto_imageView)
        }

        // areasList holds the latest area response, the one the area spinner shows, so this
        // position picks the matching area id.
        userPersonalDetails.areaID = areasList!![requireView().area_spinner.selectedItemPosition].id
        userPersonalDetails.building = requireView().register_building_textInputEditText.text.toString()
        userPersonalDetails.clientCode = " "
        // All three dates go out in yyyy-MM-dd form from the fields the pickers set, not from the
        // displayed text.
        userPersonalDetails.dateOfBirth = strDateOfBirth

        userPersonalDetails.emirateID =
            emiratesList!![requireView().emirates_spinner.selectedItemPosition].ID
        userPersonalDetails.emiratesIDCardNumber =
            requireView().register_emiratesId_card_number_textInputEditText.text.toString()
        userPersonalDetails.emiratesIDIssueDate = strEmiratesIDIssueDate
        userPersonalDetails.emiratesIDExpiryDate = strEmiratesIDExpiryDate
        userPersonalDetails.firstName =
            requireView().register_first_name_textInputEditText.text.toString()
        userPersonalDetails.gender = gender
        userPersonalDetails.maritalStatusID =
            maritalStatusList!![requireView().marital_status_spinner.selectedItemPosition].id
        userPersonalDetails.lastName =
            requireView().register_last_name_textInputEditText.text.toString()
        userPersonalDetails.midName =
            requireView().register_middle_name_textInputEditText.text.toString()
        userPersonalDetails.mobile1 =
            requireView().register_mobileOne_editText.text.toString()
        userPersonalDetails.mobile2 =
            requireView().register_mobileTwo_editText.text.toString()
        // nationality is null until setNationality runs, and nationalityID is then null as well.
        userPersonalDetails.nationalityID = nationality?.CODE?.toInt()
        userPersonalDetails.POBox = requireView().register_postbox_textInputEditText.text.toString()
        userPersonalDetails.phone =
            requireView().register_phone_editText.text.toString()
        // registrationSource is a fixed value.
        userPersonalDetails.registrationSource = 1
        userPersonalDetails.street = requireView().register_street_textInputEditText.text.toString()
        userPersonalDetails.typeOfIDCard =
            emirateIdTypeList!![requireView().emirates_id_type_spinner.selectedItemPosition].id!!.toInt()
        userPersonalDetails.unitNo = requireView().register_UnitNo_editText.text.toString()

        // The personal details travel nested inside registerUser as one request body.
        registerUser.personalInformation = userPersonalDetails


        // The context is passed with !!, so this call needs the fragment to be attached.
        NetworkManager.getInstance()
            .registerUserRequest(object : NetworkCallback<RegisterUser>() {
                // Success hides progress, shows a toast and tells the host; the form itself is
                // left as it is.
                override fun success(result: RegisterUser?) {
                    super.success(result)
                    hideProgress()
                    showToast(getString(R.string.registrationSuccess_msg))
                    registerFragmentEventsListener?.onRegistrationSuccess()

                }

                // The server's errorMessage is not shown; every failure gets the same technical
                // error toast.
                override fun failure(errorMessage: String?, networkError: Boolean) {
                    super.failure(errorMessage, networkError)
                    hideProgress()
                    showToast(getString(R.string.technical_error_msg))
                }
            }, context!!, registerUser)


    }

    private fun resetForm() {
        requireView().register_username_textInputEditText.setText(null)
        requireView().register_email_textInputEditText.setText(null)
        requireView().register_password_textInputEditText.setText(null)
        requireView().register_confirm_password_textInputEditText.setText(null)
        requireView().register_answer_textInputEditText.setText(null)
        requireView().register_building_textInputEditText.setText(null)
        requireView().register_emiratesId_card_number_textInputEditText.setText(null)
        requireView().register_first_name_textInputEditText.setText(null)
        requireView().register_middle_name_textInputEditText.setText(null)
        requireView().register_last_name_textInputEditText.setText(null)
        requireView().register_street_textInputEditText.setText(null)
        requireView().register_postbox_textInputEditText.setText(null)
        requireView().register_date_of_birth_textInputEditText.setText(null)
        requireView().register_emirates_id_issue_date_textInputEditText.setText(null)
        requireView().register_emirates_id_expiry_date_textInputEditText.setText(null)
        requireView().register_mobileOne_editText.setText(null)
        requireView().register_mobileTwo_editText.setText(null)
        requireView().register_phone_editText.setText(null)
        requireView().register_UnitNo_editText.setText(null)

        requireView().radio_male.isChecked = true
        requireView().radio_female.isChecked = false


    }


    fun getGender(): String? {
        return gender
    }

    /**
     * setGender is also what the radio group listener calls with "M" or "F".
     */
    fun setGender(gender: String?) {
        this.gender = gender
    }

    /**
     * These expose the yyyy-MM-dd strings; setting one does not change the displayed date text.
     */
    fun getStrDateOfBirth(): String? {
        return strDateOfBirth
    }

    fun setStrDateOfBirth(strDateOfBirth: String?) {
        this.strDateOfBirth = strDateOfBirth
    }

    fun getStrEmiratesIDExpiryDate(): String? {
        return strEmiratesIDExpiryDate
    }

    fun setStrEmiratesIDExpiryDate(strEmiratesIDExpiryDate: String?) {
        this.strEmiratesIDExpiryDate = strEmiratesIDExpiryDate
    }

    fun getStrEmiratesIDIssueDate(): String? {
        return strEmiratesIDIssueDate
    }

    fun setStrEmiratesIDIssueDate(strEmiratesIDIssueDate: String?) {
        this.strEmiratesIDIssueDate = strEmiratesIDIssueDate
    }

    /**
     * The label is DESCRIPTION in Arabic and DESCRIPTIONEN otherwise; a null nationality clears
     * both the text and the stored value, which then fails validation.
     */
    fun setNationality(nationality: Nationality?) {

        if (((LanguageUtils.isArabic(context)))) {
            nationality_textInputEditText.setText(nationality?.DESCRIPTION)
        } else {
            nationality_textInputEditText.setText(nationality?.DESCRIPTIONEN)
        }

        this.nationality = nationality;
    }



    fun getBitmap(): String? {
        return bitmap
    }

    fun setBitmap(bitmap: String?) {
        this.bitmap = bitmap
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    companion object {
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"


        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RegisterFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RegisterFragment().apply {
                // Both strings go into the arguments bundle, which the fragment keeps across
                // recreation and onCreate reads back.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
