/*
 * Click callback for a SifarisType list row; the implementer receives the tapped type.
 */
package com.mivarix.nagarikapp.providers.sthaniya.interfaces

import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType

interface SifarisClickListener {
    fun sifarisItemClick(item: SifarisType)
}
