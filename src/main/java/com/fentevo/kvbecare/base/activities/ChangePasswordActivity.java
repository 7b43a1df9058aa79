/*
 * Gives PlainScreenActivity the title string for changing the password.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class ChangePasswordActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_change_password;
    }
}
