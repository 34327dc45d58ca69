/*
 * A ProgressBar fixed to the horizontal style and indeterminate mode.
 */
package com.mivarix.nagarikapp.resource.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Indeterminate horizontal progress bar.
 */
class SmoothProgressBar : ProgressBar {
    /**
     * Goes through the XML constructor, so both constructors set the same style.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, android.R.attr.progressBarStyleHorizontal) {
        isIndeterminate = true
    }
}
