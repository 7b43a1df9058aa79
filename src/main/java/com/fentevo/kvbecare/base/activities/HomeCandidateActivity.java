/*
 * Candidate home screen. It greets the user with the candidate name kept in
 * SharedPreferenceManager and opens the update info, document info or reference screen from three
 * buttons. One listener, the activity itself, serves all three buttons and chooses the screen by
 * the clicked view's id. The up arrow only finishes this screen.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;

public class HomeCandidateActivity extends AppCompatActivity implements View.OnClickListener {

    TextView text_welcome;
    Button button_update_info, button_document_info, button_reference;
    SharedPreferenceManager spManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_candidate);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_home_candidate);
        }
        spManager = new SharedPreferenceManager(this);
        text_welcome = (TextView) findViewById(R.id.text_welcome);
        button_update_info = (Button) findViewById(R.id.button_update_info);
        button_document_info = (Button) findViewById(R.id.button_document_info);
        button_reference = (Button) findViewById(R.id.button_reference);
        // candidate_welcome is a format string whose first argument is the name read here once, so
        // a name stored later appears only when the screen is created again.
        text_welcome.setText(getString(R.string.candidate_welcome, spManager.getCandidateName()));
        button_update_info.setOnClickListener(this);
        button_document_info.setOnClickListener(this);
        button_reference.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A click from any other view does nothing.
        int id = view.getId();
        if (id == R.id.button_update_info) {
            startActivity(new Intent(this, UpdateInfoActivity.class));
        } else if (id == R.id.button_document_info) {
            startActivity(new Intent(this, DocumentInfoActivity.class));
        } else if (id == R.id.button_reference) {
            startActivity(new Intent(this, ReferenceActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts like back: this screen finishes and the one below it on the back stack shows
            // again.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
