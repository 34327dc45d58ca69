/*
 * A LinearLayoutManager that adds no behaviour of its own.
 */
package com.mivarix.nagarikapp.resource

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class NotifyingLinearLayoutManager(context: Context) : LinearLayoutManager(context)
