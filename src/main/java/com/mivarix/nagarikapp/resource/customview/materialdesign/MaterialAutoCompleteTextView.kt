/*
 * An AppCompatAutoCompleteTextView that adds no behaviour; its two constructors serve creation in
 * code and layout inflation.
 */
package com.mivarix.nagarikapp.resource.customview.materialdesign

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class MaterialAutoCompleteTextView : AppCompatAutoCompleteTextView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
