/*
 * Shows one expandable card per relative type in a RecyclerView, each card holding first, middle
 * and last name fields in both an English and a Nepali group. bind labels the card in the app's
 * current language and sets the card up by relation: the father card is expanded, mandatory and
 * prefilled from the citizenship detail, while every other card is collapsed and optional.
 * validate reads the required flags that bind left on the fields, so it only gives a meaningful
 * result for a holder that has been bound. Each position gets its own view type.
 */
package com.mivarix.nagarikapp.providers.ird.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.CitizenshipDetail
import com.mivarix.nagarikapp.providers.ird.model.RelativeTypeBean
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.checkAndSetFMLNamesFromFullName
import com.mivarix.nagarikapp.utility.collapse
import com.mivarix.nagarikapp.utility.expand
import com.mivarix.nagarikapp.utility.isLanguageEnglish

/**
 * The activity supplies the language check, strings and colours; citizenshipDetail may be null and
 * is read only to prefill the father's names.
 */
class RelativeInformationRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val citizenshipDetail: CitizenshipDetail?,
    private val items: List<RelativeTypeBean.RelativeType>
) :
    RecyclerView.Adapter<RelativeInformationRecyclerAdapter.RelativeViewHolder>() {

    inner class RelativeViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {


        /**
         * Called on every bind, including rebinds of the same holder, so it resets the expanded
         * state, label colour and required flags each time instead of relying on what the view
         * held before.
         */
        fun bind(item: RelativeTypeBean.RelativeType) {
            var relativeTypeName: String?
            relativeTypeName = if (activity.isLanguageEnglish()) {
                item.relationTypeNameEng
            } else {
                item.relationTypeNameNep
            }
            // The relationId is shown as given, next to the name in the selected language.
            itemView.findViewById<AppCompatTextView>(R.id.relationTypeIdTV).text = item.relationId
            itemView.findViewById<AppCompatTextView>(R.id.relationTypeTV).text =
                relativeTypeName
            // Tapping the header row toggles the detail section based on its current visibility:
            // visible collapses, anything else expands.
            itemView.findViewById<RelativeLayout>(R.id.topLL).setOnClickListener {
                if (itemView.findViewById<LinearLayout>(R.id.cardViewDetail).visibility == View.VISIBLE)
                    itemView.findViewById<LinearLayout>(R.id.cardViewDetail).collapse()
                else
                    itemView.findViewById<LinearLayout>(R.id.cardViewDetail).expand()
            }
            // The same field ids exist under both nameEngLL and nameNepLL, so each lookup goes
            // through the container first. Only the Nepali group's floating labels are set here.
            itemView.findViewById<View>(R.id.nameNepLL)
                .findViewById<OutlinedTextField>(R.id.firstNameET).setFloatingLabelText(
                activity.resources.getString(R.string.first_name_np))

            itemView.findViewById<View>(R.id.nameNepLL)
                .findViewById<OutlinedTextField>(R.id.middleNameET).setFloatingLabelText(
                activity.resources.getString(R.string.middle_name_np))
            itemView.findViewById<View>(R.id.nameNepLL)
                .findViewById<OutlinedTextField>(R.id.lastNameET).setFloatingLabelText(
                activity.resources.getString(R.string.last_name_np))
            // Matches on the English name only and ignores case, so "Father" and "FATHER" both
            // take this branch whatever language is shown.
            if (item.relationTypeNameEng.equals("father", true)) {
                itemView.findViewById<LinearLayout>(R.id.cardViewDetail).expand()
                itemView.findViewById<AppCompatTextView>(R.id.fieldType).text =
                    activity.resources.getString(R.string.mandatory)
                itemView.findViewById<AppCompatTextView>(R.id.fieldType)
                    .setTextColor(ContextCompat.getColor(activity, R.color.error_color))
                // Only first and last names become required; the middle name fields are not
                // touched in either branch.
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).isRequired = true
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.lastNameET).isRequired = true
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).isRequired = true
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.lastNameET).isRequired = true
                // Prefills only when a citizenship detail exists, and handles each language on its
                // own: a null English name leaves the English fields as they were, while the
                // Nepali ones can still be filled.
                citizenshipDetail?.let {
                    if (it.fatherFullNameEnglish != null) {
                        val fatherFullNameEnglish = it.fatherFullNameEnglish!!
                        fatherFullNameEnglish.checkAndSetFMLNamesFromFullName(
                            itemView.findViewById<View>(R.id.nameEngLL)
                                .findViewById<OutlinedTextField>(R.id.firstNameET),
                            itemView.findViewById<View>(R.id.nameEngLL)
                                .findViewById<OutlinedTextField>(R.id.middleNameET),
                            itemView.findViewById<View>(R.id.nameEngLL)
                                .findViewById<OutlinedTextField>(R.id.lastNameET)
                        )
                    }
                    if (it.fatherFullNameNepali != null) {
                        val fatherFullNameNepali = it.fatherFullNameNepali!!
                        fatherFullNameNepali.checkAndSetFMLNamesFromFullName(
                            itemView.findViewById<View>(R.id.nameNepLL)
                                .findViewById<OutlinedTextField>(R.id.firstNameET),
                            itemView.findViewById<View>(R.id.nameNepLL)
                                .findViewById<OutlinedTextField>(R.id.middleNameET),
                            itemView.findViewById<View>(R.id.nameNepLL)
                                .findViewById<OutlinedTextField>(R.id.lastNameET)
                        )
                    }
                }
            } else {
                // Clearing the required flags is what makes validate apply the all-or-nothing rule
                // for optional relatives.
                itemView.findViewById<LinearLayout>(R.id.cardViewDetail).collapse()
                itemView.findViewById<AppCompatTextView>(R.id.fieldType).text =
                    activity.resources.getString(R.string.optional)
                itemView.findViewById<AppCompatTextView>(R.id.fieldType)
                    .setTextColor(ContextCompat.getColor(activity, R.color.black1))
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).isRequired = false
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.lastNameET).isRequired = false
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).isRequired = false
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.lastNameET).isRequired = false
            }
        }

        /**
         * Returns whether this card's input is acceptable. For required cards the result is the
         * AND of all six field validations. For optional cards that result is replaced by the
         * all-empty or all-filled rule below. isForDataFill decides whether an all-empty optional
         * card counts as valid.
         */
        fun validate(isForDataFill: Boolean = false): Boolean {
            // All six validate() calls run before any result is combined, so every field gets
            // checked, not just the fields up to the first failure.
            val fatherFirstNameEng =
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).validate()
            val fatherMiddleNameEng =
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.middleNameET).validate()
            val fatherLastNameEng =
                itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.lastNameET).validate()
            val fatherFirstNameNepali =
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).validate()
            val fatherMiddleNameNepali =
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.middleNameET).validate()
            val fatherLastNameNepali =
                itemView.findViewById<View>(R.id.nameNepLL)
                    .findViewById<OutlinedTextField>(R.id.lastNameET).validate()
            var isValid = fatherFirstNameEng
                .and(fatherMiddleNameEng)
                .and(fatherLastNameEng)
                .and(fatherFirstNameNepali)
                .and(fatherMiddleNameNepali)
                .and(fatherLastNameNepali)
            // The English first name's isRequired flag is used as the marker for the whole card,
            // because bind always sets all four first and last name flags together.
            var relationTypeNameEngNotRequiredEmpty = false
            // Optional relatives: either all name fields are empty or all are filled
            if (!itemView.findViewById<View>(R.id.nameEngLL)
                    .findViewById<OutlinedTextField>(R.id.firstNameET).isRequired
            ) {
                val fatherFirstNameEngNotRequiredEmpty =
                    itemView.findViewById<View>(R.id.nameEngLL)
                        .findViewById<OutlinedTextField>(R.id.firstNameET).text().isEmpty()
                val fatherLastNameEngNotRequiredEmpty =
                    itemView.findViewById<View>(R.id.nameEngLL)
                        .findViewById<OutlinedTextField>(R.id.lastNameET).text().isEmpty()
                val fatherFirstNameNepNotRequiredEmpty =
                    itemView.findViewById<View>(R.id.nameNepLL)
                        .findViewById<OutlinedTextField>(R.id.firstNameET).text().isEmpty()
                val fatherLastNameNepNotRequiredEmpty =
                    itemView.findViewById<View>(R.id.nameNepLL)
                        .findViewById<OutlinedTextField>(R.id.lastNameET).text().isEmpty()
                // Only the four first and last name fields count, and middle names are ignored.
                // Example: English first "Ram", English last "Sharma", both Nepali fields empty
                // gives a mixed state, so the card is invalid.
                if ((fatherFirstNameEngNotRequiredEmpty && fatherLastNameEngNotRequiredEmpty && fatherFirstNameNepNotRequiredEmpty && fatherLastNameNepNotRequiredEmpty)||
                    (!fatherFirstNameEngNotRequiredEmpty && !fatherLastNameEngNotRequiredEmpty && !fatherFirstNameNepNotRequiredEmpty && !fatherLastNameNepNotRequiredEmpty)) {
                    // When filling data, an all-empty optional card returns false (nothing to
                    // submit) and an all-filled one returns true. Otherwise both uniform states
                    // pass.
                    if (isForDataFill) {
                        relationTypeNameEngNotRequiredEmpty = (!fatherFirstNameNepNotRequiredEmpty)
                            .and(!fatherLastNameNepNotRequiredEmpty)
                            .and(!fatherFirstNameEngNotRequiredEmpty)
                            .and(!fatherLastNameEngNotRequiredEmpty)
                    } else {
                        relationTypeNameEngNotRequiredEmpty = true
                    }
                } else {
                    relationTypeNameEngNotRequiredEmpty = false
                    // For a mixed state, the optional-field error message is shown and the detail
                    // section is expanded if it was hidden, so the user can see which fields need
                    // changing.
                    itemView.findViewById<AppCompatTextView>(R.id.errorMsgForOptionalFields).visibility = View.VISIBLE
                    if (itemView.findViewById<LinearLayout>(R.id.cardViewDetail).visibility == View.GONE)
                        itemView.findViewById<LinearLayout>(R.id.cardViewDetail).expand()
                }
                // For optional cards this overwrites the per-field result, so failures from the
                // six validate() calls above do not affect the returned value.
                isValid = relationTypeNameEngNotRequiredEmpty
            }
            return isValid
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelativeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflated with attachToRoot false because RecyclerView attaches item views itself; the
        // parent is still passed so the layout params are resolved.
        val view = inflater.inflate(R.layout.vh_pan_relative_details, parent, false)
        return RelativeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RelativeViewHolder, position: Int) {
        // The position must be inside items; the item count comes from the same list, so positions
        // the RecyclerView asks for stay in range.
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the position makes every row its own view type. RecyclerView pools holders by
     * type, so a holder is only reused for the same position.
     */
    override fun getItemViewType(position: Int) = position
}
