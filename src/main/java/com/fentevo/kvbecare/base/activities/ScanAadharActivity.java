/*
 * Plain title-only screen that also turns on the button leading to UpdateInfoActivity.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class ScanAadharActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_scan_aadhar;
    }

    @Override
    protected boolean leadsToUpdateInfo() {
        return true;
    }
}
