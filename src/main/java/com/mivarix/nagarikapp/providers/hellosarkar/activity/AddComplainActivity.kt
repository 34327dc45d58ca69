/*
 * Reads the chosen form from the "complain_form" intent extra, fetches its field list, and adds
 * one input view per field to formLinear, each tagged with the field id. On submit, once
 * validation passes, getFormData walks the same fields, finds each view by its tag and builds a
 * JSON object. getFormFiles collects the picked files under matching keys, and both go out in one
 * multipart request. File fields use the field id as their request code, so onActivityResult finds
 * the view to update by that tag, and ticked multi-select options are kept in selectedOptions
 * rather than read from the views.
 */
package com.mivarix.nagarikapp.providers.hellosarkar.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.google.gson.Gson
import com.mivarix.nagarikapp.R
import com.mivarix.nagarikapp.activity.ParentAbstractActivity
import com.mivarix.nagarikapp.interfaces.ItemCheckUncheckCallback
import com.mivarix.nagarikapp.providers.hellosarkar.adapter.OptionsAdapter
import com.mivarix.nagarikapp.providers.hellosarkar.model.Form
import com.mivarix.nagarikapp.providers.hellosarkar.model.FormDetail
import com.mivarix.nagarikapp.resource.apptext.GET_FORMS_DETAIL
import com.mivarix.nagarikapp.resource.apptext.POST_MY_COMPLAIN
import com.mivarix.nagarikapp.resource.customview.FullAddress
import com.mivarix.nagarikapp.resource.customview.OutlinedSpinner
import com.mivarix.nagarikapp.resource.customview.OutlinedTextField
import com.mivarix.nagarikapp.resource.customview.SingleFileUpload
import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign
import com.mivarix.nagarikapp.utility.FULL_ADDRESS
import com.mivarix.nagarikapp.utility.MULTI_SELECT
import com.mivarix.nagarikapp.utility.SELECT_FROM_ARRAY
import com.mivarix.nagarikapp.utility.SINGLE_FILE_UPLOAD
import com.mivarix.nagarikapp.utility.TEXT_AREA
import com.mivarix.nagarikapp.utility.isLanguageEnglish
import com.mivarix.nagarikapp.utility.populateToolbar
import com.mivarix.nagarikapp.utility.setResultOkAndFinish
import com.mivarix.nagarikapp.utility.showSuccessToast
import com.mivarix.nagarikapp.volley.GsonRequest
import com.mivarix.nagarikapp.volley.MultipartEntityRequest
import com.mivarix.nagarikapp.webservices.interfaces.MultipartSuccessListener
import kotlinx.android.synthetic.main.activity_add_complain.*
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Files a complaint on the chosen form: one input per field of the form, keyed "field_<id>" as
 * the complaint's record is read back.
 */
class AddComplainActivity : ParentAbstractActivity() {
    lateinit var form: Form.FormBean
    /**
     * Null until the detail reply arrives, or when the reply carries no data; while it is null no
     * inputs are built and the posted data holds only form_id.
     */
    private var fields: List<FormDetail.FormBean.Field>? = null

    /**
     * The options ticked in each multi-select field, by field id.
     */
    private val selectedOptions = HashMap<Int, ArrayList<String>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_complain)
        form = Gson().fromJson(intent.getStringExtra("complain_form"), Form.FormBean::class.java)
        populateToolbar(activity, toolbar, form.name)
        clearSubmitValidation = ClearSubmitValidationMaterialDesign(formLinear)
        getFormDetail()
        submitBtn.setOnClickListener {
            if (clearSubmitValidation.validate()) {
                postComplain()
            }
        }
    }

    private fun getFormDetail() {
        GsonRequest(activity, url = GET_FORMS_DETAIL.replace("{formId}", form.id.toString()),
            clazz = FormDetail::class.java, listener = onFormDetailFetch(), progressBar = progressBar,
            showProgressDialog = false)
    }

    private fun onFormDetailFetch(): Response.Listener<FormDetail> {
        // The submit button is shown even when no fields came back.
        return Response.Listener { formDetail ->
            fields = formDetail.data?.fields
            generateForm()
            submitBtn.visibility = View.VISIBLE
        }
    }

    private fun generateForm() {
        // Views are tagged with field.id, an Int. findViewWithTag compares tags with equals, so
        // getFormData, getFormFiles and onActivityResult all find each view by the same id.
        fields?.forEach { field ->
            val label = if (activity.isLanguageEnglish()) field.name else field.nameNp
            // These branches must stay in step with the casts in getFormData. A type added only
            // here falls into getFormData's else branch, which casts its view to OutlinedTextField
            // and throws ClassCastException for any other kind of view.
            when (field.fieldType) {
                TEXT_AREA -> formLinear.addView(OutlinedTextField(activity).apply {
                    tag = field.id
                    setFloatingLabelText(label)
                    // A fixed height of 300 pixels makes the text area taller than a single-line
                    // field.
                    editText().height = 300
                    // The field is required only when its required flag is exactly 1.
                    isRequired = field.required == 1
                })
                SELECT_FROM_ARRAY -> formLinear.addView(OutlinedSpinner(activity).apply {
                    tag = field.id
                    setAdapter(this@AddComplainActivity.activity, field.extra)
                    floatingLabelText = label
                    setIsRequired(field.required == 1)
                })
                // optionsView also registers this field's selection list in selectedOptions.
                MULTI_SELECT -> formLinear.addView(optionsView(field, label))
                FULL_ADDRESS -> formLinear.addView(FullAddress(activity).apply {
                    tag = field.id
                    setActivity(this@AddComplainActivity.activity)
                    setLabel(label ?: "")
                })
                SINGLE_FILE_UPLOAD -> formLinear.addView(SingleFileUpload(activity).apply {
                    tag = field.id
                    setActivity(this@AddComplainActivity.activity)
                    setLabel(label ?: "")
                    // The picked file comes back to onActivityResult under the field's id.
                    setRequestCode(field.id)
                })
                else -> formLinear.addView(OutlinedTextField(activity).apply {
                    tag = field.id
                    setFloatingLabelText(label)
                    isRequired = field.required == 1
                })
            }
        }
    }

    /**
     * A checkbox for each option of the field (its "extra" list).
     */
    private fun optionsView(field: FormDetail.FormBean.Field, label: String?): View {
        // A field with no extra list shows no checkboxes and posts an empty array.
        val options = field.extra ?: listOf()
        val selected = ArrayList<String>()
        // The map, the adapter and the callbacks below all hold this same list, so the ticks made
        // in the list are exactly what getFormData sends.
        selectedOptions[field.id] = selected
        val view = layoutInflater.inflate(R.layout.component_complain_options, formLinear, false)
        // Tagged like the other inputs, although getFormData reads this field from selectedOptions
        // and not from the view.
        view.tag = field.id
        view.findViewById<AppCompatTextView>(R.id.labelTV).text = label
        val optionsRV = view.findViewById<RecyclerView>(R.id.optionsRV)
        optionsRV.layoutManager = LinearLayoutManager(activity)
        optionsRV.adapter = OptionsAdapter(object : ItemCheckUncheckCallback {
            override fun onCheck(position: Int) {
                selected.add(options[position])
            }

            override fun onUnCheck(position: Int) {
                selected.remove(options[position])
            }
        }, options, selected)
        return view
    }

    /**
     * Example: a text field with id 7 holding "abc" adds "field_7": "abc". Multi-select fields
     * always send an array, even an empty one, and file fields are skipped here because
     * getFormFiles sends them.
     */
    private fun getFormData(): JSONObject {
        val node = JSONObject()
        node.put("form_id", form.id)
        fields?.forEach { field ->
            val v = formLinear.findViewWithTag<View>(field.id)
            val key = "field_" + field.id
            when (field.fieldType) {
                SELECT_FROM_ARRAY -> {
                    if ((v as OutlinedSpinner).selectedItemString().length > 0)
                        node.put(key, v.selectedItemString())
                }
                MULTI_SELECT -> node.put(key, JSONArray(selectedOptions[field.id]))
                FULL_ADDRESS -> node.put(key, (v as FullAddress).getFullAddress())
                SINGLE_FILE_UPLOAD -> {}
                else -> {
                    // Empty fields are left out rather than sent as empty strings.
                    if ((v as OutlinedTextField).text().length > 0)
                        node.put(key, v.text())
                }
            }
        }
        return node
    }

    private fun getFormFiles(): HashMap<String, File> {
        val files = HashMap<String, File>()
        // Uses the same "field_<id>" keys as the JSON data; a file field with nothing picked is
        // left out of the map.
        fields?.filter { it.fieldType == SINGLE_FILE_UPLOAD }?.forEach { field ->
            formLinear.findViewWithTag<SingleFileUpload>(field.id).getFile()?.let { files["field_" + field.id] = it }
        }
        return files
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is the field id set in generateForm. Only a SingleFileUpload under that
        // tag takes the result, so any other result is ignored here.
        if (resultCode == Activity.RESULT_OK && !activity.isFinishing) {
            val v = formLinear.findViewWithTag<View>(requestCode)
            if (v is SingleFileUpload) v.setFile(data)
        }
    }

    private fun postComplain() {
        // The form JSON is sent as a one-element array, alongside the file map.
        MultipartEntityRequest(activity, POST_MY_COMPLAIN, arrayOf(getFormData()), getFormFiles(), successListener())
    }

    private fun successListener(): MultipartSuccessListener {
        return object : MultipartSuccessListener {
            override fun onMultipartSuccessFetchSuccess(response: JSONObject) {
                showSuccessToast(activity, resources.getString(R.string.complain_registered))
                // RESULT_OK goes back through the forms list to the complaints screen, which
                // reloads its lists.
                setResultOkAndFinish(activity)
            }
        }
    }
}
