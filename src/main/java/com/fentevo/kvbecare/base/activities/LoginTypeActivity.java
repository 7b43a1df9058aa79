/*
 * Employee sign-in screen. The login button checks both fields and the connection, saves the code
 * and password in the Empolyee preferences, which also fill the fields next time, and then calls
 * login. login posts them with a token and the Wi-Fi IP address and hands the reply's first JSON
 * object to SharedPreferenceManager.parseJsonResult. If stored data then exists, the employee home
 * screen replaces this one; otherwise the reply's Error text is shown. The candidate button opens
 * phone verification instead.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTypeActivity extends AppCompatActivity {

    EditText edit_text_emp_code, edit_text_password;
    Button button_login, button_candidate;
    AlertDialogManager alertDialog;
    ConnectionDetector cd;
    SharedPreferenceManager spManager;
    String tag_string_req = LoginTypeActivity.class.getSimpleName();
    Dialog pDialog;
    /**
     * True between onResume and onPause. showDialog reads it so that no dialog is shown while the
     * screen is in the background.
     */
    boolean isActivityOnFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_type);
        isActivityOnFront = true;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_login);
        }
        alertDialog = new AlertDialogManager(this);
        cd = new ConnectionDetector(this);
        spManager = new SharedPreferenceManager(this);

        edit_text_emp_code = (EditText) findViewById(R.id.edit_text_emp_code);
        edit_text_password = (EditText) findViewById(R.id.edit_text_password);
        button_login = (Button) findViewById(R.id.button_login);
        button_candidate = (Button) findViewById(R.id.button_candidate);

        // Filled with the values the login button saved on an earlier attempt.
        edit_text_emp_code.setText(spManager.getEmpolyeeCode());
        edit_text_password.setText(spManager.getEmpolyeePassword());

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed, so a field holding only spaces counts as empty and fails the check
                // below.
                String empCode = edit_text_emp_code.getText().toString().trim();
                String password = edit_text_password.getText().toString().trim();
                if (empCode.isEmpty()) {
                    Application.showToast(getString(R.string.login_emp_code_validation));
                } else if (password.isEmpty()) {
                    Application.showToast(getString(R.string.login_password_validation));
                } else if (cd.isConnectingToInternet()) {
                    // Read back by getEmpolyeeCode() and getEmpolyeePassword()
                    SharedPreferences.Editor editor = getSharedPreferences("Empolyee", 0).edit();
                    editor.putString("Ecode", empCode);
                    editor.putString("Password", password);
                    // commit writes synchronously before the request is sent, so the values are
                    // saved whatever the reply.
                    editor.commit();
                    login(empCode, password);
                } else {
                    alertDialog.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().getString(R.string.internet_connection_error), false, null, null);
                }
            }
        });
        button_candidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginTypeActivity.this, PhoneVerificationActivity.class));
            }
        });
    }

    public void login(final String empCode, final String password) {
        showDialog();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.ecare.example/api/ECareAPI/Login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed first so that the dialog closes on every outcome, including a
                        // parse error.
                        dismissDialog();
                        try {
                            // Only the first object of the reply array is used. An empty array or
                            // a reply that is not an array throws JSONException and shows the
                            // generic failure.
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                            spManager.parseJsonResult(jsonObject.toString());
                            // Success is decided by getSharedPreferenceExistence after parsing,
                            // not by any field of the reply itself.
                            if (spManager.getSharedPreferenceExistence()) {
                                startActivity(new Intent(LoginTypeActivity.this, HomeEmpolyeeActivity.class));
                                // Finished so that back from the employee home screen does not
                                // return to sign-in.
                                finish();
                            } else {
                                // optString falls back to the generic login_failed text when the
                                // reply has no Error key.
                                alertDialog.showDialog(getString(R.string.title_login), jsonObject.optString("Error", getString(R.string.login_failed)), false, null, null);
                            }
                        } catch (JSONException e) {
                            alertDialog.showDialog(getString(R.string.title_login), getString(R.string.login_failed), false, null, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Network and HTTP failures show a toast rather than a dialog.
                Application.showToast(getString(R.string.signin_request_failed));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpCode", empCode);
                params.put("Password", password);
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("IPAddress", Connectivity.getWifiIPAddress(LoginTypeActivity.this));
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(req, tag_string_req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        // Requests are cancelled only on destroy, so a reply that arrives while the screen is
        // paused still dismisses the dialog and may start the home screen.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    public void showDialog() {
        // While the screen is paused no dialog is created, and pDialog keeps any earlier dialog,
        // which dismissDialog then dismisses again.
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // pDialog is null until showDialog has created one; dismiss on a dialog that is already
        // dismissed has no effect.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
}
