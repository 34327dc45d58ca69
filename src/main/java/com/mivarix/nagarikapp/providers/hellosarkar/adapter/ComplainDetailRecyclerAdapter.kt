/*
 * Shows the stored answers of one report, one row per form field, turning each raw value in
 * records into display text according to the field's type. onBindViewHolder passes each field to
 * RowViewHolder.bind. bind reads records under the key "field_" plus the field id and picks a
 * branch: plain text, option labels, a link, an image or file, a country name or a composite
 * address. Country and address parts come from network lookups whose listeners write into the
 * row's text view after bind returns. For addresses, a FullAddressRow holds the template and two
 * counters shared by the three lookup listeners, and these reveal the text only once every issued
 * lookup has answered.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.adapter.inflate
import com.mivarix.nagarikapp.model.GenericResponseClass
import com.mivarix.nagarikapp.providers.hellosarkar.model.AddressSingle
import com.mivarix.nagarikapp.providers.hellosarkar.model.IndividualReport
import com.mivarix.nagarikapp.resource.apptext.GET_COUNTRY
import com.mivarix.nagarikapp.resource.apptext.GET_SPECIFIC_DISTRICT
import com.mivarix.nagarikapp.resource.apptext.GET_SPECIFIC_MUNICIPALITY
import com.mivarix.nagarikapp.resource.apptext.GET_SPECIFIC_STATE
import com.mivarix.nagarikapp.utility.FULL_ADDRESS
import com.mivarix.nagarikapp.utility.MULTI_SELECT
import com.mivarix.nagarikapp.utility.SINGLE_FILE_UPLOAD
import com.mivarix.nagarikapp.utility.URL_LINK
import com.mivarix.nagarikapp.utility.downloadFile
import com.mivarix.nagarikapp.utility.goToRedirectWebView
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.showNetworkImage
import com.mivarix.nagarikapp.utility.stringFieldTypes
import com.mivarix.nagarikapp.volley.GsonRequest
import org.json.JSONObject

/**
 * Holds the form's field definitions in items and the submitted answers in records. When records
 * is null, every row falls to the "-" branch.
 */
class ComplainDetailRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<IndividualReport.Data.Form.Field>,
    val records: HashMap<String, Any?>?
) : RecyclerView.Adapter<ComplainDetailRecyclerAdapter.RowViewHolder>() {
    /**
     * There is one row per field definition, whether or not records holds an answer for it.
     */
    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * viewType is ignored, so every row inflates the same rv_individual_complain_report layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        return RowViewHolder(parent.inflate(R.layout.rv_individual_complain_report, false))
    }


    /**
     * Binds the item at the position passed in
     */
    override fun onBindViewHolder(viewHolder: RowViewHolder, position: Int) {
        viewHolder.bind(items[position])
    }

    inner class RowViewHolder(viewGroup: View) :
        RecyclerView.ViewHolder(viewGroup) {
        /**
         * Writes the field label, then tries the type branches in order to fill complainDetailTV.
         * A present value whose fieldType matches none of the branches gets no value text from
         * this method.
         */
        fun bind(item: IndividualReport.Data.Form.Field) {

            // The label always uses nameNp, whatever the language, unlike the address parts below,
            // which follow isLanguageEnglish.
            itemView.findViewById<AppCompatTextView>(R.id.complainDetailTag).text = item.nameNp

            // RecyclerView reuses row views, so the image and file views a previous bind may have
            // shown are hidden first; only the file branch turns one of them back on.
            itemView.findViewById<AppCompatImageView>(R.id.imageIV).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.fileTV).visibility = View.GONE

            // A missing key and a stored null are treated alike: both reach the "-" branch at the
            // end.
            if (records?.get("field_" + item.id) != null) {
                if (item.fieldType == "data10") {
                    // The stored value becomes the {id} in the GET_COUNTRY URL.
                    // successListenerCountry sets the text later, and only if the response carries
                    // a name.
                    GsonRequest(
                        activity,
                        Request.Method.GET,
                        GET_COUNTRY.replace(
                            "{id}",
                            records["field_" + item.id].toString(),
                        ),
                        GenericResponseClass::class.java,
                        null,
                        null,
                        successListenerCountry(itemView.findViewById(R.id.complainDetailTV)),
                        null,
                        false,
                        null
                    )
                } else if (item.fieldType == MULTI_SELECT) {
                    var value = records["field_" + item.id].toString()

                    // A stored value whose entries are all valid option positions holds option
                    // indexes, not literal labels. For example, with extra "[Red, Green]" and
                    // value "[1]", the label "Green" is shown.
                    val options = item.extra.toString().removePrefix("[")
                        .removeSuffix("]")
                        .split(",")
                    // Each entry is trimmed and loses a ".0" suffix, so numbers stored as doubles
                    // still count as indexes: "[0.0, 1.0]" gives 0 and 1. An empty list "[]"
                    // splits into one blank entry that maps to null, so it takes the raw branch
                    // and shows an empty string.
                    val ids = value.removePrefix("[").removeSuffix("]").split(",")
                        .map { it.trim().removeSuffix(".0").toIntOrNull() }
                    if (ids.all { it != null && it >= 0 && it < options.size }) {
                        // Selected entries are indexes into the field's option list
                        var selected = ""

                        // Each label gets a leading comma, and options keep the space that
                        // followed their comma. With extra "[Red, Green]" and ids 0 and 1, this
                        // builds ",Red, Green".
                        ids.forEach { id ->
                            selected += "," + options[id!!]
                        }
                        value = selected
                    } else {
                        // Otherwise, the value is shown as its raw list text, without
                        // the brackets.
                        value = value.removePrefix("[")
                            .removeSuffix("]")
                    }

                    // Removes the first comma added by the loop; the trim on the next line then
                    // drops a leftover leading space, so ", Green" becomes "Green".
                    value = value.removePrefix(",")
                    itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV).text =
                        value.trim()
                } else if (stringFieldTypes.contains(item.fieldType)) {
                    // Types listed in stringFieldTypes are shown exactly as their toString text.
                    itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV).text =
                        records["field_" + item.id].toString()
                } else if (item.fieldType == URL_LINK) {
                    // The same url string is both displayed and passed to goToRedirectWebView when
                    // the text is tapped.
                    val url = records["field_" + item.id].toString()
                    itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV).text = url
                    itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV)
                        .setOnClickListener {
                            activity.goToRedirectWebView(url)
                        }

                } else if (item.fieldType == SINGLE_FILE_UPLOAD) {
                    val file = records["field_" + item.id].toString()
                    // The extension is compared exactly, so only lower-case jpg, png and jpeg take
                    // the image path. For example, "scan.PNG" yields "PNG" and is listed as a
                    // file.
                    val extension = getDocumentExtension(file)
                    if (extension == "jpg" || extension == "png" || extension == "jpeg") {
                        itemView.findViewById<AppCompatImageView>(R.id.imageIV).visibility =
                            View.VISIBLE

                        // The stored value is the image source here, and it is both the source and
                        // the name passed to downloadFile when the image is tapped.
                        activity.showNetworkImage(
                            records["field_" + item.id].toString(),
                            itemView.findViewById(R.id.imageIV)
                        )

                        itemView.findViewById<AppCompatImageView>(R.id.imageIV).setOnClickListener {
                            activity.downloadFile(file, file)
                        }
                    } else {
                        itemView.findViewById<AppCompatTextView>(R.id.fileTV).visibility =
                            View.VISIBLE
                        // An empty list "[]", compared ignoring case, is shown as "-" instead of
                        // the literal brackets.
                        if (!records["field_" + item.id].toString().equals("[]", true)) {
                            itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV).text =
                                records["field_" + item.id].toString()
                        } else {
                            itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV).text =
                                "-"
                        }
                    }
                } else if (item.fieldType == FULL_ADDRESS) {

                    // Each address row has its own text, counts and view, and the async listeners
                    // write into them later. The view stays hidden until every pending lookup has
                    // replied.
                    with(FullAddressRow(itemView.findViewById(R.id.complainDetailTV))) {

                        // Hidden before any lookup starts, so a partly filled template is never on
                        // screen.
                        fullAddressTV.visibility = View.GONE

                        // JSONObject throws a JSONException if the stored text is not a JSON
                        // object, and nothing here catches it.
                        val obj = JSONObject(records["field_" + item.id].toString())

                        // fullAddress starts as the template "{state}, {district}, {municipality},
                        // {street_address} - {ward_no} "; street_address goes in first, and an
                        // absent value collapses to an empty string.
                        fullAddress =
                            if (!obj.isNull("street_address")) fullAddress.replace(
                                "{street_address}",
                                obj.getString("street_address")
                            ) else fullAddress.replace("{street_address}", "")

                        // When ward_no is null, the " - " separator is removed along with the
                        // placeholder. For example, street "Main" with no ward turns the tail into
                        // ", Main ".
                        fullAddress = if (!obj.isNull("ward_no")) fullAddress.replace(
                            "{ward_no}",
                            obj.getString("ward_no")
                        ) else fullAddress.replace(" - {ward_no}", "")


                        // Each key that is present adds one to fullAddressCount before its lookup
                        // is issued. That lookup's listener adds one to fullAddressFetchedCount,
                        // and the text is published when the two counts match.
                        if (obj.has("state")) {
                            fullAddressCount++
                            getState(obj.getString("state"))
                        } else {
                            // Only {state} is removed here, which leaves its following ", " in
                            // place; the district and municipality branches remove their trailing
                            // comma along with the placeholder.
                            fullAddress = fullAddress.replace("{state}", "")
                        }

                        if (obj.has("district")) {
                            fullAddressCount++
                            getDistrict(obj.getString("district"))
                        } else {
                            fullAddress = fullAddress.replace("{district},", "")
                        }

                        // The municipality id is read from the "city" key, not from a key named
                        // municipality.
                        if (obj.has("city")) {
                            fullAddressCount++
                            getMunicipality(obj.getString("city"))
                        } else {
                            fullAddress = fullAddress.replace("{municipality},", "")
                        }
                    }
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.complainDetailTV).text = "-"
            }
        }
    }

    /**
     * Per-row state shared by the three lookup listeners: the template being filled, the number of
     * lookups issued and the number answered so far.
     */
    inner class FullAddressRow(val fullAddressTV: AppCompatTextView) {
        var fullAddress =
            "{state}, {district}, {municipality}, {street_address} - {ward_no} "
        var fullAddressCount = 0
        var fullAddressFetchedCount = 0
    }


    /**
     * Puts the state id into GET_SPECIFIC_STATE and hands the response to onSateFetch, which has
     * this same row as its receiver.
     */
    private fun FullAddressRow.getState(id: String) {
        GsonRequest(
            activity,
            Request.Method.GET,
            GET_SPECIFIC_STATE.replace("{state_id}", id),
            AddressSingle::class.java,
            null,
            null,
            onSateFetch(),
            null,
            false,
            null
        )
    }

    /**
     * A response without a name leaves {state} in place but still counts as answered. When name is
     * present and the language is not English, nameNep must also be non-null.
     */
    private fun FullAddressRow.onSateFetch(): Response.Listener<AddressSingle> {
        return Response.Listener<AddressSingle> { response ->
            if (response?.data?.name != null) {
                fullAddress = fullAddress.replace(
                    "{state}",
                    if (activity.isLanguageEnglish()) response.data.name!! else response.data.nameNep!!

                )
            }
            // Every reply is counted, filled or not, so whichever lookup returns last publishes
            // the text, in any order of arrival.
            fullAddressFetchedCount++

            if (fullAddressFetchedCount == fullAddressCount) {
                fullAddressTV.text = fullAddress
                fullAddressTV.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Follows the same pattern as getState, using the district endpoint and its {district_id}
     * slot.
     */
    private fun FullAddressRow.getDistrict(id: String) {
        GsonRequest(
            activity,
            Request.Method.GET,
            GET_SPECIFIC_DISTRICT.replace("{district_id}", id),
            AddressSingle::class.java,
            null,
            null,
            onDistrictFetch(),
            null,
            false,
            null
        )
    }

    /**
     * Mirrors onSateFetch for {district}. Whichever listener raises fullAddressFetchedCount to
     * fullAddressCount sets and shows the text.
     */
    private fun FullAddressRow.onDistrictFetch(): Response.Listener<AddressSingle> {
        return Response.Listener<AddressSingle> { response ->
            if (response?.data?.name != null) {
                fullAddress = fullAddress.replace(
                    "{district}",
                    if (activity.isLanguageEnglish()) response.data.name!! else response.data.nameNep!!
                )
            }
            fullAddressFetchedCount++

            if (fullAddressFetchedCount == fullAddressCount) {
                fullAddressTV.text = fullAddress
                fullAddressTV.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Follows the same pattern as getState, using the municipality endpoint and its
     * {municipality_id} slot.
     */
    private fun FullAddressRow.getMunicipality(id: String) {
        GsonRequest(
            activity,
            Request.Method.GET,
            GET_SPECIFIC_MUNICIPALITY.replace("{municipality_id}", id),
            AddressSingle::class.java,
            null,
            null,
            onMunicipalityFetch(),
            null,
            false,
            null
        )
    }

    /**
     * Mirrors onSateFetch for {municipality}, with the same shared counting and the same language
     * choice made when the response arrives.
     */
    private fun FullAddressRow.onMunicipalityFetch(): Response.Listener<AddressSingle> {
        return Response.Listener<AddressSingle> { response ->
            if (response?.data?.name != null) {
                fullAddress = fullAddress.replace(
                    "{municipality}",
                    if (activity.isLanguageEnglish()) response.data.name!! else response.data.nameNep!!
                )
            }
            fullAddressFetchedCount++

            if (fullAddressFetchedCount == fullAddressCount) {
                fullAddressTV.text = fullAddress
                fullAddressTV.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Lists strings of the form "{key=value}" as label and value pairs in rv_json_handler rows.
     */
    inner class JsonHandlerRecyclerAdapter constructor(
        var dataItems: List<String>
    ) : RecyclerView.Adapter<JsonHandlerRecyclerAdapter.RowViewHolder>() {
        override fun getItemCount(): Int {
            return dataItems.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
            return RowViewHolder(parent.inflate(R.layout.rv_json_handler, false))
        }


        /**
         * Binds the item at the position passed in
         */
        override fun onBindViewHolder(viewHolder: RowViewHolder, position: Int) {
            viewHolder.bind(dataItems[position])
        }

        inner class RowViewHolder(viewGroup: View) :
            RecyclerView.ViewHolder(viewGroup) {
            /**
             * Braces are stripped and the text is split on "=": "{name=Ram}" gives the tag "name"
             * and the value "Ram". With more than one "=" only the second piece is shown. With no
             * "=", index 1 throws, which is caught and printed, and the tag stays set.
             */
            fun bind(item: String) {
                try {
                    itemView.findViewById<AppCompatTextView>(R.id.complainTag).text =
                        item.replace("{", "").replace("}", "").split("=")[0]

                    itemView.findViewById<AppCompatTextView>(R.id.complainTV).text =
                        item.replace("{", "").replace("}", "").split("=")[1]
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * The text view passed in is captured by the listener, and a response without a name leaves
     * that view unchanged.
     */
    private fun successListenerCountry(addressTV: AppCompatTextView): Response.Listener<GenericResponseClass> {
        return Response.Listener<GenericResponseClass> { response ->
            if (response?.name != null) {
                addressTV.text = response?.name
            }
        }
    }


    /**
     * Returns the text after the last dot: "report.final.pdf" gives "pdf", a name without a dot
     * comes back whole, and null gives an empty string.
     */
    fun getDocumentExtension(string: String?): String {
        return if (string != null) {
            string.split(".").last()
        } else ""

    }


}
