/*
 * Plain title-only screen with no update-info button; it uses the default leadsToUpdateInfo.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class StartTripActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_start_trip;
    }
}
