/*
 * Fragment that looks up a student's plus-two (grade 11 and 12) exam result and shows it either as
 * a marks sheet or as a grade sheet. On creation it asks ServiceValidatorService to check
 * "NEB_PLUS_TWO". If the check succeeds, the result type stored in the identity's extra JSON is
 * used to fetch results straight away. If it fails, the result types are loaded and the entry form
 * is shown, and submitting that form sends the symbol number and chosen type to PlusTwoService.
 * The fragment is passed to both services as their callback listener. The result callbacks insert
 * a stub layout into R.id.visaTypeStub before filling its views, so each populate method runs only
 * after that insertion.
 */
package com.mivarix.nagarikapp.providers.educationboard.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.mivarix.nagarikapp.providers.educationboard.adapter.GradeSheetAdapter
import com.mivarix.nagarikapp.providers.educationboard.adapter.MarksSheetAdapter
import com.mivarix.nagarikapp.providers.educationboard.adapter.SymbolNumberSheetAdapter
import com.mivarix.nagarikapp.providers.educationboard.model.Gradesheet
import com.mivarix.nagarikapp.providers.educationboard.model.Marksheet
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.insertContentView
import com.mivarix.nagarikapp.webservices.PlusTwoService
import com.mivarix.nagarikapp.webservices.ServiceValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.PlusTwoResultFetchListener
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator

import org.json.JSONObject

class HSEBFragement: Fragment(), ServiceValidator,
		PlusTwoResultFetchListener {


		/**
		 * Root view from onCreateView; the callbacks look views up through it, so they must not
		 * run before onCreateView has assigned it.
		 */
		internal lateinit var mView: View
		var status = ""
		internal lateinit var totalItems: MutableList<Complain.LogsBean>
		var PAGE = 0
		lateinit var response: IndividualReport
		internal var loading = true
		/**
		 * Created in onCreateView; every call uses ?. and is silently skipped while this is null.
		 */
		internal var plusTwoService: PlusTwoService? = null
		internal lateinit var linearLayoutManager: LinearLayoutManager
		internal var mAdapter: MyComplainsRecyclerAdapter? = null


		override fun onCreateView(
				inflater: LayoutInflater, container: ViewGroup?,
				savedInstanceState: Bundle?
		): View? {
				// Inflate the layout for this fragment
				mView = inflater.inflate(R.layout.fragment_hseb, container, false)
				totalItems = ArrayList()
				// The fragment passes itself as listener, so result-type and result callbacks come
				// back to this class.
				plusTwoService = PlusTwoService(this, requireActivity() as AppCompatActivity)
				val serviceValidator = ServiceValidatorService(
						this,
						requireActivity() as AppCompatActivity
				)
				// Starts the whole flow: the validation outcome decides between loading results
				// directly and showing the form. The progress bar is handed to the service.
				serviceValidator.checkService("NEB_PLUS_TWO", mView.findViewById(R.id.progressBar))
				mView.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
						// `and` rather than `&&` evaluates both validate() calls, so both fields
						// show their validation state even when the first one fails.
						if (mView.findViewById<OutlinedSpinner>(R.id.resultTypeSpinner).validate() and mView.findViewById<OutlinedTextField>(
										R.id.symbolNumberET
								).validate()) {
								plusTwoService?.addPlusRegisterationDetail(
										requireView().findViewById<OutlinedTextField>(R.id.symbolNumberET).text(),
										requireView().findViewById<OutlinedSpinner>(R.id.resultTypeSpinner).selectedItemString()
								)
						}
				}

				return mView
		}

		/**
		 * The spinner is first given the full list and then immediately replaced with a copy
		 * without "CTEVT". remove() drops only the first match, so ["A","CTEVT","B"] shows
		 * ["A","B"].
		 */
		override fun onHSEBResultTypeFetchSuccess(types: Array<String>) {
				requireView().findViewById<OutlinedSpinner>(R.id.resultTypeSpinner)
						.setAdapter(activity, types.toList())
				val filteredTypes = types.toMutableList<String>()
				filteredTypes.remove("CTEVT")
				requireView().findViewById<OutlinedSpinner>(R.id.resultTypeSpinner)
						.setAdapter(activity, filteredTypes)
		}

		override fun onGradeResultFetchSuccess(gradeSheet: Gradesheet) {
				// Only the progress bar is hidden here; unlike the marks path, formLL is left as
				// it is.
				mView.findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
				// The grade layout is inserted before populateGradeView, which looks its views up
				// through mView.
				insertContentView(
						requireView().findViewById(R.id.visaTypeStub),
						requireActivity() as AppCompatActivity,
						R.layout.stub_hseb_grade_type
				)
				populateGradeView(gradeSheet)
		}

		override fun onMarksResultFetchSuccess(markSheet: Marksheet) {
				// Hides the entry form so that only the inserted marks sheet is visible.
				mView.findViewById<LinearLayout>(R.id.formLL).visibility = View.GONE
				mView.findViewById<GoogleProgressBar>(R.id.progressBar).visibility = View.GONE
				insertContentView(
						requireView().findViewById(R.id.visaTypeStub),
						requireActivity() as AppCompatActivity,
						R.layout.stub_hseb_marks_type
				)
				populateMarksView(markSheet)
		}

		@SuppressLint("SetTextI18n")
		private fun populateMarksView(response: Marksheet) {
				// When transcriptDetail is null, the ?. chain passes null and the TextView shows
				// empty text.
				mView.findViewById<AppCompatTextView>(R.id.registrationNumberTV).text =
						response.transcriptDetail?.registrationNumber
				mView.findViewById<AppCompatTextView>(R.id.completionYearTV).text =
						response.transcriptDetail?.yearOfCompletion
				mView.findViewById<AppCompatTextView>(R.id.studentNameTV).text =
						response.transcriptDetail?.fullName
				mView.findViewById<AppCompatTextView>(R.id.schoolNameTV).text =
						response.transcriptDetail?.school
				mView.findViewById<AppCompatTextView>(R.id.dobTV).text =
						response.transcriptDetail?.dateOfBirth
				mView.findViewById<AppCompatTextView>(R.id.divisionTV).text =
						response.transcriptDetail?.division
				// The placeholder is replaced with toString() of a nullable value, so a missing
				// percentage renders as the text "null".
				mView.findViewById<AppCompatTextView>(R.id.aggregatePercentTV).text =
						requireActivity().resources.getString(R.string.hseb_aggregated_marks)
								.replace(
										"{aggregateMarks}",
										response.transcriptDetail?.aggregateMarksPercentage.toString()
								)
				// Each grade list is bound only when it is non-null and non-empty; otherwise its
				// RecyclerView is left without an adapter.
				response.grade11Marks?.let {
						if (it.isNotEmpty()) {
								populateMarks(it, mView.findViewById(R.id.grade11RV))
						}
				}
				response.grade12Marks?.let {
						if (it.isNotEmpty()) {
								populateMarks(it, mView.findViewById(R.id.grade12RV))
						}
				}
				// The !! throws if the symbol-number list is null. Entries are split by an exact
				// string match on "11" or "12", so an entry with any other grade appears in
				// neither list.
				val grade11Symbols =
						response.gradeSymbolMumbers!!.filter { gradeSymbolNumbersBean -> gradeSymbolNumbersBean.grade == "11" }
				populateSymbolNumber(grade11Symbols, mView.findViewById(R.id.grade11SymbolNumberRV))

				val grade12Symbols =
						response.gradeSymbolMumbers!!.filter { gradeSymbolNumbersBean -> gradeSymbolNumbersBean.grade == "12" }
				populateSymbolNumber(grade12Symbols, mView.findViewById(R.id.grade12SymbolNumberRV))

				// Totals go in as strings; a null total becomes "null", which the grand-total step
				// below treats as zero.
				mView.findViewById<AppCompatTextView>(R.id.totalMarks11TV).text =
						response.grade11TotalMarks?.totalFullMarks.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalMarksObtained11TV).text =
						response.grade11TotalMarks?.totalMarksSecured.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalMarks12TV).text =
						response.grade12TotalMarks?.totalFullMarks.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalMarksObtained12TV).text =
						response.grade12TotalMarks?.totalMarksSecured.toString()
				// The grand total is recomputed by parsing the two text views back into numbers,
				// with unparsable text counted as 0.0. For example, "500" and "500" give "1000.0",
				// because Double.toString keeps the decimal.
				mView.findViewById<AppCompatTextView>(R.id.grandTotalFullMarksTV).text = (
						(mView.findViewById<AppCompatTextView>(R.id.totalMarks11TV).text.toString()
								.toDoubleOrNull() ?: 0.0) + (mView.findViewById<AppCompatTextView>(R.id.totalMarks12TV).text.toString()
								.toDoubleOrNull() ?: 0.0)
				).toString()
				// Same re-parse for the obtained marks: "412" and "null" give "412.0".
				mView.findViewById<AppCompatTextView>(R.id.grandTotalObtainedMarksTV).text =
						(
								(mView.findViewById<AppCompatTextView>(R.id.totalMarksObtained11TV).text.toString()
										.toDoubleOrNull() ?: 0.0) + (mView.findViewById<AppCompatTextView>(
										R.id.totalMarksObtained12TV
								).text.toString().toDoubleOrNull() ?: 0.0)
						).toString()
		}

		@SuppressLint("SetTextI18n")
		private fun populateGradeView(response: Gradesheet) {
				mView.findViewById<AppCompatTextView>(R.id.registrationNumberGradeTV).text =
						response.transcriptDetail?.registrationNumber
				mView.findViewById<AppCompatTextView>(R.id.completionYearGradeTV).text =
						response.transcriptDetail?.yearOfCompletion
				mView.findViewById<AppCompatTextView>(R.id.preparedByTV).text =
						response.transcriptDetail?.preparedBy
				mView.findViewById<AppCompatTextView>(R.id.dateOfIssueTV).text =
						response.transcriptDetail?.dateOfIssue
				mView.findViewById<AppCompatTextView>(R.id.studentNameGradeTV).text =
						response.transcriptDetail?.fullName
				mView.findViewById<AppCompatTextView>(R.id.schoolNameGradeTV).text =
						response.transcriptDetail?.school
				mView.findViewById<AppCompatTextView>(R.id.dobGradeTV).text =
						response.transcriptDetail?.dateOfBirth
				mView.findViewById<AppCompatTextView>(R.id.aggregateGradePointTV).text =
						requireActivity().resources.getString(R.string.hseb_aggregated_grade)
								.replace(
										"{aggregateGradePoint}",
										response.transcriptDetail?.aggregateGradePoint.toString()
								)
				// Unlike the marks path, there is no empty check. A null list throws at !!, and an
				// empty list binds an empty adapter.
				populateGrades(response.grade11Marks!!, mView.findViewById(R.id.grade11GradeRV))
				populateGrades(response.grade12Marks!!, mView.findViewById(R.id.grade12GradeRV))
				// populateSymbolNumber takes Marksheet.GradeSymbolNumbersBean, so the grade
				// sheet's symbol list is filtered and passed as that type.
				val grade11Symbols =
						response.gradeSymbolMumbers!!.filter { gradeSymbolNumbersBean -> gradeSymbolNumbersBean.grade == "11" }
				populateSymbolNumber(grade11Symbols, mView.findViewById(R.id.grade11SymbolNumberRV))
				val grade12Symbols =
						response.gradeSymbolMumbers!!.filter { gradeSymbolNumbersBean -> gradeSymbolNumbersBean.grade == "12" }
				populateSymbolNumber(grade12Symbols, mView.findViewById(R.id.grade12SymbolNumberRV))
				// Credit hours, total and average grade point come from the per-grade totals; a
				// missing totals object renders "null".
				mView.findViewById<AppCompatTextView>(R.id.totalCreditHours11TV).text =
						response.grade11TotalMarks?.creditHour.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalGradePoint11TV).text =
						response.grade11TotalMarks?.totalGradePoint.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalFinalGradePoint11TV).text =
						response.grade11TotalMarks?.averageGradePoint.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalCreditHours12TV).text =
						response.grade12TotalMarks?.creditHour.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalGradePoint12TV).text =
						response.grade12TotalMarks?.totalGradePoint.toString()
				mView.findViewById<AppCompatTextView>(R.id.totalFinalGrade12TV).text =
						response.grade12TotalMarks?.averageGradePoint.toString()

		}

		/**
		 * Each call builds a fresh adapter and a vertical LinearLayoutManager. The `activity as
		 * AppCompatActivity` cast throws if the fragment is no longer attached.
		 */
		private fun populateMarks(
				gradeMarks: List<Marksheet.GradeMarksBean>,
				recyclerView: RecyclerView
		) {
				val adapter = MarksSheetAdapter(
						activity as AppCompatActivity, gradeMarks
				)
				recyclerView.layoutManager = LinearLayoutManager(activity)
				recyclerView.adapter = adapter

		}

		/**
		 * Same binding pattern as populateMarks, but for grade-sheet rows via GradeSheetAdapter.
		 */
		private fun populateGrades(
				gradeMarks: List<Gradesheet.GradeMarksBean>,
				recyclerView: RecyclerView
		) {
				val adapter = GradeSheetAdapter(
						activity as AppCompatActivity, gradeMarks
				)
				recyclerView.layoutManager = LinearLayoutManager(activity)
				recyclerView.adapter = adapter

		}

		/**
		 * Shared by both sheet types, after the caller has filtered the rows by grade.
		 */
		private fun populateSymbolNumber(
				symbolsList: List<Marksheet.GradeSymbolNumbersBean>,
				symbolNoRV: RecyclerView
		) {
				val adapter = SymbolNumberSheetAdapter(
						activity as AppCompatActivity, symbolsList
				)
				symbolNoRV.layoutManager = LinearLayoutManager(activity)
				symbolNoRV.adapter = adapter

		}

		/**
		 * Requires extra to be non-null JSON with a "result_type" key; otherwise !! or getString
		 * throws. Results are then fetched with that stored type without involving the form.
		 */
		override fun onServiceValidateSuccess(
				serviceType: String,
				identityDetail: IdentityDetail
		) {
				val resultType =
						JSONObject(identityDetail.extra!!).getString("result_type")
				plusTwoService?.getMyPlusTwoResults(
						mView.findViewById(R.id.progressBar),
						resultType
				)
		}

		/**
		 * On validation failure the error itself is not displayed. The result types are requested,
		 * which later fill the spinner through onHSEBResultTypeFetchSuccess, and the form is shown
		 * so the user can register.
		 */
		override fun onServiceValidateError(
				serviceType: String,
				activity: AppCompatActivity,
				error: VolleyError
		) {
				plusTwoService?.getResultTypes()
				mView.findViewById<LinearLayout>(R.id.formLL).visibility = View.VISIBLE
		}
}
