/*
 * Inflates layoutRes with this group as parent; by default the view comes back unattached for the
 * caller to add.
 */
package com.mivarix.nagarikapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}
