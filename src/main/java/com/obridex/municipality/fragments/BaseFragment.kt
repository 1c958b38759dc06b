/*
 * Base fragment holding toolbar and bottom-menu flags for subclasses, and routing progress display
 * to the host BaseActivity.
 */
package com.obridex.municipality.fragments

import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.obridex.municipality.activities.BaseActivity

open class BaseFragment : Fragment() {

    var showBottomMenu = false
    var showOnlyBackButton = false
    var noBackOnToolbar = false
    var showToolbar = false
    var toolbarTitle: String = ""
    lateinit var progress: View

    fun showProgress() {
        (activity as BaseActivity).showProgress()
    }

    /**
     * Unlike showProgress, does nothing once no activity is attached, so late callbacks avoid a
     * null cast.
     */
    fun hideProgress() {
        if (activity != null)
            (activity as BaseActivity).hideProgress()
    }

    fun showToast(message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
