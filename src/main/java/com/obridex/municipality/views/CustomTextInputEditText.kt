package com.obridex.municipality.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * The app's text field inside a TextInputLayout, inflated from layouts.
 */
class CustomTextInputEditText : TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    /**
     * Layouts inflate through the two- and three-argument constructors.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Sets the text with its alignment, as the register screen's date fields show a picked date.
     */
    fun setText(text: CharSequence?, alignment: Int) {
        setText(text)
        // Set after the text; takes a View.TEXT_ALIGNMENT_ value such as TEXT_ALIGNMENT_CENTER.
        textAlignment = alignment
    }
}
