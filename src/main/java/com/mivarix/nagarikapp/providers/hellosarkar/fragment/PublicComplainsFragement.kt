/*
 * Loads public complaints by reusing MyComplainsFragement and overriding only the fetch. It fills
 * a URL template with the date range and paging values, then issues a GET whose parsed Complain
 * result goes to the inherited success listener.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.fragment

import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.nepalidatepicker.getEnglishDate
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.resource.apptext.GET_PUBLIC_COMPLAINS
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.volley.GsonRequest

/**
 * Fragment for displaying Public Complains
 */
class PublicComplainsFragement : MyComplainsFragement() {
    override fun getMyComplains() {
        // The request is skipped while the fragment is detached, because requireActivity below
        // would throw otherwise.
        if (isAdded) {
            // Placeholders are filled by plain text replacement. Both range ends pass through
            // getEnglishDate, and the current LENGTH and PAGE values are inserted.
            val url = GET_PUBLIC_COMPLAINS.replace("{from_date}", getEnglishDate(calendarUtil.fromDate).toString())
                    .replace("{to_date}", getEnglishDate(calendarUtil.toDate).toString())
                    .replace("{length}", "$LENGTH").replace("{page}", "$PAGE")

            // The reply is parsed as Complain and handed to createMyReqSuccessListener, with the
            // progress bar from mView passed along.
            GsonRequest(requireActivity() as AppCompatActivity,
                    Request.Method.GET,
                    url,
                    Complain::class.java,
                    null,
                    null,
                    createMyReqSuccessListener(),
                    mView.findViewById<GoogleProgressBar>(R.id.progressBar),
                    false,
                    null)
        }
    }
}
