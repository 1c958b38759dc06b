/*
 * Shows the signed-in user's cached personal details in an editable profile form and sends the
 * edited address, contact, marital status, emirate, area and photo to the server. The area,
 * emirate and marital-status lists arrive as Serializable arguments from newInstance. They are
 * read when the view is created and back three spinners, whose positions index straight into those
 * lists. Choosing an emirate fetches that emirate's areas and rebuilds the area spinner, putting
 * back the stored area only the first time. On submit, fixed identity fields are copied from the
 * cached details and most other fields are read from the views; the host listener is told when
 * saving succeeds.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.interfaces.UpdateProfileFragmentEventsListener
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.eldetec.uae.moid.manager.UserPersonalDetailsManager
import com.esafirm.imagepicker.features.ImagePicker
import com.google.android.material.button.MaterialButton
import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.SavePersonalResponse
import com.obridex.municipality.models.userDetailsAndPersonalDetails.Area
import com.obridex.municipality.models.userDetailsAndPersonalDetails.MaritalStatus
import com.obridex.municipality.models.userDetailsAndPersonalDetails.UserPersonalDetails
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.ImageUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.StandardUtil
import com.obridex.municipality.views.CustomTextInputEditText
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.Base64

class UpdateProfileFragment : BaseFragment() {
    /**
     * Set in onAttach only when the host context implements the interface; when it stays null, a
     * successful save notifies nobody.
     */
    private var updateProfileFragmentEventsListener: UpdateProfileFragmentEventsListener? = null
    /**
     * Becomes true after the first area adapter is built, so later emirate changes do not
     * re-select the stored area.
     */
    private var areaSpinnerSelected: Boolean = false
    /**
     * Snapshot taken from UserPersonalDetailsManager when the view is created; submitDetails and
     * getAreaId assume it is non-null.
     */
    private var personalDetails: UserPersonalDetails? = null
    private lateinit var maritalStatuses: List<MaritalStatus>
    /**
     * Starts as the list passed in the arguments and is replaced with each area list fetched after
     * an emirate selection; area spinner positions index into it.
     */
    lateinit var areas: List<Area>
    private lateinit var emirates: List<Emirate>
    /**
     * Gender code compared against the stored gender; any other value is shown as female.
     */
    private val MALE = "M"

    companion object {

        private const val MARITAL_LIST_KEY: String = "MARITAL_LIST"
        private const val AREAS_LIST_KEY: String = "AREAS_LIST"
        private const val EMIRATES_LIST_KEY: String = "EMIRATES_LIST"
        val MARITAL_LIST: String
            get() = MARITAL_LIST_KEY

        val AREAS_LIST: String
            get() = AREAS_LIST_KEY

        val EMIRATES_LIST: String
            get() = EMIRATES_LIST_KEY

        /**
         * The casts to Serializable need list instances that implement it (ArrayList does);
         * otherwise the cast throws before the fragment is created.
         */
        fun newInstance(
            areas: List<Area>,
            emirates: List<Emirate>,
            maritalStatuses: List<MaritalStatus>
        ): UpdateProfileFragment {
            val args = Bundle().apply {
                putSerializable(AREAS_LIST_KEY, areas as Serializable)
                putSerializable(MARITAL_LIST_KEY, maritalStatuses as Serializable)
                putSerializable(EMIRATES_LIST_KEY, emirates as Serializable)
            }

            return UpdateProfileFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Picks up the host activity as the event listener when it implements
     * UpdateProfileFragmentEventsListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is UpdateProfileFragmentEventsListener) {
            this.updateProfileFragmentEventsListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets toolbar properties inherited from BaseFragment before any view exists.
        toolbarTitle = getString(R.string.updateProfile_txt)
        showToolbar = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_update_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before initViews: it fills the lateinit lists and sets the emirate adapter and
        // selection, and the emirate listener attached afterwards reads those lists when the
        // spinner reports its initial selection.
        fetchPersonalDetailsAndDisplay()
        initViews()
    }

    /**
     * Puts the picked image into the profile ImageView, which getBase64Image reads again at submit
     * time.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            // Show the first picked image
            val image = ImagePicker.getFirstImageOrNull(data)
            val uri = image.uri
            ImageUtils.loadImage(uri, requireView().findViewById(R.id.profilePhoto_imageView))
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews() {

        requireView().findViewById<TextView>(R.id.changeAddImage_textView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the picker in single-selection mode; its result comes back through
                    // onActivityResult.
                    ImagePicker.create(this@UpdateProfileFragment).single().start()
                }
            })

        requireView().findViewById<MaterialButton>(R.id.submit_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Guards requireActivity, which throws when the fragment is not attached.
                    if (isAdded) {
                        DeviceUtils.hideKeyboard(requireActivity())
                    }
                    if (formIsValid()) {
                        submitDetails()
                    }
                }
            })

        requireView().findViewById<AppCompatSpinner>(R.id.emirate_spinner)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Each emirate selection, including the first one reported after the adapter
                    // is set, requests the areas for the emirate now selected.
                    showProgress()
                    NetworkManager.getInstance().getAreaByEmirateId(
                        object : NetworkCallback<List<Area>>() {
                            override fun success(areaList: List<Area>?) {
                                // The response can arrive after the fragment has been detached, so
                                // views are not touched in that case.
                                if (!isAdded) {
                                    return
                                }
                                super.success(areaList)
                                // Replaces the area list before rebuilding the adapter, so area
                                // spinner positions and areas stay aligned.
                                areas = areaList!!
                                setAreasList()
                                hideProgress()
                            }

                            override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                                super.failure(errorMessage, isNetworkError)
                                // On failure the previous areas list and area spinner stay as they
                                // were.
                                hideProgress()
                            }
                        }, getEmirateId()
                    )
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

            })
    }

    private fun submitDetails() {
        // Identity fields are copied unchanged from the cached details. A null in any of them
        // throws here, before any request is sent.
        val details = UserPersonalDetails().apply {
            lastName = personalDetails?.lastName!!
            midName = personalDetails?.midName!!
            firstName = personalDetails?.firstName!!
            emiratesIDIssueDate = personalDetails?.emiratesIDIssueDate!!
            emiratesIDExpiryDate = personalDetails?.emiratesIDExpiryDate!!
            emiratesIDCardNumber = personalDetails?.emiratesIDCardNumber!!
            dateOfBirth = personalDetails?.dateOfBirth!!
            clientCode = personalDetails?.clientCode!!
            gender = personalDetails?.gender!!

            photo = getBase64Image()
            // The toInt calls take ids that were turned into strings by the getters below.
            emirateID = getEmirateId().toInt()
            maritalStatusID = getMaritalStatus().toInt()

            isActive = personalDetails!!.isActive
            nationalityID = personalDetails!!.nationalityID

            areaID = getAreaId().toInt()
            building = requireView().findViewById<CustomTextInputEditText>(R.id.building_editText)
                .text.toString()
            POBox =
                requireView().findViewById<CustomTextInputEditText>(R.id.poBox_editText).text.toString()
            street =
                requireView().findViewById<CustomTextInputEditText>(R.id.street_editText).text.toString()
            unitNo =
                requireView().findViewById<CustomTextInputEditText>(R.id.unifiedNumber_editText).text.toString()

            mobile1 =
                requireView().findViewById<CustomTextInputEditText>(R.id.mobileOne_editText).text.toString()
            mobile2 =
                requireView().findViewById<CustomTextInputEditText>(R.id.mobileTwo_editText).text.toString()
            phone =
                requireView().findViewById<CustomTextInputEditText>(R.id.phone_editText).text.toString()

            // ID, registrationSource and typeOfIDCard are read fresh from the manager rather than
            // from the snapshot in personalDetails.
            ID = UserPersonalDetailsManager.getPersonalDetails()?.ID

            registrationSource = UserPersonalDetailsManager.getPersonalDetails()?.registrationSource
            typeOfIDCard = UserPersonalDetailsManager.getPersonalDetails()?.typeOfIDCard
        }

        showProgress()
        NetworkManager.getInstance()
            .savePersonalDetails(object : NetworkCallback<SavePersonalResponse>() {
                // The listener is notified only after the progress indicator is hidden; failures
                // notify nothing beyond the base callback.
                override fun success(savePersonalResponse: SavePersonalResponse?) {
                    super.success(savePersonalResponse)
                    hideProgress()
                    updateProfileFragmentEventsListener?.onUpdateProfileSuccess()
                }

                override fun failure(errorMessage: String?, isNetworkError: Boolean) {
                    super.failure(errorMessage, isNetworkError)
                    hideProgress()
                }
            }, requireContext(), details)
    }

    /**
     * Returns a single space, not an empty string, whenever there is no image to send.
     */
    private fun getBase64Image(): String {

        if (requireView().findViewById<ImageView>(R.id.profilePhoto_imageView).drawable == null) {
            return " "
        }

        // Assumes the drawable is a BitmapDrawable, as set by setImageBitmap in
        // fetchPersonalDetailsAndDisplay.
        val bitmap = (requireView().findViewById<ImageView>(R.id.profilePhoto_imageView)
            .drawable as BitmapDrawable).bitmap

        if (bitmap == null) {
            return " "
        }

        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        println("byte array:$byteArray")
        // java.util.Base64 exists only from API 26, so older devices send the same single space as
        // an empty photo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Base64.getEncoder().encodeToString(byteArray)
        }
        return " "
    }

    /**
     * Works because the marital adapter was built from maritalStatuses in the same order, so
     * spinner position n maps to maritalStatuses[n].
     */
    private fun getMaritalStatus(): String {
        return maritalStatuses[requireView().findViewById<AppCompatSpinner>(R.id.maritalStatus_spinner).selectedItemPosition].id.toString()
    }

    /**
     * Same position-to-list mapping as the marital status, using the emirates list.
     */
    internal fun getEmirateId(): String {
        return if (requireView().findViewById<AppCompatSpinner>(R.id.emirate_spinner) != null) {
            emirates[requireView().findViewById<AppCompatSpinner>(R.id.emirate_spinner).selectedItemPosition].ID.toString()
        } else {
            ""
        }
    }

    private fun getAreaId(): String {
        // The area spinner has an adapter built from the current areas list once the area request
        // has answered; until then, or when it failed, there is no selection and the stored area
        // is kept.
        val position = requireView().findViewById<AppCompatSpinner>(R.id.area_spinner).selectedItemPosition
        // Example: with areas ids [3, 7, 9] and position 1, "7" is returned; with position -1, the
        // stored area id is returned.
        return if (position < 0) personalDetails!!.areaID.toString() else areas[position].id.toString()
    }

    private fun fetchPersonalDetailsAndDisplay() {
        // Fails on the next statement if the manager holds no details, because the whole form
        // depends on them.
        personalDetails = UserPersonalDetailsManager.getPersonalDetails()


        //Load data from saved personal details and display
        var details = personalDetails!!
        // Example: a stored gender of "M" shows the male string; "F" or any other code shows the
        // female string.
        requireView().findViewById<CustomTextInputEditText>(R.id.gender_editText)
            .setText(if (details.gender!! == MALE) getString(R.string.male_txt) else getString(R.string.female_txt))

        requireView().findViewById<CustomTextInputEditText>(R.id.dateOfBirth_editText)
            .setText(getFormatedDate(details.dateOfBirth))

        requireView().findViewById<CustomTextInputEditText>(R.id.id_editText)
            .setText(details.ID.toString())

        requireView().findViewById<CustomTextInputEditText>(R.id.unifiedNumber_editText)
            .setText(details.unitNo)
        requireView().findViewById<CustomTextInputEditText>(R.id.building_editText)
            .setText(details.building)
        requireView().findViewById<CustomTextInputEditText>(R.id.street_editText)
            .setText(details.street)
        requireView().findViewById<CustomTextInputEditText>(R.id.poBox_editText)
            .setText(details.POBox)

        requireView().findViewById<CustomTextInputEditText>(R.id.mobileOne_editText)
            .setText(details.mobile1)
        requireView().findViewById<CustomTextInputEditText>(R.id.mobileTwo_editText)
            .setText(details.mobile2)
        requireView().findViewById<CustomTextInputEditText>(R.id.phone_editText)
            .setText(details.phone)

        requireView().findViewById<CustomTextInputEditText>(R.id.emiratesId_editText)
            .setText(details.emiratesIDCardNumber)

        requireView().findViewById<CustomTextInputEditText>(R.id.emiratesIdExipry_editText)
            .setText(getFormatedDate(details.emiratesIDExpiryDate))

        requireView().findViewById<CustomTextInputEditText>(R.id.emiratesIdIssue_editText)
            .setText(getFormatedDate(details.emiratesIDIssueDate))

        // Read here rather than in onCreate; the casts are unchecked, so elements of the wrong
        // type would fail only when used.
        maritalStatuses = requireArguments().getSerializable(MARITAL_LIST_KEY) as List<MaritalStatus>
        areas = requireArguments().getSerializable(AREAS_LIST_KEY) as List<Area>
        emirates = requireArguments().getSerializable(EMIRATES_LIST_KEY) as List<Emirate>

        val maritalList: MutableList<String> = ArrayList<String>()
        // Labels are added in list order so spinner positions match maritalStatuses indices; a
        // null label in the active language throws.
        for (i in maritalStatuses.indices) {
            val maritalStatus =
                if (LanguageUtils.isArabic(context)) maritalStatuses[i].statusAr else maritalStatuses[i].statusEn

            maritalList.add(maritalStatus!!)
        }
        val maritalStatusAdapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            maritalList
        )
        requireView().findViewById<AppCompatSpinner>(R.id.maritalStatus_spinner).adapter = maritalStatusAdapter

        // When the stored id matches no entry, indexOfFirst returns -1 and the spinner keeps its
        // default first position.
        details.maritalStatusID?.let {
            val maritalIndexOfCurrentMarital = maritalStatuses.indexOfFirst { marital ->
                marital.id == it
            }

            if (maritalIndexOfCurrentMarital >= 0) {
                requireView().findViewById<AppCompatSpinner>(R.id.maritalStatus_spinner)
                    .setSelection(maritalIndexOfCurrentMarital)
            }
        }

        val emiratesList: MutableList<String> = ArrayList<String>()
        for (i in emirates.indices) {
            val emirateName =
                if (LanguageUtils.isArabic(context)) emirates[i].nameArabic else emirates[i].nameEnglish

            emiratesList.add(emirateName!!)
        }
        val emirateAdapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            emiratesList
        )
        // Setting this adapter makes the spinner report a selection once it is laid out, which
        // starts the first area request from initViews.
        requireView().findViewById<AppCompatSpinner>(R.id.emirate_spinner).adapter = emirateAdapter

        details.emirateID?.let {
            val emirateIndexOfCurrentEmirate = emirates.indexOfFirst { emirate ->
                emirate.ID == it
            }

            if (emirateIndexOfCurrentEmirate >= 0) {
                requireView().findViewById<AppCompatSpinner>(R.id.emirate_spinner)
                    .setSelection(emirateIndexOfCurrentEmirate)
            }
        }

        // The container is made visible only when a photo string exists; the photo is decoded with
        // Android's Base64 DEFAULT flags and then into a bitmap.
        details.photo?.let {
            requireView().findViewById<LinearLayout>(R.id.profileImageContainer_linearLayout).visibility =
                View.VISIBLE
            val imgByte: ByteArray = android.util.Base64.decode(details.photo, android.util.Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size);
            requireView().findViewById<ImageView>(R.id.profilePhoto_imageView)
                .setImageBitmap(bitmap)
        }
    }

    /**
     * Parses the stored date with StandardUtil.standardDateFormat and formats it as day, full
     * month name and four-digit year. A string that does not parse throws a ParseException.
     */
    private fun getFormatedDate(date: String?): String {
        return StandardUtil.getCustomDateFormat(
            "dd MMMM yyyy",
            requireContext()
        ).format(StandardUtil.standardDateFormat.parse(date))
    }

    /**
     * Called from the area request callback; the isAdded check keeps it from touching views after
     * the fragment is detached.
     */
    internal fun setAreasList() {
        if (!isAdded) {
            return
        }

        val areasList: MutableList<String> = ArrayList<String>()
        for (i in areas.indices) {
            val areaName = if (LanguageUtils.isArabic(context)) areas[i].areaAr else areas[i].areaEn

            areasList.add(areaName!!)
        }

        val areaAdapter = ArrayAdapter<String>(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            areasList
        )
        requireView().findViewById<AppCompatSpinner>(R.id.area_spinner).adapter = areaAdapter

        // The stored area is restored only on the first rebuild, which follows the initial emirate
        // selection. Later rebuilds leave the spinner at position 0 of the new list.
        if (!areaSpinnerSelected) {
            areaSpinnerSelected = true
            personalDetails?.areaID?.let {
                val areaIndexOfSelectedArea = areas.indexOfFirst { area ->
                    area.id == it
                }

                if (areaIndexOfSelectedArea >= 0) {
                    requireView().findViewById<AppCompatSpinner>(R.id.area_spinner)
                        .setSelection(areaIndexOfSelectedArea)
                }
            }
        }
    }

    /**
     * Submit calls this before submitDetails; it currently accepts every form.
     */
    private fun formIsValid(): Boolean {
        return true
    }
}
