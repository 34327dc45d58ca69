package com.mivarix.nagarikapp.activity

import android.os.Bundle
import com.mivarix.nagarikapp.resource.apptext.DEVICE_UNIQUE_ID
import com.mivarix.nagarikapp.resource.apptext.IS_VERIFIED
import com.mivarix.nagarikapp.resource.apptext.START_LOGIN_THROUGH_HOME_PAGE
import com.mivarix.nagarikapp.utility.checkAndSetValueToStore
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.isUserLoggedIn
import com.mivarix.nagarikapp.utility.startNextActivity
import java.util.UUID

/**
 * The launcher. Gives the device its unique id once (getHeaders sends it), then opens the
 * registration of the mobile number while the user is not verified or not logged in (logout
 * removes the token registration stores), or when started with "startLoginFromHomePage", and the
 * dashboard otherwise.
 */
class SplashScreenActivity : ParentAbstractActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        checkAndSetValueToStore(DEVICE_UNIQUE_ID, UUID.randomUUID().toString(), activity)
        // Only the stored string "true" counts as verified. Missing or any other value opens
        // registration, as does either other condition.
        if (getFromStore(IS_VERIFIED, activity) != "true" || !isUserLoggedIn(activity) || intent.getBooleanExtra(START_LOGIN_THROUGH_HOME_PAGE, false)) {
            startNextActivity(activity, MobileNumberVerificationActivity::class.java)
        } else {
            startNextActivity(activity, DashboardActivity::class.java)
        }
        // Closed so back from the opened screen does not land here. The screen has no layout of
        // its own.
        finish()
    }
}
