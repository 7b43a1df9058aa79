/*
 * Gives PlainScreenActivity the title string for the deliveries entry screen.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class DeliveriesEntry extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_deliveries_entry;
    }
}
