/*
 * Wraps a MaterialSpinner and a label text view in a LinearLayout and passes most calls on to the
 * spinner. The layout's required and floatingLabelText attributes are read once in init, and the
 * required flag is pushed to the spinner there. validate, isValid, selectedItem,
 * selectedItemString and setAdapter return whatever the spinner returns. isRequired is kept both
 * here and in the spinner, and only init and setIsRequired keep the two in step.
 */
package com.mivarix.nagarikapp.resource.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialSpinner

class OutlinedSpinner : LinearLayout {
    public constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    lateinit var mActivity: AppCompatActivity

    fun setActivity(activity: AppCompatActivity) {
        this.mActivity = activity
    }


    /**
     * Assigning this directly changes only this field, not the spinner; use setIsRequired.
     */
    var isRequired: Boolean = true

    /**
     * Reads and writes the label's text.
     */
    var floatingLabelText: String?
        get() = mRootView.findViewById<AppCompatTextView>(R.id.labelTV).text.toString()
        set(floatingLabelText) {
            mRootView.findViewById<AppCompatTextView>(R.id.labelTV).text = floatingLabelText
        }


    private fun setNormal() {
    }

    fun selectedItemString(): String {
        return mRootView.findViewById<MaterialSpinner>(R.id.spinner).selectedItemString()
    }
    fun spinner(): MaterialSpinner {
        return mRootView.findViewById<MaterialSpinner>(R.id.spinner)
    }


    lateinit var mRootView: View

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflate first: mRootView must be set before the lookups and the floatingLabelText setter
        // below.
        mRootView = View.inflate(context, R.layout.component_outlined_spinner, this)
        // The R.styleable.MaterialSpinner_* constants below are positions in that array, so they
        // follow any change to it.
        val a = this.context.obtainStyledAttributes(attrs, R.styleable.MaterialSpinner)

        // Attribute indices within R.styleable.MaterialSpinner
        isRequired = a.getBoolean(R.styleable.MaterialSpinner_required, true)
        // The spinner gets the flag here because assigning isRequired above does not reach it.
        mRootView.findViewById<MaterialSpinner>(R.id.spinner).setRequired(isRequired)
        floatingLabelText = a.getString(R.styleable.MaterialSpinner_floatingLabelText)

        setLabels()
        a.recycle()
    }

    private fun setLabels() {
        // Sets the label's hint, while floatingLabelText writes its text; both hold the same
        // string.
        mRootView.findViewById<AppCompatTextView>(R.id.labelTV).hint = floatingLabelText
    }

    fun validate(): Boolean {
        return spinner().validate()
    }


    val isValid: Boolean
        get() = mRootView.findViewById<MaterialSpinner>(R.id.spinner).isValid


    fun selectedItem(): Any? {
        return spinner().selectedItem
    }

    /**
     * Builds and attaches the adapter inside the spinner, so this method may return null.
     */
    fun <T>setAdapter(activity: Activity?, items: List<T>?): ArrayAdapter<T>? {
        return mRootView.findViewById<MaterialSpinner>(R.id.spinner).setAdapter(activity, items)
    }

    /**
     * Updates this field and the spinner together, so validation through the spinner uses the new
     * flag.
     */
    fun setIsRequired(isRequired: Boolean) {
        this.isRequired = isRequired
        mRootView.findViewById<MaterialSpinner>(R.id.spinner).setRequired(isRequired)
    }
}
