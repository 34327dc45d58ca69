/*
 * Lists a candidate's education records from the profile as RecyclerView rows; onCreateViewHolder
 * inflates the education qualification layout, and bind copies the uncolsch, degree and
 * passoutdate fields of the entry at that position into three text views.
 */
package com.mivarix.nagarikapp.providers.loksewa.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.loksewa.model.MyLokSewaProfile

class CandidateEducationQualificationRecyclerAdapter(private val items : List<MyLokSewaProfile.EducationdetailsEntityBean>) : RecyclerView.Adapter<CandidateEducationQualificationRecyclerAdapter.AdvertisementViewHolder>(){

    inner class AdvertisementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: MyLokSewaProfile.EducationdetailsEntityBean) {
            // The fields are assigned as they are, with no formatting, so the pass-out date
            // appears exactly as stored in the profile.
            itemView.findViewById<AppCompatTextView>(R.id.universityNameTV).text = item.uncolsch
            itemView.findViewById<AppCompatTextView>(R.id.degreeTV).text = item.degree
            itemView.findViewById<AppCompatTextView>(R.id.passedYearTV).text = item.passoutdate
        }


    }

    /**
     * Each position gets its own view type, yet onCreateViewHolder inflates the same layout
     * whatever the type.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdvertisementViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.vh_loksewa_candidate_education_qualification, parent, false)

        return AdvertisementViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdvertisementViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
