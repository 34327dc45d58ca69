/*
 * Shows a labelled key/value row by inflating a horizontal layout and keeping its key and value
 * text views. Both texts and the row background colour are filled once from the key_value_textview
 * XML attributes. After that, the getters and setters read and write the text views directly. Only
 * the two-argument constructor exists, so the view can only be built with an AttributeSet, as when
 * inflated from XML.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.mivarix.nagarikapp.R

class KeyValueHorizontalCustomTextView : LinearLayout {

    lateinit var mRootView: View
    lateinit var relativeLayout: RelativeLayout
    lateinit var keyTextView: AppCompatTextView
    lateinit var valueTextView: AppCompatTextView
    var keyColor: ColorStateList? = null
    var textColor: ColorStateList? = null


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    fun setText(value: String?) {
        valueTextView.text = value
    }


    fun getKey(): String {
        return keyTextView.text.toString()
    }

    fun setKey(value: String?) {
        keyTextView.text = value
    }

    fun getText(): String {
        return valueTextView.text.toString()
    }


    /**
     * All lateinit views are assigned here, inside the constructor, so the accessors are usable as
     * soon as construction returns.
     */
    private fun init(context: Context, attr: AttributeSet?): Unit {

        mRootView = View.inflate(context, R.layout.custom_key_value_horizontal_textview, this)
        relativeLayout = mRootView.findViewById(R.id.relative_layout)
        keyTextView = mRootView.findViewById(R.id.key_textview)
        valueTextView = mRootView.findViewById(R.id.value_textview)


        val typedArray = context.obtainStyledAttributes(attr, R.styleable.key_value_textview)

        // attribute indices within R.styleable.key_value_textview
        keyTextView.text = typedArray.getString(R.styleable.key_value_textview_keyText)
        valueTextView.text = typedArray.getString(R.styleable.key_value_textview_valueText)


        // If the attribute is absent, the default 0 is used, which is a fully transparent colour
        // int.
        relativeLayout.setBackgroundColor(typedArray.getInteger(R.styleable.key_value_textview_rowBackgroundColor, 0))


        // The TypedArray is recycled only after every attribute has been read; it must not be
        // touched afterwards.
        typedArray.recycle()

    }
}
