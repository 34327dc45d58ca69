package com.mivarix.nagarikapp.utility

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.mivarix.nagarikapp.R

/** * This receives the SMS delivered by the SMS Retriever API.
 * The client will have to implement the interface [OTPListener]
 * to get the verification token taken from the SMS.
 */
class SmsBroadcastReceiver : BroadcastReceiver() {

    /**
     * Injected to send event when sms with token is received successfully.
     */
    private var otpReceiver: OTPListener? = null

    /**
     * Injects the listener that is told about received tokens and timeouts.
     */
    fun injectOTPListener(otpReceiver: OTPListener?) {
        this.otpReceiver = otpReceiver
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val payload = intent.extras
            // A missing status extra makes this cast fail with an exception rather than being
            // skipped.
            val status = payload?.get(SmsRetriever.EXTRA_STATUS) as Status
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents'
                    var tokenReceived = payload.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // Extract token
                    //Extract otp from string
                    tokenReceived.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
                        // The pattern comes from a string resource, so changing the token format
                        // needs no code change.
                        if (it.matches(context.resources.getString(R.string.token_regex).toRegex())) {
                            //send back source of the token received only if the format token has been matced
                            otpReceiver?.onTokenReceived(it)
                            // Only the first matching word is reported; if none matches, the
                            // listener is not called at all.
                            return
                        }
                    }

                }
                // Other status codes are ignored.
                CommonStatusCodes.TIMEOUT -> otpReceiver?.onTimeOut()
                else -> {
                }
            }
        }
    }

    interface OTPListener {
        /**
         * Invoked when token has successfully received on sms.
         *
         * @param otp fetched from sms
         */
        fun onTokenReceived(otp: String)

        /**
         * Invoked on timeout fetching token from sms.
         */
        fun onTimeOut()
    }
}
