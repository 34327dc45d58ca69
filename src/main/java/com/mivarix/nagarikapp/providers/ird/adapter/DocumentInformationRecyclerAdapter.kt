/*
 * Shows one expandable card per document type, where the user enters a document number, issue
 * date, issuing authority and issuing district, and attaches an image. Each row's view holder
 * wires its own listeners in bind. Documents whose English description contains "citizenship" (any
 * case) are marked mandatory, expanded and prefilled from the citizenship details. All other
 * documents are optional and start collapsed. The holder's validate reads the row's views
 * directly, so it works on a holder that has already been bound. The previousLength field is
 * shared by the issued-date watchers of every row.
 */
package com.mivarix.nagarikapp.providers.ird.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.providers.ird.model.DocumentTypeBean
import com.mivarix.nagarikapp.providers.ird.model.IrdDistrictBean
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.checkDateFormateInEditText
import com.mivarix.nagarikapp.utility.collapse
import com.mivarix.nagarikapp.utility.expand
import com.mivarix.nagarikapp.utility.isLanguageEnglish

/**
 * The districts list backs every row's issued-place spinner, and the same indexes are used to
 * select a district. imageUtil is handed a row's adapter position when its upload area is tapped,
 * so that it can tell which row picked an image.
 */
class DocumentInformationRecyclerAdapter(
    private val imageUtil: UploadImageUtil,
    private val citizenshipDetail: CitizenshipDetail?,
    private val districts: List<IrdDistrictBean.District>,
    private val activity: AppCompatActivity,
    private val items: List<DocumentTypeBean.DocumentType>
) :
    RecyclerView.Adapter<DocumentInformationRecyclerAdapter.DocumentViewHolder>() {

    /**
     * Holds the issued-date text length from just before the latest edit, in whichever row it
     * happened. beforeTextChanged writes it and afterTextChanged passes it to
     * checkDateFormateInEditText. This works only because each edit's before and after callbacks
     * run back to back.
     */
    var previousLength = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_pan_document_detail, parent, false)
        return DocumentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Gives every position its own view type, so a recycled holder is only reused for the same
     * position. For example, 4 documents give types 0 to 3. This keeps the text, selection and
     * image already in a row from showing up in another row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The description language follows the activity's language setting. The listeners below
         * look up views inside itemView each time they run, rather than keeping references to
         * them.
         */
        fun bind(item: DocumentTypeBean.DocumentType) {
            val documentTypeTV = if (activity.isLanguageEnglish())
                item.docTypeDescEn else item.docTypeDescNp

            itemView.findViewById<AppCompatTextView>(R.id.documentTypeTV).text = documentTypeTV
            itemView.findViewById<RelativeLayout>(R.id.uploadLL).setOnClickListener {
                // adapterPosition is read when the tap happens rather than when the row is bound,
                // so it matches the row the user tapped.
                imageUtil.imageChooser(adapterPosition)
            }
            itemView.findViewById<OutlinedTextField>(R.id.issuedDateET).editText().addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                    previousLength = charSequence.length
                }

                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(editable: Editable) {
                    val editText = itemView.findViewById<OutlinedTextField>(R.id.issuedDateET)
                    // The view is looked up again here, and the length stored before the edit lets
                    // the helper tell typing apart from deleting.
                    checkDateFormateInEditText(editText, editable, previousLength)
                }
            })

            itemView.findViewById<RelativeLayout>(R.id.topLL).setOnClickListener {

                // The card's current visibility decides the toggle: a visible card collapses and a
                // hidden one expands.
                if (itemView.findViewById<CardView>(R.id.cardViewDetail).visibility == View.VISIBLE) {

                    collapse(itemView.findViewById<CardView>(R.id.cardViewDetail))
                } else {

                    expand(itemView.findViewById<CardView>(R.id.cardViewDetail))
                }
            }

            // Showing uploadTV again is what marks the row as having no image. validate uses
            // uploadTV's visibility for that, not the drawable.
            itemView.findViewById<AppCompatTextView>(R.id.removeImageTV).setOnClickListener {
                itemView.findViewById<AppCompatImageView>(R.id.imageView).setImageDrawable(null)
                itemView.findViewById<AppCompatTextView>(R.id.uploadTV).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.removeImageTV).visibility = View.GONE
            }
            val issuedPlaceSpinner = itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
            // The selection is captured before setAdapter replaces the spinner's adapter, and
            // restored afterwards only if it was above 0. Position 0 counts as no choice, here and
            // in validate.
            val previousSelection = issuedPlaceSpinner.spinner().selectedItemPosition
            issuedPlaceSpinner.setAdapter(activity, districts)
            if (previousSelection > 0) issuedPlaceSpinner.spinner().setSelection(previousSelection)

            //Citizenship documents are mandatory and prefilled, all others are optional
            if (item.docTypeDescEn != null && item.docTypeDescEn!!.contains(
                    "citizenship",
                    true
                )
            ) {
                itemView.findViewById<AppCompatTextView>(R.id.fieldType).text =
                    "(${activity.resources.getString(R.string.mandatory)})"
                itemView.findViewById<AppCompatTextView>(R.id.fieldType)
                    .setTextColor(ContextCompat.getColor(activity, R.color.error_color))
                if (citizenshipDetail != null) {
                    itemView.findViewById<OutlinedTextField>(R.id.documentNumberET)
                        .setText(citizenshipDetail.citizenshipNumber)

                    itemView.findViewById<OutlinedTextField>(R.id.issuedDateET)
                        .setText(citizenshipDetail.ctznIssuedDateNepali)

                    itemView.findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET)
                        .setText(citizenshipDetail.approvedByPosition)
                    // Matches the citizenship's permanent district code against each district's
                    // trimmed NPC code, ignoring case. singleOrNull gives null when there are no
                    // matches or more than one, and then the spinner is left as it was.
                    val myDistrict = districts.filter {
                        it.districtNPCCode!!.trim().equals(citizenshipDetail.permanentDistrictCode, true)
                    }.singleOrNull()
                    myDistrict?.let {
                        itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
                            .spinner().setSelection(districts.indexOf(myDistrict))
                    }
                }
                itemView.findViewById<OutlinedTextField>(R.id.documentNumberET).isRequired = true
                // The issued-place spinner is not required, even for a mandatory document.
                itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
                    .setIsRequired(false)
                itemView.findViewById<OutlinedTextField>(R.id.issuedDateET)
                    .isRequired = true
                itemView.findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET)
                    .isRequired = true
                // Mandatory cards open when bound so that their required fields are visible.
                expand(itemView.findViewById<CardView>(R.id.cardViewDetail))
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.fieldType).text =
                    "(${activity.resources.getString(R.string.optional)})"
                itemView.findViewById<AppCompatTextView>(R.id.fieldType)
                    .setTextColor(ContextCompat.getColor(activity, R.color.black1))
                itemView.findViewById<OutlinedTextField>(R.id.documentNumberET).isRequired = false
                itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
                    .setIsRequired(false)
                itemView.findViewById<OutlinedTextField>(R.id.issuedDateET).isRequired = false
                itemView.findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET)
                    .isRequired = false
                collapse(itemView.findViewById<CardView>(R.id.cardViewDetail))

            }
        }

        /**
         * Returns whether this row can be accepted. With isForDataFill set, an optional document
         * counts only if all its fields are filled. Side effects: error views are made visible and
         * a collapsed card may be expanded.
         */
        fun validate(isForDataFill: Boolean = false): Boolean {
            var valid =
                itemView.findViewById<OutlinedTextField>(R.id.documentNumberET).validate() and
                        itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
                            .validate() and
                        itemView.findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET)
                            .validate() and
                        itemView.findViewById<OutlinedTextField>(R.id.issuedDateET).validate()

            // isRequired on the number field is used as the mandatory marker that bind set. A
            // mandatory row with no image fails even when its fields pass.
            if (itemView.findViewById<OutlinedTextField>(R.id.documentNumberET).isRequired &&
                itemView.findViewById<AppCompatTextView>(R.id.uploadTV).visibility == View.VISIBLE
            ) {
                itemView.findViewById<AppCompatTextView>(R.id.errorMsgSelectImageTV).visibility =
                    View.VISIBLE
                valid = false
            }

            // For optional documents the field results gathered in valid are ignored. What decides
            // is all or nothing: either every field and the image are empty, or all of them are
            // filled.
            if (!itemView.findViewById<OutlinedTextField>(R.id.documentNumberET).isRequired) {
                val documentNotFilled =
                    itemView.findViewById<OutlinedTextField>(R.id.documentNumberET)
                        .text().isEmpty() &&
                            itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
                                .spinner().selectedItemPosition == 0 &&
                            itemView.findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET)
                                .text().isEmpty() &&
                            itemView.findViewById<OutlinedTextField>(R.id.issuedDateET)
                                .text().isEmpty() &&
                            itemView.findViewById<AppCompatTextView>(R.id.uploadTV).visibility == View.VISIBLE
                val documentFilled =
                    !itemView.findViewById<OutlinedTextField>(R.id.documentNumberET)
                        .text().isEmpty() &&
                            itemView.findViewById<OutlinedSpinner>(R.id.documentIssuedPlaceSpinner)
                                .spinner().selectedItemPosition != 0 &&
                            !itemView.findViewById<OutlinedTextField>(R.id.documentIssuingAuthorityET)
                                .text().isEmpty() &&
                            !itemView.findViewById<OutlinedTextField>(R.id.issuedDateET)
                                .text().isEmpty() &&
                            itemView.findViewById<AppCompatTextView>(R.id.uploadTV).visibility != View.VISIBLE
                // A partly filled row fails. For example, a number entered with the district still
                // at position 0 and no image is neither empty nor complete, so the error is shown,
                // the card opens and false is returned.
                if (!(documentNotFilled || documentFilled)) {
                    itemView.findViewById<AppCompatTextView>(R.id.errorMsgForOptionalFields).visibility =
                        View.VISIBLE
                    if (itemView.findViewById<CardView>(R.id.cardViewDetail).visibility == View.GONE)
                        expand(itemView.findViewById<CardView>(R.id.cardViewDetail))
                    return false
                } else if (isForDataFill) {
                    //When data is needed, only a fully filled document counts
                    return documentFilled
                } else {
                    //An optional document is valid when fully filled or left empty
                    return true
                }
            }

            // Only mandatory rows get here, combining the field checks with the image check.
            return valid
        }
    }


}
