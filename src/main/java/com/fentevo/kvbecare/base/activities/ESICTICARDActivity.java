/*
 * Gives PlainScreenActivity the title string for the ESIC TI card screen.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class ESICTICARDActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_esic_ti_card;
    }
}
