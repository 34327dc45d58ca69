/*
 * A ProgressBar in its default style; its constructors serve creation in code and layout
 * inflation.
 */
package com.mivarix.nagarikapp.resource.googleprogressbar.library

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Indeterminate round progress spinner.
 */
class GoogleProgressBar : ProgressBar {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
