package com.mivarix.nagarikapp.providers.hellosarkar.interfaces

import com.mivarix.nagarikapp.providers.hellosarkar.model.Complain

/**
 * Call back to provide report the Complaints
 */
interface ReportOnClick {
    /**
     * The item is nullable, so implementations must handle a click with no log entry.
     */
    fun onReportClick(item: Complain.LogsBean?)
}
