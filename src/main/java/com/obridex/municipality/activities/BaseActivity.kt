/*
 * Shared base for the app's screens: it applies the saved language, RTL direction and font scale,
 * adds and removes a loading overlay over the content view, and sets up the toolbar. The isLoading
 * flag, set by showProgress and cleared by hideProgress, blocks back navigation while a request
 * runs. The enableBack value stored by setToolbar decides whether the toolbar's up arrow does
 * anything.
 */
package com.obridex.municipality.activities

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.snackbar.Snackbar
import com.obridex.municipality.R
import com.obridex.municipality.utils.DeviceUtils
import com.obridex.municipality.utils.LanguageUtils
import com.obridex.municipality.utils.StylingUtils

open class BaseActivity : AppCompatActivity() {
    /**
     * Set to the window's content view the first time progress is shown or hidden, unless a
     * subclass assigns it first.
     */
    lateinit var layoutView: View
    lateinit var progress: View
    var isLoading = false
    var enableBack = false

    /**
     * The overlay layout is inflated straight into layoutView, so it covers the screen until
     * hideProgress finds it by its loadingContainer_relativeLayout id and removes it.
     */
    fun showProgress() {
        if (::layoutView.isInitialized.not()) {
            layoutView = window.decorView.findViewById(android.R.id.content)
        }
        progress =
            View.inflate(this, R.layout.layout_custom_load_view, layoutView as ViewGroup?)
        isLoading = true
    }

    fun hideProgress() {
        if (::layoutView.isInitialized.not()) {
            layoutView = window.decorView.findViewById(android.R.id.content)
        }
        val container = layoutView as ViewGroup?
        val loader = container?.findViewById<View>(R.id.loadingContainer_relativeLayout)
        container?.removeView(loader)
        isLoading = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LanguageUtils.onAttach(this, LanguageUtils.getLanguageFromPrefs(this))
        LanguageUtils.setRTLSupportIfRequired(this)
    }

    override fun onBackPressed() {
        // Back presses are ignored while the overlay is up, so the screen cannot be left
        // mid-request.
        if (isLoading)
            return
        super.onBackPressed()
        DeviceUtils.hideKeyboard(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        // The saved language and text size are applied before any resources load, so strings,
        // layout direction and text size match the user's choice.
        super.attachBaseContext(StylingUtils.applyFontScale(LanguageUtils.onAttach(newBase, LanguageUtils.getLanguageFromPrefs(newBase))))
    }

    fun setToolbar( toolbar: Toolbar, enableBack: Boolean, title: String){
        setSupportActionBar(toolbar)
        this.enableBack = enableBack
        supportActionBar?.setDisplayHomeAsUpEnabled(enableBack)
        supportActionBar?.setDisplayShowHomeEnabled(enableBack)
        supportActionBar?.title = title
    }

    /**
     * Always reports the up event as handled; with enableBack false, the arrow does nothing.
     */
    override fun onSupportNavigateUp(): Boolean {
        if(enableBack) {
            onBackPressed()
            DeviceUtils.hideKeyboard(this)
        }

        return true
    }

    open fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    open fun showSnackbar(message: String?) {
        // Needs a view with id main_container in the current layout, and a null message throws.
        Snackbar.make(findViewById(R.id.main_container), message!!, Snackbar.LENGTH_LONG).show()
    }
}
