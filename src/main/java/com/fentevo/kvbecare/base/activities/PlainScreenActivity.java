/*
 * Base for screens that show nothing but a title. A subclass supplies one string resource, and it
 * fills both the action-bar title and the body text. A subclass can also return true from
 * leadsToUpdateInfo to reveal a button that opens UpdateInfoActivity. All setup happens once, in
 * onCreate. The Up arrow finishes this screen, so the user goes back to whatever screen launched
 * it.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.kvbecare.R;

/**
 * A screen that shows only its title, with the Up button closing it. A candidate screen also
 * shows a button on to UpdateInfoActivity.
 */
public abstract class PlainScreenActivity extends AppCompatActivity {

    /**
     * Must be a string resource id; it is read twice in onCreate, so it has to return the same
     * value each time.
     */
    protected abstract int getTitleResId();

    /**
     * Read once during onCreate, so changing the answer later has no effect on the button.
     */
    protected boolean leadsToUpdateInfo() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold text_plain_screen, and also button_update_info when
        // leadsToUpdateInfo is true; otherwise findViewById returns null and onCreate throws.
        setContentView(R.layout.activity_plain_screen);
        setTitle(getTitleResId());
        ((TextView) findViewById(R.id.text_plain_screen)).setText(getTitleResId());
        // The support action bar is null when the theme has none, and then no Up arrow is shown.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (leadsToUpdateInfo()) {
            View button_update_info = findViewById(R.id.button_update_info);
            // This is the only code shown that makes the button visible.
            button_update_info.setVisibility(View.VISIBLE);
            button_update_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new screen is pushed on top, so this screen stays in the back stack
                    // beneath it.
                    startActivity(new Intent(PlainScreenActivity.this, UpdateInfoActivity.class));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing, rather than navigating to a declared parent, returns to the previous
            // screen in the back stack.
            finish();
            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
