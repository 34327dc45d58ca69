/*
 * Requests the contributor types when the view is created. When they arrive through the listener
 * callback, it fills the type spinner with every type but "ABAKASH". On submit both inputs are
 * validated; if they pass, the CIT number and type are put into the ADD_CIT_NUMBER url and sent as
 * a POST with an empty JSON body. A non-null reply starts CITActivity and finishes the current
 * activity, so the CIT screen is built again from scratch.
 */
package com.mivarix.nagarikapp.providers.cit.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.cit.activity.CITActivity
import com.mivarix.nagarikapp.providers.cit.model.CitDetail
import com.mivarix.nagarikapp.resource.apptext.ADD_CIT_NUMBER
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.CitService
import com.mivarix.nagarikapp.webservices.interfaces.CitDetailFetchListener
import org.json.JSONObject

/**
 * The insurance tab beside a lone Abakash account: the user picks another contributor type and
 * enters its CIT number; once it is added the CIT screen opens again with a tab per type.
 */
class CitAddInsuranceFragment : Fragment(), CitDetailFetchListener {
    /**
     * Set in onCreateView; the spinner callback and the submit path read it, so neither may run
     * before the view exists.
     */
    internal lateinit var mView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_cit_add_insurance, container, false)
        // This fragment is handed to CitService as its CitDetailFetchListener, whose
        // onContributerTypeFetched fills the spinner.
        CitService(this, requireActivity() as AppCompatActivity, null).getContributerTypes()
        mView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            // Using and instead of && runs both validate() calls, so both fields show their errors
            // at once; with && the second check would be skipped whenever the first fails.
            if (mView.findViewById<OutlinedSpinner>(R.id.contributorTypeSpinner).validate() and
                mView.findViewById<OutlinedTextField>(R.id.citNumET).validate()) {
                addCitNumber()
            }
        }
        return mView
    }

    override fun onContributerTypeFetched(types: Array<String>) {
        // Abakash is the account already shown beside this tab, so only the other types are offered.
        mView.findViewById<OutlinedSpinner>(R.id.contributorTypeSpinner)
            .setAdapter(activity, types.filter { it != "ABAKASH" })
    }

    private fun addCitNumber() {
        GsonRequest(
            requireActivity() as AppCompatActivity,
            Request.Method.POST,
            ADD_CIT_NUMBER.replace("{citNumber}", mView.findViewById<OutlinedTextField>(R.id.citNumET).text())
                .replace("{contributerType}", mView.findViewById<OutlinedSpinner>(R.id.contributorTypeSpinner).selectedItemString()),
            CitDetail::class.java,
            null,
            JSONObject(),
            onCitAddResponse())
    }

    private fun onCitAddResponse(): Response.Listener<CitDetail> {
        // isAdded covers replies that arrive after the fragment has left its activity, where
        // requireActivity() would throw IllegalStateException.
        return Response.Listener<CitDetail> { response ->
            if (response != null && isAdded) {
                startNextActivity(requireActivity() as AppCompatActivity, CITActivity::class.java)
                requireActivity().finish()
            }
        }
    }

    /**
     * Required by CitDetailFetchListener; this screen has no use for a detail reply.
     */
    override fun onCitDetailFetchSuccess(detail: CitDetail) {
    }
}
