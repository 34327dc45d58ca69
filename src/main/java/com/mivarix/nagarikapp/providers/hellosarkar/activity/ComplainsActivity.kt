/*
 * Shows the user's complaints in two tabs, one with their own complaints and one with public
 * complaints. onCreate sets the layout and toolbar, then setupViewPager loads both fragments into
 * a pager linked to a tab strip. The add button starts FormsListActivity through
 * startNextActivityForResult. When a result comes back with RESULT_OK under REQUEST_CODE_ACTIVITY,
 * the activity recreates itself so both tabs are built again.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.adapter.ComplainMenuAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.MyComplainsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.TabLayoutAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.fragment.MyComplainsFragement
import com.mivarix.nagarikapp.providers.hellosarkar.fragment.PublicComplainsFragement
import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.resource.customview.SthaniyaBottomRightAddButton
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.startNextActivityForResult

class ComplainsActivity : ParentAbstractActivity(){

    internal lateinit var totalItems: List<Complain.LogsBean>
    internal var mAdapter: MyComplainsRecyclerAdapter? = null

    internal lateinit var linearLayoutManager: LinearLayoutManager

    var status:String = ""

    private var adapter : ComplainMenuAdapter? =null

    lateinit var response : IndividualReport

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complains)
        populateToolbar(getActivity(),findViewById(R.id.toolbar),resources.getString(R.string.my_complains))

        // The lateinit list gets an empty value at creation, so reading it later does not throw
        // UninitializedPropertyAccessException.
        totalItems = ArrayList()

        setupViewPager()

        findViewById<SthaniyaBottomRightAddButton>(R.id.addComplainLL).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                startNextActivityForResult(getActivity(), FormsListActivity::class.java)
            }
        })

    }

    /**
     * Only the pairing of RESULT_OK with REQUEST_CODE_ACTIVITY matters here; a cancelled form or
     * any other request code leaves the screen as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ACTIVITY) {
            // recreate() rebuilds the activity and calls setupViewPager again, so both tab
            // fragments are created fresh rather than refreshed in place.
            recreate()
        }
    }

    private fun setupViewPager() {
        val adapter = TabLayoutAdapter(supportFragmentManager)

        // Tabs appear in the order fragments are added, so the user's own complaints come first
        // and public complaints second.
        adapter.addFragment(MyComplainsFragement(), resources.getString(R.string.my_complains))
        adapter.addFragment(PublicComplainsFragement(), resources.getString(R.string.public_complains))
        findViewById<ViewPager>(R.id.pager).setAdapter(adapter)

        // Links the tab strip to the pager, so tapping a tab switches page and swiping moves the
        // selected tab; the tabs are filled from the pager's adapter.
        findViewById<TabLayout>(R.id.navigationTabBar).setupWithViewPager(findViewById<ViewPager>(R.id.pager))

    }
}
