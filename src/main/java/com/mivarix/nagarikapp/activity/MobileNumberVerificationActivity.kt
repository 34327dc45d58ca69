/*
 * Drives a two-step form in which the proceed button's meaning depends on whether the code row is
 * visible, and only onTokenSent makes it visible. The first send and the resend share onTokenSent,
 * so each one shows the code row and starts SMS retrieval again. The receiver is registered in
 * onCreate and unregistered in onDestroy, and it calls back onTokenReceived, which only fills the
 * field; verification still waits for a press. The number is read from its field at every request,
 * so editing it after the code is sent changes what verifyToken and the next screen get.
 */
package com.mivarix.nagarikapp.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.android.volley.Request
import com.android.volley.Response
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.SendTokenResponse
import com.mivarix.nagarikapp.model.TokenVerification
import com.mivarix.nagarikapp.resource.apptext.MOBILE_NUMBER_VERIFICATION_API
import com.mivarix.nagarikapp.resource.apptext.RESEND_TOKEN_API
import com.mivarix.nagarikapp.resource.apptext.TOKEN_VERIFICATION_API
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.SmsBroadcastReceiver
import com.mivarix.nagarikapp.utility.setNagarikAppIconCircular
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest
import org.json.JSONObject

/**
 * Registration of the mobile number: sends the number, takes the code the server sends to it by
 * SMS (filled in from the SMS when the SMS Retriever delivers it), verifies it and opens identity
 * verification with the number and the verification token.
 */
class MobileNumberVerificationActivity : ParentAbstractActivity(), SmsBroadcastReceiver.OTPListener {

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private val smsBroadcastReceiver = SmsBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_number_verification)
        setNagarikAppIconCircular(this, findViewById<AppCompatImageView>(R.id.topIV))
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL))
        smsBroadcastReceiver.injectOTPListener(this)
        // Registered before any code is requested, so an SMS delivered after startSmsRetriever can
        // reach onTokenReceived through this listener.
        registerReceiver(smsBroadcastReceiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION))

        // The first press sends the number; once the code field shows, a press verifies the code.
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
            // The validator over parentLL gates both steps; nothing is requested while it fails.
            if (clearSubmitValidation.validate()) {
                if (findViewById<LinearLayout>(R.id.tokenLL).visibility == View.VISIBLE) verifyToken() else sendMobileNumber()
            }
        }
        // Resend skips the validator and posts whatever the number field holds.
        findViewById<AppCompatButton>(R.id.resendBtn).setOnClickListener { resendToken() }
    }

    override fun onDestroy() {
        unregisterReceiver(smsBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * Read from the field on each call and never cached.
     */
    private fun mobileNumber() = findViewById<OutlinedTextField>(R.id.mobileNumberET).text()

    private fun sendMobileNumber() {
        // Here the number replaces {mobile_number} in the URL and the body is an empty JSON
        // object; resendToken sends the number in the body instead.
        GsonRequest(
            activity, Request.Method.POST,
            MOBILE_NUMBER_VERIFICATION_API.replace("{mobile_number}", mobileNumber()),
            SendTokenResponse::class.java, null, JSONObject(), onTokenSent()
        )
    }

    private fun resendToken() {
        GsonRequest(
            activity, Request.Method.POST, RESEND_TOKEN_API, SendTokenResponse::class.java, null,
            JSONObject().put("mobile_number", mobileNumber()), onTokenSent()
        )
    }

    /**
     * Shows the code field and starts the SMS Retriever, which hands the SMS to the receiver.
     */
    private fun onTokenSent(): Response.Listener<SendTokenResponse> {
        return Response.Listener { response ->
            showSuccessToast(activity, resources.getString(R.string.token_sent).replace("{mobile_number}", response.mobileNumber))
            findViewById<LinearLayout>(R.id.tokenLL).visibility = View.VISIBLE
            // Started after each successful send, resends included.
            SmsRetriever.getClient(activity).startSmsRetriever()
        }
    }

    private fun verifyToken() {
        GsonRequest(
            activity, Request.Method.POST, TOKEN_VERIFICATION_API, TokenVerification::class.java, null,
            JSONObject().put("mobile_number", mobileNumber())
                .put("token", findViewById<OutlinedTextField>(R.id.tokenET).text()),
            onTokenVerified()
        )
    }

    /**
     * The verificationToken from the response goes on as "sessionToken"; finish is not called, so
     * this screen stays under UserVerificationActivity.
     */
    private fun onTokenVerified(): Response.Listener<TokenVerification> {
        return Response.Listener { response ->
            val intent = Intent(activity, UserVerificationActivity::class.java)
            intent.putExtra("mobile_number", mobileNumber())
            intent.putExtra("sessionToken", response.verificationToken)
            startActivity(intent)
        }
    }

    /**
     * Only fills the code field; the user still presses proceed to verify it.
     */
    override fun onTokenReceived(otp: String) {
        findViewById<OutlinedTextField>(R.id.tokenET).setText(otp)
    }

    /**
     * The code can still be typed in or sent again.
     */
    override fun onTimeOut() {
    }
}
