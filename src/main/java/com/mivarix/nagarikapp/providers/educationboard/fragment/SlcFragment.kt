/*
 * Shows a student's SLC marks sheet, either fetched as soon as the screen opens or looked up by
 * symbol number and exam year. When the view is created, it asks ServiceValidatorService to check
 * the "SLC" service. On success it requests the user's own results from SLCService; on failure it
 * hides the progress bar and shows the entry form. A successful fetch from either path returns
 * through onSLCResultFetchSuccess, which inflates the marks stub and fills it. Every callback
 * reads views through mView, so each relies on onCreateView having run first.
 */
package com.mivarix.nagarikapp.providers.educationboard.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.services.educationboard.adapter.SlcMarksSheetAdapter
import com.mivarix.nagarikapp.services.educationboard.model.SlcMarks
import com.mivarix.nagarikapp.utility.insertContentView
import com.mivarix.nagarikapp.webservices.SLCService
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.SLCResultFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator

class SlcFragment : Fragment(), ServiceValidator, SLCResultFetchListener {
    /**
     * Assigned in onCreateView; because it is lateinit, any callback that reads it before then
     * throws.
     */
    internal lateinit var mView: View
    var previousLength: Int = 0
    /**
     * Created in onCreateView with this fragment as its listener; callers use ?. so nothing is
     * requested while it is null.
     */
    internal var slcService: SLCService? = null

    override fun onSLCResultErrorListener(
        activity: AppCompatActivity, error: VolleyError
    ) {
        // Only forwards to the interface's default handling; this class changes no views on a
        // fetch error.
        super.onSLCResultErrorListener(activity, error)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_slc, container, false)
        // Built before the validation check starts, because the validation success callback uses
        // slcService to fetch results.
        slcService = SLCService(this, requireActivity() as AppCompatActivity)
        ServiceValidatorService(this, requireActivity() as AppCompatActivity).checkService(
            "SLC",
            mView.findViewById(R.id.progressBar)
        )

        // The year choices come from the exam_year_spinner string array, in resource order.
        mView.findViewById<OutlinedSpinner>(R.id.slcexamYearSpinner).setAdapter(
            activity,
            resources.getStringArray(R.array.exam_year_spinner).toList()
        )
        mView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            // `and` does not short-circuit, so both fields run validate and can show their errors
            // together even when the first one fails.
            if (
                mView.findViewById<OutlinedTextField>(R.id.slcsymbolNumberET).validate() and
                mView.findViewById<OutlinedSpinner>(R.id.slcexamYearSpinner).validate()
            ) {
                // The result returns through this fragment's SLCResultFetchListener callbacks
                // rather than as a return value.
                slcService?.addSymbolNumber(
                    mView.findViewById<OutlinedTextField>(R.id.slcsymbolNumberET).text(),
                    mView.findViewById<OutlinedSpinner>(R.id.slcexamYearSpinner)
                        .selectedItemString()
                )
            }
        }
        return mView
    }

    override fun onSLCResultFetchSuccess(slcMarks: SlcMarks) {
        mView.findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
        // Inflates stub_slc_marks into the view tree, and populateMarksView then looks up its text
        // views, so this step must come first.
        requireView()
            .findViewById<ViewStub>(R.id.slcvisaTypeStub)
            .insertContentView(requireActivity() as AppCompatActivity, R.layout.stub_slc_marks)
        populateMarksView(slcMarks)
    }

    private fun populateMarksView(response: SlcMarks) {
        mView.findViewById<AppCompatTextView>(R.id.registrationNumberSlcTV).text =
            response.symbolNo
        mView.findViewById<AppCompatTextView>(R.id.completionYearSlcTV).text = response.examHeloOn
        mView.findViewById<AppCompatTextView>(R.id.studentNameSlcTV).text = response.studentName
        mView.findViewById<AppCompatTextView>(R.id.schoolNameSlcTV).text =
            response.schoolNameAndDistrict
        // Keeps only the text before the first space, so "2001-04-05 00:00:00" becomes
        // "2001-04-05"; a value with no space is shown whole.
        mView.findViewById<AppCompatTextView>(R.id.dobSlcTV).text =
            response.dob.split(" ")[0]
        mView.findViewById<AppCompatTextView>(R.id.divisionSlcTV).text = response.division
        mView.findViewById<AppCompatTextView>(R.id.percentageSlcTV).text =
            response.grandPercentage
        mView.findViewById<AppCompatTextView>(R.id.completionYearSlcTV).text = response.examHeloOn
        mView.findViewById<AppCompatTextView>(R.id.totalFinalGradePoint11TV).text =
            response.grandTotal
        // Subject rows from slcMarkDetails are listed in a vertical RecyclerView below the summary
        // fields.
        val slcGradeAdapter =
            SlcMarksSheetAdapter(getActivity() as AppCompatActivity, response.slcMarkDetails)
        requireView().findViewById<RecyclerView>(R.id.slcGradeRV).setLayoutManager(
            LinearLayoutManager(getActivity() as Context?)
        )
        requireView().findViewById<RecyclerView>(R.id.slcGradeRV)
            .setAdapter(slcGradeAdapter)
    }

    override fun onServiceValidateError(
        serviceType: String,
        activity: AppCompatActivity,
        error: VolleyError
    ) {
        // Validation failed, so the automatic fetch is skipped and the manual symbol-number form
        // is shown instead.
        mView.findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
        mView.findViewById<LinearLayout>(R.id.slcformLL).visibility = View.VISIBLE
    }

    override fun onServiceValidateSuccess(serviceType: String, identityDetail: IdentityDetail) {
        // Fetches the signed-in user's results without form input; the progress bar is handed over
        // for the fetch and hidden again on success.
        slcService?.getMySLCResults(mView.findViewById<GoogleProgressBar>(R.id.progressBar))
    }
}
