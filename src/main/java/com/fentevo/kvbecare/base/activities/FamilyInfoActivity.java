/*
 * Gives PlainScreenActivity the title string for the family info screen.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class FamilyInfoActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_family_info;
    }
}
