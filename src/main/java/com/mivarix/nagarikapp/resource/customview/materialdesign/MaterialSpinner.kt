/*
 * Wraps the given items in an adapter shifted by one slot and maps selections back to item indexes
 * for listeners. When validate finds nothing chosen, it marks the text of the selected row with a
 * required error.
 */
package com.mivarix.nagarikapp.resource.customview.materialdesign

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.mivarix.nagarikapp.R

/**
 * Spinner whose position 0 is an empty choice (item null); the items given to setAdapter follow
 * from position 1. Listeners get the position in the items list, so the empty choice is -1.
 */
class MaterialSpinner : AppCompatSpinner {
    /**
     * When false, the empty choice also passes isValid.
     */
    private var required = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setRequired(required: Boolean) {
        this.required = required
    }

    fun <T> setAdapter(activity: Activity?, items: List<T>?): ArrayAdapter<T>? {
        // A null activity throws here; null items leave only the empty choice.
        val adapter = object : ArrayAdapter<T>(activity!!, R.layout.spinner_dropdown_item, items ?: listOf()) {
            // E.g. 3 items give 4 rows.
            override fun getCount(): Int = super.getCount() + 1

            // Row 0 has no item; row n is items[n - 1].
            override fun getItem(position: Int): T? = if (position == 0) null else super.getItem(position - 1)

            // super.getView reads its text through the overridden getItem, so row 2 shows
            // items[1].
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                if (position == 0) emptyChoice(parent) else super.getView(position, convertView, parent)

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
                if (position == 0) emptyChoice(parent) else super.getDropDownView(position, convertView, parent)

            // A freshly inflated row whose text is never set.
            private fun emptyChoice(parent: ViewGroup): View =
                LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, parent, false)
        }
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        setAdapter(adapter)
        return adapter
    }

    override fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        super.setOnItemSelectedListener(if (listener == null) null else object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // E.g. row 0 reaches the listener as -1 and row 3 as 2.
                listener.onItemSelected(parent, view, position - 1, id)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                listener.onNothingSelected(parent)
            }
        })
    }

    /**
     * Empty when nothing is selected or the empty choice is selected.
     */
    fun selectedItemString(): String {
        return selectedItem?.toString() ?: ""
    }

    /**
     * The error appears only when the selected row's view is a TextView.
     */
    fun validate(): Boolean {
        val valid = isValid
        if (valid) {
            setSuccess()
        } else {
            (selectedView as? TextView)?.error = resources.getString(R.string.required)
        }
        return valid
    }

    /**
     * selectedItem is null on row 0 because getItem gives null there.
     */
    val isValid: Boolean
        get() = !required || selectedItem != null

    /**
     * Success only clears the error and adds no other mark.
     */
    fun setSuccess() {
        setNormal()
    }

    fun setNormal() {
        (selectedView as? TextView)?.error = null
    }
}
