/*
 * Plain title-only screen with no button, showing the voice-of-associate title string.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;

public class VoiceofAssociateActivity extends PlainScreenActivity {

    @Override
    protected int getTitleResId() {
        return R.string.title_voice_of_associate;
    }
}
