package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class PFInfoActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_pf_info;
    }
}
