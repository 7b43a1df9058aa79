/*
 * Gives PlainScreenActivity the title string for the end trip screen.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class EndTripActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_end_trip;
    }
}
