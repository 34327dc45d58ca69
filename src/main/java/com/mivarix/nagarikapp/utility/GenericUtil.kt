/*
 * Holds small shared helpers. findPosition looks up an index by a case-insensitive toString match.
 * A family of Gson parsers reads JSON either from a value stored under a key via getFromStore or
 * from an HTTP response body. Every parser catches every exception and returns null. The remaining
 * helpers start activities, optionally for a result or with one string extra.
 */
package com.mivarix.nagarikapp.utility

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import cz.msebera.android.httpclient.HttpResponse
import cz.msebera.android.httpclient.util.EntityUtils

/**
 * Returns the first index whose toString equals the target's, ignoring case, or -1 if none
 * matches. For example, ["A","b"] with target "B" gives 1.
 */
fun <T> findPosition(a: Array<T>, target: T): Int {
    return (0 until a.size)
        .firstOrNull { target.toString().equals(a[it].toString(), true) }
        ?: return -1
}


fun <T> findPosition(list: List<T>, target: T): Int {
    return (0 until list.size)
        .firstOrNull { target.toString().equals(list[it].toString(), true) }
        ?: return -1
}


/**
 * Same body as parseStringToObject; clazz may be an array class such as Array<Foo>::class.java.
 */
fun <T> parseStringToArray(activity: AppCompatActivity, key: String, clazz : Class<T>): T? {
    return try {
        GsonBuilder().create().fromJson(getFromStore(key, activity), clazz)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


fun <T> parseStringToObject(activity: AppCompatActivity, key: String, clazz: Class<T>): T? {
    return try {
        GsonBuilder().create().fromJson(getFromStore(key, activity), clazz)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}


/**
 * Each element of the stored JSON array is parsed as an instance of clazz.
 */
fun <T> parseStringToList(activity: AppCompatActivity, key: String, clazz: Class<T>): List<T>? {
    return try {
        val json = getFromStore(key, activity)
        val gson = Gson()
        // Going through JsonArray sidesteps type erasure, since List<T> cannot be passed as a
        // Class. If any element fails to parse, the whole result becomes null.
        gson.fromJson(json, JsonArray::class.java)?.map { gson.fromJson(it, clazz) }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The request code defaults to REQUEST_CODE_ACTIVITY, and the result comes back to the calling
 * activity's onActivityResult.
 */
fun <T>startNextActivityForResult(activity: AppCompatActivity, destinationActivity : Class<T>, requetCode : Int = REQUEST_CODE_ACTIVITY){
    activity.startActivityForResult(Intent(activity, destinationActivity), requetCode)
}

/**
 * The extra is stored under intentKey, default "intentString", and the destination must read it
 * with the same key.
 */
fun <T>startActivityWithIntent(activity: AppCompatActivity, destinationActivity : Class<T>, intentValue: String, intentKey : String = "intentString"){
    val intent = Intent(activity, destinationActivity)
    intent.putExtra(intentKey, intentValue)
    activity.startActivityForResult(intent, REQUEST_CODE_ACTIVITY)
}

fun <T>startNextActivity(activity: AppCompatActivity, destinationActivity : Class<T>){
    activity.startActivity(Intent(activity, destinationActivity))
}


/**
 * The id is stored under the extra key "taxpayerId". This starts without a result.
 */
fun <T>startNextActivityWithTaxpayerId(taxPayerId : String, activity: AppCompatActivity, destinationActivity : Class<T>){
    val launchNextActivity = Intent(activity, destinationActivity)
    launchNextActivity.putExtra("taxpayerId", taxPayerId)
    activity.startActivity(launchNextActivity)
}


fun <T>getParsedClass(clazz: Class<T>, result : HttpResponse): T?{
    return try {
        // EntityUtils.toString consumes the entity stream, so the body cannot be read again
        // afterwards.
        val responseString = EntityUtils.toString(result.entity, "UTF-8")
        GsonBuilder().create().fromJson(responseString, clazz)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}
