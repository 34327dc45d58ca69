/*
 * Small string helpers: read one field from JSON text, collapse whitespace, and render HTML on old
 * and new Android versions. getMessageAsPerLanguage picks the first or second half of
 * "first=>second" text by language.
 */
package com.mivarix.nagarikapp.utility

import android.os.Build
import android.text.Html
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import org.json.JSONException
import org.json.JSONObject

fun trimMessage(json: String, key: String): String {
    return try {
        val obj = JSONObject(json)
        // Bad JSON or a missing key gives an empty string.
        obj.getString(key)
    } catch (e: JSONException) {
        ""
    }
}

fun trimAndRemoveMultipleSpace(value: String?): String? {
    // For example, "  a   b " becomes "a b".
    return value?.trim()?.replace("\\s+".toRegex(), " ")
}

fun getHtmlFormattedString(message: String): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(message)
    }
}

fun getMessageAsPerLanguage(activity: AppCompatActivity, value: String?): String {
    // A null value splits as empty text and yields "". Text without "=>" is returned whole for
    // either language.
    val splitWord = value?.split("=>") ?: "".split("=>")
    var newString = ""
    newString = if (splitWord.size > 1) {
        if (isLanguageEnglish(activity)) splitWord[0]
        else splitWord[1]
    } else
        splitWord[0]
    return newString.trim()
}
