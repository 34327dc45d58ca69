/*
 * Checks under Robolectric how OutlinedTextField validates its text and how
 * ClearSubmitValidationMaterialDesign validates a form built from such fields. Each test builds
 * plain views on one AppCompat activity. An empty or blank required field fails. Attributes set in
 * layout XML supply the label, the required flag, a regex and its error message. A form-level
 * check walks nested view groups, and fields inside a gone group do not count.
 */
package com.mivarix.nagarikapp.resource.customview

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OutlinedTextFieldTest {
    /**
     * setTheme is called on the activity before setup() drives onCreate, so the views built in the
     * tests resolve their styles against AppTheme rather than the default theme.
     */
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.AppTheme) }
        .setup().get()

    @Test
    fun requiredFieldRefusesEmptyOrBlankTextAndAcceptsFilledText() {
        // A field built without attributes is required by default, so the first check fails on its
        // empty text.
        val field = OutlinedTextField(activity)

        assertFalse(field.validate())
        // A failed check is reported through the inner edit text's error, here the required string
        // resource.
        assertEquals(activity.getString(R.string.required), field.editText().error.toString())
        field.setText("   ")
        assertFalse(field.validate())

        // text() trims both ends and collapses the inner run of spaces: "  Ram   Bahadur " reads
        // back as "Ram Bahadur".
        field.setText("  Ram   Bahadur ")
        assertTrue(field.validate())
        assertEquals("Ram Bahadur", field.text())

        val optional = OutlinedTextField(activity)
        optional.isRequired = false
        assertTrue(optional.validate())
    }

    @Test
    fun layoutAttributesSetLabelRequiredFlagAndPattern() {
        // Attribute values are given as strings. Because required is "false", the empty field
        // passes below even with a pattern set, and the pattern only applies once text is entered.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.floatingLabelText, "Ward No.")
            .addAttribute(R.attr.required, "false")
            .addAttribute(R.attr.regex, "[0-9]+")
            .addAttribute(R.attr.inValidMessage, "Digits only")
            .build()
        val field = OutlinedTextField(activity, attrs)

        assertEquals("Ward No.", field.getFloatingLabelText())
        assertTrue(field.validate())
        // "12a" fails [0-9]+, so the whole text must match the pattern. The error shown is the
        // inValidMessage value, not the required string.
        field.setText("12a")
        assertFalse(field.validate())
        assertEquals("Digits only", field.editText().error.toString())
        field.setText("12")
        assertTrue(field.validate())
    }

    @Test
    fun formValidationCountsVisibleRequiredFieldsInNestedGroupsOnly() {
        // Tree: form > section > name, and form > hidden (GONE) > an empty required field. Once
        // name is filled the form passes even though the hidden field stays empty.
        val form = LinearLayout(activity)
        val section = LinearLayout(activity)
        val name = OutlinedTextField(activity)
        section.addView(name)
        form.addView(section)
        val hidden = LinearLayout(activity)
        hidden.addView(OutlinedTextField(activity))
        hidden.visibility = View.GONE
        form.addView(hidden)
        val validation = ClearSubmitValidationMaterialDesign(form)

        assertFalse(validation.validate())
        name.setText("Sita")
        assertTrue(validation.validate())
    }
}
