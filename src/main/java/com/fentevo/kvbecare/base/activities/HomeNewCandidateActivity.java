/*
 * PlainScreenActivity with the new candidate title, and it also answers true from
 * leadsToUpdateInfo.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class HomeNewCandidateActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_home_new_candidate;
    }

    @Override
    protected boolean leadsToUpdateInfo() {
        return true;
    }
}
