package com.zenvolia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolia.R;
import com.zenvolia.service.ServiceDetectApplications;
import com.zenvolia.ui.fragment.FunboxDisableFragment;
import com.zenvolia.ui.fragment.FunboxEnableFragment;
import com.zenvolia.util.ReportHelper;
import com.zenvolia.util.ZenvoliaEventTracker;

/**
 * Turns the FunBox off or on; opened from the FunBox's disable popup.
 */
public class SettingsActivity extends BaseActivity implements FunboxDisableFragment.OnFunboxDisableInterface,
        FunboxEnableFragment.OnFunboxEnableInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Replaced also after recreation: a restored fragment has no listener.
        showFunboxFragment();
    }

    private void showFunboxFragment() {
        // Shows the fragment for the opposite action: the disable screen while the FunBox is on,
        // and the enable screen while it is off.
        if (ZenvoliaEventTracker.getInstance().isFunboxEnabled()) {
            FunboxDisableFragment fragment = FunboxDisableFragment.newInstance();
            fragment.setFunboxDisableListener(this);
            // Replace rather than add, so each toggle swaps the fragment instead of stacking a new
            // one over the old.
            getSupportFragmentManager().beginTransaction().replace(R.id.as_fl_content, fragment).commit();
        } else {
            FunboxEnableFragment fragment = FunboxEnableFragment.newInstance();
            fragment.setFunboxEnableListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.as_fl_content, fragment).commit();
        }
    }

    @Override
    public void onDisableFunbox() {
        // The flag must change before showFunboxFragment, which reads it to pick the other
        // fragment.
        ZenvoliaEventTracker.getInstance().setFunboxEnabled(false);
        stopService(new Intent(this, ServiceDetectApplications.class));
        ReportHelper.getInstance().funboxDisable();
        showFunboxFragment();
    }

    @Override
    public void onEnableFunbox() {
        // Set before the fragment swap, for the same reason as in onDisableFunbox.
        ZenvoliaEventTracker.getInstance().setFunboxEnabled(true);
        startService(new Intent(this, ServiceDetectApplications.class));
        ReportHelper.getInstance().funboxEnable();
        showFunboxFragment();
    }
}
