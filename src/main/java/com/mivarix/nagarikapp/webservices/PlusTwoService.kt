/*
 * Fetches, registers and lists +2 results through GsonRequest, parsing replies as Gradesheet or
 * Marksheet by result type and passing each outcome to a PlusTwoResultFetchListener. Each parsed
 * result is kept on the app controller. Later getMyPlusTwoResults calls answer from that copy
 * unless a pull-refresh is under way. The grade, marks and error listeners first call
 * disablePullToRefresh on the optional SwipeRefreshLayout. The error listener then drops the error
 * if the activity is finishing.
 */
package com.mivarix.nagarikapp.webservices

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.providers.educationboard.model.Gradesheet
import com.mivarix.nagarikapp.providers.educationboard.model.Marksheet
import com.mivarix.nagarikapp.resource.apptext.ADD_REGISTRATION_NUMBER
import com.mivarix.nagarikapp.resource.apptext.GET_MY_RESULTS
import com.mivarix.nagarikapp.resource.apptext.GET_RESULT_TYPES
import com.mivarix.nagarikapp.utility.disablePullToRefresh
import com.mivarix.nagarikapp.utility.getAppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.PlusTwoResultFetchListener

class PlusTwoService constructor(
    private val plusTwoResultFetchListener: PlusTwoResultFetchListener,
    val activity: AppCompatActivity,
    val pullToRefresh: SwipeRefreshLayout? = null
) {


    /**
     * Posts to ADD_REGISTRATION_NUMBER with {registration_number} replaced by symbolNumber and
     * {result_type} by resultType, so "A1" with "GRADE" puts A1 and GRADE into the template; no
     * errorListener is passed here.
     */
    fun addPlusRegisterationDetail(symbolNumber: String, resultType: String) {
        // This check ignores case, so "grade" also selects the Gradesheet parse and grade
        // listener; any other type is parsed as Marksheet.
        if (resultType.equals("GRADE",ignoreCase = true)) {
            GsonRequest(
                activity = activity,
                method = Request.Method.POST,
                url = ADD_REGISTRATION_NUMBER.replace("{registration_number}", symbolNumber)
                    .replace("{result_type}", resultType),
                clazz = Gradesheet::class.java,
                listener = onGradeResultFetchSuccess()
            )
        } else {
            GsonRequest(
                activity = activity,
                method = Request.Method.POST,
                url = ADD_REGISTRATION_NUMBER.replace("{registration_number}", symbolNumber)
                    .replace("{result_type}", resultType),
                clazz = Marksheet::class.java,
                listener = onMarksResultFetchSuccess()
            )
        }

    }


    /**
     * Reports a held result when the checks below allow, otherwise requests GET_MY_RESULTS; the
     * "GRADE" matches in this method are case-sensitive.
     */
    fun getMyPlusTwoResults(progressBar: ProgressBar? = null, resultType: String) {
//        Skip when the activity is finishing.
        if (activity.isFinishing) {
            return
        }
        // The cached path needs markSheet held for every type, plus gradeSheet when the type is
        // GRADE, and no refresh in progress; GRADE with only gradeSheet held still goes to the
        // network.
        if ((resultType != "GRADE" || getAppController(activity).gradeSheet != null) && getAppController(
                activity
            ).markSheet != null
            && !(pullToRefresh != null && pullToRefresh.isRefreshing)
        ) {
            // No request will run, so the refresh control and the caller's spinner are reset here.
            pullToRefresh.disablePullToRefresh()
            progressBar?.visibility = View.GONE
            if (resultType == "GRADE")
                // The !! holds because the condition above checked gradeSheet for the GRADE case.
                plusTwoResultFetchListener.onGradeResultFetchSuccess(getAppController(activity).gradeSheet!!)
            else
                plusTwoResultFetchListener.onMarksResultFetchSuccess(getAppController(activity).markSheet!!)
            return
        }
        if (resultType == "GRADE") {
            GsonRequest(
                activity = activity,
                url = GET_MY_RESULTS,
                clazz = Gradesheet::class.java,
                listener = onGradeResultFetchSuccess(),
                errorListener = errorlister(resultType),
                progressBar = progressBar
            )
        } else {
            GsonRequest(
                activity = activity,
                url = GET_MY_RESULTS,
                clazz = Marksheet::class.java,
                listener = onMarksResultFetchSuccess(),
                errorListener = errorlister(resultType),
                progressBar = progressBar
            )
        }
    }

    /**
     * Stores the Gradesheet before notifying, so the next non-refresh call is served from it; a
     * null body is neither stored nor reported, though refresh is still reset.
     */
    private fun onGradeResultFetchSuccess(): Response.Listener<Gradesheet?> =
        Response.Listener { response ->
            pullToRefresh.disablePullToRefresh()
            response?.also { result ->
                getAppController(activity).gradeSheet = result
                plusTwoResultFetchListener.onGradeResultFetchSuccess(result)
            }
        }

    /**
     * Same flow as the grade listener, writing markSheet instead.
     */
    private fun onMarksResultFetchSuccess(): Response.Listener<Marksheet?> =
        Response.Listener { response ->
            pullToRefresh.disablePullToRefresh()
            response?.also { result ->
                getAppController(activity).markSheet = result
                plusTwoResultFetchListener.onMarksResultFetchSuccess(result)
            }
        }

    private fun errorlister(resultType: String) = Response.ErrorListener {
        // Runs before the finishing check, so the refresh control is reset even when the error is
        // then dropped.
        pullToRefresh.disablePullToRefresh()
//        ignore error if the activity is finishing
        if (activity.isFinishing) {
            return@ErrorListener
        }
        plusTwoResultFetchListener.onResultErrorListener(activity, it)
    }

    /**
     * Requests the available result types as a String array; no errorListener is given.
     */
    fun getResultTypes() {
        GsonRequest(
            activity = activity,
            url = GET_RESULT_TYPES,
            clazz = Array<String>::class.java,
            listener = onResultTypeFetch()
        )
    }

    private fun onResultTypeFetch(): Response.Listener<Array<String>> = Response.Listener { result ->
        if (result != null && result.isNotEmpty()) {
            plusTwoResultFetchListener.onHSEBResultTypeFetchSuccess(result)
        }
    }
}
