/*
 * Wraps transactions on an activity's supportFragmentManager: adding with an optional animation
 * and back stack entry, replacing, hiding, showing and popping. The add helpers commit with
 * commitAllowingStateLoss, while replace, hide, show and hide-and-show use commit, which throws
 * once the activity has saved its state. Every back stack entry here is pushed with a null name,
 * so popping goes by order, not by name. A top-level function at the end dismisses dialog
 * fragments across a whole fragment tree.
 */
package com.obridex.municipality.utils

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.obridex.municipality.R

object FragmentUtils {

    /**
     * NONE has no branch of its own in addFragmentToContainer and falls to the else branch, which
     * adds without animations.
     */
    enum class ANIMATION {
        SLIDE,
        SHOW,
        FADE,
        NONE
    }

    @JvmOverloads
    fun addFragmentToContainer(
        addToBackStack: Boolean,
        activity: AppCompatActivity,
        containerId: Int,
        fragment: Fragment,
        tag: String = fragment.javaClass.name,
        animation: ANIMATION = ANIMATION.SLIDE,
        view: View? = null
    ) {

        // Each animated branch passes enter, exit, popEnter and popExit in that order: the first
        // two play when this transaction runs, the last two when back pops it.
        when (animation) {
            ANIMATION.SLIDE -> {
                activity.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                    )
                    .add(containerId, fragment, tag)
                    .apply {
                        // The unnamed entry lets back undo the add; without it the fragment stays
                        // until other code removes it.
                        if (addToBackStack) addToBackStack(null)
                    }
                    .commitAllowingStateLoss()
            }

            ANIMATION.FADE -> {
                activity.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out_down
                    )
                    .add(containerId, fragment, tag)
                    .apply {
                        if (addToBackStack) addToBackStack(null)
                    }
                    .commitAllowingStateLoss()
            }

            ANIMATION.SHOW -> {
                activity.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_up,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out_down
                    )
                    .add(containerId, fragment, tag)
                    .apply {
                        if (addToBackStack) addToBackStack(null)
                    }
                    .commitAllowingStateLoss()
            }

            else -> {
                activity.supportFragmentManager
                    .beginTransaction()
                    .add(containerId, fragment, tag)
                    .apply {
                        if (addToBackStack) addToBackStack(null)
                    }
                   .commitAllowingStateLoss()

            }
        }

    }

    /**
     * Null only when activity is null; otherwise the current entry count, 0 for an empty stack.
     */
    fun getBackStackEntryCount(activity: AppCompatActivity?): Int? {
        return activity?.supportFragmentManager?.backStackEntryCount
    }

    /**
     * Always pushes a back stack entry and tags by class name.
     */
    fun addFragmentToContainer(
        activity: AppCompatActivity,
        containerId: Int,
        fragment: Fragment,
        animation: ANIMATION
    ) {
        addFragmentToContainer(true,activity, containerId, fragment, fragment.javaClass.name, animation, null)
    }

    fun addFragmentToContainer(
        addToBackStack: Boolean,
        activity: AppCompatActivity,
        containerId: Int,
        fragment: Fragment,
        tag:String,
        view: View
    ) {
        // Always uses ANIMATION.NONE.
        addFragmentToContainer(addToBackStack,activity, containerId, fragment, tag, ANIMATION.NONE, view)
    }

    fun replaceFragmentToContainer(
        activity: AppCompatActivity,
        containerId: Int,
        fragment: Fragment
    ) {
        // replace removes the fragments already in containerId before adding this one; with the
        // back stack entry, back brings them back.
        activity.supportFragmentManager
            .beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .apply {
                // Runs while the transaction is built, so the flag is set on the fragment before
                // commit is attempted.
                fragment.retainInstance = false
            }
            .commit()
    }

    fun hideFragment(activity: AppCompatActivity, fragment: Fragment) {
        // Hide and show only toggle an added fragment and push no back stack entry, so back does
        // not undo them.
        activity.supportFragmentManager
            .beginTransaction()
            .hide(fragment)
            .commit()
    }

    fun showFragment(activity:  AppCompatActivity, fragment: Fragment) {
        activity.supportFragmentManager
            .beginTransaction()
            .show(fragment)
            .commit()
    }

    fun hideTopFragmentAndAddNew(
        activity: AppCompatActivity,
        topFragment: Fragment,
        containerId: Int,
        fragment: Fragment
    ) {
        // Hide and add share one transaction and one back stack entry, so a single pop removes the
        // new fragment and shows topFragment again.
        activity.supportFragmentManager
            .beginTransaction()
            .hide(topFragment).addToBackStack(null)
            .apply {
                add(containerId, fragment, fragment::class.java.name)
                // On a destroyed activity the transaction is built but never committed, so nothing
                // changes.
                if (!activity.isDestroyed) {
                    commitAllowingStateLoss()
                }
            }
    }

    fun hideTopFragmentAnShow(
        activity: AppCompatActivity,
        topFragment: Fragment,
        fragment: Fragment
    ) {
        // Both fragments must already be added to the manager; unlike hideTopFragmentAndAddNew,
        // nothing new is added.
        activity.supportFragmentManager
            .beginTransaction()
            .hide(topFragment).addToBackStack(null)
            .show(fragment)
            .commit()
    }

    fun popAllFragmentsInBackStack(activity:  AppCompatActivity) {
        // popBackStack is asynchronous, so the count is read once and the loop queues one pop per
        // entry: with 3 entries it queues 3 pops, which run later on the main thread.
        var count = activity.supportFragmentManager.backStackEntryCount
        while (count > 0){
            activity.supportFragmentManager.popBackStack()
            count -= 1
        }
    }

    fun popAllFragmentsInBackStack(fragment: Fragment) {
        // The fragment must be attached; a null activity throws at the !!.
        popAllFragmentsInBackStack((fragment.activity as AppCompatActivity?)!!)
    }

    private fun getLastFragmentInBackStack(activity: AppCompatActivity): Fragment {
        val name = activity.supportFragmentManager.getBackStackEntryAt(activity.supportFragmentManager.backStackEntryCount -1).name
        return activity.supportFragmentManager.findFragmentByTag(name)!!
    }

    fun popBackStack(activity: AppCompatActivity) {
        // Pops synchronously, unlike the other helpers; the returned flag saying whether anything
        // was popped is ignored.
        activity.supportFragmentManager.popBackStackImmediate()
    }

    fun popBackFragmentIfAdded(activity:  AppCompatActivity, frag:  Fragment?) {
        if (frag!=null) {
            val fragmentByTag = activity.supportFragmentManager.findFragmentByTag(frag.tag)
            // frag only gates the pop: what is popped is the top back stack entry, whichever
            // transaction it holds.
            if (fragmentByTag!=null && fragmentByTag.isAdded) {
                activity.supportFragmentManager.popBackStack()
            }
        }
    }

    fun popTopFragmentAndAdd(
        activity: AppCompatActivity,
        topFragment: Fragment,
        containerId: Int,
        newFragment: Fragment
    ) {
        // The pop is queued before the add, so it runs first; the add itself is not put on the
        // back stack.
        popBackFragmentIfAdded(activity, topFragment)
        activity.supportFragmentManager
            .beginTransaction()
            .apply {
                add(containerId, newFragment, newFragment::class.java.name)
                // Same destroyed-activity rule as in hideTopFragmentAndAddNew.
                if (!activity.isDestroyed) {
                    commitAllowingStateLoss()
                }
            }
    }

}

/**
 * Walks the fragment tree depth first and dismisses each DialogFragment whose showsDialog is true;
 * embedded ones with showsDialog false stay, and child managers are searched whether or not their
 * parent was dismissed.
 */
fun dismissAllDialogFragments(manager: FragmentManager) {
    for (fragment in manager.fragments) {
        if (fragment is DialogFragment && fragment.showsDialog) {
            fragment.dismiss()
        }
        dismissAllDialogFragments(fragment.childFragmentManager)
    }
}
