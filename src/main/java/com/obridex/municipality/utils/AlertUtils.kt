/*
 * Shows messages to the user, either as platform alert dialogs built with AlertDialog.Builder or
 * as a CustomAlertDialogFragment added to the main container. The overloads differ in whether
 * there is a title or a second button, and in who handles clicks: the first variant decides itself
 * what its button does, while the Activity variants pass every click to the caller's listener.
 * Nothing is kept between calls, so each call builds its own dialog.
 */
package com.obridex.municipality.utils

import ae.gov.ralvetro.fragments.CustomAlertDialogFragment
import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.obridex.municipality.R
import com.obridex.municipality.listeners.CustomAlertDialogFragmentListener

object AlertUtils {

    fun showAlert (
        activity: AppCompatActivity,
        title: String?,
        message:String,
        positiveButtonText: String,
        shouldFinish: Boolean
    ) {
        // Built with create() rather than show() so the title and the outside-touch rule are
        // applied before the visibility check decides whether it appears at all.
        val dialog = AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(positiveButtonText,
                object : DialogInterface.OnClickListener {
                    // With shouldFinish, a click leaves the current screen: it pops the top back
                    // stack entry if there is one, and finishes the activity only when the stack
                    // is empty; without it the click just closes the dialog.
                    override fun onClick(di: DialogInterface, i: Int) {
                        if (shouldFinish) {
                            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                                activity.supportFragmentManager.popBackStack()
                            } else {
                                activity.finish()
                            }
                        } else {
                            di.dismiss()
                        }
                    }
                }).create()
        if (title != null) {
            dialog.setTitle(title)
        }
        dialog.setCanceledOnTouchOutside(false)
        // Only show the dialog while the activity's window is visible
        val rootView = activity.window.decorView.rootView
        // When the window is not shown, the built dialog is dropped and nothing retries later.
        if(rootView.isShown) {
            dialog.show()
        }
    }

    fun showAlert (
        activity: AppCompatActivity,
        message:String,
        positiveButtonText: String,
        shouldFinish: Boolean
    ) {
        showAlert(activity, null, message, positiveButtonText, shouldFinish)
    }

    fun showAlert (
        activity: Activity,
        message:String,
        positiveButtonText: String,
        onClickListener: DialogInterface.OnClickListener
    ) {
        // setCancelable(false) stops back and outside taps from closing it, so the button and its
        // listener are the only way out.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText, onClickListener)
            .show()
    }

    fun showAlert (
        activity: Activity,
        message:String,
        positiveButtonText: String,
        negativeButtonText: String,
        onClickListener: DialogInterface.OnClickListener
    ) {
        // One listener gets both buttons and tells them apart by its which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText, onClickListener)
            .setNegativeButton(negativeButtonText, onClickListener)
            .show()
    }

    fun showAlert (
        activity: Activity,
        title: String,
        message:String,
        positiveButtonText: String,
        negativeButtonText:String,
        onClickListener: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText, onClickListener)
            .setNegativeButton(negativeButtonText, onClickListener)
            .show()
    }

    /**
     * Like the one-button overload plus a title; here the listener comes before the button text.
     */
    fun showAlert (
        activity: Activity,
        title:String,
        message:String,
        onClickListener: DialogInterface.OnClickListener,
        positiveButtonText: String
    ) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positiveButtonText, onClickListener)
            .show()
    }

    fun showAlert (
        activity: AppCompatActivity?,
        title:String?,
        message:String?,
        positiveButtonText: String?,
        negativeButtonText:String?,
        isError: Boolean,
        customAlertDialogFragmentListener: CustomAlertDialogFragmentListener?
    ) {
        // Every argument except isError and the listener must be non-null, since these !!
        // operators and the cast below throw on null.
        val dialog= CustomAlertDialogFragment.newInstance(
            title!!,message!!,positiveButtonText!!,negativeButtonText!!, isError)
        dialog.setClickListener(customAlertDialogFragmentListener)
        if (!dialog.isAdded) {
            // Uses FragmentUtils defaults: tag is the class name, SLIDE animation and a back stack
            // entry, so back removes it.
            FragmentUtils.addFragmentToContainer(
                true,
                activity as AppCompatActivity,
                R.id.main_container,
                dialog
            )
        }
    }

}
