/*
 * Shows the signed-in user's profile. Account and personal fields are read from two in-memory
 * managers and written into the layout's views. Codes such as the security question, user type,
 * area, emirate, marital status and nationality are turned into names through network lookups,
 * shown in Arabic or English. The security question and user type lookups run side by side. The
 * personal-details lookups form a chain, each started from the previous one's success: areas, then
 * emirates, then marital statuses, then nationalities. The area, emirate and marital status lists
 * from that chain are kept and handed to the host when update is tapped.
 */
package com.obridex.municipality.fragments

import ae.gov.ralvetro.interfaces.ProfileFragmentEventsListener
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eldetec.uae.moid.manager.UserDetailsManager
import com.eldetec.uae.moid.manager.UserPersonalDetailsManager
import com.obridex.municipality.R
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Emirate
import com.obridex.municipality.models.Nationalities
import com.obridex.municipality.models.Nationality
import com.obridex.municipality.models.userDetailsAndPersonalDetails.Area
import com.obridex.municipality.models.userDetailsAndPersonalDetails.MaritalStatus
import com.obridex.municipality.models.userDetailsAndPersonalDetails.ProfileType
import com.obridex.municipality.models.userDetailsAndPersonalDetails.SecurityQuestion
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.StandardUtil
import kotlinx.android.synthetic.main.fragment_profile.*
import java.util.Date

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 */
class ProfileFragment : BaseFragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set in onAttach only when the host implements the interface; otherwise it stays null and
     * tapping update does nothing.
     */
    private var profileFragmentEventsListener: ProfileFragmentEventsListener? = null
    /**
     * These lists stay null until their lookups succeed, so a tap before then passes nulls to the
     * host.
     */
    private var areas: List<Area>? = null
    private var emirates: List<Emirate>? = null
    private var maritalStatuses: List<MaritalStatus>? = null

    /**
     * Reading this before the nationality lookup succeeds throws, since it is lateinit.
     */
    private lateinit var nationalities: ArrayList<Nationality>

    /**
     * Compared with personalDetails.gender; any other value, including lower-case "m", is shown as
     * female.
     */
    private val MALE: String = "M"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ProfileFragmentEventsListener)
            profileFragmentEventsListener = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbarTitle = getString(R.string.profile_txt)
        showToolbar = true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Both display calls read manager data with !!, so the managers must already hold details when
     * the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fetchUserDetailsAndDisplay()
        fetchPersonalDetailsAndDisplay()
        initViews()
    }

    private fun initViews() {
        updateProfile_textView.setOnClickListener {
            // Passes whatever lists the lookup chain has stored so far, so the host can fill its
            // pickers without fetching again.
            profileFragmentEventsListener?.onUpdateProfileClicked(areas, emirates, maritalStatuses)
        }
    }

    private fun fetchUserDetailsAndDisplay() {
        val userDetails = UserDetailsManager.userDetails

        // The !! throws if UserDetailsManager holds no details.
        username_textView.text = userDetails!!.loginName

        email_textView.text = userDetails.eMail

        answer_textView.text = userDetails.answer

        // Runs alongside the user-type lookup; neither waits for the other, and neither touches
        // the progress indicator.
        NetworkManager.getInstance().getSecurityQuestions(object : NetworkCallback<List<SecurityQuestion>>() {
            override fun success(securityQuestions: List<SecurityQuestion>?) {
                super.success(securityQuestions)
                // Each lookup's reply is dropped when it arrives after the view is gone.
                if (view == null) return
                // Ids arrive as text and are parsed to Int to compare with securityQuestionID. The
                // first match is shown, saved back through UserDetailsManager, and the return
                // leaves success, so later entries are skipped. With no match the view keeps its
                // layout text.
                securityQuestions!!.forEachIndexed { index, securityQuestion ->
                    if (securityQuestion.id!!.toInt() == userDetails.securityQuestionID) {
                        question_textView.text = if (LanguageUtils.isArabic(context))
                            securityQuestions[index].questionAr
                        else securityQuestions[index].questionEn
                        userDetails.securityQuestion = securityQuestions[index]
                        UserDetailsManager.updateUserDetails(userDetails)
                        return
                    }
                }
            }

            override fun failure(message: String?, networkRelated: Boolean) {
                super.failure(message, networkRelated)
            }
        })

        NetworkManager.getInstance().getProfileTypes(object : NetworkCallback<List<ProfileType>>() {
            override fun success(profileTypes: List<ProfileType>?) {
                super.success(profileTypes)
                if (view == null) return
                // The first type whose id equals userType is shown, and the return ends success
                // there.
                profileTypes!!.forEachIndexed { index, profileType ->
                    if (profileType.id!! == userDetails.userType) {
                        userType_textView.text = if (LanguageUtils.isArabic(context))
                            profileTypes[index].typeAr
                        else profileTypes[index].typeEn
                        return
                    }
                }
            }

            override fun failure(message: String?, networkRelated: Boolean) {
                super.failure(message, networkRelated)
            }
        })
    }

    private fun fetchPersonalDetailsAndDisplay() {
        val personalDetails = UserPersonalDetailsManager.getPersonalDetails()
        // The parts are joined with single spaces; a null part, such as a missing middle name, is left out.
        name_textView.text = listOfNotNull(personalDetails!!.firstName, personalDetails.midName, personalDetails
                .lastName).joinToString(" ")

        mobileOne_textView.text = personalDetails.mobile1

        mobileTwo_textView.text = personalDetails.mobile2

        phone_textView.text = personalDetails.phone


        gender_textView.text = personalDetails.gender

        // The address starts as "unitNo building". The area step appends street and area, then the
        // emirate step appends the emirate name. For example "12", "Tower A", "Main St", "Al
        // Nahda", "Dubai" end as "12 Tower A Main St Al Nahda Dubai".
        address_textView.text = "${personalDetails.unitNo} ${personalDetails.building}"

        // This overwrites the raw code set above with a localized label.
        gender_textView.text = if (personalDetails.gender!! == MALE) getString(R.string.male_txt) else getString(R.string.female_txt)

        // The stored date must match the standard format, or parse throws.
        val dateOfBirth: Date = StandardUtil.standardDateFormat.parse(personalDetails.dateOfBirth)

        // Shows a two-digit day, the full month name and a four-digit year, such as "05 March
        // 1990".
        dOB_textView.text = StandardUtil.getCustomDateFormat("dd MMMM yyyy", context!!).format(dateOfBirth)

        //Display profile photo if exists

        if (personalDetails.photo != null) {
            profileImageContainer_linearLayout.visibility = View.VISIBLE
            // The photo is Base64 text; only this branch makes the container visible, so without a
            // photo the container keeps its layout visibility.
            val imageBytes = android.util.Base64.decode(personalDetails.photo, android.util.Base64.DEFAULT)
            val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
            profilePhoto_imageView.setImageBitmap(decodedImage)
        }
        // Hidden again either after the nationality reply or in any failure handler along the
        // chain.
        showProgress()

        getAreaNameFollowedByEmirateNameAndDisplay(personalDetails.emirateID, personalDetails.areaID,
                personalDetails.street, personalDetails.maritalStatusID, personalDetails.nationalityID)

    }

    /**
     * Starts the chain. The later ids are carried through each step so the next lookup can match
     * its own value.
     */
    private fun getAreaNameFollowedByEmirateNameAndDisplay(emirateID: Int?, areaID: Int?, street: String?,
                                                           maritalStatusID: Int?, nationalityID: Int?) {

        NetworkManager.getInstance().getAreaByEmirateId(object : NetworkCallback<List<Area>>() {
            override fun success(areaList: List<Area>?) {
                super.success(areaList)
                if (view == null) return
                areas = areaList
                // Only the first area with a matching id is used. With no match, the address keeps
                // just unit and building.
                for ((index, area) in areaList!!.withIndex()) {
                    if (area.id == areaID) {
                        val areaName = if (LanguageUtils.isArabic(context)) areas!![index].areaAr!! else
                            areas!![index]
                                    .areaEn!!

                        address_textView.text = "${address_textView.text} ${street} ${areaName}"

                        break
                    }
                }
                // Called after the loop, not inside it, so the chain continues whether or not an
                // area matched.
                getEmirateAndDisplay(emirateID, maritalStatusID, nationalityID)
            }

            override fun failure(message: String?, networkRelated: Boolean) {
                super.failure(message, networkRelated)
                // A failure ends the chain here, so the emirate, marital status and nationality
                // lookups never run.
                hideProgress()
            }
        }, emirateID.toString())

    }

    private fun getEmirateAndDisplay(emirateID: Int?, maritalStatusID: Int?, nationalityID: Int?) {
        NetworkManager.getInstance().getEmirates(object : NetworkCallback<List<Emirate>>() {
            override fun success(emirateList: List<Emirate>?) {
                super.success(emirateList)
                if (view == null) return
                emirates = emirateList
                for ((index, emirate) in emirateList!!.withIndex()) {
                    // Emirates are matched on ID; the name is appended after street and area,
                    // because this step runs only after the area step.
                    if (emirate.ID == emirateID) {

                        val emirateName = if (LanguageUtils.isArabic(context)) emirates!![index].nameArabic!!
                        else emirates!![index].nameEnglish!!

                        address_textView.text = "${address_textView.text} ${emirateName}"

                        break
                    }
                }
                // Runs after the loop either way, so a missing emirate does not stop the marital
                // status lookup.
                getMaritalStatus(maritalStatusID, nationalityID)
            }

            override fun failure(message: String?, networkRelated: Boolean) {
                super.failure(message, networkRelated)
                hideProgress()
            }
        })
    }

    private fun getMaritalStatus(maritalStatusID: Int?, nationalityID: Int?) {

        NetworkManager.getInstance().getMaritalStatuses(object : NetworkCallback<List<MaritalStatus>>() {
            override fun success(maritalStatusList: List<MaritalStatus>?) {
                super.success(maritalStatusList)
                if (view == null) return
                maritalStatuses = maritalStatusList
                for ((index, status) in maritalStatusList!!.withIndex()) {
                    // Sets the marital status view directly rather than appending to it, so a
                    // repeated refresh does not stack names.
                    if (status.id == maritalStatusID) {
                        val statusName = if (LanguageUtils.isArabic(context)) maritalStatuses!![index].statusAr!!
                        else maritalStatuses!![index].statusEn!!

                        maritalStatus_textView.text = statusName
                        break
                    }
                }
                // Continues to the last step whether or not a status matched.
                getNationality(nationalityID)
            }

            override fun failure(message: String?, networkRelated: Boolean) {
                super.failure(message, networkRelated)
                hideProgress()
            }
        })
    }

    private fun getNationality(nationalityID: Int?) {

        NetworkManager.getInstance().getNationalities(object : NetworkCallback<Nationalities>() {
            override fun success(nationalityResult: Nationalities?) {
                super.success(nationalityResult)

                // Uses isAdded instead of the view check, so replies that arrive after the
                // fragment is detached are ignored.
                if (!isAdded)
                    return

                // The cast needs the returned list to be an ArrayList. Each reply replaces the
                // whole field.
                nationalities = nationalityResult?.nationalities as ArrayList<Nationality>
                for (index in nationalities.indices) {
                    // CODE is text parsed to Int. Arabic shows DESCRIPTION, otherwise
                    // DESCRIPTIONEN.
                    if (nationalities[index].CODE!!.toInt() == nationalityID) {
                        val nationalityName: String = if (LanguageUtils.isArabic(context))
                            nationalities[index].DESCRIPTION!!
                        else nationalities[index].DESCRIPTIONEN!!

                        nationality_textView.text = nationalityName
                        break
                    }
                }

                // The end of the chain's success path, where the progress started before the area
                // lookup is hidden.
                hideProgress()
            }

            override fun failure(errorMessage: String?, networkError: Boolean) {
                super.failure(errorMessage, networkError)
                hideProgress()
            }
        })
    }

    /**
     * Re-reads personal details and reruns the whole lookup chain with its progress indicator. The
     * account fields, security question and user type are not refreshed. The address is rebuilt
     * from unit and building first, so earlier appended parts are cleared.
     */
    fun refreshData() {
        fetchPersonalDetailsAndDisplay()
    }
}
