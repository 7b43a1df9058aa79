/*
 * First step of candidate sign-in. A 10-digit mobile number is checked, saved in the OTPMobileNo
 * preferences and posted to SendOTP with a token and the Wi-Fi IP address. When the reply carries
 * no Error, OtpVerificationActivity is started with the number, unless one is already open. The
 * static instance is set in onCreate and again in onResume, so the OTP screen's resend reaches the
 * latest such screen. isActivityOnFront decides whether the progress dialog may be shown, so a
 * resend made while this screen is hidden runs without one.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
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
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.OtpGenerator;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PhoneVerificationActivity extends AppCompatActivity {

    /**
     * OtpVerificationActivity re-sends the OTP through this reference.
     */
    public static PhoneVerificationActivity instance;
    EditText edit_text_mobile_no;
    Button button_send_otp;
    AlertDialogManager alertDialog;
    ConnectionDetector cd;
    String tag_string_req = PhoneVerificationActivity.class.getSimpleName();
    Dialog pDialog;
    /**
     * False while another screen, such as the OTP screen, covers this one; showDialog then skips
     * the dialog.
     */
    boolean isActivityOnFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verification);
        instance = this;
        isActivityOnFront = true;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_phone_verification);
        }
        alertDialog = new AlertDialogManager(this);
        cd = new ConnectionDetector(this);
        edit_text_mobile_no = (EditText) findViewById(R.id.edit_text_mobile_no);
        button_send_otp = (Button) findViewById(R.id.button_send_otp);
        button_send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile = edit_text_mobile_no.getText().toString().trim();
                // The whole trimmed text must be exactly ten digits, so a leading plus sign,
                // spaces inside the number or eleven digits all fail.
                if (!mobile.matches("[0-9]{10}")) {
                    Application.showToast(getString(R.string.mobile_validation));
                } else if (cd.isConnectingToInternet()) {
                    // Read back by getOTPNo() and UpdateInfoActivity
                    SharedPreferences.Editor editor = getSharedPreferences("OTPMobileNo", 0).edit();
                    editor.putString("MobileNo", mobile);
                    // commit saves synchronously before the request, so the number is stored even
                    // if SendOTP later fails.
                    editor.commit();
                    MobileNumberAuthntication(mobile);
                } else {
                    alertDialog.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().getString(R.string.internet_connection_error), false, null, null);
                }
            }
        });
    }

    /**
     * Posts SendOTP; the server sends the OTP by SMS. Also called by OtpVerificationActivity's
     * resend, in which case the open OTP screen is kept and no second one is started.
     */
    public void MobileNumberAuthntication(final String mobileNo) {
        // On a resend this screen is not in front, so no progress dialog is shown.
        showDialog();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.ecare.example/api/ECareAPI/SendOTP",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Called on every reply; dismissDialog itself checks whether a dialog is
                        // showing.
                        dismissDialog();
                        try {
                            JSONArray jArrayResult = new JSONArray(response);
                            // Only an Error key in the first object counts as failure; an empty
                            // array, or an object without Error, goes on to the OTP screen.
                            if (jArrayResult.length() > 0 && jArrayResult.getJSONObject(0).has("Error")) {
                                Application.showToast(jArrayResult.getJSONObject(0).getString("Error"));
                                return;
                            }
                        } catch (JSONException e) {
                            Application.showToast(getString(R.string.phone_send_otp_failed));
                            return;
                        }
                        if (!isOtpScreenOpen()) {
                            Intent intent = new Intent(PhoneVerificationActivity.this, OtpVerificationActivity.class);
                            // The extra is the number captured for this request, not the field's
                            // current text.
                            intent.putExtra("mobile", mobileNo);
                            // Kept by the OTP screen only; the typed OTP is checked by the server
                            intent.putExtra("otpNo", OtpGenerator.getRandomOTPNumber());
                            // Started from this screen, so back from the OTP screen returns here.
                            startActivity(intent);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Covers network failures and HTTP error statuses, which arrive here and not in
                // onResponse.
                Application.showToast(getString(R.string.signin_request_failed));
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("MobileNo", mobileNo);
                params.put("IPAddress", Connectivity.getWifiIPAddress(PhoneVerificationActivity.this));
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(req, tag_string_req);
    }

    /**
     * OtpVerificationActivity keeps its static reference until it is destroyed, so a finishing
     * screen counts as closed.
     */
    private boolean isOtpScreenOpen() {
        OtpVerificationActivity otpScreen = OtpVerificationActivity.getInstance();
        return otpScreen != null && !otpScreen.isFinishing() && !otpScreen.isDestroyed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityOnFront = true;
        // Set again on resume so that instance points at this visible screen even after another
        // PhoneVerificationActivity was created.
        instance = this;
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
        // Requests are not cancelled on pause: the resend from the OTP screen runs while this
        // screen is stopped.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    public void showDialog() {
        // Each call creates a new dialog from ProgressDialogManager and keeps only the latest in
        // pDialog.
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // isShowing skips the dismiss when the dialog was never shown or is already closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
