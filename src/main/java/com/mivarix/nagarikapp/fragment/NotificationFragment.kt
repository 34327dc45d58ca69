/*
 * Shows the notification screen and, through a Volley listener, fills a name label and saves
 * citizenship details into the store. onCreateView inflates the layout into mView and turns on
 * options menu callbacks. The listener built by onUserDetailsFetched then reads views from that
 * mView, so it must only run after the view exists. Menu taps for profile and setting open the
 * matching activities.
 */
package com.mivarix.nagarikapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.MySettingsActivity
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.providers.cims.CitizenshipActivity
import com.mivarix.nagarikapp.utility.getEngNum
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.store

class NotificationFragment : Fragment() {

    /**
     * Set in onCreateView; reading it before then throws, because it is lateinit.
     */
    lateinit var mView : View
    lateinit var alertDialog: AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_notification, container, false)
        // The host's menu items (profile, setting) reach onOptionsItemSelected below.
        setHasOptionsMenu(true)

        return mView

    }

    /**
     * Builds a listener that ignores a null response. Otherwise it shows the English or local full
     * name, depending on the activity's language, and writes six fields under fixed store keys,
     * casting the host to AppCompatActivity for each call.
     */
    private fun onUserDetailsFetched(): Response.Listener<CitizenshipDetail> {

        return Response.Listener { citizenshipDetail: CitizenshipDetail? ->

            if(citizenshipDetail!= null) {
                val nameTV = mView.findViewById<AppCompatTextView>(R.id.nameTV)
                nameTV.text = if ((activity as AppCompatActivity).isLanguageEnglish())
                    citizenshipDetail.fullNameEng
                else
                    citizenshipDetail.fullNameLoc

                store("full_name", citizenshipDetail.fullNameEng, activity as AppCompatActivity)
                store("full_namenp", citizenshipDetail.fullNameLoc, activity as AppCompatActivity)
                store("citizenship_number", getEngNum(citizenshipDetail.citizenshipNumber), activity as AppCompatActivity)
                // Keeps only the text before the first space, so "2000-01-15 00:00:00" is stored
                // as "2000-01-15". The !! requires birthDate to be non-null here.
                store("dob_ad", citizenshipDetail.birthDate!!.split(" ")[0], activity as AppCompatActivity)
                store("dob_bs", citizenshipDetail.birthDateNepali, activity as AppCompatActivity)
                store("issued_date_bs", citizenshipDetail.ctznIssuedDateNepali, activity as AppCompatActivity)
            }

        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.profile) {
            (activity as AppCompatActivity).startNextActivity(CitizenshipActivity::class.java)
        } else if(item.itemId == R.id.setting) {
            (activity as AppCompatActivity).startNextActivity(MySettingsActivity::class.java)
        }

        // The superclass result is returned after either launch, and Fragment's default returns
        // false, so the tap is not marked handled here.
        return super.onOptionsItemSelected(item)
    }

}
