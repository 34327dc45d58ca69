/*
 * Wraps an inflated outlined text field layout in a LinearLayout, reads its settings from styled
 * attributes when it is built, and checks the trimmed input against them on demand. Both
 * constructors run init, which inflates the layout into mRootView before any other member is
 * touched, so every accessor relies on that order. validate runs the required, regex, equals,
 * minimum and maximum checks in that order and stops at the first failure. That check's message is
 * left in errorMessage and, when asked, shown as the edit text's error. isValid runs the same
 * chain with display turned off.
 */
package com.mivarix.nagarikapp.resource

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
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.utility.setDrawables
import com.mivarix.nagarikapp.utility.setMaxLength
import kotlinx.android.synthetic.main.component_outlined_textfield.view.*
import java.text.DecimalFormat

class OutlinedPasswordTextField : LinearLayout

{
    // When non-null, the trimmed text must equal it for validateEquals to pass; null skips that
    // check.
    var equalsText: String? = null
    // When false, empty text passes every check; init sets it from the required attribute, default
    // true.
    var isRequired:Boolean=true

    // A value of 0 for minimum or maximum switches that bound off, so a bound of exactly 0 is
    // treated as no bound.
    var minimum = 0f
    var maximum = 0f
    var regex: String? = null
    var inValidMessage: String? = null
    // Holds the message of the last failed check, or the message given to isValid(false, message);
    // a later passing check does not clear it.
    var errorMessage: String? = null
    // Set only through setActivity; as a lateinit it throws if read before that call.
    lateinit var mActivity: AppCompatActivity
    lateinit var mRootView: View

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    fun setActivity(activity: AppCompatActivity) {
        mActivity = activity
    }

    // Leading and trailing spaces are dropped, so "  42 " is checked as "42" by every validator.
    fun text():String {
        val s = mRootView.editText.text.toString()
        return s.trim()
    }
    // Looks the view up by id on each call; it is the same view reached through
    // mRootView.editText.
    fun editText(): TextInputEditText {
        return mRootView.findViewById(R.id.editText)
    }

    // Attribute indices below refer to R.styleable.MaterialEditText
    private fun init(context: Context, attrs: AttributeSet?) {
        // Passing this as the root attaches the inflated layout to this view; every later line
        // reads through mRootView, so this must run first.
        mRootView = View.inflate(context, R.layout.component_outlined_textfield, this)

        // attrs is null when built from the one-argument constructor, and each read below then
        // falls back to its default.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaterialEditText)

        minimum = typedArray.getFloat(R.styleable.MaterialEditText_minimum, 0f)
        maximum = typedArray.getFloat(R.styleable.MaterialEditText_maximum, 0f)
        regex = typedArray.getString(R.styleable.MaterialEditText_regex)
        inValidMessage = typedArray.getString(R.styleable.MaterialEditText_inValidMessage)
        isRequired = typedArray.getBoolean(R.styleable.MaterialEditText_required, true)
        checkEnable(typedArray)
        checkDrawables(typedArray)
        floatingLabelText = typedArray.getString(R.styleable.MaterialEditText_floatingLabelText)
        setLabels()
        // Defaults to 400 characters when the attribute is absent.
        val intValue = typedArray.getInteger(R.styleable.MaterialEditText_maxLength, 400)
        mRootView.editText.setMaxLength(intValue)
        val stringValue = typedArray.getString(R.styleable.MaterialEditText_inputTypeString)
        // equals on a nullable String returns false for null, so a missing or other value leaves
        // the layout's own input type.
        if (stringValue.equals("number")) {
            editText().inputType = InputType.TYPE_CLASS_NUMBER
        } else if (stringValue.equals("textEmailAddress")) {
            // This sets the text class together with the email address variation.
            editText().inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }

        mRootView.textInputLayout.hint = floatingLabelText
        // Runs only after the last read, since the array must not be used once recycled.
        typedArray.recycle()
    }

    private fun setLabels() {
        mRootView.textInputLayout.hint = floatingLabelText
    }

    private fun checkEnable(typedArray: TypedArray) {
        // Both flags default to true and only ever switch the field off, leaving the layout's
        // settings otherwise.
        val focusable = typedArray.getBoolean(R.styleable.MaterialEditText_focusable, true)
        val enable = typedArray.getBoolean(R.styleable.MaterialEditText_inputEnabled, true)
        if (!focusable) {
            mRootView.editText.isFocusableInTouchMode = false
        }
        if (!enable) {
            mRootView.editText.isEnabled = false
        }
    }

    private fun setNormal() {
    }
    private fun setSuccess() {
    }

    fun validate(isDisplayErrorMessage: Boolean): Boolean {
        // The && chain short-circuits; for a required field left empty, only validateRequired runs
        // and its message is the one shown.
        return (validateRequired(isDisplayErrorMessage) &&
                validateRegex(isDisplayErrorMessage) &&
                validateEquals(isDisplayErrorMessage) &&
                validateMinimum(isDisplayErrorMessage) &&
                validateMaximum(isDisplayErrorMessage)).apply {
            if (this) {
                setSuccess()
            }
        }
    }

    fun validate(): Boolean {
        return validate(true)
    }

    // Lets a caller fold in an outside condition; when it is false the message is stored but not
    // set on the field.
    fun isValid(isValid: Boolean, message: String): Boolean {
        return if (isValid) {
            validate(true)
        } else {
            this.errorMessage = message
            false
        }
    }

    fun isValid(): Boolean {
        return validate(false).apply {
            if (!this) {
                setNormal()
            }
        }
    }

    private fun validateRequired(isDisplayErrorMessage: Boolean): Boolean {
        val valid: Boolean = when {
            // An optional field passes when empty; otherwise the trimmed text must be non-empty.
            !isRequired && text().trim().isEmpty() -> true
            !text().trim().isEmpty() -> true
            else -> false
        }

        if (!valid && isDisplayErrorMessage) {
            errorMessage = resources.getString(R.string.required)
            mRootView.editText.error = errorMessage
        }
        return valid
    }

    private fun validateRegex(isDisplayErrorMessage: Boolean): Boolean {
        val valid: Boolean = when {
            text().isEmpty() && !isRequired -> true
            regex == null -> true
            // matches needs the whole text to match, so the pattern [0-9]{4} rejects "12345"; the
            // pattern is compiled on each call.
            text().matches(regex!!.toRegex()) -> true
            else -> false
        }

        if (!valid && isDisplayErrorMessage) {
            // Only a null or empty inValidMessage falls back to the label, giving for example
            // "Invalid PIN".
            errorMessage = if (inValidMessage == null || inValidMessage.equals("", true)) {
                "Invalid $floatingLabelText"
            } else {
                inValidMessage
            }
            mRootView.editText.error = errorMessage
        }
        return valid
    }

    private fun validateEquals(isDisplayErrorMessage: Boolean): Boolean {
        val valid: Boolean = when {
            text().isEmpty() && !isRequired -> true
            equalsText == null -> true
            // Exact, case-sensitive comparison against the trimmed text.
            text() == equalsText -> true
            else -> false
        }

        if (!valid && isDisplayErrorMessage) {
            errorMessage = if (inValidMessage == null || inValidMessage.equals("", true)) {
                "Invalid $floatingLabelText"
            } else {
                inValidMessage
            }
            mRootView.editText.error = errorMessage
        }
        return valid
    }

    private fun validateMinimum(isDisplayErrorMessage: Boolean): Boolean {
        // Starts false so that a parse failure in the try leaves the check failing.
        var valid = false
        try {
            valid = when {
                text().isEmpty() && !isRequired -> true
                minimum == 0f -> true
                // toFloat throws on text such as "abc", which lands in the catch below.
                text().toFloat() >= minimum -> true
                else -> false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            // In the catch the message is set on the field whatever isDisplayErrorMessage is;
            // "#0.00" formats a minimum of 5 as "5.00".
            errorMessage = "$floatingLabelText must be greater or equal to  " + DecimalFormat("#0.00").format(minimum)
            mRootView.editText.error = errorMessage
        }

        if (!valid && isDisplayErrorMessage) {
            errorMessage = "$floatingLabelText must be greater or equal to  " + DecimalFormat("#0.00").format(minimum)
            mRootView.editText.error = errorMessage
        }
        return valid
    }

    private fun validateMaximum(isDisplayErrorMessage: Boolean): Boolean {
        // If toFloat throws on non-numeric text, no message is set and the method returns true
        // below.
        try {
            val valid: Boolean = when {
                text().isEmpty() && !isRequired -> true
                maximum == 0f -> true
                text().toFloat() <= maximum -> true
                else -> false
            }

            if (!valid && isDisplayErrorMessage) {
                errorMessage = "$floatingLabelText must be less or equal to " + DecimalFormat("#0.00").format(maximum)
                mRootView.editText.error = errorMessage
            }
            return valid
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return true
    }

    // The getter turns a null hint into "", so messages then read "Invalid " with no label.
    var floatingLabelText: String?
        get() = mRootView.textInputLayout.hint?.toString() ?: ""
        set(label) {
            mRootView.textInputLayout.hint = label
        }


    fun setText(text: String?) {
        mRootView.editText.setText(text)
    }

    fun placeCursorToEnd() {
        mRootView.editText.setSelection(text().length)
    }
    // On API 21 and later the drawables are read straight from the array; older versions resolve
    // resource ids through AppCompatResources, with -1 meaning absent.
    private fun checkDrawables(typedArray: TypedArray) {
        val leftDrawable: Drawable?
        val rightDrawable: Drawable?
        val topDrawable: Drawable?
        val bottomDrawable: Drawable?
        if (Build.VERSION.SDK_INT >= 21) {
            leftDrawable = typedArray.getDrawable(R.styleable.MaterialEditText_drawableStart)
            rightDrawable = typedArray.getDrawable(R.styleable.MaterialEditText_drawableTop)
            topDrawable = typedArray.getDrawable(R.styleable.MaterialEditText_drawableEnd)
            bottomDrawable = typedArray.getDrawable(R.styleable.MaterialEditText_drawableBottom)
        } else {
            val mStartDrawableId = typedArray.getResourceId(R.styleable.MaterialEditText_drawableStart, -1)
            val mEndDrawableId = typedArray.getResourceId(R.styleable.MaterialEditText_drawableTop, -1)
            val mTopDrawableId = typedArray.getResourceId(R.styleable.MaterialEditText_drawableEnd, -1)
            val mBottomDrawableId = typedArray.getResourceId(R.styleable.MaterialEditText_drawableBottom, -1)


            leftDrawable=if (mStartDrawableId != -1) AppCompatResources.getDrawable(context, mStartDrawableId) else null
            rightDrawable=if (mEndDrawableId != -1) AppCompatResources.getDrawable(context, mEndDrawableId) else null
            topDrawable=if (mTopDrawableId != -1) AppCompatResources.getDrawable(context, mTopDrawableId) else null
            bottomDrawable=if (mBottomDrawableId != -1) AppCompatResources.getDrawable(context, mBottomDrawableId) else null
        }
        // Passes the four resolved drawables, any of which may be null, to the setDrawables helper
        // in the order shown.
        mRootView.editText.setDrawables(bottomDrawable, topDrawable, leftDrawable, rightDrawable)
    }

}
