/*
 * Displays voter card details fetched through VoterIdService, which reports back to this activity
 * as its VoterIdDetailFetchListener. onCreate shows the progress bar and starts a fetch, and each
 * pull-to-refresh starts another fetch with a new service instance. A successful fetch hides the
 * progress bar, reveals the details panel and fills its text views. Unlinking is handed to a
 * shared confirmation helper under the VOTER_ID key.
 */
package com.mivarix.nagarikapp.providers.ec.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.IdentityDetailParentActivity
import com.mivarix.nagarikapp.providers.ec.model.VoterId
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import com.mivarix.nagarikapp.utility.copyToClipBoard
import com.mivarix.nagarikapp.utility.getNepaliText
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showUnlinkConfirmation
import com.mivarix.nagarikapp.webservices.VoterIdService
import com.mivarix.nagarikapp.webservices.interfaces.VoterIdDetailFetchListener

class VoterIdActivity : IdentityDetailParentActivity(), VoterIdDetailFetchListener {

    internal var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ec)
        populateToolbar(this, findViewById(R.id.toolbar), resources.getString(R.string.voter_card), true)
        findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // Passing this registers the activity for the success callback, and the swipe layout is
        // handed to the service alongside it.
        VoterIdService(this, activity, findViewById(R.id.pullToRefresh))
                .getVoterIdDetails()

        // Each refresh builds a fresh service rather than reusing the one created above.
        findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            VoterIdService(this, activity, findViewById(R.id.pullToRefresh))
                    .getVoterIdDetails()
        }
    }

    private fun populateVoterIdDetails(item: VoterId) {
        checkLanguageAndSetNumberText(activity, findViewById(R.id.voterIdTV), item.voterId)
        findViewById<AppCompatTextView>(R.id.fullNameTV).text = item.fullNameNep
        // A null date is replaced by an empty string before getNepaliText converts it; the ward
        // numbers below are handled the same way.
        findViewById<AppCompatTextView>(R.id.dobTV).text = getNepaliText(item.dobLocal?: "")
        findViewById<AppCompatTextView>(R.id.genderTV).text = item.gender
        // Joins citizenship number and voting district with a slash; for example, 123 and
        // Kathmandu give 123/Kathmandu.
        findViewById<AppCompatTextView>(R.id.ctzNumberTV).text = item.ctznshipNumber + '/' + item.votingDistrictName
        // Parent and spouse names are always shown as a dash, and no field of item is read for
        // them.
        findViewById<AppCompatTextView>(R.id.fatherMotherNameTV).text = "-"
        findViewById<AppCompatTextView>(R.id.spouseNameTV).text = "-"
        findViewById<AppCompatTextView>(R.id.addressTV).text = item.vdcNamePermanent + " - " + getNepaliText(item.wardNumberPermanent ?: "") + ", " + item.districtNamePermanent
        findViewById<AppCompatTextView>(R.id.votingAddressTV).text = item.votingVdcName + " - " + getNepaliText(item.votingWardNumber ?: "") + ", " + item.votingDistrictName

        findViewById<AppCompatTextView>(R.id.voterIdTV).setOnClickListener {
            // voterId is asserted non-null when the ID is tapped, not when the listener is set.
            copyToClipBoard(activity, item.voterId!!)
        }

    }

    override fun onVoterIdDetailFetchSuccess(detail: VoterId) {
        findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.voterInfoLL).visibility = View.VISIBLE
        populateVoterIdDetails(detail)
    }

    /**
     * Overrides the parent's unlink hook and passes the VOTER_ID key and the inherited
     * identityDetail to the shared confirmation dialog.
     */
    override fun unlinkFromNagarikApp() {
        showUnlinkConfirmation(resources.getString(R.string.voter_id), "VOTER_ID", this, activity, identityDetail)
    }
}
