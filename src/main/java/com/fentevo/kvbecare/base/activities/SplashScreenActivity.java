/*
 * Routing screen with no layout of its own: it picks the first real screen from saved preferences
 * and then closes.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferenceManager sp = new SharedPreferenceManager(this);
        Intent intent;
        // When no saved preferences exist, the user goes to the login-type choice.
        if (sp.getSharedPreferenceExistence()) {
            // Compared from the literal side and ignoring case, so a null or any other candidate
            // type opens the candidate home.
            if ("Employee".equalsIgnoreCase(sp.getCandidateType())) {
                intent = new Intent(this, HomeEmpolyeeActivity.class);
            } else {
                intent = new Intent(this, HomeCandidateActivity.class);
            }
        } else {
            intent = new Intent(this, LoginTypeActivity.class);
        }
        startActivity(intent);
        // Finishing keeps the splash out of the back stack, so Back from the home screen does not
        // return here.
        finish();
    }
}
