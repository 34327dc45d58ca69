/*
 * Shows a paged list of sthaniya entries from the backend and opens the dashboard for the one the
 * user picks. onCreate loads page 0 and, unless an "intentString" extra is present, asks the
 * services validator to check STHANIYA_NIKAYA; pull-to-refresh resets paging and loads again. Each
 * page reply is appended to totalItems, which the adapter shares, and a null entry stands for the
 * loading row while the next page is fetched. On validation success the ids from each identity's
 * extra JSON are fetched as details: one result opens the dashboard at once, several fill a dialog
 * whose taps go through the same onClick.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.providers.sthaniya.adapter.SthaniyaRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaList
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.hideIfVisible
import com.mivarix.nagarikapp.utility.isInternetConnectedToast
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.utility.startNextActivityForResult
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.ServicesValidatorService
import com.mivarix.nagarikapp.webservices.interfaces.ServicesValidator
import kotlinx.android.synthetic.main.activity_sthaniya_list.*
import kotlinx.android.synthetic.main.dialog_linked_sthaniya_nikaya.view.*
import org.json.JSONObject

class SthaniyaListActivity : ParentAbstractActivity(), ItemClickCallback, ServicesValidator {
    internal var mAdapter: SthaniyaRecyclerAdapter? = null
    internal lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Backing list held by the adapter as well, so appends show after a notify; a null entry is
     * the loading row at the end.
     */
    internal lateinit var totalItems: MutableList<SthaniyaList.Sthaniya?>
    lateinit var response: IndividualReport
    /**
     * Zero-based page index: raised before a load-more request and lowered again if that request
     * fails.
     */
    var PAGE: Int = 0
    var status: String = ""
    /**
     * True while another page may exist; false while a load-more is pending or after a page
     * shorter than SIZE.
     */
    internal var loading = true
    private var SIZE = 10
    /**
     * Never assigned in this class, so the query parameter is always sent empty.
     */
    private var query: String = ""
    lateinit var alertDialog: AlertDialog
    // The rows of the linked-sthaniya dialog, which its taps index.
    private var linkedItems: List<SthaniyaList.Sthaniya> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_list)
        populateToolbar(getActivity(), findViewById(R.id.toolbar), resources.getString(R.string.sthaniya_palika))

        totalItems = ArrayList<SthaniyaList.Sthaniya?>()
        getSthaniyaList()
        // The services check runs only when the activity was started without the "intentString"
        // extra.
        if (intent.getStringExtra("intentString") == null) {
            val s = ServicesValidatorService(this, getActivity())
            s.checkServices("STHANIYA_NIKAYA")
        }
        pullToRefresh.setOnRefreshListener {
            if (isInternetConnectedToast(getActivity())) {
                // A new list with PAGE 0 makes the next reply build a fresh adapter rather than
                // append to the old one.
                totalItems = ArrayList()
                PAGE = 0
                getSthaniyaList()
            } else {
                pullToRefresh.isRefreshing = false
            }
        }
    }

    internal fun getSthaniyaList() {
        // The refresh spinner already shows progress, so the bar is only shown for other loads.
        if (!pullToRefresh.isRefreshing) {
            progressBar.visibility = View.VISIBLE
        }
        // Placeholders are filled by text replacement, e.g. PAGE 2 and SIZE 10 give
        // page=2&size=10&query=.
        val stringRequest = GsonRequest(
                getActivity(),
                url = "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya?page={page}&size={size}&query={query}"
                        .replace("{size}", SIZE.toString())
                        .replace("{page}", PAGE.toString())
                        .replace("{query}", query),
                clazz = SthaniyaList::class.java,
                listener = createMyReqSuccessListener(),
                showProgressDialog = false,
                errorListener = Response.ErrorListener { error ->
                    if (totalItems.contains(null)) {
                        // A failed load-more drops the loading row, which sat at index
                        // totalItems.size once removed, then rolls PAGE back and re-enables
                        // loading so the next scroll asks for the same page.
                        totalItems.remove(null)
                        mAdapter?.notifyItemRemoved(totalItems.size)
                        mAdapter?.setLoaded()
                        PAGE--
                        loading = true
                    }
                    createMyReqErrorListener(getActivity()).onErrorResponse(error)
                })
    }

    private fun createMyReqSuccessListener(): Response.Listener<SthaniyaList> {
        return Response.Listener { response ->
            hideIfVisible(progressBar)
            if (pullToRefresh.isRefreshing) {
                pullToRefresh.isRefreshing = false
            }
            if (!getActivity().isFinishing) {
                sthaniyaRV.visibility = View.VISIBLE

                // The loading row must go before the new page is appended, or it would end up
                // mid-list.
                if (mAdapter != null && totalItems.size > 0 && totalItems.contains(null)) {
                    totalItems.remove(null)
                    mAdapter!!.notifyItemRemoved(totalItems.size)
                }

                totalItems.addAll(response.sthaniyas!!)
                if (totalItems.size == 0 && PAGE == 0) {
                    sthaniyaRV.visibility = View.GONE
                }
                // A short page ends paging: 7 rows with SIZE 10 gives false, while a full 10 keeps
                // it true.
                loading = !(response.sthaniyas?.size ?: 0 < SIZE)
                // Page 0 builds the layout manager and adapter over totalItems; later pages only
                // notify and reset the adapter's loaded flag.
                if (PAGE == 0) {
                    linearLayoutManager = LinearLayoutManager(getActivity())
                    mAdapter = SthaniyaRecyclerAdapter(this, getActivity(), totalItems, sthaniyaRV, linearLayoutManager)
                    sthaniyaRV.layoutManager = linearLayoutManager
                    sthaniyaRV.adapter = mAdapter
                } else {
                    mAdapter!!.notifyDataSetChanged()
                    mAdapter!!.setLoaded()
                }
                // The listener is set again on every reply; the loading check stops a second
                // request while one is pending.
                mAdapter!!.setOnLoadMoreListener(OnLoadMoreListener {
                    if (loading) {
                        loading = false
                        Log.e("hint", "Load More")
                        mAdapter!!.setLoadedTrue()
                        // null entry shows the loading row at the end of the list
                        totalItems.add(null)
                        val handler = Handler()
                        // The insert notification is posted to the main looper rather than sent
                        // inside the load-more callback.
                        handler.post { mAdapter!!.notifyItemInserted(totalItems.size - 1) }
                        //Load more data for recyclerview
                        PAGE += 1
                        // The next page is requested 2000 ms after the loading row is added.
                        Handler().postDelayed({
                            getSthaniyaList()
                        }, 2000)
                    }
                })
            }
        }
    }

    override fun onClick(position: Int) {
        // A tap while the dialog shows is a row of the dialog's list, else of the main list.
        var items: List<SthaniyaList.Sthaniya?> = totalItems
        // alertDialog is lateinit and is only set once the linked dialog has been shown, so
        // reading it before that would throw.
        if (this::alertDialog.isInitialized) {
            if (alertDialog.isShowing) {
                alertDialog.dismiss()
                items = linkedItems
            }
        }
        // position indexes whichever list was tapped, so items must match the adapter that
        // reported it.
        getAppController().sthaniya = items[position]
        startNextActivityForResult(getActivity(), SthaniyaDashboardActivity::class.java)
        this@SthaniyaListActivity.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search screen is started, and the call still falls through to the superclass.
        if(item.itemId == R.id.search) {
            startNextActivity(getActivity(), SthaniyaSearchActivity::class.java)

        }

        return super.onOptionsItemSelected(item);
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean{
        menuInflater.inflate(R.menu.forms_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }
    /**
     * Builds a comma-separated id list, e.g. extras with sthaniya_id "12" and "007" give "12,7";
     * parseInt throws on an id that is not a number.
     */
    override fun onServiceValidateSuccess(serviceType: String, identityDetails: List<IdentityDetail>) {
        var ids: String = ""
        for (identity in identityDetails) {
            val identityJSONObject = JSONObject(identity.extra)
            val sthaniyaId = identityJSONObject.getString("sthaniya_id")
            ids += "${Integer.parseInt(sthaniyaId)},"
        }
        ids = ids.removeSuffix(",")
        getSthaniyasDetail(ids)
    }

    override fun onServiceValidateError(serviceType: String, activity: AppCompatActivity, error: VolleyError) {
    }

    /**
     * sthaniyaIds is the comma-separated string from onServiceValidateSuccess, placed into the URL
     * as it is.
     */
    private fun getSthaniyasDetail(sthaniyaIds: String) {
        val stringRequest = GsonRequest(
                getActivity(),
                url = "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/group?sthaniya_ids={ids}"
                        .replace("{ids}", sthaniyaIds.toString()),
                clazz = Array<SthaniyaList.Sthaniya>::class.java,
                listener = onSthaniyasDetailFetch())
    }

    private fun onSthaniyasDetailFetch(): Response.Listener<Array<SthaniyaList.Sthaniya>> {
        return Response.Listener { response ->
            if (response.size == 1) {
                getAppController().sthaniya = response[0]
                startNextActivityForResult(getActivity(), SthaniyaDashboardActivity::class.java)
                this@SthaniyaListActivity.finish()
            } else if (response.size > 1) {
                showLinkedSthaniyaList(response.toList())
            }
        }
    }

    /**
     * Uses its own local adapter, separate from the mAdapter field; linkedItems is kept so onClick
     * can map the dialog's positions.
     */
    private fun showLinkedSthaniyaList(items: List<SthaniyaList.Sthaniya>) {
        val childLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_linked_sthaniya_nikaya, null, false)
        val layoutManager = LinearLayoutManager(getActivity())
        linkedItems = items
        val mAdapter = SthaniyaRecyclerAdapter(
                this,
                getActivity(),
                items,
                childLayout.sthaniyaRV,
                layoutManager)

        childLayout.sthaniyaRV.layoutManager = layoutManager
        childLayout.sthaniyaRV.adapter = mAdapter
        alertDialog = showAlertDialog(getActivity(), childLayout)
    }
}
