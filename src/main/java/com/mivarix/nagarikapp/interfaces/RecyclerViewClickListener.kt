package com.mivarix.nagarikapp.interfaces

import android.view.View
import com.mivarix.nagarikapp.model.DashboardItem

interface RecyclerViewClickListener {
    /*
    we need to provide void method which override/implement
    the actual functioning to the other class that implements
    this Interface.*/
    fun recyclerViewListClicked(v: View?, position: Int, dashboardItem: DashboardItem?)
}
