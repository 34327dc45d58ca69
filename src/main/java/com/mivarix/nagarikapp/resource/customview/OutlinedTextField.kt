/*
 * A compound input view that inflates a layout holding a TextInputLayout and a TextInputEditText,
 * sets them up from MaterialEditText XML attributes, and checks the entered text. Both
 * constructors call init. It reads bounds, pattern, message and required flag, then applies
 * enabled and focus state, drawables, hint, length limit and input type. Every accessor looks the
 * child views up again by id from mRootView, so init must have run first. validate chains the
 * required, regex, equals, minimum and maximum checks, which store errorMessage and show it on the
 * EditText when asked.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.utility.setDrawables
import com.mivarix.nagarikapp.utility.setMaxLength
import java.text.DecimalFormat

/**
 * Shows errors through the inner EditText's error property, not through the TextInputLayout.
 */
class OutlinedTextField : LinearLayout {
    /**
     * Defaults to true and is overwritten from the required attribute in init; when false, an
     * empty field passes every check.
     */
    var isRequired = true
    lateinit var mRootView: View
    /**
     * Shared by the regex and equals checks; when null or empty they use "Invalid " plus the
     * floating label instead.
     */
    var inValidMessage: String? = null
    /**
     * Not read from attributes; stays null, which turns the equals check off, until the caller
     * assigns it. It is compared with the cleaned text(), not the raw input.
     */
    var equalsText: String? = null
    /**
     * Zero is the "no bound" value: validateMaximum skips the check when this is 0f, and
     * validateMinimum does the same for minimum.
     */
    var maximum = 0f
    var minimum = 0f
    /**
     * Matched against the whole of text() with Regex.matches, so a partial match fails.
     */
    var regex: String? = null
    /**
     * Holds the message of the last failing check, or the one passed to isValid, so callers can
     * read it after validation.
     */
    var errorMessage: String? = null
    /**
     * lateinit, so reading it before setActivity throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    fun setActivity(activity: AppCompatActivity) {
        mActivity = activity
    }

    /**
     * Returns an empty string when the layout has no hint, so the error texts built from it never
     * contain "null".
     */
    fun getFloatingLabelText(): String {
        val f = mRootView.findViewById<View>(R.id.textInputLayout) as TextInputLayout
        return f.hint?.toString() ?: ""
    }

    fun setFloatingLabelText(floatingLabelText: String?) {
        val f = mRootView.findViewById<View>(R.id.textInputLayout) as TextInputLayout
        f.hint = floatingLabelText
    }

    /**
     * Trims the input and turns each run of two or more whitespace characters into one space, so "
     * Ram   Bahadur " becomes "Ram Bahadur"; every check works on this cleaned value.
     */
    fun text(): String {
        val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
        return e.text.toString().trim().replace("\\s{2,}".toRegex(), " ")
    }

    fun editText(): TextInputEditText {
        return mRootView.findViewById<View>(R.id.editText) as TextInputEditText
    }

    fun textInputLayout(): TextInputLayout {
        return mRootView.findViewById<View>(R.id.textInputLayout) as TextInputLayout
    }

    /**
     * inflate attaches the layout to this view and returns this view, so the lookups through
     * mRootView search the inflated children.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        mRootView = inflate(context, R.layout.component_outlined_textfield, this)
        // Attributes are read through the R.styleable.MaterialEditText_* index constants, which
        // follow any reordering of that styleable.
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.MaterialEditText)
        // A missing minimum or maximum attribute gives 0f, which leaves that bound unchecked.
        minimum = a.getFloat(R.styleable.MaterialEditText_minimum, 0f)
        maximum = a.getFloat(R.styleable.MaterialEditText_maximum, 0f)
        regex = a.getString(R.styleable.MaterialEditText_regex)
        inValidMessage = a.getString(R.styleable.MaterialEditText_inValidMessage)
        isRequired = a.getBoolean(R.styleable.MaterialEditText_required, true)
        checkEnable(a)
        checkDrawables(a)
        setFloatingLabelText(a.getString(R.styleable.MaterialEditText_floatingLabelText))
        setLabels()
        val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
        // The field is limited to 400 characters unless the maxLength attribute says otherwise.
        setMaxLength(e, a.getInteger(R.styleable.MaterialEditText_maxLength, 400))
        checkInputType(a.getString(R.styleable.MaterialEditText_inputTypeString))
        val f = mRootView.findViewById<View>(R.id.textInputLayout) as TextInputLayout
        f.hint = getFloatingLabelText()
        // Recycled only after the last attribute read, including those inside checkEnable and
        // checkDrawables.
        a.recycle()
    }

    /**
     * Matches are exact and case-sensitive; a null or unrecognised value leaves the layout's own
     * input type in place.
     */
    private fun checkInputType(inputType: String?) {
        if (inputType.equals("number", ignoreCase = false)) {
            editText().setInputType(InputType.TYPE_CLASS_NUMBER)
        } else if (inputType.equals("textEmailAddress", ignoreCase = false)) {
            editText().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        } else if (inputType.equals("textPassword", ignoreCase = false)) {
            // The variation flag is combined with the text class flag so the field is treated as a
            // masked text password.
            editText().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            // The toggle lets the user show or hide the masked text.
            textInputLayout().setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
        } else if (inputType.equals("numberPassword", ignoreCase = false)) {
            editText().setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            textInputLayout().setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE)
        }
    }

    private fun setLabels() {
        val f = mRootView.findViewById<View>(R.id.textInputLayout) as TextInputLayout
        f.hint = getFloatingLabelText()
    }

    /**
     * Both attributes default to true, so the field only changes when one of them is set to false.
     */
    private fun checkEnable(a: TypedArray) {
        val focusable = a.getBoolean(R.styleable.MaterialEditText_focusable, true)
        val enabled = a.getBoolean(R.styleable.MaterialEditText_inputEnabled, true)
        if (!focusable) {
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.setFocusableInTouchMode(false)
        }
        if (!enabled) {
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.isEnabled = false
        }
    }

    /**
     * The && chain stops at the first failing check, so only that check's message is shown. For
     * example, an empty required field fails validateRequired and the regex check never runs.
     */
    fun validate(showError: Boolean): Boolean {
        val valid = (validateRequired(showError)
                && validateRegex(showError)
                && validateEquals(showError) && validateMinimum(showError)
                && validateMaximum(showError))
        if (valid) {
            setSuccess()
        }
        return valid
    }

    fun validate(): Boolean {
        return validate(true)
    }

    /**
     * A false input skips validation entirely and only stores the caller's message; a true input
     * runs the full validation with errors shown.
     */
    fun isValid(valid: Boolean, errorMessage: String): Boolean {
        var valid = valid
        if (valid) {
            valid = validate(true)
        } else {
            this.errorMessage = errorMessage
        }
        return valid
    }


    /**
     * Runs the checks without forcing error display, then calls setNormal when the result is
     * invalid.
     */
    fun isValid(): Boolean {
        val valid = validate(false)
        if (!valid) {
            setNormal()
        }
        return valid
    }

    /**
     * text() is already trimmed, so a field holding only spaces counts as empty and fails when
     * required.
     */
    private fun validateRequired(setError: Boolean): Boolean {
        val required = isRequired
        val nohasValue = text().trim().isEmpty()
        val valid = !(nohasValue && required)
        if (!valid && setError) {
            errorMessage = resources.getString(R.string.required)
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.error = errorMessage
        }
        return valid
    }

    private fun validateRegex(setError: Boolean): Boolean {
        // True when the cleaned text has at least one character.
        val haveValue = ((text().length == 0).let { !it })
        var valid = false
        // && binds tighter than ||, so this passes for an empty optional field, for no regex, or
        // for a full match. With regex "\d{10}", "98" fails and "9812345678" passes.
        if (!haveValue && !isRequired || regex == null || Regex(regex!!).matches(
                text()
            )
        ) {
            valid = true
        }
        if (!valid && setError) {
            errorMessage = if (inValidMessage == null || inValidMessage.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                "Invalid " + getFloatingLabelText()
            } else {
                inValidMessage
            }
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.error = errorMessage
        }
        return valid
    }

    private fun validateEquals(setError: Boolean): Boolean {
        var valid = false
        // Passes for an empty optional field or no equalsText; otherwise the cleaned text must
        // equal equalsText exactly, case included.
        if ((text().length == 0) && !isRequired || equalsText == null || text() == equalsText) {
            valid = true
        }
        if (!valid && setError) {
            errorMessage = if (inValidMessage == null || inValidMessage.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                "Invalid " + getFloatingLabelText()
            } else {
                inValidMessage
            }
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.error = errorMessage
        }
        return valid
    }

    private fun validateMinimum(setError: Boolean): Boolean {
        var valid = false
        try {
            // With minimum 5 and text "3", 3.0 >= 5 is false, so this fails with "<label> must be
            // greater or equal to  5.00".
            if ((text().length == 0) && !isRequired || minimum == 0f || text()
                    .toFloat() >= minimum
            ) {
                valid = true
            }
        } catch (ex: Exception) {
            // non-numeric input fails the minimum check
            ex.printStackTrace()
            // DecimalFormat("#0.00") always prints two decimals, so a minimum of 5 reads "5.00".
            errorMessage = getFloatingLabelText()+ " must be greater or equal to  "+ DecimalFormat("#0.00").format(minimum.toDouble())
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.error = errorMessage
        }
        if (!valid && setError) {
            errorMessage = getFloatingLabelText() + " must be greater or equal to  " + DecimalFormat("#0.00").format(minimum.toDouble())
            val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
            e.error = errorMessage
        }
        return valid
    }

    private fun validateMaximum(setError: Boolean): Boolean {
        try {
            var valid = false
            // With maximum 100 and text "150.5", 150.5 <= 100 is false; if the error is shown it
            // reads "<label> must be less or equal to 100.00".
            if ((text().length == 0) && !isRequired || maximum == 0f || text()
                    .toFloat() <= maximum
            ) {
                valid = true
            }
            if (!valid && setError) {
                errorMessage = getFloatingLabelText()+  " must be less or equal to " + DecimalFormat("#0.00").format(maximum.toDouble())
                val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
                e.error = errorMessage
            }
            return valid
        } catch (ignored: Exception) {
            // non-numeric input passes the maximum check
            ignored.printStackTrace()
        }
        return true
    }

    fun setText(value: String?) {
        val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
        e.setText(value)
    }

    fun placeCursorToEnd() {
        val edittext = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
        // The cursor index is the length of the cleaned text().
        edittext.setSelection(text().length)
    }

    /**
     * A drawable attribute that is absent yields null, and that side is left without a drawable.
     */
    private fun checkDrawables(a: TypedArray) {
        var drawableStart: Drawable? = null
        var drawableTop: Drawable? = null
        var drawableEnd: Drawable? = null
        var drawableBottom: Drawable? = null
        // On API 21 and newer the TypedArray loads drawables itself. Older versions read the
        // resource id, -1 meaning absent, and load it through AppCompatResources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableStart = a.getDrawable(R.styleable.MaterialEditText_drawableStart)
            drawableTop = a.getDrawable(R.styleable.MaterialEditText_drawableTop)
            drawableEnd = a.getDrawable(R.styleable.MaterialEditText_drawableEnd)
            drawableBottom = a.getDrawable(R.styleable.MaterialEditText_drawableBottom)
        } else {
            val start = a.getResourceId(R.styleable.MaterialEditText_drawableStart, -1)
            val top = a.getResourceId(R.styleable.MaterialEditText_drawableTop, -1)
            val end = a.getResourceId(R.styleable.MaterialEditText_drawableEnd, -1)
            val bottom = a.getResourceId(R.styleable.MaterialEditText_drawableBottom, -1)
            drawableStart = if (start != -1) AppCompatResources.getDrawable(context, start) else null
            drawableTop = if (top != -1) AppCompatResources.getDrawable(context, top) else null
            drawableEnd = if (end != -1) AppCompatResources.getDrawable(context, end) else null
            drawableBottom = if (bottom != -1) AppCompatResources.getDrawable(context, bottom) else null
        }
        val e = mRootView.findViewById<View>(R.id.editText) as TextInputEditText
        setDrawables(e, drawableBottom, drawableEnd, drawableStart, drawableTop)
    }

    /**
     * Called by isValid() when validation fails.
     */
    private fun setNormal() {
    }

    /**
     * Called by validate after every check passes.
     */
    private fun setSuccess() {
    }
}
