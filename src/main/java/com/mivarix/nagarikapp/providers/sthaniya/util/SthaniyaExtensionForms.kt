package com.mivarix.nagarikapp.providers.sthaniya.util

import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField

/*
 * The extension forms under which callers use the functions of SthaniyaUtility.kt; each hands on
 * to the function of the same name, whose first parameter is the receiver here.
 */

fun AppCompatActivity.checkTaxPayerAndGetRespectiveDetailsAndRequests(registrationRequestMethod: Consumer<String>, eServiceMethod: Consumer<String>): Unit = checkTaxPayerAndGetRespectiveDetailsAndRequests(this, registrationRequestMethod, eServiceMethod)
/**
 * The nullable receivers here and below pass a null on unchanged to the target function, so these
 * can be called on a missing view or string.
 */
fun OutlinedSpinner?.getidFromSthaniyaResource(): Int? = getidFromSthaniyaResource(this)
fun AppCompatActivity.sthaniyaNameAsPerLanguage(): String? = sthaniyaNameAsPerLanguage(this)
fun String?.getSthaniyaBSDateStyle(): String? = getSthaniyaBSDateStyle(this)
fun OutlinedTextField?.setSthaniyaBSDateStyle(): String? = setSthaniyaBSDateStyle(this)
