/*
 * Provides shared top-level helpers for activities: finishing with a result, an encrypted
 * key-value store on the default SharedPreferences, session and logout handling,
 * language-dependent text and icons, stepping Gregorian dates and converting them to Nepali,
 * custom toasts, and request and URL helpers. store encrypts both key and value; getFromStore,
 * removeFromStore and isContainInStore encrypt the key the same way to find the entry, while the
 * NoEncrypt and isPresentInStore variants use the raw key. Session state is the stored
 * "sessionToken": getUuid and isUserLoggedIn read it, and onSuccessListener removes it. Cached
 * records and the selected sthaniya and tax payer live on AppController, reached by casting the
 * application context, and the URL builders read them from there. restartApp must read the mobile
 * number before it flushes the preferences.
 */
package com.mivarix.nagarikapp.utility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.SplashScreenActivity
import com.mivarix.nagarikapp.adapter.TitleDescriptionRecyclerAdapter
import com.mivarix.nagarikapp.interfaces.SettingsItemClickListener
import com.mivarix.nagarikapp.model.CitizenBasicDetail
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.model.IdentityDetail
import com.mivarix.nagarikapp.model.TitleDescription
import com.mivarix.nagarikapp.nepalidatepicker.CustomDate
import com.mivarix.nagarikapp.nepalidatepicker.Model
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliDate
import com.mivarix.nagarikapp.nepalidatepicker.getNepaliMonth
import com.mivarix.nagarikapp.providers.sthaniya.activity.SthaniyaDashboardActivity
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerDetail
import com.mivarix.nagarikapp.resource.apptext.LOGOUT_API
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.encryption.decryptString
import com.mivarix.nagarikapp.utility.encryption.encryptString
import com.mivarix.nagarikapp.volley.AppController
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.webservices.IdentityDetailUnlinkService
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener

import cz.msebera.android.httpclient.HttpResponse
import cz.msebera.android.httpclient.entity.ContentType
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder
import cz.msebera.android.httpclient.entity.mime.content.StringBody
import cz.msebera.android.httpclient.util.EntityUtils

import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Request-code constants. The values 111, 12, 99, 88, 77 and 33 are all distinct, so any of them
 * can share one result callback without clashing.
 */
val REQUEST_CODE_STHANIYA_REQUEST = 111
const val INTENT_BACK_REQUEST_CODE = 12
val underlineHeight = 0.9
val REQUEST_CODE_ACTIVITY = 99
val CONTACT_PICK_PERMISSION_REQUEST_CODE = 88
val CONTACT_READ_PERMISSION_REQUEST_CODE = 77
val GET_CONTACT_PERMISSION = 33
/**
 * The empty Intent carries no extras, so the caller's result callback gets RESULT_OK with non-null
 * data and nothing else.
 */
fun setResultOkAndFinish(activity: AppCompatActivity)
{
    val intent = Intent()
    activity.setResult(Activity.RESULT_OK,intent)
    activity.finish()
}

/**
 * The value travels under the extra key "intentString", and a reader must use that same key to get
 * it back.
 */
fun setResultOkAndFinishwithIntent(activity: AppCompatActivity,intentValue:String)
{
    val intent = Intent()
    intent.putExtra("intentString",intentValue)
    activity.setResult(Activity.RESULT_OK,intent)
    activity.finish()
}


fun setResultCancelAndFinish(activity: AppCompatActivity)
{
    val intent = Intent()
    activity.setResult(Activity.RESULT_CANCELED,intent)
    activity.finish()
}

/**
 * Parses a JSON object of string pairs into a map that keeps the key order of the text, so
 * "{"a":"1","b":"2"}" iterates a then b. Gson returns null for empty input, and the !! turns that
 * into an exception. Empty and malformed input therefore both fall to the catch and yield an empty
 * map rather than null.
 */
fun getLinkedHashMap(linkedHashMapString: String): LinkedHashMap<String,String>
{
    val gson = Gson()
    return try {
        gson.fromJson<LinkedHashMap<String, String>>(
            linkedHashMapString,
            object : TypeToken<LinkedHashMap<String, String>>() {}.type
        )!!
    } catch (e:Exception)
    {
        e.printStackTrace()
        LinkedHashMap()
    }
}

/**
 * Expects yyyy-MM-dd. For "2080-05-07" the day view shows "7" followed by getDateSuffix(7), and
 * the month view shows getNepaliMonth(5). removePrefix drops only one leading zero, so "10" stays
 * "10". Fewer than three parts throws IndexOutOfBoundsException, and non-numeric parts throw
 * NumberFormatException.
 */
fun setDate(dayTV: AppCompatTextView, monthTV: AppCompatTextView, dateString: String) {
    val dateArray = dateString?.split("-")!!
    dayTV.text = dateArray[2].removePrefix("0") + getDateSuffix(dateArray[2].toInt())
    monthTV.text = getNepaliMonth(dateArray[1].toInt())
}
/**
 * The first view receives the month name and the second receives the year. For "2080-05-07" that
 * is getNepaliMonth(5) and "2080".
 */
fun setMonthAndYear(dayTV: AppCompatTextView, monthTV: AppCompatTextView, dateString: String) {
    val dateArray = dateString?.split("-")!!
    dayTV.text = getNepaliMonth(dateArray[1].toInt())
    monthTV.text = dateArray[0]
}
/**
 * Returns the stored session token in Bearer-scheme form, or null when no token is stored.
 * isUserLoggedIn depends on that null. The store is read and decrypted twice.
 */
fun getUuid(activity: Context) : String? {

    return if (getFromStore("sessionToken", activity) != null) {
        "Bearer " + getFromStore("sessionToken", activity)
    } else {
        null
    }
}

/**
 * Passes tab index 2 under the extra "setTabTo" when opening the dashboard.
 */
fun startTaxPayerRegistrationPage(activity: AppCompatActivity) {
    val intent = Intent(activity, SthaniyaDashboardActivity::class.java)
    intent.putExtra("setTabTo", 2)
    activity.startActivity(intent)


}

/**
 * Tries the link in app_playstore_path first. If no activity handles it, or the launch throws
 * SecurityException, it opens web_playstore_path instead. The fallback launches are not wrapped,
 * so their failure reaches the caller.
 */
fun goToPlayStore(context: Context)
{
    try {
        context.startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.resources.getString(R.string.app_playstore_path))
        ))
    }catch (e:ActivityNotFoundException)
    {
        e.printStackTrace()
        context.startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.resources.getString(R.string.web_playstore_path))
        ))
    }catch (e:SecurityException)
    {
        e.printStackTrace()
        context.startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse(context.resources.getString(R.string.web_playstore_path))
        ))
    }
}

/**
 * Clears every entry in the default preferences, encrypted and raw keys alike, including the
 * session token. apply writes to disk later, but reads from memory see the clear at once.
 */
fun flushAppController(activity: AppCompatActivity) {
    val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
    editor.clear()
    editor.apply()
}

fun restartApp(activity: AppCompatActivity) {

    // Read before flushAppController wipes the store, because after the flush this key would
    // return null.
    val mobileNumber = getFromStore("mobile_number", activity)
    flushAppController(activity)
    val application = getAppController(activity)
    // The cached records live on the application object, and clearing preferences does not touch
    // them, so each is reset here.
    application.panDetails = null
    application.markSheet = null;
    application.gradeSheet = null;
    application.last10TDSStatements = null;
    application.voterIdDetail = null;
    application.ssfDetail = null;
    application.citDetail = null;
    application.pfDetail = null;
    application.citizenshipDetail = null;
    application.passportDetails = null;
    val context: Context = activity
     // Written after the flush so the emptied store still marks the next launch as a first run. It
     // goes through store and is encrypted like any other entry.
     store("isFirstTime", "true", context)
    // Unsubscribes from each service topic so this device stops receiving messages sent to them.
    FirebaseMessaging.getInstance().unsubscribeFromTopic("CIT")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("CITIZENSHIP")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("PAN")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("PF")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("SSF")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("VOTER_ID")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("PASSPORT")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("LOK_SEWA")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("NEB_PLUS_TWO")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("SLC")
    FirebaseMessaging.getInstance().unsubscribeFromTopic("STHANIYA_NIKAYA")
    // Per-user topic keyed by mobile number, read before the preferences were cleared; with no
    // stored number this falls back to an empty topic name.
    FirebaseMessaging.getInstance().unsubscribeFromTopic(mobileNumber?:"")
    // CLEAR_TASK together with NEW_TASK removes every activity in the task and starts the splash
    // screen as the only one.
    val intent = Intent(context, SplashScreenActivity::class.java)
    intent.flags =
        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    activity.startActivity(intent)

}

/**
 * Writes only when getFromStore returns null for the key, so an existing value is never
 * overwritten.
 */
fun checkAndSetValueToStore(key:String,value:String?,context: Context)
{
    if(getFromStore(key,context)== null)
    {
        store(key,value,context)
    }

}

/**
 * Finding an entry again by key relies on encryptString giving the same output for the same key
 * each time. Entries written here are invisible to the raw-key readers.
 */
fun store(key: String?, value: String?, context: Context) {
    val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
    editor.putString(encryptString(key),encryptString(value))
    editor.apply()
}

/**
 * Decides whether to go to the network. It returns true whenever isInternetWifi is true. On
 * another connection it returns true only when refreshing or when nothing is stored under key.
 * Offline it returns false. Example: mobile data, isRefreshing false and key already stored gives
 * false, so the stored copy is used.
 */
fun isFetchData(activity: AppCompatActivity, isRefreshing: Boolean, key: String): Boolean {
    if(isInternetWifi(activity))
        return true
    else if (isInternetConnectionAvailable(activity)) {

        return isRefreshing ||  getFromStore(key,activity) == null
    } else {
        return false
    }
}

/**
 * Removes an entry written by store. The next function takes the raw key instead, for entries
 * written under unencrypted keys.
 */
fun removeFromStore(key: String, context: Context) {
    val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
    editor.remove(encryptString(key))
    editor.apply()
}
fun removeFromStoreNoEncrpty(key: String, context: Context) {
    val editor: SharedPreferences.Editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
    editor.remove(key)
    editor.apply()
}

/**
 * Tests the encrypted form of the key, matching what store writes.
 */
fun isContainInStore(key: String, activity: AppCompatActivity): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(activity).contains(encryptString(key))

}
fun isContainInStoreNoEncrpt(key: String, activity: AppCompatActivity): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(activity).contains(key)

}


/**
 * A missing key yields null from getString, and that null is passed to decryptString.
 */
fun getFromStore(key: String, context: Context): String? {
    val str = PreferenceManager.getDefaultSharedPreferences(context).getString(encryptString(key), null)
     return decryptString(str)
}
/**
 * Only the key lookup is raw. The value still goes through decryptString, so this reads encrypted
 * values filed under plain keys.
 */
fun getFromStoreNoEncrypt(key: String, context: Context): String? {
    val str = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null)
    return decryptString(str)
}


/**
 * The cast throws ClassCastException if the application class is not AppController.
 */
fun getApplicationContext(activity: AppCompatActivity) = activity.application as AppController

fun populateCommonRecyclerView(activity: AppCompatActivity, itemClickCallback: SettingsItemClickListener, items: List<TitleDescription>, recyclerview: RecyclerView?)
{
    val adapter = TitleDescriptionRecyclerAdapter(
        activity,
        itemClickCallback,
        items
    )
    // With a null recyclerview, the adapter and layout manager are built but attached to nothing.
    val layoutManager = LinearLayoutManager(activity)
    recyclerview?.layoutManager = layoutManager
    recyclerview?.adapter = adapter
}

 /**
  * Calendar.add rolls over month and year ends, so 2024-02-29 becomes 2024-03-01. The result is
  * formatted and split back into numbers for the conversion. The calendar uses the device's
  * default time zone.
  */
 fun goToNextDateNepali(engDateString:Date): Model {
    val date = Calendar.getInstance()
    date.time = engDateString
    date.add(Calendar.DATE, 1)
    val newEng = SimpleDateFormat("yyyy-MM-dd").format(date.time)
    val year = newEng.split("-")[0].toInt()
    val month = newEng.split("-")[1].toInt()
    val day = newEng.split("-")[2].toInt()
    // convert the shifted english date to nepali
    return getNepaliDate(CustomDate(year, month, day))
}
 /**
  * Follows the same path with one day back, so 2024-03-01 becomes 2024-02-29.
  */
 fun goToPreviousDateNepali(engDateString:Date): Model {
    val date = Calendar.getInstance()
    date.time = engDateString
    date.add(Calendar.DATE, -1)
    val newEng = SimpleDateFormat("yyyy-MM-dd").format(date.time)
    val year = newEng.split("-")[0].toInt()
    val month = newEng.split("-")[1].toInt()
    val day = newEng.split("-")[2].toInt()
    // convert the shifted english date to nepali
    return getNepaliDate(CustomDate(year, month, day))
}
 /**
  * Adding to MONTH clamps the day to the shorter month, so 2024-03-31 becomes 2024-02-29 before
  * conversion.
  */
 fun goToPreviousMonthNepali(engDateString:Date): Model {
    val date = Calendar.getInstance()
    date.time = engDateString
    date.add(Calendar.MONTH, -1)
    val newEng = SimpleDateFormat("yyyy-MM-dd").format(date.time)
    val year = newEng.split("-")[0].toInt()
    val month = newEng.split("-")[1].toInt()
    val day = newEng.split("-")[2].toInt()
    // convert the shifted english date to nepali
    return getNepaliDate(CustomDate(year, month, day))
}
 fun showNormalToast(activity: AppCompatActivity,text:String)
{
    Toast.makeText(activity,text,Toast.LENGTH_LONG).show()
}

/**
 * Passes a green background and a white tick icon to showToast, which does the null-context check.
 */
fun showSuccessToast(context:Context, message:String){
    showToast(context, message, R.drawable.toast_green_background, R.drawable.ic_tick_white)

}
/**
 * Builds a toast whose view is inflated from custom_toast_layout. A null context shows nothing,
 * and drawableLeft of 0 skips the icon.
 */
private fun showToast(context:Context?, message:String, drawableLayout:Int, drawableLeft:Int) {
    if(context != null ) {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.custom_toast_layout, null, false)
        val toastMsg = layout.findViewById<AppCompatTextView>(R.id.toastMsg)
        toastMsg.setBackgroundResource(drawableLayout)
        var drawable_left: Drawable? = null
        if (drawableLeft != 0) {
            drawable_left = AppCompatResources.getDrawable(context, drawableLeft)
            setDrawables(
                layout.findViewById(R.id.toastMsg),
                null,
                null,
                drawable_left,
                null
            )
        }
        val txtMsg = layout.findViewById<AppCompatTextView>(R.id.toastMsg)
        txtMsg.text = message
        val toast = Toast(context)
        // Centred vertically, then shifted 200 pixels down from the centre.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 200)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.view = layout
        toast.show()
    }
}

/**
 * Clamping applies here too, so 2024-01-31 becomes 2024-02-29.
 */
fun goToNextMonthNepali(engDateString: Date): Model {
    val date = Calendar.getInstance()
    date.time = engDateString
    date.add(Calendar.MONTH, 1)
    val newEng = SimpleDateFormat("yyyy-MM-dd").format(date.time)
    val year = newEng.split("-")[0].toInt()
    val month = newEng.split("-")[1].toInt()
    val day = newEng.split("-")[2].toInt()
    // convert the shifted english date to nepali
    return getNepaliDate(CustomDate(year, month, day))
}

fun callLogoutAPI(activity: AppCompatActivity)
{
    // Builds a POST to LOGOUT_API with the auth headers and an empty JSON body, with
    // onSuccessListener as the success handler.
    val stringRequest = GsonRequest(activity, Request.Method.POST, LOGOUT_API, GenericResponseClass::class.java,
        getHeaders(activity),
        JSONObject(),
        onSuccessListener(activity)
    )
}

/**
 * True exactly when a session token is stored, because getUuid returns null only when none is
 * stored.
 */
fun isUserLoggedIn(activity: Context): Boolean {
    return getUuid(activity)!=null
}

/**
 * The response body is ignored. Only the session token is removed and other preferences stay. The
 * splash screen then starts as the task's only activity with startLoginFromHomePage set to true.
 */
fun onSuccessListener(activity: AppCompatActivity): Response.Listener<GenericResponseClass?> {
    return Response.Listener<GenericResponseClass?> { grc ->
        removeFromStore("sessionToken", activity)
        val intent = Intent(activity, SplashScreenActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("startLoginFromHomePage", true)
        activity.startActivity(intent)
    }
}

fun goToRedirectWebView(activity: AppCompatActivity, url: String?) {
    if(!url.isNullOrEmpty()) {
        var newUrl = url
        if (!(newUrl.startsWith("http://", true) || newUrl.startsWith(
                "https://",
                true
            ))
        ) {
            newUrl = "http://$newUrl"
        }
        try {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(newUrl)
            )
            activity.startActivity(browserIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                // retry the same address over https
                if (newUrl.startsWith("http://")) {
                    goToRedirectWebView(activity, newUrl.replace("http://", "https://"))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                showNormalToast(activity, activity.resources.getString(R.string.no_app_found_text))
            }
        }
    }
}

/**
 * Returns "np" when nothing is stored or the stored value is empty. SELECTED_LANGUAGE is the store
 * key.
 */
fun getLanguage(context:Context): String {
    val lang = getFromStore(SELECTED_LANGUAGE,context)
    return if(lang.isNullOrEmpty()) "np" else lang
}

/**
 * A stored value other than "en" or "np" makes both isLanguageEnglish and isLanguageNepali false.
 */
fun isLanguageEnglish(context: Context): Boolean {
    val checkLanguage = getLanguage(context)
    return checkLanguage == "en"
}

fun isLanguageNepali(context: Context): Boolean {
    val checkLanguage = getLanguage(context)
    return checkLanguage == "np"
}

/**
 * A null value leaves the text view unchanged. Every language except English gets getNepaliText
 * output.
 */
fun checkLanguageAndSetNumberText(context: Context,mTextView:AppCompatTextView,value:String?)
{
    if(value != null) {
        if (isLanguageEnglish(context))
            mTextView.text = value
        else
            mTextView.text = getNepaliText(value)
    }
}
/**
 * In English, null becomes "". In other languages, null is passed through to getNepaliText.
 */
fun checkLanguageAndgetNumberText(context: Context,value:String?): String
{
    return if (isLanguageEnglish(context))
        value?:""
    else
        getNepaliText(value)
}

/**
 * Tests the raw key, the same test as isContainInStoreNoEncrpt. It does not find entries written
 * by store.
 */
fun isPresentInStore(key: String, activity: AppCompatActivity): Boolean {
    return PreferenceManager.getDefaultSharedPreferences(activity).contains(key)

}

/**
 * Invalid Base64 throws IllegalArgumentException. Bytes that are not an image make decodeByteArray
 * return null, and assigning that to the non-null Bitmap throws.
 */
fun showByteArray(photoByteArray: String, userImageIV: AppCompatImageView) {
    val imageBytes = Base64.decode(photoByteArray, Base64.DEFAULT)
    val decodedImage: Bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
    userImageIV.setImageBitmap(decodedImage)
}

/**
 * Returns "" when the view has no drawable. A drawable that is not a BitmapDrawable throws
 * ClassCastException. PNG is lossless, so the quality of 90 has no effect. Base64.DEFAULT inserts
 * line breaks, which showByteArray decodes back.
 */
fun getByteArrayFromBitmap(imageIV: AppCompatImageView): String {
    var byteArrayString = ""
    if(imageIV.drawable != null) {
        val bitmap = (imageIV.drawable as BitmapDrawable).bitmap
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
        val byteArray = stream.toByteArray()
        byteArrayString = Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
    return byteArrayString
}

/**
 * Splits on single spaces after trimming. One word sets the first name, two set first and last,
 * and three set all three. Four or more put the third word onward into the last name, so "A B C D"
 * gives first A, middle B, last "C D". Runs of spaces produce empty words that count toward the
 * total. An empty name sets an empty first name. Fields not covered by the case keep their old
 * text.
 */
fun checkAndSetFMLNamesFromFullName(fullName:String,firstNameET:OutlinedTextField,middleNameET:OutlinedTextField,lastNameET:OutlinedTextField)
{
    val fmlName = fullName.trim().split(" ")
    when(fmlName.size)
    {
        1-> {
            firstNameET.setText(fmlName[0])
        }
        2->{
            firstNameET.setText(fmlName[0])
            lastNameET.setText(fmlName[1])
        }
        3->
        {
            firstNameET.setText(fmlName[0])
            middleNameET.setText(fmlName[1])
            lastNameET.setText(fmlName[2])
        }
        else->
        {
            firstNameET.setText(fmlName[0])
            middleNameET.setText(fmlName[1])
            var lastName = ""
            for(i in 2 until fmlName.size)
            {
                lastName+=" ${fmlName[i]}"
            }
            lastNameET.setText(lastName.trim())
        }
    }
}


/**
 * The clip has an empty label, and the toast text is fixed English whatever language is selected.
 */
fun copyToClipBoard(activity: AppCompatActivity,value:String)
{
    val clipboard =
        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
    val clip = ClipData.newPlainText("", value)
    clipboard!!.setPrimaryClip(clip)
    showNormalToast(activity,"Copied to clipboard")
}

/**
 * Replaces every {sthaniyaId} placeholder with the selected sthaniya's id. With no sthaniya on
 * AppController, the URL is returned with the placeholder intact.
 */
fun addSthaniyaId(restAPI:String,mActivity:AppCompatActivity): String {
    val appController  = mActivity?.applicationContext as AppController
    val sthaniyaId = appController.sthaniya
    if(sthaniyaId != null)
        return restAPI.replace("{sthaniyaId}", sthaniyaId.sthaniyaId.toString())
    else return restAPI
}

/**
 * Fills {sthaniyaId} first, then {taxpayerId} from the registered tax payer, falling back to the
 * pending registration request. If neither exists, the placeholder becomes the text "null".
 */
fun addSthaniyaTaxpayerId(restAPI:String,mActivity:AppCompatActivity): String {
    val appController  = mActivity?.applicationContext as AppController
    val taxPayerId = appController.taxPayerDetail
    val taxPayerRequestId = (mActivity?.applicationContext as AppController).taxPayerIndividualRegistrationRequest
    return addSthaniyaId(restAPI,mActivity).replace("{taxpayerId}", taxPayerId?.taxPayerId?:taxPayerRequestId?.taxPayerId.toString())
}

/**
 * Uses the placeholder spelling {sthaniya_id} and also replaces {client} with 22. Both
 * replacements happen only when a sthaniya is selected.
 */
fun addSifarisType(restAPI:String,mActivity:AppCompatActivity): String {
    val appController  = mActivity?.applicationContext as AppController
    val sthaniyaId = appController.sthaniya
    if(sthaniyaId != null)
        return restAPI.replace("{sthaniya_id}", sthaniyaId.sthaniyaId.toString()).replace("{client}","22")
    else return restAPI
}

/**
 * Any language other than "en" or "np" gets the English icon here, while setNagarikAppIconCircular
 * below gives the Nepali one in that case.
 */
fun setNagarikAppIcon(mContext:Context,imageView: ImageView)
{
    if(isLanguageEnglish(mContext))
        imageView.setImageResource(R.drawable.nagarik_app_icon_eng_new)
    else if(isLanguageNepali(mContext))
        imageView.setImageResource(R.drawable.nagarik_app_icon_np_new)
    else
        imageView.setImageResource(R.drawable.nagarik_app_icon_eng_new)

}
fun setNagarikAppIconCircular(mContext:Context,imageView: ImageView)
{
    if(isLanguageEnglish(mContext))
        imageView.setImageResource(R.drawable.nagarik_app_icon_circular_eng)
    else if(isLanguageNepali(mContext))
        imageView.setImageResource(R.drawable.nagarik_app_icon_circular_np)
    else
        imageView.setImageResource(R.drawable.nagarik_app_icon_circular_np)

}

/**
 * Registered and pending come from separate AppController fields, so both can be true at once.
 */
fun isTaxPayerRegistered(mActivity: AppCompatActivity): Boolean {
    val appcontroler =
        mActivity?.applicationContext as AppController
    return appcontroler?.taxPayerDetail != null
}
fun isTaxPayerRegistrationPending(mActivity: AppCompatActivity): Boolean {
    val appcontroler =
        mActivity?.applicationContext as AppController
    return appcontroler?.taxPayerIndividualRegistrationRequest != null
}

/**
 * Throws NullPointerException unless isTaxPayerRegistered would return true, so call it only after
 * that check.
 */
fun getRegisteredTaxPayer(mActivity: AppCompatActivity): TaxPayerDetail {
    val appcontroler =
        mActivity?.applicationContext as AppController
    return appcontroler?.taxPayerDetail!!
}

/**
 * Prefers the registered payer's taxPayerCode, which may itself be null. Otherwise it returns the
 * pending request's taxPayerId as text, and with neither present that text is "null" rather than
 * null.
 */
fun getTaxPayerIdorCode(mActivity: AppCompatActivity): String? {
    val appcontroler =
        mActivity?.applicationContext as AppController
    return if(appcontroler?.taxPayerDetail != null)
         appcontroler?.taxPayerDetail?.taxPayerCode
    else
        appcontroler?.taxPayerIndividualRegistrationRequest?.taxPayerId.toString()

}

fun getAppController(mActivity: AppCompatActivity): AppController {
    return   mActivity?.applicationContext as AppController
}
/**
 * valueToCompare counts as absent when null or the text "null" in any case. single throws when no
 * bean, or more than one, has a matching id. The spinner position is the bean's list index plus
 * one, so the item at index k selects position k+1.
 */
fun checkAndSetResource(itemSpinner: OutlinedSpinner,sthaniyaResource: SthaniyaResource,valueToCompare:String?)
{
    if(valueToCompare != null && !valueToCompare.equals("null",true)) {
        val needed = sthaniyaResource.sthaniyaResourceBeans!!.single { it.id!!.toString() == valueToCompare }
        itemSpinner.spinner().setSelection(sthaniyaResource.sthaniyaResourceBeans.indexOf(needed)+1)
    }
}
/**
 * Dates x and y give "x BS (y AD)".
 */
fun getBSADCombinedText(dateInBS:String,dateInAD:String):String
{
    return "$dateInBS BS"+" "+"($dateInAD AD)"
}

/**
 * The message replaces {{serviceType}} with the display text, while serviceType itself goes to the
 * unlink call. Nothing is sent until OK is tapped, and a null identityDetail passes a null id.
 */
fun showUnlinkConfirmation(serviceTypeResource:String,serviceType:String,serviceUnlinkListener: ServiceUnlinkListener ,activity: AppCompatActivity, identityDetail: IdentityDetail?) {
    AlertDialog.Builder(activity)
        .setTitle(activity.resources.getString(R.string.confirmation))
        .setMessage(activity.resources.getString(R.string.unlink_confirmation).replace("{{serviceType}}",serviceTypeResource))
        .setPositiveButton(activity.resources.getString(R.string.mdtp_ok)) { _, _ ->

            val v: IdentityDetailUnlinkService =
                IdentityDetailUnlinkService(serviceUnlinkListener, activity)
            v.unLink(identityDetail?.id, serviceType)

        }
        .setNegativeButton(activity.resources.getString(R.string.cancel_placeholder)) { dialog, _ -> dialog.dismiss() }
        .show()
}
/**
 * For a list of records, OK starts one IdentityDetailUnlinkService per record, all reporting to
 * the same listener. An empty list sends nothing.
 */
fun showUnlinkConfirmation(serviceTypeResource:String,serviceType:String,serviceUnlinkListener: ServiceUnlinkListener ,activity: AppCompatActivity, identityDetails: List<IdentityDetail>) {
    AlertDialog.Builder(activity)
        .setTitle(activity.resources.getString(R.string.confirmation))
        .setMessage(activity.resources.getString(R.string.unlink_confirmation).replace("{{serviceType}}",serviceTypeResource))
        .setPositiveButton(activity.resources.getString(R.string.mdtp_ok)) { _, _ ->
            for(identityDetail in identityDetails) {
                val v: IdentityDetailUnlinkService =
                    IdentityDetailUnlinkService(serviceUnlinkListener, activity)
                v.unLink(identityDetail.id, serviceType)
            }
        }
        .setNegativeButton(activity.resources.getString(R.string.cancel_placeholder)) { dialog, _ -> dialog.dismiss() }
        .show()
}

/**
 * onPreExecute and onPostExecute run in the receiving scope's context, and only doInBackground
 * moves to the IO dispatcher. If the Job is cancelled while the IO block runs, withContext throws
 * on return and onPostExecute is skipped.
 */
fun CoroutineScope.executeAsyncTask(onPreExecute: () -> Unit, doInBackground: () -> HttpResponse, onPostExecute: (HttpResponse) -> Unit): Job {
    return launch {
        onPreExecute()
        val result = withContext(Dispatchers.IO) {
            doInBackground()
        }
        onPostExecute(result)

    }
}

/**
 * Closes the dialog and logs the response body decoded as UTF-8. Reading consumes a streamed
 * entity, so it must not already have been read. Any exception is logged, not thrown.
 */
fun handleOtherErrorResponses( errorResponse: HttpResponse) {
    try {
        dismissDialog()
        showErrorLog(EntityUtils.toString(errorResponse.entity, "UTF-8"))
        val gson = GsonBuilder().create()
        errorResponse.statusLine.statusCode

    } catch (eception:Exception)
    {
        showErrorLog(eception.message)
        eception.printStackTrace()
    }
}

/**
 * Behaves like the overload above, but the endpoint is added to the front of the log line.
 */
fun handleOtherErrorResponses(REST_API: String, errorResponse: HttpResponse) {
    try {
        dismissDialog()
        showErrorLog(
            " Error Response for "+REST_API+":::  "+
            EntityUtils.toString(errorResponse.entity, "UTF-8")
        )
        val gson = GsonBuilder().create()
        errorResponse.statusLine.statusCode

    } catch (eception:Exception)
    {
        showErrorLog(eception.message)
        eception.printStackTrace()
    }
}

/**
 * Logs the whole request at debug level. Each top-level key then becomes a UTF-8 text part holding
 * getString's value, so numbers and booleans become their text and nested objects or arrays become
 * JSON text.
 */
fun convertJSONObjecttoMultipart(jsonObject: JSONObject,multipartEntity:MultipartEntityBuilder) {
    showLog("Request JsonObject: $jsonObject")
    jsonObject.keys().forEach { key->
        multipartEntity.addPart(key,
            StringBody(
                jsonObject.getString(key),
                ContentType.TEXT_PLAIN.withCharset("UTF-8")
            )
        )
    }

}

fun setDataFormateOnField(textfields: Array<OutlinedTextField>,previousLength:Int)
{
    for(textField in textfields)
    {
        // previousLength is fixed when the watcher is attached, not updated on each keystroke, and
        // every field gets its own watcher.
        textField.editText().addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                checkDateFormateInEditText(textField, editable,previousLength)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

    }


}
/**
 * Returns the Nepali name unless the language is English or no Nepali name exists. Otherwise it
 * returns the English name, which may be null.
 */
fun checkLanguageAndGetName(mActivity: AppCompatActivity,citizenBasicDetail: CitizenBasicDetail): String? {
    return if(!isLanguageEnglish(mActivity) && citizenBasicDetail.fullNameNp != null)
        citizenBasicDetail.fullNameNp
    else citizenBasicDetail.fullNameEng
}

fun goToSpecificPage(activity: AppCompatActivity)
{


}

/**
 * All debug logs share the tag "nagarikapp".
 */
fun showLog(message: String) {
    Log.d("nagarikapp", message)
}

/**
 * A null message is logged as an empty string.
 */
fun showErrorLog(message: String?) {
    Log.e("nagarikapp", message ?: "")
}

/**
 * Makes the toolbar the activity's action bar with the given title; the back arrow, shown unless
 * isBackEnabled is false, goes back.
 */
fun populateToolbar(activity: AppCompatActivity, toolbar: Toolbar, title: String?, isBackEnabled: Boolean = true) {
    activity.setSupportActionBar(toolbar)
    activity.supportActionBar?.title = title
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(isBackEnabled)
    toolbar.setNavigationOnClickListener { activity.onBackPressed() }
}

/**
 * Formats a date as it is typed, in yyyy-MM-dd: a hyphen follows the year and the month, but only
 * when the text grew, so deleting is left alone.
 */
fun checkDateFormateInEditText(field: OutlinedTextField, editable: Editable, previousLength: Int) {
    // Example with previousLength 0: typing "1234" makes "1234-". The setText re-enters this
    // watcher at length 5, which is neither 4 nor 7, so it stops there.
    if (editable.length > previousLength && (editable.length == 4 || editable.length == 7)) {
        field.setText("$editable-")
        field.placeCursorToEnd()
    }
}

/**
 * Every field gets the same watcher instance, and TextWatcher callbacks receive no view, so the
 * watcher cannot tell which field changed.
 */
fun addTextChangedListener(fields: Array<TextInputEditText>, textWatcher: TextWatcher) {
    for (field in fields) {
        field.addTextChangedListener(textWatcher)
    }
}

/**
 * Replaces all existing input filters on the field, not only an earlier length limit.
 */
fun setMaxLength(editText: EditText, maxLength: Int) {
    editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
}

fun expand(view: View) {
    view.visibility = View.VISIBLE
}

/**
 * GONE frees the view's space in the layout, unlike INVISIBLE.
 */
fun collapse(view: View) {
    view.visibility = View.GONE
}

/**
 * Inflates the layout in place of the stub; the stub is gone afterwards.
 */
fun insertContentView(viewStub: ViewStub, activity: AppCompatActivity, layoutRes: Int) {
    // Setting the inflater before inflate makes the layout inflate through the activity's
    // inflater.
    viewStub.layoutInflater = activity.layoutInflater
    viewStub.layoutResource = layoutRes
    viewStub.inflate()
}

/**
 * Views that are INVISIBLE or already GONE are left as they are.
 */
fun hideIfVisible(view: View) {
    if (view.visibility == View.VISIBLE) {
        view.visibility = View.GONE
    }
}
