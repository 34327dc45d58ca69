/*
 * Shows a paged activity log in a RecyclerView. A null entry in items is drawn as a loading row.
 * Every other entry is drawn as a row with a serial number, timestamp, localized activity and
 * service labels, channel and a success or failure icon. A scroll listener registered in init asks
 * the OnLoadMoreListener for another page when the user scrolls near the end. The isLoading flag
 * then blocks further requests until the owner calls setLoaded after adding the new items.
 */
package com.mivarix.nagarikapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.interfaces.OnLoadMoreListener
import com.mivarix.nagarikapp.model.CitizenActivityEquivalent
import com.mivarix.nagarikapp.model.MyActivity
import com.mivarix.nagarikapp.utility.checkLanguageAndSetNumberText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * The list is read by position only. A null entry stands for a pending page, and the owner must
 * add it or remove it to show or hide the spinner row.
 */
class MyActivityRecyclerAdapter(
  private val activity: AppCompatActivity,
  private var items: List<MyActivity.MyActivityBean?>,
  private val activityLogs: List<CitizenActivityEquivalent>, mRecyclerView: RecyclerView,
  linearLayoutManager: LinearLayoutManager
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Any position whose entry is not null takes this type, so a row view holder always binds a
     * non-null item.
     */
    private val VIEW_TYPE_STATEMENT_1 = 1
    /**
     * Returned by getItemViewType for null entries and used by onCreateViewHolder to inflate the
     * loading layout.
     */
    private var VIEW_TYPE_LOADING = 0
    private var mOnLoadMoreListener: OnLoadMoreListener? = null
    /**
     * True from the moment a load is requested until setLoaded is called, so repeated scroll
     * events do not fire duplicate page requests.
     */
    private var isLoading: Boolean = false
    /**
     * How many rows before the end the user may reach before the next page is requested.
     */
    private val visibleThreshold = 10
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0


    init {

        // Request more items when scrolling down gets close to the end of the list
        mRecyclerView
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int, dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)

                    // Only downward scrolls can trigger a load; upward and horizontal scrolls
                    // leave the paging state unchanged.
                    if (dy > 0) {

                        totalItemCount = linearLayoutManager.itemCount
                        lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition()
                        // Example: with 30 items and the last visible row at position 20, 30 <= 20
                        // + 10 holds, so a load starts; with the last visible row at 19 it does
                        // not.
                        if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener!!.onLoadMore()
                            }
                            // Set even when no listener is registered, so paging stays blocked
                            // until setLoaded is called.
                            isLoading = true
                        }
                    }
                }
            })
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // The type comes from getItemViewType, so null entries get the spinner layout and all
        // others get the activity row layout.
        return if (viewType == VIEW_TYPE_LOADING) {

            LoadingViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.layout_loading_item,
                    viewGroup, false
                )
            )
        } else {

            MyActivityRowViewHolder(
                LayoutInflater.from(
                    viewGroup.context
                ).inflate(R.layout.vh_my_activity, viewGroup, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (holder) {
            is MyActivityRowViewHolder -> {
                // The view type guarantees the item at position is non-null.
                holder.bind(items[position]!!)
            }
            is LoadingViewHolder -> {
                // The loading row has no item data to show.
                holder.bind()
            }
        }
    }

    fun setOnLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener
    }

    override fun getItemViewType(position: Int): Int {
        return if (items[position] == null) VIEW_TYPE_LOADING else VIEW_TYPE_STATEMENT_1
    }


    override fun getItemCount(): Int {

        return items.size
    }

    /**
     * Call this after the requested page (or a failure) has been handled, so the next scroll near
     * the end can trigger a new load.
     */
    fun setLoaded() {
        isLoading = false
    }

    /**
     * Blocks further load requests until setLoaded is called, for example when no more pages
     * should be fetched.
     */
    fun setLoadedTrue() {
        isLoading = true
    }

    inner class MyActivityRowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: MyActivity.MyActivityBean) {

            // The serial number is one-based, so position 0 shows "1.".
            checkLanguageAndSetNumberText(
                activity,
                itemView.findViewById(R.id.snTV),
                "${adapterPosition + 1}."
            )

            // The timestamp is formatted with the device's default locale and time zone as
            // year/month/day and 24-hour time.
            checkLanguageAndSetNumberText(
                activity, itemView.findViewById(R.id.timeTV),
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(
                    Date(
                        item.createdDate!!
                    )
                )
            )
            itemView.findViewById<AppCompatTextView>(R.id.activityTypeTV).text =
                getActivityType(item.activity!!)

            // When serviceName is null the text view is cleared, so a recycled row does not
            // show the previous item's service.
            if (item.serviceName != null)
                itemView.findViewById<AppCompatTextView>(R.id.serviceNameTV).text =
                    getServiceName(item.serviceName!!)
            else itemView.findViewById<AppCompatTextView>(R.id.serviceNameTV).text = ""

            // Matching is on the lowercased channel, so "Web" and "WEB" both match. A null or
            // unknown channel clears the text so a recycled row keeps no stale value.
            when (item.channel?.toLowerCase()) {
                "web" -> itemView.findViewById<AppCompatTextView>(R.id.channelTV).text =
                    activity.resources.getString(R.string.channel_web)

                "android" -> itemView.findViewById<AppCompatTextView>(R.id.channelTV).text =
                    activity.resources.getString(R.string.channel_android)

                "ios" -> itemView.findViewById<AppCompatTextView>(R.id.channelTV).text =
                    activity.resources.getString(R.string.channel_iphone)

                else -> itemView.findViewById<AppCompatTextView>(R.id.channelTV).text =
                    ""
            }

            // The comparison ignores case, and a null responseType is not equal to "Success", so
            // it gets the red cross.
            if (item.responseType.equals(
                    "Success",
                    true
                )
            ) itemView.findViewById<AppCompatImageView>(R.id.responseTypeIV).setImageResource(R.drawable.ic_tick_green)
            else itemView.findViewById<AppCompatImageView>(R.id.responseTypeIV).setImageResource(R.drawable.ic_cross_red)
        }

        /**
         * Maps a raw activity name from the server to a localized label. Several complaint-list
         * variants share one label.
         */
        private fun getActivityType(activityType: String): String {
            val activityTypes = HashMap<String, String>()
            activityTypes["get devices"] = activity.resources.getString(R.string.my_devices_fetched)
            activityTypes["verify token"] = activity.resources.getString(R.string.token_verified)
            activityTypes["register mobile number"] =
                activity.resources.getString(R.string.registered_mobile_number)

            activityTypes["get passport detail"] =
                activity.resources.getString(R.string.fetch_passport_detail)
            activityTypes["get ird tds details"] =
                activity.resources.getString(R.string.fetch_tds_details)
            activityTypes["get election commission detail"] =
                activity.resources.getString(R.string.fetch_voter_id)
            activityTypes["get citizenship detail"] =
                activity.resources.getString(R.string.fetch_citizenship)
            activityTypes["get ird pan details"] =
                activity.resources.getString(R.string.fetch_pan_details)

            activityTypes["fetch complains"] =
                activity.resources.getString(R.string.fetch_hello_sakar_my_complains)
            activityTypes["fetch my complains"] =
                activity.resources.getString(R.string.fetch_hello_sakar_my_complains)
            activityTypes["fetch all complains"] =
                activity.resources.getString(R.string.fetch_hello_sakar_my_complains)
            activityTypes["fetch all public complains"] =
                activity.resources.getString(R.string.fetch_hello_sakar_public_complains)
            activityTypes["fetch public complains"] =
                activity.resources.getString(R.string.fetch_hello_sakar_public_complains)
            activityTypes["fetch complain detail"] =
                activity.resources.getString(R.string.viewed_complain_details)

            activityTypes["post new complain"] =
                activity.resources.getString(R.string.register_new_complain)

            activityTypes["get pf details"] = activity.resources.getString(R.string.get_pf_detail)

            activityTypes["get citizen regular contribution"] = activity.resources.getString(R.string.get_pf_regular_contribution_detail)
            activityTypes["fetch sp loan statement detail"] = activity.resources.getString(R.string.get_pf_special_loan_detail)

            // Dots are removed before trimming and lowercasing, so "Get Devices." becomes "get
            // devices" and matches. Any unmatched name is returned unchanged.
            val t = activityType.replace(".","")

            return activityTypes[t.trim().toLowerCase()] ?: activityType

        }

        /**
         * The lookup is exact and case-sensitive, so "pan" does not match "PAN" and is shown as
         * the raw string.
         */
        private fun getServiceName(activityType: String): String {
            val serviceName = HashMap<String, String>()
            serviceName["PAN"] = activity.resources.getString(R.string.my_pancard)
            serviceName["CITIZENSHIP"] = activity.resources.getString(R.string.citizenship)
            serviceName["VOTER_ID"] = activity.resources.getString(R.string.voter_id)
            serviceName["SSF"] = activity.resources.getString(R.string.my_ssf)
            serviceName["PASSPORT"] = activity.resources.getString(R.string.passport)
            serviceName["PF"] = activity.resources.getString(R.string.my_pf)
            serviceName["CIT"] = activity.resources.getString(R.string.my_cit)
            serviceName["GUNASO"] = activity.resources.getString(R.string.my_complains)
            return serviceName[activityType] ?: activityType
        }
    }
}
