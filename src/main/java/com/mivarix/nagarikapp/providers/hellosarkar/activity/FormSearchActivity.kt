/*
 * Searches complaint forms as the user types and opens the chosen form for filling in. Text from
 * the toolbar SearchView reaches onQueryTextChange. Empty text shows recently picked forms read
 * from stored JSON, and any other text fetches matching forms with a GsonRequest built from
 * GET_FORMS_LIST. totalItems holds whatever list is on screen, so a clicked row position indexes
 * into it. A click moves the form to the front of the recent list and opens AddComplainActivity; a
 * RESULT_OK from there finishes this screen as well.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.interfaces.ItemClickCallback
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.FormsRecyclerAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Form
import com.mivarix.nagarikapp.resource.apptext.GET_FORMS_LIST
import com.mivarix.nagarikapp.resource.progressbar.SmoothProgressBar
import com.mivarix.nagarikapp.utility.REQUEST_CODE_ACTIVITY
import com.mivarix.nagarikapp.utility.createMyReqErrorListener
import com.mivarix.nagarikapp.utility.hideKeyboard
import com.mivarix.nagarikapp.utility.parseStringToArray
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.store
import com.mivarix.nagarikapp.volley.GsonRequest

class FormSearchActivity : ParentAbstractActivity(), ItemClickCallback, SearchView.OnQueryTextListener {


    /**
     * These fill the {length} and {page} slots of the URL; nothing in this class changes them, so
     * each search asks for page 0 with length 10.
     */
    var LENGTH = 10
    var PAGE = 0

    internal lateinit var totalItems: List<Form.FormBean>

    /**
     * Set just before a request and cleared by both the success and error listeners; while it is
     * true, new query text is dropped. For example, typing "a" then "b" quickly sends "a", ignores
     * "ab" while "a" is in flight, and leaves the "a" results on screen until the text changes
     * again.
     */
    private var isRequestOnQueue = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        totalItems = ArrayList()
        populateToolbarTitle()

    }


    private fun populateToolbarTitle(){

        // The toolbar must be the support action bar before supportActionBar is used, otherwise
        // the ?. call skips the up button.
        setSupportActionBar(findViewById(R.id.toolbar))
        populateRecentSearches()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(this)
        // Opens the search field expanded instead of as an icon.
        findViewById<Toolbar>(R.id.toolbar).findViewById<SearchView>(R.id.searchView).setIconified(false)
        // Clearing the text fires onQueryTextChange with an empty string, which brings the recent
        // searches back.
        findViewById<Toolbar>(R.id.toolbar).findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_close_btn).setOnClickListener(
            object : View.OnClickListener{
                override fun onClick(v: View?) {
                    findViewById<EditText>(R.id.search_src_text).setText("")
                    findViewById<Toolbar>(R.id.toolbar).findViewById<SearchView>(R.id.searchView).setQuery("", false);
                }

            }
        )

        getActivity().hideKeyboard()
    }

    /**
     * Builds a new layout manager and adapter on every call and gives the adapter its own mutable
     * copy of the list.
     */
    private fun populateSearchProduct(products: List<Form.FormBean>) {

        // Rows are clicked by position in totalItems, so it holds the list shown (recent forms too).
        totalItems = products

        findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.GONE

        findViewById<RecyclerView>(R.id.searchRV).visibility = View.VISIBLE

        val linearLayoutManager = LinearLayoutManager(getActivity())

        val formsRecyclerAdapter = FormsRecyclerAdapter(this, getActivity(),
            products.toMutableList(), findViewById<RecyclerView>(R.id.searchRV), linearLayoutManager)

        findViewById<RecyclerView>(R.id.searchRV).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.searchRV).adapter = formsRecyclerAdapter

    }

    private fun populateRecentSearches(){

       // A missing or empty stored array shows an empty list, so the screen never keeps stale
       // search results.
       val recentSearches = parseStringToArray(getActivity(),"recently_searched_forms", Array<Form.FormBean>::class.java)
        if(recentSearches.isNullOrEmpty()){
            populateSearchProduct(listOf())
        }
        else populateSearchProduct(recentSearches.toList())

    }

    private fun getProductList(searchQuery: String?){

        // While a request is pending, calls return at once, so only one request is out at a time.
        if (isRequestOnQueue || searchQuery == null) {
            return
        }

        isRequestOnQueue = true

        findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        // The query is percent-encoded whole (UTF-8), so Nepali names reach the server intact.
        val url : String = GET_FORMS_LIST
                                        .replace("{length}", LENGTH.toString())
                                        .replace("{page}", PAGE.toString())
                                        .replace("{query}", Uri.encode(searchQuery))

        // The error listener clears the busy flag before handing the error to the shared handler;
        // without that, a failed request would block every later search.
        GsonRequest(getActivity(), url = url,
                clazz = Form::class.java,
                listener = createMyReqSuccessListener(),
            progressBar = findViewById<SmoothProgressBar>(R.id.progressBar),
            errorListener = Response.ErrorListener { error ->
                isRequestOnQueue = false
                createMyReqErrorListener(getActivity()).onErrorResponse(error)
            })
    }

    private fun createMyReqSuccessListener(): Response.Listener<Form> {
        return Response.Listener { response ->

            isRequestOnQueue = false

            // A null response or null data falls back to the recent searches rather than leaving
            // the old results up.
            if (response != null && response.data != null) {

                findViewById<SmoothProgressBar>(R.id.progressBar).visibility = View.GONE

                totalItems = response.data

                populateSearchProduct(response.data)

            } else {
                populateRecentSearches()

            }

        }
    }

    /**
     * Rebuilds the recent list with the clicked form first, skips any stored entry with the same
     * formCode, and caps it at six. For example, stored [B,C,A,D,E,F,G] plus a click on A gives
     * [A,B,C,D,E,F].
     */
    override fun onClick(position: Int) {

        val recentSearches = parseStringToArray(getActivity(),"recently_searched_forms", Array<Form.FormBean>::class.java)
        val recentSearchArray = arrayListOf<Form.FormBean>()

        recentSearchArray.add(totalItems[position])
        if(recentSearches != null) {
            for (i in recentSearches) {
                if (totalItems[position].formCode != i.formCode) {
                    if (recentSearchArray.size < 6) {
                        recentSearchArray.add(i)
                    }
                }
            }
        }

        store("recently_searched_forms", Gson().toJson(recentSearchArray), getActivity())

        val intent = Intent(getActivity(), AddComplainActivity::class.java)
        // The whole form bean travels as JSON under "complain_form".
        intent.putExtra("complain_form", Gson().toJson(totalItems[position]))
        startActivityForResult(intent, REQUEST_CODE_ACTIVITY)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A complaint filed from here is handed back through the forms list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ACTIVITY)
            setResultOkAndFinish(getActivity())
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if(newText.isNullOrEmpty()){
            populateRecentSearches()
        }
        else getProductList(newText.toString())
        // Returning true marks the text change as handled by this listener.
        return true    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Results already follow each keystroke, so submit triggers no search; returning true
        // stops the SearchView's default submit action.
        return true
    }
}
