/*
 * Stops a SwipeRefreshLayout's spinner. checkAndDeactivate also stores a key/value pair for the
 * activity.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

fun checkAndDeactivate(pullToRefresh: SwipeRefreshLayout, activity: Activity, key: String, value: String) {
    if (pullToRefresh.isRefreshing) {
        disablePullToRefresh(pullToRefresh)
    }
    // The value is stored whether or not a refresh was running.
    store(key, value, activity)
}

fun disablePullToRefresh(pullToRefresh: SwipeRefreshLayout?) {
    if (pullToRefresh != null && pullToRefresh.isRefreshing) {
        pullToRefresh.isRefreshing = false
    }

}

/**
 * Stops the refresh spinner if it is running.
 */
fun SwipeRefreshLayout.checkAndRemovePullToRefresh() {
    disablePullToRefresh(this)
}
