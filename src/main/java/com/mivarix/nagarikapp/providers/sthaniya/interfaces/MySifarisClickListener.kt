/*
 * Click callback for a MySifaris list row; the implementer receives the tapped item.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import com.mivarix.nagarikapp.providers.sthaniya.model.MySifaris

interface MySifarisClickListener {
    fun mySifarisItemClick(item: MySifaris)
}
