package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class PaySlipActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_pay_slip;
    }
}
