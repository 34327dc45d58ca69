/*
 * Lists the user's own sifaris entries and lets the user pull to refresh, open an entry, or start
 * a new one. The first load in onCreate goes through a GsonRequest built in getMySifaris, whose
 * success listener fills the RecyclerView. A pull-to-refresh goes through SifarisService instead;
 * its result comes back in OnMySifarisFetchSuccess and is fed into a new instance of that same
 * listener, so both paths share one rendering routine. Tapping a row hands the entry to
 * MySifarisDetailActivity as JSON, and the add button opens SifarisTypesActivity.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.adapter.sifaris.MySifarisRecyclerAdapter
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.MySifarisClickListener
import com.mivarix.nagarikapp.providers.sthaniya.model.MySifaris
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.isInternetConnectedToast
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startActivityWithIntent
import com.mivarix.nagarikapp.utility.startNextActivity
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.interfaces.SifarisFetchListner
import com.mivarix.nagarikapp.webservices.interfaces.SifarisService

class MySifarisListActivity : ParentAbstractActivity(), MySifarisClickListener, SifarisFetchListner {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_sifaris_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        populateToolbar(
            this,
            toolbar,
            resources.getString(R.string.my_sifaris)
        )

        // The first load makes no connectivity check, unlike the refresh handler below.
        getMySifaris()

        findViewById<SwipeRefreshLayout>(R.id.pullRefresh).setOnRefreshListener {
            if (getActivity().isInternetConnectedToast()) {
                // The list is hidden during a refresh and only becomes visible again when a
                // response with at least one entry reaches the success listener.
                findViewById<RecyclerView>(R.id.myItemsRecylerView).visibility = View.GONE
                // The SwipeRefreshLayout is also passed to the service; the reply returns through
                // OnMySifarisFetchSuccess below.
                SifarisService(this, getActivity(),findViewById(R.id.pullRefresh)).getMySifaris()

            } else {
                // When offline no request is made, so the spinner has to be stopped here or it
                // would keep turning.
                findViewById<SwipeRefreshLayout>(R.id.pullRefresh).isRefreshing = false
            }
        }
        findViewById<SthaniyaBottomRightAddButton>(R.id.applyForSifaris).setOnClickListener {
            startNextActivity(getActivity(),
                SifarisTypesActivity::class.java)
        }
    }

    private fun getMySifaris() {
        GsonRequest(
            getActivity(),
            Request.Method.GET,
            addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/sifaris/my-sifaris?sthaniya_id={sthaniyaId}", getActivity()),
            Array<MySifaris>::class.java,
            null,
            null,
            onMySifarisFetchSuccess(),
            null,
            false,
            onMySifarisFetchFailure()
        )
    }

    /**
     * Runs when the first-load request fails: the empty-state view takes the place of the list.
     */
    private fun onMySifarisFetchFailure(): Response.ErrorListener? {
        return Response.ErrorListener {
            findViewById<NoItemFoundCompoundView>(R.id.noFoundLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.myItemsRecylerView).visibility = View.GONE
        }
    }

    private fun onMySifarisFetchSuccess(): Response.Listener<Array<MySifaris>>? {
        return Response.Listener<Array<MySifaris>> { response ->
            if (findViewById<SwipeRefreshLayout>(R.id.pullRefresh).isRefreshing) {
                // The spinner is stopped for every response, empty or not, before any other work.
                findViewById<SwipeRefreshLayout>(R.id.pullRefresh).isRefreshing = false
            }
            // When the activity is finishing, the list is not rebuilt and only the empty-state
            // view is shown.
            if (!getActivity().isFinishing) {
                if (response.isNotEmpty()) {
                    findViewById<NoItemFoundCompoundView>(R.id.noFoundLayout).visibility = View.GONE

                    val recylerView = findViewById<RecyclerView>(R.id.myItemsRecylerView)
                    recylerView.visibility = View.VISIBLE
                    val mLayoutManager = LinearLayoutManager(getActivity())
                    // A new adapter is built for each response and replaces the old one, so a
                    // refresh shows exactly the server list rather than adding to it.
                    val mAdapter: MySifarisRecyclerAdapter =
                        MySifarisRecyclerAdapter(
                            this,
                            getActivity(),
                            response.toMutableList(),
                            recylerView,
                            mLayoutManager
                        )
                    recylerView.layoutManager = LinearLayoutManager(getActivity())
                    recylerView.adapter = mAdapter
                    recylerView.visibility = View.VISIBLE
                } else {
                    // For example, a refresh that returns [] leaves the list hidden by the refresh
                    // handler and shows only the empty-state view.
                    findViewById<SwipeRefreshLayout>(R.id.pullRefresh).isRefreshing = false
                    findViewById<NoItemFoundCompoundView>(R.id.noFoundLayout).visibility =
                        View.VISIBLE
                }
            } else {
                findViewById<SwipeRefreshLayout>(R.id.pullRefresh).isRefreshing = false
                findViewById<NoItemFoundCompoundView>(R.id.noFoundLayout).visibility = View.VISIBLE
            }

        }
    }

    // Pull-to-refresh results from SifarisService take the same path as the first load.
    override fun OnMySifarisFetchSuccess(items: List<MySifaris>) {
        // The list is converted to an array to match the listener's type; the !! cannot throw
        // because onMySifarisFetchSuccess always returns a listener.
        onMySifarisFetchSuccess()!!.onResponse(items.toTypedArray())
    }

    /**
     * The detail screen reads only the id from this JSON and looks the entry up again.
     */
    override fun mySifarisItemClick(item: MySifaris) {
        startActivityWithIntent(
            getActivity(),
            MySifarisDetailActivity::class.java,
            Gson().toJson(item)
        )
    }
}
