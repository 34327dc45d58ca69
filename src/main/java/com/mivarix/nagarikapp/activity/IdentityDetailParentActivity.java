package com.mivarix.nagarikapp.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivarix.nagarikapp.R;
import com.mivarix.nagarikapp.model.IdentityDetail;
import com.mivarix.nagarikapp.resource.apptext.AppTextsKt;
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener;

/**
 * Base of the screens of a linked service. Its menu offers unlinking the service from the app;
 * once the service is unlinked the screen closes.
 */
public abstract class IdentityDetailParentActivity extends ParentAbstractActivity implements ServiceUnlinkListener {

    /**
     * The linked record, handed over as JSON in the "identityDetail" extra; null without it.
     */
    public IdentityDetail getIdentityDetail() {
        return new Gson().fromJson(getIntent().getStringExtra(AppTextsKt.IDENTITY_DETAIL), IdentityDetail.class);
    }

    public abstract void unlinkFromNagarikApp();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.unlink_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.unlink) {
            unlinkFromNagarikApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceUnlinkSuccess(String serviceType) {
        finish();
    }

    /**
     * The interface's own handling; Java does not inherit a Kotlin interface body by itself.
     */
    @Override
    public void onServiceUnlinkFailure(String serviceType, AppCompatActivity activity, VolleyError error) {
        ServiceUnlinkListener.DefaultImpls.onServiceUnlinkFailure(this, serviceType, activity, error);
    }
}
