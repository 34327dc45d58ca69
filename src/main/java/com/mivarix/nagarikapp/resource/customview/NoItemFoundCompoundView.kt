package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.mivarix.nagarikapp.R

/**
 * The "no items found" message that list screens show when they have nothing to list.
 */
class NoItemFoundCompoundView : LinearLayout {
    constructor(context: Context) : super(context) {
        // Both constructors inflate the layout into this view, so it works from code and from XML.
        inflate(context, R.layout.component_no_item_found, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.component_no_item_found, this)
    }
}
