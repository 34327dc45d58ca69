/*
 * Wraps an outlined Material text field with a dropdown in a LinearLayout and checks what the user
 * typed or picked. Layout attributes set the label, a regex, the invalid-input message and whether
 * the field is required and must match a dropdown entry. setAdapter or setItems stores the item
 * list that validation later matches against. validate runs the required, regex and dropdown
 * checks in that order and can write an error message onto the text view. isValid runs the same
 * checks without messages.
 */
package com.mivarix.nagarikapp.resource.customview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.mivarix.nagarikapp.R

class OutlinedAutocompleteTextField : LinearLayout {
    public constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    lateinit var mActivity: AppCompatActivity
    /**
     * Null skips the pattern check; otherwise the whole trimmed text must match it.
     */
    var regex: String? = null
    /**
     * Set only by setItems or setAdapter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemsList: List<*>
    var inValidMessage: String? = null

    fun setActivity(activity: AppCompatActivity) {
        this.mActivity = activity
    }


    var isRequired: Boolean = true
    /**
     * init overwrites this from XML with a default of true, so the dropdown check is on unless a
     * layout sets it false.
     */
    var validateDropdown = false
    var equalsText: String? = null

    /**
     * Reads back "" when the hint is null.
     */
    var floatingLabelText: String?
        get() = mRootView.findViewById<TextInputLayout>(R.id.textInputLayout).hint?.toString() ?: ""
        set(floatingLabelText) {
            mRootView.findViewById<TextInputLayout>(R.id.textInputLayout).hint = floatingLabelText
        }

    /**
     * A null error reads back as the text "null", since it goes through toString.
     */
    var errorMessage: String?
        get() = mRootView.findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteTV).error.toString()
        set(errorMessage) {
            mRootView.findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteTV).error = errorMessage
        }
    val items: List<*>
        get() = itemsList

    /**
     * Same hint as floatingLabelText, but a null hint reads back as "null" rather than "".
     */
    var hint: String?
        get() = mRootView.findViewById<TextInputLayout>(R.id.textInputLayout).hint.toString()
        set(value) {
            mRootView.findViewById<TextInputLayout>(R.id.textInputLayout).hint = value
        }

    private fun setNormal() {
    }

    private fun setSuccess() {
    }


    /**
     * View.inflate with this as the root returns this layout, so every lookup searches its own
     * children.
     */
    lateinit var mRootView: android.view.View
    /**
     * Every check uses this trimmed value, so a field holding only spaces counts as empty.
     */
    fun text(): String {
        return mRootView.findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteTV).text.toString().trim()
    }

    fun setText(value: String?) {
        mRootView.findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteTV).setText(value)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflation must come first, because the floatingLabelText setter below finds the
        // TextInputLayout through mRootView.
        mRootView = android.view.View.inflate(context, R.layout.component_outlined_auto_textfield, this)
        // The R.styleable.MaterialEditText_* constants below are positions in that array, so they
        // follow any change to it.
        val a = this.context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText)

        // Attribute indices within R.styleable.MaterialEditText
        regex = a.getString(R.styleable.MaterialEditText_regex)
        inValidMessage = a.getString(R.styleable.MaterialEditText_inValidMessage)
        isRequired = a.getBoolean(R.styleable.MaterialEditText_required, true)
        validateDropdown = a.getBoolean(R.styleable.MaterialEditText_validateDropdown, true)
        floatingLabelText = a.getString(R.styleable.MaterialEditText_floatingLabelText)

        mRootView.findViewById<TextInputLayout>(R.id.textInputLayout).hint = floatingLabelText
        setLabels()
        // The TypedArray must not be read after recycle, so all attributes are read above.
        a.recycle()
    }

    private fun setLabels() {
        mRootView.findViewById<TextInputLayout>(R.id.textInputLayout).hint = floatingLabelText
    }

    /**
     * Because && stops at the first failure, only that check writes its message. The dropdown
     * match runs only when both isRequired and validateDropdown are true, so an optional field
     * accepts free text that passes the regex.
     */
    fun validate(showErrorMessage: Boolean): Boolean {
        val isValid = validateRequired(showErrorMessage) && validateRegex(showErrorMessage) &&
                (!isRequired || !validateDropdown || getDropDownItemIfValid(showErrorMessage) != null)

        if (isValid) {
            setSuccess()
        }

        return isValid
    }

    fun validate(): Boolean {
        return validate(true)
    }

    /**
     * A false condition sets the given message and returns false without running the checks; a
     * true one runs validate with messages shown.
     */
    fun isValid(condition: Boolean, errorMessage: String): Boolean {
        return if (condition) validate(true)
        else {
            this.errorMessage = errorMessage
            condition
        }
    }


    /**
     * Runs validate(false), so no error text is written.
     */
    val isValid: Boolean
        get() {
            val isValid = validate(false)
            if (!isValid) {
                setNormal()
                return isValid
            }
            return isValid
        }

    fun validateRequired(showErrorMessage: Boolean): Boolean {
        var textCheck = true

        // An optional, empty field passes at once, so the regex and dropdown checks also pass it.
        if (!isRequired && text().isEmpty()) {
            return true
        }

        if (text().isEmpty()) {
            textCheck = false
        }

        if (!textCheck && showErrorMessage) {
            errorMessage = resources.getString(R.string.required)
        }

        return textCheck
    }

    /**
     * Matches item.toString() trimmed, ignoring case, e.g. item "Kathmandu " matches text
     * "kathmandu". With no match, first throws NoSuchElementException. That exception, and the one
     * for an itemsList never set, is caught here, so the method returns null.
     */
    fun getDropDownItemIfValid(showErrorMessage: Boolean = false): Any?
    {
        try {
            val selected = text()
            return items.first {
                it.toString().trim().equals(selected, true)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (showErrorMessage) {
                errorMessage = "Invalid $floatingLabelText, please select from dropdown"
            }
            return null
        }
    }

    fun validateRegex(showErrorMessage: Boolean): Boolean {
        var textCheck = true
        // The pattern applies when the text is non-empty or the field is required. matches needs
        // the whole text, so "[0-9]{10}" rejects "98 12".
        if (
            (text().length > 0 || isRequired) &&
            regex != null
        ) {
            val text = text()
            textCheck = Regex(regex!!).matches(text)
        }
        if (!textCheck && showErrorMessage) {
            // An empty inValidMessage counts as unset and falls back to the generated message.
            if (inValidMessage != null && !inValidMessage.equals("", ignoreCase = true))
                errorMessage = inValidMessage
            else
                errorMessage = "Invalid $floatingLabelText"
        }
        return textCheck
    }

    /**
     * The items are stored before the adapter is built, so validation and getItem match against
     * the same list the dropdown shows.
     */
    fun <T>setAdapter(activity: Activity?, items: List<T>?): ArrayAdapter<T> {
        if (items != null) {
            setItems(items)
        }
        // Clears any touch listener set on this layout.
        setOnTouchListener(null)
        val adapter = ArrayAdapter<T>(
            activity!!,
            R.layout.spinner_dropdown_item,
            items!!
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)
        mRootView.findViewById<MaterialAutoCompleteTextView>(R.id.autoCompleteTV).setAdapter(adapter)
        return adapter
    }

    /**
     * Matches as getDropDownItemIfValid does, so the item that validation accepted is found. With
     * no match, this throws NoSuchElementException instead of returning null.
     */
    fun getItem(): Any? {
        return itemsList.first {
            it.toString().trim().equals(text(), true)
        }
    }

    fun <T>setItems(list: List<T>) {
        itemsList = mutableListOf<T>()
        // Keeps the caller's list reference, so validation sees later changes made through it.
        itemsList = list
    }
}
