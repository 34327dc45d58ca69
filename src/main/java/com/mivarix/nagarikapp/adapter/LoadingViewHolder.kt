/*
 * Holds a loading row whose bind looks up the GoogleProgressBar with id progressBar in the row's
 * layout and switches it to indeterminate mode, so no progress value is needed.
 */
package com.mivarix.nagarikapp.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
        with(itemView) {
            findViewById<GoogleProgressBar>(R.id.progressBar).isIndeterminate = true
        }

    }
}
