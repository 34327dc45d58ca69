/*
 * Lets the user change a PIN stored under the "PINCode" key. Three outlined fields (old, new,
 * confirm) share one text watcher, which runs on every keystroke in any of them. It resets the new
 * field's comparison text and error message, then points the confirm field at the new PIN's
 * current text. Pressing proceed validates the fields in order and asks for confirmation. Only
 * after that does it check the old PIN against the stored one before overwriting it.
 */
package com.mivarix.nagarikapp.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.resource.apptext.UtilClass
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.addTextChangedListener
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.hideKeyboard
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showNormalToast
import com.mivarix.nagarikapp.utility.store

class ChangePinActivity : ParentAbstractActivity(), View.OnClickListener {

    internal var message: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pin_change)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        populateToolbar(activity, toolbar, resources.getString(R.string.change_pin_text))

        val parentLL = findViewById<LinearLayout>(R.id.parentLL)
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(parentLL))
        // The same watcher is on all three fields, so editing the old PIN also re-checks the new
        // one against it, and editing the new PIN updates what the confirm field must equal.
        addTextChangedListener(arrayOf(
                findViewById<OutlinedTextField>(R.id.oldMpinET).editText(),
                findViewById<OutlinedTextField>(R.id.createMpinET).editText(),
                findViewById<OutlinedTextField>(R.id.confirmMpin).editText()
        ), textWatcher)


        findViewById<AppCompatButton>(R.id.proceedButton).setOnClickListener(this)

        val username = UtilClass.FULL_NAME
    }

    /**
     * This object is built with the activity, but its findViewById calls run only on text changes,
     * and those come after setContentView in onCreate.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
            // Each pass starts from the default state, so a same-as-old warning set on an earlier
            // keystroke is dropped once the two PINs differ again.
            findViewById<OutlinedTextField>(R.id.createMpinET).equalsText = null
            findViewById<OutlinedTextField>(R.id.createMpinET).inValidMessage = resources.getString(R.string.invalid_mpin_message)
            val oldpin = findViewById<OutlinedTextField>(R.id.oldMpinET).text().length
            // The same-as-old check is skipped while the old PIN is empty; for example, old "1234"
            // and new "1234" give the new field the same-PIN message as both its comparison text
            // and its error.
            if (oldpin != 0) {
                if (findViewById<OutlinedTextField>(R.id.createMpinET).text().equals(findViewById<OutlinedTextField>(R.id.oldMpinET).text(), ignoreCase = false)) {
                    findViewById<OutlinedTextField>(R.id.createMpinET).equalsText = resources.getString(R.string.same_mpin_msg)
                    findViewById<OutlinedTextField>(R.id.createMpinET).inValidMessage = resources.getString(R.string.same_mpin_msg)
                }
            }
            // An empty new PIN leaves the confirm field's earlier comparison text unchanged.
            if (findViewById<OutlinedTextField>(R.id.createMpinET).text().isNotEmpty()) {
                findViewById<OutlinedTextField>(R.id.confirmMpin).equalsText = findViewById<OutlinedTextField>(R.id.createMpinET).text()
                findViewById<OutlinedTextField>(R.id.confirmMpin).inValidMessage = resources.getString(R.string.mpin_nomatch_msg)
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.proceedButton -> {
                hideKeyboard(activity)
                // The nested checks stop at the first field that fails, so later fields are not
                // validated until the earlier ones pass.
                if (findViewById<OutlinedTextField>(R.id.oldMpinET).validate()) {
                    if (findViewById<OutlinedTextField>(R.id.createMpinET).validate()) {
                        if (findViewById<OutlinedTextField>(R.id.confirmMpin).validate()) {

                            // The old PIN is compared with the stored value only after the user
                            // taps OK; a mismatch leaves the stored PIN unchanged and shows an
                            // error toast.
                            AlertDialog.Builder(activity)
                                    .setTitle(resources.getString(R.string.confirmation))
                                    .setMessage(resources.getString(R.string.pincode_change_info_msg))
                                    .setPositiveButton(resources.getString(R.string.mdtp_ok)) { _, _ ->
                                        if (getFromStore("PINCode", activity) == findViewById<OutlinedTextField>(R.id.oldMpinET).text()) {
                                            store("PINCode", findViewById<OutlinedTextField>(R.id.createMpinET).text(), activity)
                                            showNormalToast(activity, resources.getString(R.string.pincode_changed_successfully_msg))
                                        } else {
                                            showNormalToast(activity, resources.getString(R.string.incorrect_old_pincode_msg))
                                        }
                                    }
                                    .setNegativeButton(resources.getString(R.string.cancel_placeholder)) { dialogInterface, _ -> dialogInterface.dismiss() }
                                    .show()
                        }
                    }
                }
            }

            else -> {

            }
        }
    }
}
