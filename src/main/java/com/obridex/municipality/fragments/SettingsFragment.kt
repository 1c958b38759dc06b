/*
 * Settings screen that sets text size, app language, password change and logout. onViewCreated
 * first checks the radio buttons that match the stored font scale and language, then attaches
 * listeners, so showing the current state never triggers a restart or a prompt. Text size and
 * language changes act through StylingUtils and LanguageUtils. Language changes and logout each go
 * through a confirmation dialog first. Logout then calls the server and clears stored session data
 * only on success.
 */
package com.obridex.municipality.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.eldetec.uae.moid.manager.ServicesManager
import com.eldetec.uae.moid.manager.UserDetailsManager
import com.eldetec.uae.moid.manager.UserPersonalDetailsManager
import com.obridex.municipality.R
import com.obridex.municipality.listeners.CustomAlertDialogFragmentListener
import com.obridex.municipality.listeners.SettingsFragmentEventsListener
import com.obridex.municipality.managers.NetworkManager
import com.obridex.municipality.models.Service
import com.obridex.municipality.networks.NetworkCallback
import com.obridex.municipality.utils.AlertUtils
import com.obridex.municipality.utils.FragmentUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.SharedPreferenceUtils
import com.obridex.municipality.utils.StylingUtils
import kotlinx.android.synthetic.main.fragment_settings.view.*
import okhttp3.ResponseBody
import java.util.Locale

private const val SERVICES = "bookmarks"

class SettingsFragment : BaseFragment() {

    /**
     * Set in onAttach only when the host activity implements the interface, otherwise it stays
     * null.
     */
    var settingsFragmentEventsListener: SettingsFragmentEventsListener? = null
    var bookmarkList: ArrayList<Service>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsFragmentEventsListener) {
            settingsFragmentEventsListener = context
        }
    }

    /**
     * These screen flags and the title are set here, before onCreateView and onViewCreated run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showToolbar = true
        showBottomMenu = true
        toolbarTitle = getString(R.string.settings_txt)
        noBackOnToolbar = true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Exact float comparison: only a stored scale of exactly 1.0 checks the default button,
        // and any other value, for example 1.15, checks the large one.
        if (StylingUtils.getFont(context) == 1.0f) {
            requireView().textSize_radioGroup.check(R.id.default_radioButton)
        } else {
            requireView().textSize_radioGroup.check(R.id.large_radioButton)
        }

        // Attached after the initial check so that restoring the saved choice does not restart the
        // activity.
        requireView().textSize_radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.default_radioButton -> {
                    StylingUtils.changeFontScaleAndRestart(activity as AppCompatActivity, 1.0f)
                }
                R.id.large_radioButton -> {
                    // Large text means a font scale 20% above the default 1.0.
                    StylingUtils.changeFontScaleAndRestart(activity as AppCompatActivity, 1.2f)
                }
            }
        }
        requireView().changePassword_materialButton.setOnClickListener {
            FragmentUtils.addFragmentToContainer(
                    addToBackStack = true,
                    activity = activity as AppCompatActivity,
                    containerId = R.id.main_container,
                    fragment = ChangePasswordFragment()
            )
        }
        setLanguageOption()
        // setLanguageOption already attaches this listener, so this call replaces it with an
        // equivalent one and the group still has a single listener.
        setLanguageSelectionListener()

        // TextUtils.isEmpty is true for both null and empty strings, so a user with no stored
        // login details never sees logout or change password.
        if (TextUtils.isEmpty(SharedPreferenceUtils.getLoginDetails(context!!))) {
            requireView().logout_materialButton.visibility = View.GONE
            requireView().changePassword_materialButton.visibility = View.GONE
        }
        requireView().logout_materialButton.setOnClickListener {
            showLogoutConfirmationDialog()
        }

        // Resources.getFont needs API 26. On older devices the radio buttons keep the typefaces
        // from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireView().rbEnglish.typeface = resources.getFont(R.font.esperanto)
            requireView().rbArabic.typeface = resources.getFont(R.font.ge_ss_medium)
        }
    }

    fun showLogoutConfirmationDialog() {
        AlertUtils.showAlert(activity as AppCompatActivity?,
                getString(R.string.confirmation_txt),
                getString(R.string.logoutConfirm_txt),
                getString(R.string.yes_txt),
                getString(R.string.no_txt),
                false,
                customAlertDialogFragmentListener = object : CustomAlertDialogFragmentListener {
                    override fun onPositiveButtonClicked() {
                        // Local session data is cleared only after the server accepts the logout,
                        // also when the user has left this screen by then. On failure the user
                        // stays logged in and the error is shown.
                        val appContext = requireContext().applicationContext
                        NetworkManager.getInstance().logout(object : NetworkCallback<ResponseBody>() {
                            override fun success(response: ResponseBody?) {
                                super.success(response)
                                // view is null once the fragment's view is destroyed. The safe
                                // calls then skip hiding the buttons, but the preferences and
                                // database are still cleared.
                                view?.changePassword_materialButton?.visibility = View.GONE
                                view?.logout_materialButton?.visibility = View.GONE
                                SharedPreferenceUtils.savelogout(appContext)
                                UserPersonalDetailsManager.deletePersonalDetailsFromDb()
                                UserDetailsManager.deleteUserDetailsFromDb()
                            }

                            override fun failure(error: String?, networkError: Boolean) {
                                super.failure(error, networkError)
                                // The toast is shown only while the fragment is attached.
                                if (isAdded) showToast(error)
                            }
                        }, SharedPreferenceUtils.getLoginDetails(context!!)!!)
                    }

                    override fun onNegativeClicked() {

                    }

                    override fun onCloseClicked() {

                    }
                })
    }

    private fun setLanguageSelectionListener() {
        // Any checked change, including a tap on the already-selected language, opens the
        // confirmation dialog.
        requireView().input_language.setOnCheckedChangeListener { group, checkedId ->
            AlertUtils.showAlert(activity as AppCompatActivity?,
                    getString(R.string.confirmation_txt),
                    getString(R.string.changeLanguageConfirmation_msg),
                    getString(R.string.yes_txt),
                    getString(R.string.no_txt),
                    false,
                    customAlertDialogFragmentListener = object : CustomAlertDialogFragmentListener {
                        override fun onPositiveButtonClicked() {
                            // The stored catalog list is deleted before the language switch.
                            ServicesManager.deleteCatalogListFromDb()

                            // The new language is the opposite of the current default locale, not
                            // the tapped button: a default language of "en" gives "ar", and any
                            // language containing "ar" gives "en".
                            val lang = if (Locale.getDefault().language.contains("ar")) {
                                "en"
                            } else {
                                "ar"
                            }

                            LanguageUtils.changeAppLanguage(lang, activity as AppCompatActivity?)

                            // Popped only while still attached, since changeAppLanguage may have
                            // changed the activity state first.
                            if (isAdded) {
                                FragmentUtils.popBackStack(activity as AppCompatActivity)
                            }
                        }

                        override fun onNegativeClicked() {
                            // Declining puts the selection back to the current language.
                            // setLanguageOption does this without reopening the dialog.
                            setLanguageOption()
                        }

                        override fun onCloseClicked() {
                            setLanguageOption()
                        }
                    })
        }
    }

    private fun setLanguageOption() {
        // Detach the listener so checking the current language does not prompt for a change
        requireView().input_language.setOnCheckedChangeListener(null)

        // The check follows the app's actual language, so after a declined change the previous
        // button is selected again.
        if (LanguageUtils.isArabic(context)) {
            requireView().input_language.check(R.id.rbArabic)
        } else {
            requireView().input_language.check(R.id.rbEnglish)
        }

        // Reattached only after the check has been applied, so later user taps prompt again.
        setLanguageSelectionListener()
    }
}
