/*
 * Walks the view tree under one parent ViewGroup to reset or validate the inputs inside it.
 * clearAllViews recurses through nested groups and resets each recognised input type whether or
 * not it is visible. validate resets the shared notValidCounts, then checkValidation recurses
 * through visible views, calls each custom field's own validate and adds one per failure. validate
 * returns true only when that shared counter stays at zero, so checkValidation must be entered
 * only through validate.
 */
package com.mivarix.nagarikapp.utility

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import com.mivarix.nagarikapp.resource.customview.FullAddress
import com.mivarix.nagarikapp.resource.customview.FullAddressNewSthaniya
import com.mivarix.nagarikapp.resource.customview.FullAddressOldSthaniya
import com.mivarix.nagarikapp.resource.customview.MultipleSelectionSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedAutocompleteTextField
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialAutoCompleteTextView
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialEditText
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialSpinner

class ClearSubmitValidationMaterialDesign(parentLinearLayout: ViewGroup) {
    /**
     * This field is public and mutable: the no-argument clearAllViews and validate both use
     * whatever group it holds at call time.
     */
    var viewGroup = parentLinearLayout;
    /**
     * The recursive checkValidation calls share this counter and add to it, instead of summing
     * their return values.
     */
    private var notValidCounts = 0

    /*########### Clear All Views by Parent View for Material Design #########*/
    fun clearAllViews() {
        clearAllViews(viewGroup)
    }

    fun clearAllViews(group: ViewGroup) {
        for (i in 0 until group.childCount) {
            val view = group.getChildAt(i)
            // The first matching type wins, so RadioGroup must be tested before the general
            // ViewGroup branch or it would only be descended into.
            if (view is RadioGroup) {
                // This assumes each RadioGroup's first child is a RadioButton; an empty group, or
                // any other kind of first child, makes the cast throw.
                val radioButton = view.getChildAt(0) as RadioButton
                radioButton.isChecked = true
            } else if (view is MaterialEditText) {
                view.setText("")
            } else if (view is MaterialAutoCompleteTextView) {
                view.setText("")
            } else if (view is MaterialSpinner) {
                view.setSelection(0)
                view.setNormal()
            } else if (view is Switch) {
                view.isChecked = false
            } else if (view is CheckBox) {
                view.isChecked = false
            } else if (view is ViewGroup) {
                if (view.childCount > 0) {
                    clearAllViews(view)
                }
            }
        }
    }

    fun validate(): Boolean {
        notValidCounts = 0
        return checkValidation(viewGroup) == 0
    }

    private fun checkValidation(mainView: ViewGroup): Int {
        // Children are walked last to first, so among fields that request focus the final request
        // goes to the one earliest in layout order, nested groups included.
        for (i in mainView.childCount - 1 downTo 0) {
            val view = mainView.getChildAt(i)
                if (view is MultipleSelectionSpinner && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    view.requestFocus()
                    notValidCounts = notValidCounts + 1
                }
            }
                else if (view is OutlinedTextField && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    view.requestFocus()
                    notValidCounts = notValidCounts + 1
                }
            }
              else if (view is FullAddressNewSthaniya && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    notValidCounts = notValidCounts + 1
                }
            }
              else if (view is FullAddressOldSthaniya && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    notValidCounts = notValidCounts + 1
                }
            }

            else if (view is OutlinedSpinner && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    view.requestFocus()
                    notValidCounts = notValidCounts + 1
                }
            }

            else if (view is OutlinedAutocompleteTextField && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    view.requestFocus()
                    notValidCounts = notValidCounts + 1
                }
            }

            else if (view is FullAddress && view.visibility == View.VISIBLE ) {
                if (view.validate()==false ) {
                    notValidCounts = notValidCounts + 1
                }
            }
            else if (view is ViewGroup) {
                // Hidden groups and RadioGroups are not descended into. A hidden custom field that
                // is itself a ViewGroup also lands here and is skipped. The recursive result is
                // ignored because the count already sits in notValidCounts.
                if (view.getChildCount() > 0 && view.visibility == View.VISIBLE ) {
                    if(view !is RadioGroup)
                    checkValidation(view)
                }
            }
        }
        // This returns the running total for the whole walk, not for this group alone: two failing
        // fields give 2, so validate returns false.
        return notValidCounts
    }
}
