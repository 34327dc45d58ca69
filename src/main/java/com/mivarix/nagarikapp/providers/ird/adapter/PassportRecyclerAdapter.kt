/*
 * Shows a list of PassportDetail records, one rv_passport_detail row each. onCreateViewHolder
 * inflates the row, onBindViewHolder passes the item at that position to bind, and bind copies the
 * passport fields into the row's text views. Only the validity date is transformed, through
 * getYearMonthDay; the other fields are shown as stored.
 */
package com.mivarix.nagarikapp.providers.ird.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.model.PassportDetail
import com.mivarix.nagarikapp.utility.getYearMonthDay
import kotlinx.android.synthetic.main.rv_passport_detail.view.*

class PassportRecyclerAdapter(
    private val activity: AppCompatActivity,
    private val items: List<PassportDetail>
) :
    RecyclerView.Adapter<PassportRecyclerAdapter.PassportDetailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PassportDetailViewHolder {
        // Inflating against parent without attaching gives the row the parent's layout params
        // while RecyclerView adds the view itself.
        return PassportDetailViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.rv_passport_detail,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PassportDetailViewHolder, position: Int) {
        // RecyclerView asks only for positions below getItemCount, so the list lookup stays in
        // range.
        holder.bind(items.get(position))
    }

    override fun getItemCount() = items.size

    // Every row gets its own view type, so holders are never reused across positions
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class PassportDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(item: PassportDetail) {

            itemView.passportNumber.text = item.passportNo
            itemView.surnameTV.text = item.surname
            itemView.givenNameTV.text = item.givenName
            itemView.nationalityTV.text = item.nationality

            itemView.dobADTV.text = item.dobAD

            itemView.ctznShipNumberTV.text = item.citizenshipNumber


            // The issue date and dobAD are shown exactly as received, unlike the expiry date
            // below.
            itemView.dateOfIssueTV.text = item.passportIssuedDate

            itemView.dateOfExpirtTV.text =
                 getYearMonthDay(item.passportValiditiy)


        }

    }


}
