/*
 * Each body is a single call with the receiver moved to the front, and it adds no checks, so
 * results, null handling and failures are those of the function called. Kotlin picks that function
 * and not the extension itself, because an extension cannot be called with its receiver passed as
 * an argument.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spanned
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.volley.AppController

/*
 * The extension forms under which callers use the utility functions; each hands on to the
 * function of the same name, whose first parameter is the receiver here.
 */

fun String.addSthaniyaId(activity: AppCompatActivity): String = addSthaniyaId(this, activity)
fun String.addSthaniyaTaxpayerId(activity: AppCompatActivity): String = addSthaniyaTaxpayerId(this, activity)
/**
 * The receiver is the full name, handed on together with the three name fields.
 */
fun String.checkAndSetFMLNamesFromFullName(firstNameET: OutlinedTextField, middleNameET: OutlinedTextField, lastNameET: OutlinedTextField): Unit = checkAndSetFMLNamesFromFullName(this, firstNameET, middleNameET, lastNameET)
fun OutlinedSpinner.checkAndSetResource(sthaniyaResource: SthaniyaResource, valueToCompare: String?): Unit = checkAndSetResource(this, sthaniyaResource, valueToCompare)
fun AppCompatActivity.checkIfImage(uri: Uri): Boolean = checkIfImage(this, uri)
/**
 * Context is the receiver; the text view and the value follow it in the same order.
 */
fun Context.checkLanguageAndSetNumberText(mTextView: AppCompatTextView, value: String?): Unit = checkLanguageAndSetNumberText(this, mTextView, value)
fun AppCompatActivity.copyToClipBoard(value: String): Unit = copyToClipBoard(this, value)
fun String.dateFormatConvert(): String = dateFormatConvert(this)
/**
 * Nullable receiver: a null reference can call this, and the null is handed on as it is.
 */
fun SwipeRefreshLayout?.disablePullToRefresh(): Unit = disablePullToRefresh(this)
fun AppCompatActivity.downloadFile(url: String, filename: String): Unit = downloadFile(this, url, filename)
fun AppCompatActivity.getAppController(): AppController = getAppController(this)
/**
 * Accepts a null receiver yet is declared to return a non-null String, so callers get a String
 * even for null.
 */
fun String?.getEngNum(): String = getEngNum(this)
fun String.getHtmlFormattedString(): Spanned = getHtmlFormattedString(this)
fun String?.getNepaliText(): String = getNepaliText(this)
/**
 * Both the receiver and the result may be null here.
 */
fun String?.getSthaniayDistrictIdFromCIMSDistrictId(): String? = getSthaniayDistrictIdFromCIMSDistrictId(this)
fun String?.getSthaniayGenderIdFromCIMSGender(): String? = getSthaniayGenderIdFromCIMSGender(this)
fun AppCompatActivity.getTaxPayerIdorCode(): String? = getTaxPayerIdorCode(this)
fun AppCompatActivity.goToRedirectWebView(url: String?): Unit = goToRedirectWebView(this, url)
fun Activity.hideKeyboard(): Unit = hideKeyboard(this)
/**
 * Returns the delegate's Boolean, so it can guard a network call inline.
 */
fun Context.isInternetConnectedToast(): Boolean = isInternetConnectedToast(this)
fun Context.isLanguageEnglish(): Boolean = isLanguageEnglish(this)
fun AppCompatActivity.isTaxPayerRegistered(): Boolean = isTaxPayerRegistered(this)
fun AppCompatActivity.isTaxPayerRegistrationPending(): Boolean = isTaxPayerRegistrationPending(this)
fun AppCompatActivity.restartApp(): Unit = restartApp(this)
fun AppCompatActivity.setResultOkAndFinish(): Unit = setResultOkAndFinish(this)
/**
 * Returns the dialog, so the caller can keep hold of it.
 */
fun Activity.showAlertDialog(rootView: View): AlertDialog = showAlertDialog(this, rootView)
fun String.showByteArray(userImageIV: AppCompatImageView): Unit = showByteArray(this, userImageIV)
fun Context.showNetworkImage(imageSource: Any?, imageView: ImageView): Unit = showNetworkImage(this, imageSource, imageView)
fun AppCompatActivity.showNormalToast(text: String): Unit = showNormalToast(this, text)
fun Context.showSuccessToast(message: String): Unit = showSuccessToast(this, message)
/**
 * T only types the Class argument; the value is passed as a plain String.
 */
fun <T> AppCompatActivity.startActivityWithIntent(destinationActivity: Class<T>, intentValue: String): Unit = startActivityWithIntent(this, destinationActivity, intentValue)
fun <T> AppCompatActivity.startNextActivity(destinationActivity: Class<T>): Unit = startNextActivity(this, destinationActivity)
fun AppCompatActivity.populateToolbar(toolbar: Toolbar, title: String?): Unit = populateToolbar(this, toolbar, title)
/**
 * expand and collapse act on the receiver view itself.
 */
fun View.expand(): Unit = expand(this)
fun View.collapse(): Unit = collapse(this)
/**
 * The stub is the receiver; activity and layoutRes are passed after it in the same order.
 */
fun ViewStub.insertContentView(activity: AppCompatActivity, layoutRes: Int): Unit = insertContentView(this, activity, layoutRes)
fun EditText.setMaxLength(maxLength: Int): Unit = setMaxLength(this, maxLength)

/**
 * Takes the drawables in the order bottom, top, left, right.
 */
fun TextView.setDrawables(drawableBottom: Drawable?, drawableTop: Drawable?, drawableLeft: Drawable?, drawableRight: Drawable?): Unit = setDrawables(this, drawableTop, drawableBottom, drawableLeft, drawableRight)

/**
 * A property with only a getter and no backing field, so each read calls getStartOfFiscalYearTime
 * again and nothing is cached.
 */
val startOfFiscalYearTime: String get() = getStartOfFiscalYearTime()
