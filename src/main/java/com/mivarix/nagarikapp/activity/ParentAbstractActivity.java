package com.mivarix.nagarikapp.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign;
import com.mivarix.nagarikapp.volley.AppController;

/**
 * Base of the app's screens: the screen itself, the application and the form validator the
 * screen installs.
 */
public abstract class ParentAbstractActivity extends AppCompatActivity {

    private ClearSubmitValidationMaterialDesign clearSubmitValidation;

    public AppCompatActivity getActivity() {
        return this;
    }

    public AppController getAppController() {
        return (AppController) getApplication();
    }

    public ClearSubmitValidationMaterialDesign getClearSubmitValidation() {
        return clearSubmitValidation;
    }

    public void setClearSubmitValidation(ClearSubmitValidationMaterialDesign clearSubmitValidation) {
        this.clearSubmitValidation = clearSubmitValidation;
    }
}
