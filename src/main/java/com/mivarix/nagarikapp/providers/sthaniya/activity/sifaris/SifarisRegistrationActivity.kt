/*
 * Builds a form screen at runtime from a server description of fields and documents, then sends
 * the entered values and chosen files as one multipart request. onCreate reads the selected
 * SifarisType from the intent and requests its field and document lists, and the response listener
 * stores both lists before adding one view per field and one upload view per document to
 * formLinear. Every added view is tagged with its item's key, and getFormData, getFormFiles and
 * onActivityResult find views again by matching child tags against those keys. Submission runs
 * only after validation passes, and a successful reply shows a toast and finishes with an OK
 * result.
 */
package com.mivarix.nagarikapp.providers.sthaniya.activity.sifaris

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton

import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.providers.sthaniya.interfaces.SthaniyaResourceFetchListener
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisDocumets
import com.mivarix.nagarikapp.providers.sthaniya.model.SifarisType
import com.mivarix.nagarikapp.providers.sthaniya.model.SthaniyaResource
import com.mivarix.nagarikapp.providers.sthaniya.webservice.SthaniyaRegistrationResourceService
import com.mivarix.nagarikapp.resource.customview.FullAddressNewSthaniya
import com.mivarix.nagarikapp.resource.customview.FullAddressOldSthaniya
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.resource.customview.SingleFileUpload
import com.mivarix.nagarikapp.resource.googleprogressbar.library.GoogleProgressBar
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.STHANIYA_FULL_ADDRESS_NEW
import com.mivarix.nagarikapp.utility.STHANIYA_FULL_ADDRESS_OLD
import com.mivarix.nagarikapp.utility.STHANIYA_TYPE_BOOLEAN
import com.mivarix.nagarikapp.utility.STHANYA_TYPE_SELECT2
import com.mivarix.nagarikapp.utility.STHANYA_TYPE_TEXTAREA
import com.mivarix.nagarikapp.utility.UploadImageUtil
import com.mivarix.nagarikapp.utility.addSthaniyaId
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener

import java.io.File

import org.json.JSONObject

class SifarisRegistrationActivity : ParentAbstractActivity(), SthaniyaResourceFetchListener {
    /**
     * Parsed from the intent in onCreate; its id is substituted for {service_id} in both the fetch
     * and the submit URLs.
     */
    var item: SifarisType?=null
    lateinit var sthaniyaResources: SthaniyaRegistrationResourceService
    lateinit var imageUtil: UploadImageUtil
    var itemprovince: List<SthaniyaResource.SthaniyaResourceBean>?=null
    /**
     * Both lists stay null until the fetch response arrives; the builders and collectors below
     * dereference them with !!, so they must only run after onInitialData has stored them.
     */
    private var itemDocuments: List<SifarisDocumets.Documents>?=null
    private var itemFields: List<SifarisDocumets.Fields>?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sifaris_register)
        // The extra "intentString" is expected to hold the SifarisType as JSON.
        item= Gson().fromJson(intent.getStringExtra("intentString"),SifarisType::class.java)
        populateToolbar(this,findViewById(R.id.toolbar), if (getActivity().isLanguageEnglish()) item?.nameEn else item?.nameNp)
        // The validator wraps sifarisparentLL, so validate() on the proceed button covers the
        // views later added inside it.
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(findViewById<LinearLayout>(R.id.sifarisparentLL))
        imageUtil = UploadImageUtil(getActivity())
        sthaniyaResources = SthaniyaRegistrationResourceService(this,getActivity())
        initialData()
        // The listener is attached before any fields exist; the button is only set visible once
        // the response has stored the lists.
        findViewById<AppCompatButton>(R.id.proceedBtn).setOnClickListener {
            if (clearSubmitValidation.validate()) {
                postSifarisAsynchronously()
            }
        }
    }

    private fun initialData(){
        // The sthaniya id and the service id are filled into the URL template, and the parsed
        // SifarisDocumets goes to onInitialData; no progress dialog is requested because the
        // layout's own progress bar is used.
        GsonRequest(
            getActivity(),
            url = "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/sifaris/documents/{service_id}?sthaniya_id={sthaniyaId}".addSthaniyaId(getActivity())
                .replace("{service_id}", item?.id.toString()),
            clazz = SifarisDocumets::class.java,
            listener = onInitialData(),
            showProgressDialog = false
        )
    }

    private fun onInitialData(): Response.Listener<SifarisDocumets> {
        return Response.Listener<SifarisDocumets> { documets->
            if(documets!=null){
                itemDocuments= documets.documents
                itemFields= documets.fields
                // The bar is shown here and hidden again at the end of generateDocumentUploader,
                // once every view has been added.
                findViewById<GoogleProgressBar>(R.id.sifarisRegisterprogressBar).visibility=View.VISIBLE
                findViewById<AppCompatButton>(R.id.proceedBtn).visibility=View.VISIBLE
                // Field views are added before the uploaders, so they appear above the uploaders
                // in formLinear.
                generateForm()
                generateDocumentUploader()
            }
        }
    }

    private fun generateDocumentUploader(){
        // Each document gets one SingleFileUpload, tagged with its key so getFormFiles and
        // onActivityResult can find it.
        itemDocuments!!.forEach {
            findViewById<LinearLayout>(R.id.formLinear).addView(SingleFileUpload(this).apply {
                this.tag=it.key
                this.setActivity(this@SifarisRegistrationActivity.getActivity())
                this.setLabel(if (this@SifarisRegistrationActivity.isLanguageEnglish()) it.labelEn!! else it.labelNp!!)
                // The request code comes from the key with "document_" removed, e.g. "document_3"
                // gives 3; a key that leaves a non-numeric rest throws NumberFormatException here.
                this.setRequestCode(it.key!!.replace("document_","").toInt())
            })
        }
        findViewById<GoogleProgressBar>(R.id.sifarisRegisterprogressBar).visibility=View.GONE
    }

    /**
     * For each field, every child of formLinear is scanned for a tag equal to the field key, and
     * its value is read according to the field type.
     */
    private fun getFormData(): JSONObject {
        val node = JSONObject()
        itemFields!!.forEach { field->
            for (i in 0 until  findViewById<LinearLayout>(R.id.formLinear).childCount){
                val v = findViewById<LinearLayout>(R.id.formLinear).getChildAt(i)
                if(field.key==v.tag){
                    when(field.type) {
                        STHANYA_TYPE_TEXTAREA-> {
                            // The cast holds because generateForm creates an OutlinedTextField for
                            // this type; empty text is left out of the JSON rather than sent as
                            // "".
                            if((v as OutlinedTextField).text().length >0)
                                node.put(field.key,v.text())
                        }
                        STHANYA_TYPE_SELECT2, STHANIYA_TYPE_BOOLEAN-> {
                            if((v as OutlinedSpinner).selectedItemString().length >0)
                                // The option's key is sent, not the text shown in the spinner.
                                node.put(field.key,(v.selectedItem() as SifarisDocumets.Fields.Options).key)
                        }
                        STHANIYA_FULL_ADDRESS_NEW->{
                            // Address values are put without an emptiness check, unlike the text
                            // and spinner branches.
                            node.put(field.key,(v as FullAddressNewSthaniya).getFullAddress())
                        }
                        STHANIYA_FULL_ADDRESS_OLD->{
                            node.put(field.key,(v as FullAddressOldSthaniya).fullAddress)
                        }
                        else-> {
                            if((v as OutlinedTextField).text().length >0)
                                node.put(field.key,v.text())
                        }
                    }
                }
            }
        }
        return node
    }

    /**
     * Builds a map from document key to chosen file by matching uploader tags against document
     * keys.
     */
    private fun getFormFiles():HashMap<String,File>{
        val files = HashMap<String,File>()
        itemDocuments!!.forEach {  document->
            for (i in 0 until  findViewById<LinearLayout>(R.id.formLinear).childCount){
                val v = findViewById<LinearLayout>(R.id.formLinear).getChildAt(i)
                if(document.key==v.tag) {
                    // Uploaders without a chosen file are skipped, so the map holds only attached
                    // documents.
                    if((v as SingleFileUpload).getFile() != null) {
                        files.put("" + document.key, v.getFile()!!)
                    }
                }
            }
        }
        return files
    }

    /**
     * Adds one view per field in list order, choosing the view class by field type; keys become
     * tags so getFormData can read values back.
     */
    private fun generateForm(){
        itemFields!!.forEach {
            when(it.type) {
                // SELECT2 and BOOLEAN fields both become spinners fed from the field's options,
                // which must be non-null.
                STHANYA_TYPE_SELECT2->
                    findViewById<LinearLayout>(R.id.formLinear).addView(OutlinedSpinner(this).apply {
                        this.tag=it.key
                        this.spinner().setAdapter(getActivity(), it.options!!)
                        this.floatingLabelText = if (this@SifarisRegistrationActivity.isLanguageEnglish()) it.labelEn else it.labelNp
                    })
                STHANIYA_TYPE_BOOLEAN-> {
                    findViewById<LinearLayout>(R.id.formLinear).addView(OutlinedSpinner(this).apply {
                        this.tag=it.key
                        this.spinner().setAdapter(getActivity(),it.options!!)
                        this.floatingLabelText = if (this@SifarisRegistrationActivity.isLanguageEnglish()) it.labelEn else it.labelNp
                    })
                }
                STHANYA_TYPE_TEXTAREA-> {
                    findViewById<LinearLayout>(R.id.formLinear).addView(OutlinedTextField(getActivity()).apply {
                        this.tag=it.key
                        this.setFloatingLabelText(if (this@SifarisRegistrationActivity.isLanguageEnglish()) it.labelEn else  it.labelNp)
                        // setHeight takes pixels, so the textarea's edit area is 300 px tall.
                        this.editText().height=300
                        // Only the text-field branches pass the field's required flag to the view.
                        this.isRequired = it.required
                    })
                }
                STHANIYA_FULL_ADDRESS_NEW->{
                    findViewById<LinearLayout>(R.id.formLinear).addView(FullAddressNewSthaniya(this).apply {
                        this.tag = it.key
                        this.setActivity(this@SifarisRegistrationActivity.getActivity())
                        this.setLabel(if (this@SifarisRegistrationActivity.isLanguageEnglish()) it.labelEn!! else it.labelNp!!)
                    })
                }
                STHANIYA_FULL_ADDRESS_OLD->{
                    findViewById<LinearLayout>(R.id.formLinear).addView(FullAddressOldSthaniya(this).apply {
                        this.tag = it.key
                        this.setActivity(this@SifarisRegistrationActivity.getActivity())
                        this.setLabel(if (this@SifarisRegistrationActivity.isLanguageEnglish()) it.labelEn!! else it.labelNp!!)
                    })
                }
                else -> {
                    findViewById<LinearLayout>(R.id.formLinear).addView(OutlinedTextField(this).apply {
                        this.tag=it.key
                        this.isRequired=it.required
                        this.setFloatingLabelText(if (getActivity().isLanguageEnglish()) it.labelEn else it.labelNp)
                    })
                }
            }

        }
    }

    /**
     * Sends a picked file back to the uploader whose request code matches the one it was given at
     * creation, using the same "document_" stripping as generateDocumentUploader.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not RESULT_OK, or that arrive while the activity is finishing, are
        // ignored.
        if (resultCode == Activity.RESULT_OK && !getActivity().isFinishing) {
            itemDocuments?.forEach {  document->
                try {
                    for (i in 0 until  findViewById<LinearLayout>(R.id.formLinear).childCount){
                        val v = findViewById<LinearLayout>(R.id.formLinear).getChildAt(i)
                        if(document.key==v.tag){
                            if (requestCode == document.key?.replace("document_","")?.toInt()) {
                                (v as SingleFileUpload).setFile(data)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An exception for one document is printed and the loop goes on with the next
                    // document.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Runs only after validation passes; it collects form values and files at that moment and
     * sends them to the apply URL for the same service.
     */
    private fun postSifarisAsynchronously(){
        val formData:JSONObject= getFormData()
        val formFiles:HashMap<String,File> = getFormFiles()

        // The JSON values are passed as a one-element array together with the file map.
        MultipartEntityRequest(getActivity(), "https://backend.nagarikapp.gov.np/api/auth/gprs/sthaniya/sifaris/apply/{service_id}?sthaniya_id={sthaniyaId}".addSthaniyaId(getActivity())
                .replace("{service_id}",item?.id.toString()),arrayOf(formData), formFiles, successListener())
    }

    /**
     * On success the user sees the success message and the activity finishes with RESULT_OK for
     * its caller.
     */
    private fun successListener(): MultipartSuccessListener {
        return object : MultipartSuccessListener {
            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                showSuccessToast(this@SifarisRegistrationActivity.getActivity(),
                    this@SifarisRegistrationActivity.resources.getString(R.string.success_sifaris_post_msg)
                )
                setResultOkAndFinish(getActivity())
            }
        }
    }

}
