/*
 * A compound address input that offers cascading zone, district and municipality spinners plus
 * ward, tole and house-number text fields, and hands the result back as a JSONObject. setActivity
 * must be called first: it keeps the activity, builds a SthaniyaRegistrationResourceService that
 * reports to this view, and asks for the zone list. The zone, district and municipality callbacks
 * fill the matching spinner. Picking a zone or district enables the next spinner and asks the
 * service for that level's children. fullAddress and validate read the current selections.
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
import com.mivarix.nagarikapp.providers.sthaniya.model.PalikaSetting
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerStatistics
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.materialdesign.MaterialSpinner

import org.json.JSONObject

/**
 * Implements the item-selected listener for its own zone and district spinners and the resource
 * listener for the service it creates, so the fetch-and-fill cascade runs through this one object.
 * Both constructors run the same init.
 */
class FullAddressOldSthaniya : LinearLayout, AdapterView.OnItemSelectedListener, SthaniyaResourceFetchListener {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    /**
     * The three spinner fields are assigned in init from the OutlinedSpinner wrappers in the
     * inflated layout.
     */
    lateinit var districtSpinner: MaterialSpinner
    lateinit var zoneSpinner: MaterialSpinner
    lateinit var municipalitySpinner: MaterialSpinner
    var textColor: ColorStateList? = null
    var linearLayout: LinearLayout? = null
    /**
     * Set only by setActivity, and the spinner adapters are built with this activity. Reading it
     * or the service before setActivity has run throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: AppCompatActivity
    lateinit var sthaniyaRegistrationResourceService: SthaniyaRegistrationResourceService


    /**
     * Starts the cascade: only the zone list is requested here, because the district and
     * municipality lists depend on what the user selects.
     */
    fun setActivity(activity: AppCompatActivity) {
        mActivity = activity
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this, activity)
        sthaniyaRegistrationResourceService.getSthaniyaZone()
    }

    /**
     * Replaces the zone spinner's adapter with the fetched beans. These beans are what
     * getSelectedItem later returns and what is cast to SthaniyaResourceBean.
     */
    override fun onSthaniyaZoneFetchSuccess(item: SthaniyaResource) {
        zoneSpinner.setAdapter(mActivity, item.sthaniyaResourceBeans)
    }

    override fun onSthaniyaDistrictByZoneIdFetchSuccess(item: SthaniyaResource) {
        districtSpinner.setAdapter(mActivity, item.sthaniyaResourceBeans)
    }

    override fun onSthaniyaMunicipalityByDistrictIdFetchSuccess(item: SthaniyaResource) {
        municipalitySpinner.setAdapter(mActivity, item.sthaniyaResourceBeans)
    }

    /**
     * This and the callbacks below only forward to the interface's default bodies. The widget
     * fills its spinners only from the zone, district-by-zone and municipality-by-district
     * results.
     */
    override fun onAdvertisementNaturesFetchSuccess(item: SthaniyaResource) {
        super.onAdvertisementNaturesFetchSuccess(item)
    }

    override fun onAdvertisementTypesFetchSuccess(item: SthaniyaResource) {
        super.onAdvertisementTypesFetchSuccess(item)
    }

    override fun onAdvertisementUnitsFetchSuccess(item: SthaniyaResource) {
        super.onAdvertisementUnitsFetchSuccess(item)
    }

    override fun onBusinessNatureFetchSuccess(item: SthaniyaResource) {
        super.onBusinessNatureFetchSuccess(item)
    }

    override fun onBusinessTypeFetchSuccess(item: SthaniyaResource) {
        super.onBusinessTypeFetchSuccess(item)
    }

    override fun onConstructionTypeFetchSuccess(item: SthaniyaResource) {
        super.onConstructionTypeFetchSuccess(item)
    }

    override fun onDistrictByStateIdFetchSuccess(item: SthaniyaResource) {
        super.onDistrictByStateIdFetchSuccess(item)
    }

    override fun onDistrictFetchSuccess(item: SthaniyaResource) {
        super.onDistrictFetchSuccess(item)
    }

    override fun onDitrictFetchByProvinceIdFetchSuccess(item: SthaniyaResource, districtId: String?) {
        super.onDitrictFetchByProvinceIdFetchSuccess(item, districtId)
    }

    override fun onGenderFetch(item: SthaniyaResource) {
        super.onGenderFetch(item)
    }

    override fun onHouseConstructionTypeFetched(item: SthaniyaResource) {
        super.onHouseConstructionTypeFetched(item)
    }

    override fun onHouseTypeFetched(item: SthaniyaResource) {
        super.onHouseTypeFetched(item)
    }

    override fun onHouseUsesTypeFetched(item: SthaniyaResource) {
        super.onHouseUsesTypeFetched(item)
    }

    override fun onHousefloorUsesTypeFetched(item: SthaniyaResource) {
        super.onHousefloorUsesTypeFetched(item)
    }

    override fun onLandAcquisitionTypeFetched(item: SthaniyaResource) {
        super.onLandAcquisitionTypeFetched(item)
    }

    override fun onLandMeasuringUnitFetched(item: SthaniyaResource) {
        super.onLandMeasuringUnitFetched(item)
    }

    override fun onLandNatureFetched(item: SthaniyaResource) {
        super.onLandNatureFetched(item)
    }

    override fun onLandQualityTypeFetched(item: SthaniyaResource) {
        super.onLandQualityTypeFetched(item)
    }

    override fun onLandRoadRelationTypesFetched(item: SthaniyaResource) {
        super.onLandRoadRelationTypesFetched(item)
    }

    override fun onLandUsesTypeFetched(item: SthaniyaResource) {
        super.onLandUsesTypeFetched(item)
    }

    override fun onMunicipalityByDistrictIdFetchSuccess(item: SthaniyaResource, districtId: String?) {
        super.onMunicipalityByDistrictIdFetchSuccess(item, districtId)
    }

    override fun onOccupationFetch(item: SthaniyaResource) {
        super.onOccupationFetch(item)
    }

    override fun onPalikaSettingsFetchSuccess(item: PalikaSetting.DataBean) {
        super.onPalikaSettingsFetchSuccess(item)
    }

    override fun onProvinceFetchSuccess(item: SthaniyaResource) {
        super.onProvinceFetchSuccess(item)
    }

    override fun onRelationTypeFetched(item: SthaniyaResource) {
        super.onRelationTypeFetched(item)
    }

    override fun onReligionFetch(item: SthaniyaResource) {
        super.onReligionFetch(item)
    }

    override fun onRentPurposeFetchSuccess(item: SthaniyaResource) {
        super.onRentPurposeFetchSuccess(item)
    }

    override fun onTaxPayerStatisticsFetchSuccess(item: TaxPayerStatistics) {
        super.onTaxPayerStatisticsFetchSuccess(item)
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * mRootView must be assigned first, because every later lookup, including setLabel and
     * fullAddress, goes through it.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        mRootView = inflate(context, R.layout.component_full_address_old_sthaniya, this)
        linearLayout = mRootView.findViewById(R.id.old_address_relative_layout)
        val a = getContext()
                .obtainStyledAttributes(
                        attrs,
                        R.styleable.key_value_textview
                )
        zoneSpinner = mRootView.findViewById<OutlinedSpinner>(R.id.stateSpinnerOld).spinner()
        districtSpinner = mRootView.findViewById<OutlinedSpinner>(R.id.districtSpinnerOld).spinner()
        municipalitySpinner = mRootView.findViewById<OutlinedSpinner>(R.id.municipalitySpinnerOld).spinner()

        // The ids given here are the values onItemSelected switches on. The municipality spinner
        // keeps its layout id and has no listener, so selecting a municipality starts no fetch.
        districtSpinner.setId(R.id.district)
        zoneSpinner.setId(R.id.zone)
        // A child spinner stays disabled until its parent has a selection, and onItemSelected
        // enables it.
        districtSpinner.isEnabled = false
        municipalitySpinner.isEnabled = false

        zoneSpinner.setOnItemSelectedListener(this)
        districtSpinner.setOnItemSelectedListener(this)

        a.recycle()
    }

    /**
     * Only non-negative positions act. The view is marked successful, then the next level is
     * fetched using the selected bean's id. For example, picking a zone enables the district
     * spinner and calls getSthaniyaDistrictByZoneId with that zone's id. A bean whose id is null
     * makes the !! throw.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, view: View, position: Int, id: Long) {
        if (position >= 0) {
            (adapterView as MaterialSpinner).setSuccess()
            when (adapterView.id) {
                R.id.zone -> {
                    districtSpinner.isEnabled = true
                    sthaniyaRegistrationResourceService.getSthaniyaDistrictByZoneId((zoneSpinner.getSelectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!)
                }
                R.id.district -> {
                    municipalitySpinner.isEnabled = true
                    sthaniyaRegistrationResourceService.getSthaniyaMunicipalityByDistrictId((districtSpinner.getSelectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!)
                }
            }
        }
    }

    /**
     * With nothing selected the current state is left as it is.
     */
    override fun onNothingSelected(adapterView: AdapterView<*>?) {}
    /**
     * Declared after init but assigned there, when the layout is inflated.
     */
    lateinit var mRootView: View

    /**
     * Writes the caption into the labelTV view of the inflated layout.
     */
    fun setLabel(value: String) {
        val labelTV: AppCompatTextView = mRootView.findViewById(R.id.labelTV) as AppCompatTextView
        labelTV.text = value
    }

    /**
     * Builds a new object on each read, with a key added only when its value exists. For example,
     * if zone and district are selected, ward holds "5", and the municipality, tole and house
     * fields are empty, the result has only zone, district (both bean ids) and ward_no "5".
     */
    val fullAddress: JSONObject
        get() {
            var obj = JSONObject()
            if (zoneSpinner.getSelectedItem() != null) {
                obj.put(KEY_ZONE, (zoneSpinner.getSelectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!)
            }
            if (districtSpinner.getSelectedItem() != null) {
                obj.put(KEY_DISTRICT, (districtSpinner.getSelectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!)
            }
            if (municipalitySpinner.getSelectedItem() != null) {
                obj.put(
                        KEY_MUNICIPALITY,
                        (municipalitySpinner.getSelectedItem() as SthaniyaResource.SthaniyaResourceBean).id!!
                )
            }
            // Each text field is looked up twice per check, and its text is stored as a string
            // only when it is non-empty.
            if (mRootView.findViewById<OutlinedTextField>(R.id.wardNoETOld).text().length > 0) {
                obj.put(KEY_WARDNO, mRootView.findViewById<OutlinedTextField>(R.id.wardNoETOld).text())
            }
            if (mRootView.findViewById<OutlinedTextField>(R.id.toleETOld).text().length > 0) {
                obj.put(KEY_STREET, mRootView.findViewById<OutlinedTextField>(R.id.toleETOld).text())
            }
            if (mRootView.findViewById<OutlinedTextField>(R.id.housenumETOld).text().length > 0) {
                obj.put(KEY_HOUSENO, mRootView.findViewById<OutlinedTextField>(R.id.housenumETOld).text())
            }
            return obj
        }


    /**
     * Kotlin's infix and is not short-circuiting, so all three spinners' validate calls run even
     * after one returns false. The result is true only if all three pass. The text fields are not
     * checked.
     */
    fun validate(): Boolean {
        var result = true
        result = result and zoneSpinner.validate()
        result = result and districtSpinner.validate()
        result = result and municipalitySpinner.validate()
        return result
    }

    /**
     * JSON key names used by fullAddress.
     */
    companion object {
        private val KEY_STREET: String = "street"
        private val KEY_MUNICIPALITY: String = "municipality"
        private val KEY_WARDNO: String = "ward_no"
        private val KEY_HOUSENO: String = "house_no"
        private val KEY_DISTRICT: String = "district"
        private val KEY_ZONE: String = "zone"
    }

}
