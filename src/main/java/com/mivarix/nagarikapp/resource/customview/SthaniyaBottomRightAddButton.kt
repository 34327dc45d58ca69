/*
 * Shows a bottom-right add button whose label comes from the label attribute in XML and can be
 * read or replaced in code. init inflates the layout and looks up buttonLabelTV during
 * construction, so getLabel and setLabel work straight after the view is built.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatTextView

import com.mivarix.nagarikapp.R

class SthaniyaBottomRightAddButton: LinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    fun getLabel(): String {
        return  buttonLabelTV.text.toString()
    }

    fun setLabel(value: String?) {
        buttonLabelTV.text = value
    }


    private fun init(context: Context, attrs: AttributeSet) {
        mRootView = inflate(context, R.layout.custom_view_sthaniya_bottom_right_add_button,this)
        buttonLabelTV = mRootView.findViewById(R.id.buttonLabelTV)

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.sthaniya_bottom_right_button)
        // getString gives null when the attribute is absent, which leaves the label empty.
        buttonLabelTV.text = attributes.getString(R.styleable.sthaniya_bottom_right_button_label)
        attributes.recycle()
    }

    lateinit var buttonLabelTV: AppCompatTextView

    lateinit var mRootView: View
}
