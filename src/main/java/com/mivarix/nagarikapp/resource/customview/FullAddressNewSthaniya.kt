/*
 * Builds a compound address form that stacks province, district and municipality spinners above
 * ward, street and house-number fields. Once `setActivity` is called, the view creates a resource
 * service with itself as listener and asks it for provinces. Each fetch callback fills the
 * matching spinner. Choosing a province requests its districts, and choosing a district requests
 * its municipalities, so each lower spinner is enabled only after its parent is picked.
 * `getFullAddress` gathers the selected ids and the non-empty text fields into JSON, and
 * `validate` checks all three spinners.
 */
package com.mivarix.nagarikapp.resource.customview

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialSpinner

import org.json.JSONException
import org.json.JSONObject

class FullAddressNewSthaniya : LinearLayout, AdapterView.OnItemSelectedListener, SthaniyaResourceFetchListener {
    private var linearLayout: LinearLayout? = null
    lateinit var mRootView: View
    private var textColor: ColorStateList? = null

    lateinit var stateSpinner: MaterialSpinner
    lateinit var districtSpinner: MaterialSpinner
    lateinit var municipalitySpinner: MaterialSpinner

    lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with `this` as the root attaches the layout's children to this view, so
        // `mRootView` is this view, and later `findViewById` calls search its own children.
        mRootView = View.inflate(context,R.layout.component_full_address_new_sthaniya, this)
        linearLayout = mRootView.findViewById(R.id.relative_layout)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.key_value_textview)

        this.stateSpinner = (mRootView.findViewById<OutlinedSpinner>(R.id.stateSpinner)).spinner()
        this.districtSpinner = (mRootView.findViewById<OutlinedSpinner>(R.id.districtSpinner)).spinner()
        this.municipalitySpinner = (mRootView.findViewById<OutlinedSpinner>(R.id.municipalitySpinner)).spinner()

        // These ids let `onItemSelected` tell which spinner fired through `parent.id`. The
        // municipality spinner gets no such id and no listener, so selecting a municipality starts
        // no further fetch.
        this.stateSpinner.id  = R.id.state
        this.districtSpinner.id  = R.id.district

        // The lower levels stay disabled until a parent level is selected, which enables them in
        // `onItemSelected`.
        this.districtSpinner.setEnabled (false)
        this.municipalitySpinner.setEnabled (false)

        this.stateSpinner.setOnItemSelectedListener (this)
        this.districtSpinner.setOnItemSelectedListener (this)

        typedArray.recycle()
    }

    constructor(context : Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    fun getTextColor(): ColorStateList? {
        return textColor
    }

    fun setTextColor(textColor: ColorStateList?) {
        this.textColor = textColor
    }

    fun getLinearLayout(): LinearLayout? {
        return linearLayout
    }

    fun setLinearLayout(linearLayout: LinearLayout?) {
        this.linearLayout = linearLayout
    }

    /**
     * Must be called before the spinners are used, because the callbacks and `onItemSelected` read
     * the lateinit `mActivity` and service. `mActivity` is set first, so it is already assigned
     * when the province callback arrives.
     */
    fun setActivity(activity: AppCompatActivity) {
        this.mActivity = activity
        this.sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, activity)
        this.sthaniyaRegistrationResourceService.getSthaniyaProvince()
    }

    /**
     * Each fetch callback replaces the items of one spinner with the fetched beans, using the host
     * activity to build the adapter.
     */
    override fun onProvinceFetchSuccess(item: SthaniyaResource) {
        stateSpinner.setAdapter(mActivity, item.sthaniyaResourceBeans)
    }

    override fun onDistrictByStateIdFetchSuccess(item: SthaniyaResource) {
        districtSpinner.setAdapter(mActivity, item.sthaniyaResourceBeans)
    }

    override fun onMunicipalityByDistrictIdFetchSuccess(item: SthaniyaResource, addressType: String?) {
        municipalitySpinner.setAdapter(mActivity, item.sthaniyaResourceBeans)
    }

    fun setLabel(value: String) {
        val labelTV = mRootView.findViewById<View>(R.id.labelTV) as AppCompatTextView
        labelTV.text = value
    }

    lateinit var mActivity: AppCompatActivity

    // Choosing a province loads its districts; choosing a district loads its municipalities.
    override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // Skips negative positions, so a position below zero never starts a fetch.
        if (position < 0) return
        (parent as MaterialSpinner).setSuccess()
        when(parent.id) {
            R.id.district -> {
                municipalitySpinner.setEnabled(true)
                // The district bean's id becomes the key for the municipality request. When the
                // results arrive, `onMunicipalityByDistrictIdFetchSuccess` loads them.
                sthaniyaRegistrationResourceService.getSthaniyaMunipality((districtSpinner.selectedItem as SthaniyaResource.SthaniyaResourceBean).id!!)
            }
            R.id.state -> {
                districtSpinner.setEnabled(true)
                val item = stateSpinner.selectedItem as SthaniyaResource.SthaniyaResourceBean
                sthaniyaRegistrationResourceService.getSthaniyaDistrictByStateId(item.id!!)
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * A key is added only when its spinner has a selection or its field has text, so an untouched
     * form returns an empty object. For example, a state bean with id "3" becomes `"state": 3`,
     * while ward text "5" stays the string `"5"`. A non-numeric bean id makes `toInt()` throw.
     */
    @Throws(JSONException::class)
    fun getFullAddress(): JSONObject  {
        val jsonObject = JSONObject()
        if (stateSpinner.selectedItem != null) {
            val state = stateSpinner.selectedItem as SthaniyaResource.SthaniyaResourceBean
            jsonObject.put("state", state.id!!.toInt())
        }
        if (districtSpinner.selectedItem != null) {
            val district = districtSpinner.selectedItem as SthaniyaResource.SthaniyaResourceBean
            jsonObject.put("district", district.id!!.toInt())
        }
        if (municipalitySpinner.selectedItem != null) {
            val municipality = municipalitySpinner.selectedItem as SthaniyaResource.SthaniyaResourceBean
            jsonObject.put("municipality", municipality.id!!.toInt())
        }
        if (mRootView.findViewById<OutlinedTextField>(R.id.wardNoET).text().length > 0) {
            jsonObject.put("ward_no", mRootView.findViewById<OutlinedTextField>(R.id.wardNoET).text())
        }
        if (mRootView.findViewById<OutlinedTextField>(R.id.toleET).text().length > 0) {
            jsonObject.put("street", mRootView.findViewById<OutlinedTextField>(R.id.toleET).text())
        }
        if (mRootView.findViewById<OutlinedTextField>(R.id.housenumET).text().length > 0) {
            jsonObject.put("house_no", mRootView.findViewById<OutlinedTextField>(R.id.housenumET).text())
        }

        return jsonObject
    }

    fun validate(): Boolean {
        // The non-short-circuit `and` runs `validate()` on all three spinners, even after one
        // fails, so each invalid spinner can flag itself.
        return stateSpinner.validate() and districtSpinner.validate() and municipalitySpinner.validate()
    }
}
