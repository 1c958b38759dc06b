/*
 * Click listener base that hides the soft keyboard whenever a click arrives.
 */
package com.obridex.municipality

import android.view.View
import com.obridex.municipality.utils.DeviceUtils

abstract class SubmitClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // The !! throws if onClick receives a null view.
        DeviceUtils.hideKeyboard(view!!)
    }
}
