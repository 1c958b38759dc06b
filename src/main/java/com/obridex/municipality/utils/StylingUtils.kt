package com.obridex.municipality.utils

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity

/**
 * Text size setting: the chosen font scale is stored in the user preferences and applied to each
 * activity's configuration as it starts.
 */
object StylingUtils {

    /**
     * The stored font scale, 1.0 when none is stored or there is no context.
     */
    fun getFont(context: Context?): Float {
        return context?.let { SharedPreferenceUtils.getFont(it) } ?: 1.0f
    }

    /**
     * Returns a context whose configuration carries the stored font scale, so sp text grows with
     * it. Activities pass their base context through this in attachBaseContext.
     */
    fun applyFontScale(context: Context): Context {
        // Copied so the shared resources' configuration is not changed in place.
        val config = Configuration(context.resources.configuration)
        config.fontScale = getFont(context)
        // A new context; the one passed in keeps its own scale.
        return context.createConfigurationContext(config)
    }

    /**
     * Saves the scale, then restarts the activity with its own intent so its views are rebuilt
     * with the new size.
     */
    fun changeFontScaleAndRestart(activity: AppCompatActivity, scale: Float) {
        SharedPreferenceUtils.setFont(activity, scale)
        val intent = activity.intent
        // Finishing before restarting with the same intent replaces the screen instead of stacking
        // a second copy.
        activity.finish()
        activity.startActivity(intent)
    }
}
