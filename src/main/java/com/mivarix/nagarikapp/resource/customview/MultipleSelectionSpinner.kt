package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner for a "multi_select" form field; it is valid once a choice is made.
 */
class MultipleSelectionSpinner : AppCompatSpinner {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun validate(): Boolean {
        // Valid when any item is selected; an empty adapter has none, so it fails.
        return selectedItem != null
    }
}
