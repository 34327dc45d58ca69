/*
 * Shows a compound address picker made of three cascading dropdowns (state, district,
 * municipality) plus ward-number and street text fields. setActivity must be called first, because
 * it stores the activity that every request uses and starts the state fetch. Picking a state
 * fetches its districts, and picking a district fetches its municipalities. Both go through the
 * shared onItemSelected callback, which tells the spinners apart by the ids assigned in init.
 * getFullAddress gathers the selected ids and any non-empty texts into a JSONObject, and validate
 * checks all three spinners.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.android.volley.Request
import com.android.volley.Response
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.hellosarkar.model.Address
import com.mivarix.nagarikapp.providers.hellosarkar.model.Address.AddressBean
import com.mivarix.nagarikapp.resource.apptext.GET_DISTRICT
import com.mivarix.nagarikapp.resource.apptext.GET_MUNICIPALITY
import com.mivarix.nagarikapp.resource.apptext.GET_STATE
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialSpinner
import com.mivarix.nagarikapp.volley.GsonRequest

import org.json.JSONObject

public class FullAddress : LinearLayout, AdapterView.OnItemSelectedListener {

    /**
     * Holds the view returned by inflating the layout into this view; every child lookup goes
     * through it.
     */
    lateinit var mRootView: View
    lateinit var municipalitySpinner: MaterialSpinner
    lateinit var districtSpinner: MaterialSpinner
    lateinit var stateSpinner: MaterialSpinner
    /**
     * Set only by setActivity and read by all three fetch methods, so a fetch that runs before
     * setActivity throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity
    var textColor: ColorStateList? = null
    var linearLayout: LinearLayout? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * Stores the activity and at once requests the state list; no loading starts anywhere else.
     */
    fun setActivity(activity: AppCompatActivity) {
        this.mActivity = activity
        getStates()
    }

    fun setLabel(value: String) {
        val textView = mRootView.findViewById<AppCompatTextView>(R.id.labelTV)
        textView.setText(value)
    }


    /**
     * The response's data list becomes the state spinner's items; a null response leaves the
     * spinner as it was.
     */
    private fun getStates() {
        GsonRequest(mActivity, Request.Method.GET, GET_STATE, Address::class.java, null, null,
            Response.Listener {
                if (it != null)
                    stateSpinner.setAdapter(mActivity, it.data)
            }, null, false, null)
    }

    private fun getDistrict(stateId: Int) {
        // Fills the path placeholder, so a stateId of 3 turns "{state_id}" in GET_DISTRICT into
        // "3".
        val districtUrl = GET_DISTRICT.replace("{state_id}", stateId.toString())
        GsonRequest(mActivity, Request.Method.GET, districtUrl, Address::class.java, null, null,
            Response.Listener {
                if (it != null)
                    districtSpinner.setAdapter(mActivity, it.data)
            }, null, false, null)
    }


    private fun getVdcMunicipality(districtId: Int) {
        // Same pattern one level down: the chosen district's id replaces "{district_id}" in
        // GET_MUNICIPALITY.
        val municipalityUrl = GET_MUNICIPALITY.replace("{district_id}", districtId.toString())
        GsonRequest(mActivity, Request.Method.GET, municipalityUrl, Address::class.java, null, null,
            Response.Listener {
                if (it != null)
                    municipalitySpinner.setAdapter(mActivity, it.data)
            }, null, false, null)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        mRootView = View.inflate(context, R.layout.component_full_address, this)
        linearLayout = mRootView.findViewById(R.id.relative_layout)
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.key_value_textview)
        // Each OutlinedSpinner wraps a MaterialSpinner, and the inner spinner from spinner() is
        // the one kept and wired.
        stateSpinner = mRootView.findViewById<OutlinedSpinner>(R.id.stateSpinner).spinner()
        districtSpinner = mRootView.findViewById<OutlinedSpinner>(R.id.districtSpinner).spinner()
        municipalitySpinner = mRootView.findViewById<OutlinedSpinner>(R.id.municipalitySpinner).spinner()
        // These ids let onItemSelected tell which spinner fired. The municipality spinner gets no
        // id and no listener, so picking a municipality starts no request.
        stateSpinner.setId(R.id.state)
        districtSpinner.setId(R.id.district)
        stateSpinner.setOnItemSelectedListener(this)
        districtSpinner.setOnItemSelectedListener(this)
        typedArray.recycle()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Negative positions are ignored, so no fetch is made for them.
        if (position >= 0) {
            // The cast holds because only the state and district spinners register this listener.
            val spinner = parent  as MaterialSpinner
            spinner.setSuccess()
            when (spinner.getId()) {
                R.id.state -> {
                    // The selected state's id becomes the path parameter for the district list; a
                    // null id throws through !!.
                    val districtId = (stateSpinner.getSelectedItem() as AddressBean).id
                    getDistrict(districtId!!)
                }

                R.id.district -> {
                    val vdcId = (districtSpinner.getSelectedItem() as AddressBean).id
                    getVdcMunicipality(vdcId!!)
                }
            }
        }

    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    fun getFullAddress(): JSONObject {
        val jsonObject: JSONObject = JSONObject()

        // Each key is added only when its spinner has a selection, so an unchosen level is left
        // out of the JSON instead of being written as null.
        if (stateSpinner.getSelectedItem() != null)
            jsonObject.put("state", (stateSpinner.getSelectedItem() as AddressBean).id)

        if (districtSpinner.getSelectedItem() != null)
            jsonObject.put("district", (districtSpinner.getSelectedItem() as AddressBean).id)

        if (municipalitySpinner.getSelectedItem() != null)
            jsonObject.put("city", (municipalitySpinner.getSelectedItem() as AddressBean).id)

        val wardNo = (mRootView.findViewById(R.id.wardNoET) as OutlinedTextField).text()


        // Ward and street are added only when non-empty; for example, ward "5" with an empty
        // street adds only "ward_no":"5".
        if (wardNo.length > 0)
            jsonObject.put(
                "ward_no",
                (mRootView.findViewById<OutlinedTextField>(R.id.wardNoET)).text()
            )


        val tole = (mRootView.findViewById(R.id.toleET) as OutlinedTextField).text()


        if (tole.length > 0)
            jsonObject.put(
                "street_address",
                (mRootView.findViewById<OutlinedTextField>(R.id.toleET)).text()
            )

        return jsonObject
    }


    /**
     * The non-short-circuiting `and` makes all three validate calls run even after the first one
     * returns false.
     */
    fun validate(): Boolean = stateSpinner.validate() and districtSpinner.validate() and municipalitySpinner.validate()


}
