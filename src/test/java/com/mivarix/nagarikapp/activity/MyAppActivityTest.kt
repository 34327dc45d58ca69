/*
 * Tests the activity log screen's paging and its date filter against the account log kept by
 * StubBackend. The test puts 30 older entries at the front of the log and opens the screen from
 * the profile tab. It then scrolls to load the next page and filters from today. Today's entries
 * are counted from the backend log at each check, because the screens themselves add entries.
 */
package com.mivarix.nagarikapp.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.StubBackend
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.awaitMain
import com.mivarix.nagarikapp.providers.confirm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MyAppActivityTest {
    @get:Rule val backend = StubBackend()

    @Test
    fun theLogListsTheRequestsMadePageByPageAndAPickedRangeFiltersIt() {
        val dashboard = registerAndOpenDashboard(backend)
        // 30 requests of 40 days ago go before the registration's in the stand-in's log.
        val log = backend.state.accounts.first { it.mobile == MOBILE }.activities
        // Forty days back keeps the seeded entries out of today, so createdDate > earlier counts
        // only today's entries.
        val earlier = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40)
        log.addAll(0, List(30) { i ->
            log.first().deepCopy().apply {
                addProperty("id", "old$i"); addProperty("activity", "Get passport detail."); addProperty("createdDate", earlier)
            }
        })
        showProfile(dashboard)
        dashboard.findViewById<View>(R.id.myActivityLL).performClick()
        val myActivity = open(dashboard, MyAppActivity::class.java)
        val rows = myActivity.findViewById<RecyclerView>(R.id.recyclerView)

        awaitMain { rows.adapter != null }
        // The first page holds 25 rows, and row 0 is a seeded passport entry shown under the
        // screen's label for it.
        assertEquals(25, rows.adapter!!.itemCount)
        assertEquals("Viewed passport details", activityLabel(rows, 0))
        val today = log.count { it.get("createdDate").asLong > earlier }
        // Scrolling far past the end loads the next page; the total must then be the seeded and
        // today's entries together.
        rows.scrollBy(0, 100_000)
        awaitMain { rows.adapter!!.itemCount == 30 + today }

        // From today: only today's requests.
        myActivity.findViewById<View>(R.id.fromDateTV).performClick()
        // Idle so the date picker is showing before confirm() accepts it.
        shadowOf(Looper.getMainLooper()).idle()
        confirm()
        // Recounted after the page loads above, because today's count can have grown since it was
        // last read.
        val todayNow = log.count { it.get("createdDate").asLong > earlier }
        refresh(myActivity.findViewById(R.id.pullToRefresh))
        awaitMain { rows.adapter!!.itemCount == todayNow }
        // None of the filtered rows may show a seeded passport entry.
        assertTrue((0 until todayNow).none { activityLabel(rows, it) == "Viewed passport details" })
    }

    private fun activityLabel(rows: RecyclerView, position: Int): String {
        rows.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
        return rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.activityTypeTV).text.toString()
    }

    /** The user's pull: the layout shows its spinner and tells its listener. */
    private fun refresh(pullToRefresh: SwipeRefreshLayout) {
        pullToRefresh.isRefreshing = true
        // SwipeRefreshLayout gives no public way to call its listener, and setting isRefreshing
        // does not call it, so the private field is read by reflection.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(pullToRefresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }
}
