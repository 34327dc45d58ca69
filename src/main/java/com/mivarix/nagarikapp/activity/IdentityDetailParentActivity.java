package com.mivarix.nagarikapp.activity;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mivarix.nagarikapp.R;
import com.mivarix.nagarikapp.model.IdentityDetail;
import com.mivarix.nagarikapp.providers.cims.CitizenshipActivity;
import com.mivarix.nagarikapp.providers.ec.activity.VoterIdActivity;
import com.mivarix.nagarikapp.providers.ird.activity.PanIrdActivity;
import com.mivarix.nagarikapp.providers.loksewa.activity.LoksewaVacanciesActivity;
import com.mivarix.nagarikapp.providers.loksewa.activity.MyLoksewaProfileActivity;
import com.mivarix.nagarikapp.providers.passport.activity.PassportActivity;
import com.mivarix.nagarikapp.providers.pf.activity.PfActivity;
import com.mivarix.nagarikapp.providers.ssf.activity.SSFActivity;
import com.mivarix.nagarikapp.resource.apptext.AppTextsKt;
import com.mivarix.nagarikapp.webservices.ServiceValidatorService;
import com.mivarix.nagarikapp.webservices.interfaces.ServiceUnlinkListener;
import com.mivarix.nagarikapp.webservices.interfaces.ServiceValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens of a linked service. Its menu offers unlinking the service from the app;
 * once the service is unlinked the screen closes.
 */
public abstract class IdentityDetailParentActivity extends ParentAbstractActivity implements ServiceUnlinkListener {

    /**
     * The service type each screen unlinks, for finding its link as the dashboard does when the
     * screen was opened without the "identityDetail" extra (from an add screen, for one).
     */
    private static final Map<Class<?>, String> SERVICE_TYPES = new HashMap<>();
    static {
        SERVICE_TYPES.put(CitizenshipActivity.class, AppTextsKt.CITIZENSHIP);
        SERVICE_TYPES.put(PanIrdActivity.class, AppTextsKt.PAN);
        SERVICE_TYPES.put(VoterIdActivity.class, AppTextsKt.VOTER_ID);
        SERVICE_TYPES.put(PassportActivity.class, AppTextsKt.PASSPORT);
        SERVICE_TYPES.put(PfActivity.class, AppTextsKt.PF);
        SERVICE_TYPES.put(SSFActivity.class, AppTextsKt.SSF);
        // Both Loksewa screens look up the same LOK_SEWA link.
        SERVICE_TYPES.put(MyLoksewaProfileActivity.class, AppTextsKt.LOK_SEWA);
        SERVICE_TYPES.put(LoksewaVacanciesActivity.class, AppTextsKt.LOK_SEWA);
    }

    /**
     * The linked record, handed over as JSON in the "identityDetail" extra; null without it.
     */
    public IdentityDetail getIdentityDetail() {
        // A new Gson parse runs on every call, so once the extra is stored after a lookup, later
        // calls return that record instead of null.
        return new Gson().fromJson(getIntent().getStringExtra(AppTextsKt.IDENTITY_DETAIL), IdentityDetail.class);
    }

    /**
     * Runs straight away when the extra is present or the screen has no service type, and
     * otherwise only after a lookup has stored the link. For a screen not in SERVICE_TYPES,
     * getIdentityDetail() may still be null here.
     */
    public abstract void unlinkFromNagarikApp();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.unlink_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.unlink) {
            // getClass() is the concrete screen, and the match is exact. A subclass of a listed
            // screen is not found, so it unlinks without a lookup.
            if (getIdentityDetail() == null && SERVICE_TYPES.containsKey(getClass()))
                new ServiceValidatorService(onLinkFound(), this).checkService(SERVICE_TYPES.get(getClass()), null);
            else
                unlinkFromNagarikApp();
            // The item counts as handled whether a lookup or the unlinking was started.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onServiceUnlinkSuccess(String serviceType) {
        // Closes whatever the service type, since the record this screen showed is gone.
        finish();
    }

    /**
     * The interface's own handling; Java does not inherit a Kotlin interface body by itself.
     */
    @Override
    public void onServiceUnlinkFailure(String serviceType, AppCompatActivity activity, VolleyError error) {
        ServiceUnlinkListener.DefaultImpls.onServiceUnlinkFailure(this, serviceType, activity, error);
    }

    /**
     * The link found: kept as the extra, so the unlinking reads it.
     */
    private ServiceValidator onLinkFound() {
        return new ServiceValidator() {
            @Override
            public void onServiceValidateSuccess(String serviceType, IdentityDetail identityDetail) {
                // Stored on this screen's intent, so a later press of unlink skips the lookup.
                getIntent().putExtra(AppTextsKt.IDENTITY_DETAIL, new Gson().toJson(identityDetail));
                unlinkFromNagarikApp();
            }

            @Override
            public void onServiceValidateError(String serviceType, AppCompatActivity activity, VolleyError error) {
                // A failed lookup stores no extra and does not unlink.
                ServiceValidator.DefaultImpls.onServiceValidateError(this, serviceType, activity, error);
            }
        };
    }
}
