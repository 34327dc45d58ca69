/*
 * A compound view that inflates a key/value layout into itself and shows a label with its value,
 * taking the initial key text, value text and row background color from XML attributes. The init
 * block inflates the layout first, so the lateinit view fields are assigned before the key and
 * text properties touch them.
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

class KeyValueVerticalCustomTextView(context: Context, attrs: AttributeSet): LinearLayout(context, attrs) {
    lateinit var mRootView: View
    lateinit var keyTextView: AppCompatTextView
    lateinit var valueTextView: AppCompatTextView
    lateinit var relativeLayout: RelativeLayout
    private var keyColor: ColorStateList? = null
    private var textColor: ColorStateList? = null

    var key: String
        get() {
            return keyTextView.text.toString()
        }
        set(key) {
            keyTextView.text = key
        }

    /**
     * Nullable on the setter side only; setting null leaves the TextView empty, so the getter then
     * returns an empty string.
     */
    var text: String?
        get() {
            return valueTextView.text.toString()
        }
        set(text) {
            valueTextView.text = text
        }

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet) {
        // Passing this as the root attaches the layout's children to this view, so the returned
        // view is this view itself and the findViewById lookups below search its children.
        mRootView = View.inflate(context, R.layout.custom_key_value_vertical_textview, this)
        relativeLayout = mRootView.findViewById(R.id.relative_layout)
        keyTextView = mRootView.findViewById(R.id.key_textview)
        valueTextView = mRootView.findViewById(R.id.value_textview)
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.key_value_textview)
        // Indices into R.styleable.key_value_textview: 0 = background, 1 = key, 4 = value
        keyTextView.text = typedArray.getString(R.styleable.key_value_textview_keyText)
        // getString yields null for an absent attribute, which leaves that TextView empty.
        valueTextView.text = typedArray.getString(R.styleable.key_value_textview_valueText)
        // A missing color attribute falls back to 0, which as an ARGB int is fully transparent.
        relativeLayout.setBackgroundColor(typedArray.getInteger(R.styleable.key_value_textview_rowBackgroundColor, 0))
        // Must stay after every read from typedArray, since the array cannot be used once
        // recycled.
        typedArray.recycle()
    }

    /**
     * Returns whatever was last passed to setKeyColor, or null if it was never called.
     */
    fun getKeyColor(): ColorStateList? = keyColor

    fun setKeyColor(keyColor: ColorStateList?) {
        this.keyColor = keyColor
    }

    fun getTextColor(): ColorStateList? = textColor

    fun setTextColor(textColor: ColorStateList?) {
        this.textColor = textColor
    }
}
