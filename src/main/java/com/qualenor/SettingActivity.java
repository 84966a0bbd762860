/*
 * Two switches mirror flags stored in SettingPreferences. Each switch starts from the stored value
 * and writes every toggle back at once, so there is no save step and leaving the screen keeps the
 * last state.
 */
package com.qualenor;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.app.helper.SettingPreferences;
import com.ecoliwaste.ep.R;

/**
 * App settings: whether closing an HCF takes a photo and whether collections take a signature.
 */
public class SettingActivity extends BaseActivity {

    SwitchCompat switch_hcf_image, switch_signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setTitle(getString(R.string.setting_title));
        showBackOnToolbar();
        // Declared final so the anonymous listeners below can capture it.
        final SettingPreferences settingPreferences = new SettingPreferences(getApplicationContext());
        switch_hcf_image = findViewById(R.id.switch_hcf_image);
        switch_signature = findViewById(R.id.switch_signature);
        // The saved states are set before the listeners are attached, so loading them does not
        // cause a write back.
        switch_hcf_image.setChecked(settingPreferences.getIsHCFImage());
        switch_signature.setChecked(settingPreferences.getIsSignatureEnable());
        switch_hcf_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                settingPreferences.isHCFImage(b);
            }
        });
        switch_signature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                settingPreferences.isSignatureEnable(b);
            }
        });
    }
}
