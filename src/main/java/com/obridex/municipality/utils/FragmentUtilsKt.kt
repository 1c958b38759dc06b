@file:JvmName("FragmentUtilsKt")

package com.obridex.municipality.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun dismissAllDialogFragments(manager: FragmentManager) {
    for (fragment in manager.fragments) {
        if (fragment is DialogFragment && fragment.showsDialog) {
            fragment.dismiss()
        }
        // Recurses into every fragment's children, so nested dialogs are also dismissed.
        dismissAllDialogFragments(fragment.childFragmentManager)
    }
}
