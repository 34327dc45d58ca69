/*
 * Builds the profile screen on top of DashboardFragment. It loads the profile through
 * ProfileFetchService, shows the app version and the stored mobile number, and wires taps to
 * settings, devices, activity, photo selection and a logout confirmation. The inherited mView,
 * mActivity, imageUtil and multipartMap are assigned here in onCreateView. mView is set first
 * because every later findViewById call reads from it. Options menu handling matches
 * NotificationFragment's.
 */
package com.mivarix.nagarikapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.MyAppActivity
import com.mivarix.nagarikapp.activity.MyDevicesActivity
import com.mivarix.nagarikapp.activity.MySettingsActivity
import com.mivarix.nagarikapp.providers.cims.CitizenshipActivity
import com.mivarix.nagarikapp.resource.customview.CircleImageView
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.callLogoutAPI
import com.mivarix.nagarikapp.utility.copyToClipBoard
import com.mivarix.nagarikapp.utility.getFromStore
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.webservices.ProfileFetchService
import java.util.HashMap

class ProfileFragment: DashboardFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_profile, container, false)

        mActivity = activity as AppCompatActivity

        // The same SwipeRefreshLayout is handed to the service on the first load and on every
        // pull.
        ProfileFetchService(this, requireActivity() as AppCompatActivity, mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)).fetchProfile()
        // A pull fetches the profile again, past the cached copy.
        mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            ProfileFetchService(this, requireActivity() as AppCompatActivity, mView.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)).fetchProfile()
        }

        // Fills the {app_release} placeholder of the version string with the literal release
        // passed through getNepaliText.
        mView.findViewById<AppCompatTextView>(R.id.appReleaseTV).text = resources.getString(R.string.app_version)
            .replace("{app_release}", "1.2.0".getNepaliText())

        // Built from the current host activity each time the view is created.
        imageUtil = UploadImageUtil(activity as AppCompatActivity)
        mView.findViewById<CircleImageView>(R.id.userIV).setOnClickListener {
            selectImageOption()
        }

        mView.findViewById<LinearLayout>(R.id.settingsLL).setOnClickListener {
            (activity as AppCompatActivity).startNextActivity(MySettingsActivity::class.java)
        }

        mView.findViewById<LinearLayout>(R.id.myDevicesLL).setOnClickListener {
            (activity as AppCompatActivity).startNextActivity(MyDevicesActivity::class.java)
        }

        mView.findViewById<LinearLayout>(R.id.myActivityLL).setOnClickListener {
            (activity as AppCompatActivity).startNextActivity(MyAppActivity::class.java)
        }

        // The number row is filled and made copyable only when a mobile number is stored;
        // otherwise it keeps its layout text.
        if(getFromStore("mobile_number", requireActivity()) != null) {
            mView.findViewById<AppCompatTextView>(R.id.mobileNoTV).text = getFromStore("mobile_number", requireActivity())
            // The click reads the store again at tap time, and the !! expects the number to still
            // be there.
            mView.findViewById<AppCompatTextView>(R.id.mobileNoTV).setOnClickListener {
                (requireActivity() as AppCompatActivity).copyToClipBoard(getFromStore("mobile_number", requireActivity())!!)
            }
        }

        // Logout asks for confirmation first; OK logs out at the server, Cancel only closes the dialog.
        mView.findViewById<LinearLayout>(R.id.logoutLL).setOnClickListener {
            // The dialog is built anew on every tap and shown right away; nothing keeps a
            // reference to it.
            AlertDialog.Builder(activity as AppCompatActivity)
                .setTitle(resources.getString(R.string.confirmation))
                .setMessage(resources.getString(R.string.logout_confirmation))
                .setPositiveButton(resources.getString(R.string.mdtp_ok)) {
                        _, _ ->
                    callLogoutAPI(activity as AppCompatActivity)
                }
                .setNegativeButton(resources.getString(R.string.mdtp_cancel)) {
                        dialog, _ ->
                    dialog.dismiss()
                }
                .show()

        }

        // Each new view starts with an empty map, replacing whatever map an earlier view left.
        multipartMap = HashMap()

        return mView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.profile) {
            (activity as AppCompatActivity).startNextActivity(CitizenshipActivity::class.java)
        } else if(item.itemId == R.id.setting) {
            (activity as AppCompatActivity).startNextActivity(MySettingsActivity::class.java)
        }

        // As in NotificationFragment, the superclass result is returned after either launch.
        return super.onOptionsItemSelected(item)
    }

}
