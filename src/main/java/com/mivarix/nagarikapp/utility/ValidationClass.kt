/*
 * Checks login form fields: each check sets an inline error on its field and returns false on
 * failure, or returns true.
 */
package com.mivarix.nagarikapp.utility

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import com.mivarix.nagarikapp.R

object ValidationClass {

    /**
     * Non-empty text passes only if the whole string matches the email or the mobile number regex
     * from string resources. Empty text gets the required error instead.
     */
    fun isUsernameValid(activity: AppCompatActivity, userNameET: AppCompatEditText): Boolean {
        if (userNameET.text.toString().length > 0) {
            if (userNameET.text.toString()
                    .matches(activity.resources.getString(R.string.email_regex).toRegex())
                || userNameET.text.toString().matches(
                    activity.resources.getString(R.string.mobile_number_regex).toRegex()
                )
            ) {
                return true
            } else {
                userNameET.error = "Username must be a valid mobile number or email"
                return false
            }
        } else {
            userNameET.error = "Username is required"
            return false
        }
    }

    /**
     * Only emptiness is checked; any non-empty text passes.
     */
    private fun isPasswordValid(passwordET: EditText, activity: AppCompatActivity): Boolean {
        if (passwordET.text.toString().length == 0) {
            var msg = activity.resources.getString(R.string.required)
            passwordET.setError(msg)
            return false
        }
        return true
    }
}
