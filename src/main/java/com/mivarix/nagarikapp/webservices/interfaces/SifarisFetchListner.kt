/*
 * Declares four sifaris callbacks, each with an empty default body, so implementers override only
 * the ones they use and the rest do nothing.
 */
package com.mivarix.nagarikapp.webservices.interfaces

import com.mivarix.nagarikapp.providers.sthaniya.model.MySifaris
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType

interface SifarisFetchListner {
    fun OnMySifarisFetchSuccess(items: List<MySifaris>) {}
    fun onSifarisTypeFetchSuccess(items: List<SifarisType>) {}
    fun onSifarisSubTypeFetchSuccess(items: List<SifarisType>) {}
    fun onMySifarisDetailFetchSuccess() {}
}
