/*
 * Collects a land record for a taxpayer through a form, shows the entered values in a confirmation
 * dialog, and uploads them with an optional land photo as a multipart request. onCreate wires up
 * the form, starts the lookups through SthaniyaRegistrationResourceService, and prefills fields
 * when the intent carries a serialized LandDetail under "intentString". The service calls back
 * into this activity's listener methods, which fill each spinner and reselect the stored id. Two
 * callbacks feed the default measuring unit, and they can arrive in either order, so both run the
 * same check. Submitting runs validation, then the dialog, then the upload; a success response
 * finishes the activity with RESULT_OK.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.taxpayerregistration

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.LandRequests
import com.mivarix.nagarikapp.providers.sthaniya.model.PalikaSetting
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.model.TaxPayerStatistics
import com.mivarix.nagarikapp.providers.sthaniya.util.getSthaniyaBSDateStyle
import com.mivarix.nagarikapp.providers.sthaniya.util.getidFromSthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.KeyValueHorizontalCustomTextView
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.utility.BitmapProcessing
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.checkAndSetResource
import com.mivarix.nagarikapp.utility.checkIfImage
import com.mivarix.nagarikapp.utility.getTaxPayerIdorCode
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setDataFormateOnField
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showAlertDialog
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener

import cz.msebera.android.httpclient.HttpResponse

import java.io.File

import org.json.JSONObject

/**
 * Serves as the SthaniyaResourceFetchListener for the service it creates; every lookup callback it
 * does not use is passed straight to the interface default.
 */
class RegisterLandDetailsActivity : ParentAbstractActivity(), SthaniyaResourceFetchListener {
    /**
     * Handed to setDataFormateOnField once, in onCreate, while it is still 0; an Int is passed by
     * value, so later changes to this field do not reach that call.
     */
    var previousLength : Int = 0
    lateinit var imageUtil: UploadImageUtil
    /**
     * Used both when starting the chooser and when matching the result in onActivityResult, so the
     * two must stay the same value.
     */
    private val IMAGE_REQUEST_CODE = 119
    private var imageUri: Uri? = null
    /**
     * Set together with landImageBitmap from the decoded pick; while no picture has been chosen it
     * stays null, and the upload's "file" entry is null.
     */
    var landImageFile : File? = null
    /**
     * Shown in the confirmation dialog; setImageBitmap(null) leaves that image empty when nothing
     * was picked.
     */
    var landImageBitmap : Bitmap? = null
    /**
     * Filled by onLandMeasuringUnitFetched; checkAndSetDefaultLandMeasuringUnit treats null as
     * "list not loaded yet".
     */
    var mesurementUnits : List<SthaniyaResource.SthaniyaResourceBean>? = null
    /**
     * Filled by onPalikaSettingsFetchSuccess; its value is compared with unit ids to choose the
     * default unit.
     */
    var palikaSetting: PalikaSetting.DataBean? = null
    private lateinit var sthaniyaRegistrationResourceService : SthaniyaRegistrationResourceService
    /**
     * Non-null only in edit mode. It switches off the default unit, relabels the dialog's submit
     * button, supplies the "id" sent with the upload, and supplies the ids each spinner callback
     * reselects.
     */
    private var landDetail: LandRequests.LandDetail ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_land_detail)
        populateToolbar(
            getActivity(),
            findViewById<Toolbar>(R.id.toolbar),
            getResources().getString(R.string.land)
        )
        setClearSubmitValidation(ClearSubmitValidationMaterialDesign(findViewById(R.id.parentLL)))
        imageUtil = UploadImageUtil(getActivity())
        // The lookups are requested before checkForEdit sets landDetail, and the spinner callbacks
        // read landDetail to reselect stored ids. Reselection therefore relies on those callbacks
        // being delivered after onCreate has finished.
        getSthaniyaResources()
        checkForEdit()
        // Passing validation only opens the confirmation dialog; the upload starts from that
        // dialog's own submit button.
        findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            if(getClearSubmitValidation().validate()){
                showConfirmationDialog()
            }
        }


        // The text link and the image preview below open the same chooser with the same request
        // code.
        findViewById<AppCompatTextView>(R.id.selectImageTV).setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE);
        }

        findViewById<AppCompatImageView>(R.id.userIV).setOnClickListener {
            imageUtil.imageChooser(IMAGE_REQUEST_CODE);
        }
        // Applies date formatting to the AD and BS acquisition date fields.
        setDataFormateOnField(
            arrayOf<OutlinedTextField>(
                findViewById(R.id.acquisitionDateADET),
                findViewById(R.id.acquisitionDateBSET)
            ),
            previousLength
        );
    }

    /**
     * Fires seven independent requests. Each result comes back through its matching callback
     * below, and the code fixes no order among them.
     */
    private fun getSthaniyaResources() {
        sthaniyaRegistrationResourceService = SthaniyaRegistrationResourceService(this,getActivity())
        sthaniyaRegistrationResourceService.getLandMeasuringUnit()
        sthaniyaRegistrationResourceService.getLandNatures()
        sthaniyaRegistrationResourceService.getLandQualityType()
        sthaniyaRegistrationResourceService.getLandUsesType()
        sthaniyaRegistrationResourceService.getLandRoadRelationTypes()
        sthaniyaRegistrationResourceService.getLandAcquisitionTypes()
        sthaniyaRegistrationResourceService.getPalikaSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is used only for this screen's request, only when it is OK, and only while the
        // activity is not finishing.
        if (requestCode == IMAGE_REQUEST_CODE
            && resultCode == Activity.RESULT_OK
            && !getActivity().isFinishing()
        ) {
            // If the result carries no Uri, it is the camera's, and the photo is read from
            // imageUtil.imageUri, where the camera wrote it.
            if (data != null && data.getData() != null) {
                imageUri = data.getData()!!;
            } else imageUri = imageUtil.imageUri
            // The Uri is decoded only if checkIfImage accepts it; otherwise the previous image
            // fields stay as they were.
            if (imageUri != null && checkIfImage(getActivity(), imageUri!!)) {
                val bitmap: HashMap<File, Bitmap>? = BitmapProcessing.decodeSampledBitmapFromResourceHashMap(getActivity(), imageUri!!);
                if (bitmap != null) {
                    // The map is read entry by entry, so the file and bitmap end up as the last
                    // entry the map yields.
                    for (e in bitmap.entries) {
                        landImageFile = e.key
                        landImageBitmap = e.value
                    }

                    // The bitmap just stored is put into the preview through imageUtil's size
                    // check.
                    imageUtil.checkSizeAndSetImage(findViewById<AppCompatImageView>(R.id.userIV), landImageBitmap!!);
                }
            }
        }
    }

    /**
     * In edit mode, the LandDetail is parsed with Gson from the JSON string in "intentString" and
     * the text fields are filled from it. The spinners are set later by their callbacks, using the
     * ids kept in landDetail.
     */
    private fun checkForEdit(){
        if(intent.getStringExtra("intentString") != null){
            landDetail = Gson().fromJson(intent.getStringExtra("intentString"), LandRequests.LandDetail::class.java)
            findViewById<OutlinedTextField>(R.id.sabikWardNotTV).setText(landDetail?.oldWardNo)
            findViewById<OutlinedTextField>(R.id.wardNoET).setText(landDetail?.wardNo)
            findViewById<OutlinedTextField>(R.id.kittaNoET).setText(landDetail?.kittaNumber)
            findViewById<OutlinedTextField>(R.id.gridNoET).setText(landDetail?.gridSheetMap)
            findViewById<OutlinedTextField>(R.id.areaFT).setText(landDetail?.areaSqft)
            findViewById<OutlinedTextField>(R.id.selfDeclaredAmountET).setText(landDetail?.selfDeclaredAmount)
            // The stored BS date goes through getSthaniyaBSDateStyle before display, while the AD
            // date is shown as stored.
            findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).setText(getSthaniyaBSDateStyle(landDetail?.acquisitionDateBS))
            findViewById<OutlinedTextField>(R.id.acquisitionDateADET).setText(landDetail?.acquisitionDateAD)
        }

    }

    /**
     * Stores the list, fills the spinner, and tries the default unit, which returns early in edit
     * mode. It then reselects the stored unit id, which is null for a new record.
     */
    override fun onLandMeasuringUnitFetched(item: SthaniyaResource) {
        mesurementUnits = ArrayList()
        mesurementUnits = item.sthaniyaResourceBeans
        // The !! throws if the resource arrives with a null list; the same holds for every spinner
        // callback below.
        findViewById<OutlinedSpinner>(R.id.landMeasuringUnitSpinner).setAdapter(getActivity(),item.sthaniyaResourceBeans!!.toList());
        checkAndSetDefaultLandMeasuringUnit()
        checkAndSetResource(findViewById(R.id.landMeasuringUnitSpinner),item,landDetail?.landMeasuringUnitId)

    }

    /**
     * Each lookup callback follows the same pattern: fill the spinner from the beans, then
     * reselect the id stored in landDetail, if any.
     */
    override fun onLandNatureFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.natureSpinner).setAdapter(getActivity(),item.sthaniyaResourceBeans!!.toList());
        checkAndSetResource(findViewById(R.id.natureSpinner),item,landDetail?.natureId)

    }
    override fun onLandQualityTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.qualityTypeSpinner).setAdapter(getActivity(),item.sthaniyaResourceBeans!!.toList());
        checkAndSetResource(findViewById(R.id.qualityTypeSpinner),item,landDetail?.qualityTypeId)

    }

    override fun onLandUsesTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).setAdapter(getActivity(),item.sthaniyaResourceBeans!!.toList());
        checkAndSetResource(findViewById(R.id.usesTypeSpinner),item,landDetail?.usesTypeId)

    }

    override fun onLandRoadRelationTypesFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.roadRelationSpinner).setAdapter(getActivity(),item.sthaniyaResourceBeans!!.toList());
        checkAndSetResource(findViewById(R.id.roadRelationSpinner),item,landDetail?.roadRelationId)

    }

    override fun onLandAcquisitionTypeFetched(item: SthaniyaResource) {
        findViewById<OutlinedSpinner>(R.id.acquisitionTypeSpinner).setAdapter(getActivity(),item.sthaniyaResourceBeans!!.toList());
        checkAndSetResource(findViewById(R.id.acquisitionTypeSpinner),item,landDetail?.acquisitionTypeId)

    }

    /**
     * This may arrive before or after the unit list. Both paths call the same check, so whichever
     * arrives second applies the default.
     */
    override fun onPalikaSettingsFetchSuccess(item: PalikaSetting.DataBean) {
        palikaSetting = item
        checkAndSetDefaultLandMeasuringUnit()
    }

    // For a new registration, preselect the measuring unit configured in the palika settings
    private fun checkAndSetDefaultLandMeasuringUnit(){
        // In edit mode the stored unit, reselected by checkAndSetResource, is kept instead.
        if(landDetail != null) return
        if(mesurementUnits == null || palikaSetting == null) return
        // The first unit with the id held in the palika setting is selected; if no unit has that
        // id, no default is applied.
        val selectedMesureUnit = mesurementUnits!!.firstOrNull{
            it.id == palikaSetting!!.value
        } ?: return

        val spinner = findViewById<OutlinedSpinner>(R.id.landMeasuringUnitSpinner)
        // The spinner position is the list index plus one; a match at list index 2 selects
        // position 3.
        spinner.spinner().setSelection(mesurementUnits!!.indexOf(selectedMesureUnit)+1)
    }

    /**
     * Builds a read-only summary from the current field and spinner values; nothing is validated
     * again here, because validation ran before this dialog was opened.
     */
    private fun showConfirmationDialog() {
        val view: View = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_land_detail_register_confirmation, null, false)
        view.findViewById<AppCompatImageView>(R.id.landIV)
            .setImageBitmap(landImageBitmap);
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.oldVdcTV)
            .setText(findViewById<OutlinedTextField>(R.id.sabikWardNotTV).text());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.wardNoTV)
            .setText(findViewById<OutlinedTextField>(R.id.wardNoET).text());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.landMeasuringUnitTV)
            .setText(findViewById<OutlinedSpinner>(R.id.landMeasuringUnitSpinner).selectedItemString());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.kittaNoTV)
            .setText(findViewById<OutlinedTextField>(R.id.kittaNoET).text());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.areaFTTV)
            .setText(findViewById<OutlinedTextField>(R.id.areaFT).text());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.qualityTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.qualityTypeSpinner).selectedItemString());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.natureTV)
            .setText(findViewById<OutlinedSpinner>(R.id.natureSpinner).selectedItemString());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.usesTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.usesTypeSpinner).selectedItemString());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.roadRelationTV)
            .setText(findViewById<OutlinedSpinner>(R.id.roadRelationSpinner).selectedItemString());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.selfDeclaredAmountTV)
            .setText(findViewById<OutlinedTextField>(R.id.selfDeclaredAmountET).text());
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.acquisitionTypeTV)
            .setText(findViewById<OutlinedSpinner>(R.id.acquisitionTypeSpinner).selectedItemString());
        // Shows the BS date text followed by the AD date text in parentheses.
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.acquisitionDateTV)
            .setText(findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).text()+"("+findViewById<OutlinedTextField>(R.id.acquisitionDateADET).text()+")");
        view.findViewById<KeyValueHorizontalCustomTextView>(R.id.acquisitionValueTV)
            .setText(findViewById<OutlinedTextField>(R.id.acquisitionValueET).text());

            // The dialog is shown first, and its buttons are relabeled and wired afterwards
            // through the inflated view.
            val alertDialog: AlertDialog = showAlertDialog(getActivity(), view);
        if(landDetail != null) {
            view.findViewById<AppCompatButton>(R.id.submitBtn)
                .setText(getResources().getString(R.string.update_button_text));
        }
        // The dialog is dismissed before the upload begins, so it is not left open while the
        // request is in progress.
        view.findViewById<AppCompatButton>(R.id.submitBtn).setOnClickListener {
            alertDialog.dismiss();
            registerLandDetails();
        }

        view.findViewById<AppCompatButton>(R.id.cancelBtn).setOnClickListener {
            alertDialog.dismiss();
        }
    }

    /**
     * Gathers field texts and selected spinner ids into one JSONObject and sends it with the image
     * map through MultipartEntityRequest. The outcome arrives on the listener from
     * onRegistrationSuccess.
     */
    private fun registerLandDetails() {
        var parameters = JSONObject();
        // The flag is sent as the string "true", not as a boolean.
        parameters.put("from_nagarik_app", "true");
        parameters.put("tax_payer", getTaxPayerIdorCode(getActivity()));
        // The request edited, if any (a null id is left out).
        parameters.put("id", landDetail?.id);
        parameters.put("ward_no", findViewById<OutlinedTextField>(R.id.wardNoET).text());
        // The code from taxPayerDetail wins, and taxPayerIndividualRegistrationRequest's
        // taxPayerId is the fallback. If both are null, JSONObject.put with null removes the key,
        // so no tax_payer_id is sent.
        var  taxPayerCode : Any? = getAppController().taxPayerDetail?.taxPayerCode
            ?: getAppController().taxPayerIndividualRegistrationRequest?.taxPayerId

        parameters.put("tax_payer_id", taxPayerCode);
        parameters.put("kitta_number", findViewById<OutlinedTextField>(R.id.kittaNoET).text());
        // Each spinner's selection is turned into a resource id by getidFromSthaniyaResource; the
        // same is done for every spinner below.
        parameters.put(
            "land_measuring_unit_id"
,            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.landMeasuringUnitSpinner))
        );
        parameters.put("acquisition_date_bs", findViewById<OutlinedTextField>(R.id.acquisitionDateBSET).text());
        parameters.put("acquisition_date_ad", findViewById<OutlinedTextField>(R.id.acquisitionDateADET).text());
        parameters.put("grid_sheet_map", findViewById<OutlinedTextField>(R.id.gridNoET).text());
        parameters.put("old_ward_no", findViewById<OutlinedTextField>(R.id.sabikWardNotTV).text());
        parameters.put("self_declared_amount", findViewById<OutlinedTextField>(R.id.selfDeclaredAmountET).text());
        parameters.put("acquisition_value", findViewById<OutlinedTextField>(R.id.acquisitionValueET).text());
        parameters.put(
            "quality_type_id"
,            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.qualityTypeSpinner))
        );
        parameters.put(
            "nature_id"
,            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.natureSpinner))
        );
        parameters.put(
            "uses_type_id"
,            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.usesTypeSpinner))
        );
        parameters.put(
            "road_relation_id"
,            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.roadRelationSpinner))
        );
        parameters.put(
            "acquisition_type_id"
,            getidFromSthaniyaResource(findViewById<OutlinedSpinner>(R.id.acquisitionTypeSpinner))
        );
        parameters.put("old_ward_no", findViewById<OutlinedTextField>(R.id.sabikWardNotTV).text());
        parameters.put("square_ft", findViewById<OutlinedTextField>(R.id.areaFT).text());

        // The image goes under the key "file" and is null when no picture was chosen.
        var file = HashMap<String, Any?>();
        file["file"] = landImageFile

        var listener = onRegistrationSuccess();

        // The endpoint template holds a {sthaniyaId} placeholder and is passed through
        // addSthaniyaId before the request is built.
        MultipartEntityRequest(getActivity(), addSthaniyaId("https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/registration/land?sthaniya_id={sthaniyaId}", getActivity()),
            arrayOf (parameters),
            file,
            listener
        );

    }

    /**
     * Only the success callback that receives a JSONObject has its own behaviour: it shows a toast
     * and finishes with RESULT_OK. The other two callbacks do only what the interface defaults do,
     * so the toast and finish happen only on that path.
     */
    private fun onRegistrationSuccess(): MultipartSuccessListener {
        return object : MultipartSuccessListener {
            override fun onMultipartSuccessFetchSuccess() {
                super.onMultipartSuccessFetchSuccess()
            }

            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                showSuccessToast(getActivity(), "Registration Successfull");
                setResultOkAndFinish(getActivity())
            }

            override fun onMultipartSuccessFetchFailure(error: HttpResponse) {
                super.onMultipartSuccessFetchFailure(error)
            }
        }
    }


    /**
     * This screen requests only land lookups and palika settings, so this and every later callback
     * just forward to the interface default.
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

    override fun onDitrictFetchByProvinceIdFetchSuccess(
        item: SthaniyaResource,
        provinceName: String?
    ) {
        super.onDitrictFetchByProvinceIdFetchSuccess(item, provinceName)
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

    override fun onMunicipalityByDistrictIdFetchSuccess(
        item: SthaniyaResource,
        districtName: String?
    ) {
        super.onMunicipalityByDistrictIdFetchSuccess(item, districtName)
    }

    override fun onOccupationFetch(item: SthaniyaResource) {
        super.onOccupationFetch(item)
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

    override fun onSthaniyaDistrictByZoneIdFetchSuccess(item: SthaniyaResource) {
        super.onSthaniyaDistrictByZoneIdFetchSuccess(item)
    }

    override fun onSthaniyaMunicipalityByDistrictIdFetchSuccess(item: SthaniyaResource) {
        super.onSthaniyaMunicipalityByDistrictIdFetchSuccess(item)
    }

    override fun onSthaniyaZoneFetchSuccess(item: SthaniyaResource) {
        super.onSthaniyaZoneFetchSuccess(item)
    }

    /**
     * Statistics are never requested from this screen, so this callback likewise keeps the default
     * behaviour.
     */
    override fun onTaxPayerStatisticsFetchSuccess(item: TaxPayerStatistics) {
        super.onTaxPayerStatisticsFetchSuccess(item)
    }




}
