/*
 * Gives PlainScreenActivity the title string for the ESIC info screen.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class ESICInfoActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_esic_info;
    }
}
