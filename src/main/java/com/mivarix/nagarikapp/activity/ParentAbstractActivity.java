/*
 * Every subclass gets its context wrapped in attachBaseContext with the language getLanguage
 * reads, before onCreate runs, so its resources load in that language. getActivity returns the
 * screen as an AppCompatActivity for helpers that take one. clearSubmitValidation stays null until
 * a subclass sets it, so calling validate before then throws.
 */
package com.mivarix.nagarikapp.activity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.mivarix.nagarikapp.utility.ClearSubmitValidationMaterialDesign;
import com.mivarix.nagarikapp.utility.CommonUtilKt;
import com.mivarix.nagarikapp.utility.LanguageSwitcher;
import com.mivarix.nagarikapp.volley.AppController;

/**
 * Base of the app's screens: the screen itself, the application and the form validator the
 * screen installs. Each screen shows the chosen language.
 */
public abstract class ParentAbstractActivity extends AppCompatActivity {

    private ClearSubmitValidationMaterialDesign clearSubmitValidation;

    public AppCompatActivity getActivity() {
        return this;
    }

    public AppController getAppController() {
        // Throws ClassCastException unless the application object is an AppController.
        return (AppController) getApplication();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(new LanguageSwitcher(base).setLocale(CommonUtilKt.getLanguage(base)));
    }

    public ClearSubmitValidationMaterialDesign getClearSubmitValidation() {
        return clearSubmitValidation;
    }

    public void setClearSubmitValidation(ClearSubmitValidationMaterialDesign clearSubmitValidation) {
        this.clearSubmitValidation = clearSubmitValidation;
    }
}
