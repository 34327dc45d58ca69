/*
 * Loads statistics for the selected local body once, in onCreate, and fills three key-value rows.
 * getSthaniyaStatistics sends a GET built from GET_STHANIYA_STATISTICS with the local body id
 * added. The parsed Statistics goes to onRepresentativeFetchSuccess, which writes the ward count,
 * population and area. Each value passes through checkLanguageAndgetNumberText before display.
 * There is no pull-to-refresh on this screen.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.info

import android.os.Bundle
import android.view.View
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.model.Statistics
import com.mivarix.nagarikapp.resource.apptext.GET_STHANIYA_STATISTICS
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.NoItemFoundCompoundView
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkLanguageAndgetNumberText
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.volley.GsonRequest

class SthaniyaStatisticstActivity: ParentAbstractActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sthaniya_statistics)
        populateToolbar(findViewById(R.id.toolbar), resources.getString(R.string.statistics))
        getSthaniyaStatistics()

    }
    private fun getSthaniyaStatistics() {
        // Unlike the employee URLs, this one has no placeholder to replace before addSthaniyaId.
        val url = GET_STHANIYA_STATISTICS
        // Only a success listener is given. The error-listener argument used by the list screens
        // is left out.
        GsonRequest(
            activity, Request.Method.GET,
            addSthaniyaId(url, activity), Statistics::class.java, null, null,
            onRepresentativeFetchSuccess(), null, false
        )
    }

    /**
     * The "no item" view is shown when the body is null or the screen is finishing; otherwise the
     * wards, population and area are shown as the home tab shows them.
     */
    private fun onRepresentativeFetchSuccess(): Response.Listener<Statistics> = Response.Listener {
        // The screen may be finishing when the response arrives. In that case the rows are left
        // untouched.
        if(activity.isFinishing || it == null){
            (findViewById<NoItemFoundCompoundView>(R.id.representativeItemView)).visibility = View.VISIBLE
        } else if (it.data != null) {
            // The count is turned into text first. For example, 9 becomes "9", and the helper then
            // formats that string for the current language.
            findViewById<KeyValueHorizontalCustomTextView>(R.id.wardsCountTV).setText(checkLanguageAndgetNumberText(activity, it.data.wardCount.toString()))
            findViewById<KeyValueHorizontalCustomTextView>(R.id.populationTV).setText(checkLanguageAndgetNumberText(activity, it.data.totalPopulation.toString()))
            // areaInSqft may be null; it then becomes "", and that empty string is what goes to
            // the helper. When data itself is null, neither the rows nor the no-item view change.
            findViewById<KeyValueHorizontalCustomTextView>(R.id.areaTV).setText(checkLanguageAndgetNumberText(activity, it.data.areaInSqft ?: ""))
        }

    }
}
