/*
 * Statement screen with two tabs, full and mini statement, that share one from/to date range shown
 * in the toolbar. setCalendar takes the range from intent extras when they exist; otherwise it
 * starts the range at getStartOfFiscalYearTime. When a date is picked, onSelect restarts this same
 * class with the new range, the open tab and the contributor type, then finishes itself. The
 * restarted screen rebuilds its fragments with the new arguments. Each fragment gets its dates,
 * the is_calendar_set flag and the contributor type from TabLayoutAdapter.getItem.
 */
package com.mivarix.nagarikapp.providers.cit.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.interfaces.DateSelectCallback
import com.mivarix.nagarikapp.providers.cit.fragment.FullStatementFragment
import com.mivarix.nagarikapp.providers.cit.fragment.MiniStatementAbakashFragment
import com.mivarix.nagarikapp.utility.CalendarUtil
import com.mivarix.nagarikapp.utility.getNepaliFormattedDate
import com.mivarix.nagarikapp.utility.getStartOfFiscalYearTime
import com.mivarix.nagarikapp.utility.populateToolbar
import java.util.ArrayList

open class AbakashStatementActivity : ParentAbstractActivity(), DateSelectCallback{

    internal var alertDialog: AlertDialog? = null
    lateinit var calendarUtil: CalendarUtil

    /**
     * True only when the range came from intent extras, that is, after a restart from onSelect; it
     * is passed to the fragments as is_calendar_set.
     */
    var isCalendarSet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cit_statement)
        populateToolbar(activity, findViewById(R.id.toolbar), intent.getStringExtra("contirbuter_type_display"))
        setCalendar()
        buildTabLayout()
    }

    private fun setCalendar() {
        // The toolbar's from and to text views are handed to CalendarUtil, with this activity as
        // the DateSelectCallback that receives onSelect.
        calendarUtil = CalendarUtil(activity, findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.fromDateTV),
                findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.toDateTV), 2, this)
        // A fromDate extra is taken to mean toDate is also present, since both are read with !!.
        if (intent.getStringExtra("fromDate") != null) {
            isCalendarSet = true
            calendarUtil.fromDate = intent.getStringExtra("fromDate")!!
            calendarUtil.toDate = intent.getStringExtra("toDate")!!
            findViewById<AppCompatTextView>(R.id.fromDateTV)
                .text = getNepaliFormattedDate(intent.getStringExtra("fromDate"))
            findViewById<AppCompatTextView>(R.id.toDateTV)
                .text = getNepaliFormattedDate(intent.getStringExtra("toDate"))
        } else {
            // Only the start date is set here; toDate keeps whatever value CalendarUtil already
            // holds.
            calendarUtil.fromDate = getStartOfFiscalYearTime()!!
            findViewById<AppCompatTextView>(R.id.fromDateTV)
                .text = getNepaliFormattedDate(calendarUtil.fromDate)
            findViewById<AppCompatTextView>(R.id.toDateTV)
                .text = getNepaliFormattedDate(calendarUtil.toDate)
        }
    }

    override fun onSelect(){
        // javaClass restarts the runtime class, so a subclass restarts itself rather than this
        // base class.
        val intent = Intent(activity, javaClass)
        intent.putExtra("fromDate", calendarUtil.fromDate)
        intent.putExtra("toDate", calendarUtil.toDate)
        // Saved so that buildTabLayout can reopen the same tab after the restart.
        intent.putExtra("tabPosition", findViewById<ViewPager>(R.id.viewpager).currentItem)
        intent.putExtra("contirbuter_type_display", getIntent().getStringExtra("contirbuter_type_display"))
        intent.putExtra("contirbuter_type", getIntent().getStringExtra("contirbuter_type"))
        startActivity(intent)
        finish()
    }

    open fun buildTabLayout(){
        val adapter = TabLayoutAdapter(supportFragmentManager)
        adapter.addFragment(FullStatementFragment(), resources.getString(R.string.full_statement))
        adapter.addFragment(MiniStatementAbakashFragment(), resources.getString(R.string.mini_statement))
        findViewById<ViewPager>(R.id.viewpager).adapter = adapter
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById(R.id.viewpager))
        // 5 marks a missing extra. On a first launch there is no extra, so it reads 5 and the
        // pager stays on tab 0. After a restart from tab 1, it reads 1 and currentItem is set to
        // 1.
        if (intent.getIntExtra("tabPosition",5)!=5){
            findViewById<ViewPager>(R.id.viewpager).currentItem = intent.getIntExtra("tabPosition",0)
        }
    }

    /**
     * Page count and titles come from the added lists, but getItem builds new fragments instead of
     * returning the stored ones. With this behavior, only the visible fragment is moved to
     * resumed.
     */
    internal inner class TabLayoutAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
        private val mFragmentList = ArrayList<Fragment>()
        private val mFragmentTitleList = ArrayList<String>()

        fun addFragment(fragment: Fragment, title: String){
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getItem(position: Int): Fragment {
            // A fresh bundle is built for each page with the current range, so both tabs show the
            // same dates.
            val values = Bundle()
            values.putString("fromDate", calendarUtil.fromDate)
            values.putString("toDate", calendarUtil.toDate)
            values.putBoolean("is_calendar_set", isCalendarSet)
            values.putString("contirbuter_type", intent.getStringExtra("contirbuter_type"))
            // Position 0 is the full statement; every other position gives a mini statement.
            return when (position) {
                0 -> FullStatementFragment().apply { arguments = values }
                else -> MiniStatementAbakashFragment().apply { arguments = values } }
        }

        override fun getCount(): Int {
            // Two pages once buildTabLayout has added both fragments.
            return mFragmentList.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }
}
