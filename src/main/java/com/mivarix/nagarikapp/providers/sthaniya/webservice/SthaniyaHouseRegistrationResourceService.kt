/*
 * Holds a SthaniyaResourceFetchListener and an activity but declares no members, so it issues no
 * requests.
 */
package com.mivarix.nagarikapp.providers.sthaniya.webservice

import androidx.appcompat.app.AppCompatActivity

import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener

class SthaniyaHouseRegistrationResourceService(private val sthaniyaResourceFetchListener : SthaniyaResourceFetchListener, val activity:AppCompatActivity) {
}
