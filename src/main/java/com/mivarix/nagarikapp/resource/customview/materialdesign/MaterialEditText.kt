/*
 * An AppCompatEditText that adds no behaviour; its constructors serve creation in code and layout
 * inflation.
 */
package com.mivarix.nagarikapp.resource.customview.materialdesign

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MaterialEditText : AppCompatEditText {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
