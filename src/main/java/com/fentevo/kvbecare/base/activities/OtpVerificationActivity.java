/*
 * Checks the one-time code a candidate received for their mobile number, then decides which screen
 * the candidate sees next. The code is posted to the server together with the mobile number from
 * the launching intent. A reply that carries a Status message is shown in a dialog; any other
 * reply is read as the candidate's record and saved to the "Candidate" preferences. After a
 * successful save, or when the Status dialog's positive button is pressed, a second request asks
 * whether the candidate's Aadhar was scanned, and its answer picks the next screen. A 45-second
 * countdown keeps the resend button hidden until it ends, and a static instance lets other code
 * reach the running activity.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;
import com.fentevo.kvbecare.base.supportclasses.OtpGenerator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity {
    public static final String TAG = OtpVerificationActivity.class.getSimpleName();
    /**
     * Set in onCreate and onStart, and cleared in onDestroy only when it still points at this
     * activity, so an older instance being destroyed does not wipe a newer one.
     */
    private static OtpVerificationActivity instance;
    AlertDialogManager alertDialogManager;
    Button btnResend;
    Button button_Verify;
    ConnectionDetector connectionDetector;
    EditText edit_text_otp_no;
    String jsonResult;
    String mobileNo;
    /**
     * Holds the code from the intent, or the latest one generated or passed in. Verification sends
     * the value handed to GetVerifyOTP, not this field.
     */
    String otpNo;
    SharedPreferenceManager spManager;
    /**
     * Set by parseJsonResult: false after a null, error or unreadable record, and true after a
     * full save. The Aadhar info handlers also write it as the Initialized flag.
     */
    boolean status = true;
    TextView txtCountdown;
    CountDownTimer countDownTimer;

    class VerifyClickListener implements OnClickListener {
        VerifyClickListener() {
        }

        public void onClick(View view) {
            // Empty input gets a toast and sends no request. Any other input is trimmed and sent
            // for verification.
            if (OtpVerificationActivity.this.edit_text_otp_no.getText().toString().isEmpty()) {
                Application.showToast(OtpVerificationActivity.this.getResources().getString(R.string.otp_validation));
                return;
            } else if (!OtpVerificationActivity.this.edit_text_otp_no.getText().toString().isEmpty()) {
                OtpVerificationActivity.this.GetVerifyOTP(OtpVerificationActivity.this.edit_text_otp_no.getText().toString().trim());
            } else {
                Application.showToast(OtpVerificationActivity.this.getResources().getString(R.string.otp_validation_mismatch));
            }
        }
    }

    class ResendClickListener implements OnClickListener {
        ResendClickListener() {
        }

        public void onClick(View view) {
            // Without a connection, nothing is reset and only an error dialog is shown.
            if (OtpVerificationActivity.this.connectionDetector.isConnectingToInternet()) {
                OtpVerificationActivity.this.edit_text_otp_no.getText().clear();
                // A new local code is stored, and PhoneVerificationActivity is asked to
                // re-authenticate the mobile number. That call is skipped when that activity has
                // no live instance, but the countdown below still restarts.
                OtpVerificationActivity.this.otpNo = OtpGenerator.getRandomOTPNumber();
                if (PhoneVerificationActivity.instance != null) {
                    PhoneVerificationActivity.instance.MobileNumberAuthntication(OtpVerificationActivity.this.mobileNo);
                }
                // Hides resend and shows the countdown again until ResendCountDownTimer reaches
                // onFinish.
                OtpVerificationActivity.this.btnResend.setVisibility(View.GONE);
                OtpVerificationActivity.this.txtCountdown.setVisibility(View.VISIBLE);
                OtpVerificationActivity.this.runCountdown();
                return;
            }
            OtpVerificationActivity.this.alertDialogManager.showDialog(OtpVerificationActivity.this.getResources().getString(R.string.internet_connection_error_title), OtpVerificationActivity.this.getResources().getString(R.string.internet_connection_error), false, null, null);
        }
    }

    // Shows the remaining seconds and brings back the resend button when time runs out
    class ResendCountDownTimer extends CountDownTimer {
        ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 30500 ms left shows as 30.
            OtpVerificationActivity.this.txtCountdown.setText(String.valueOf(millisUntilFinished / 1000));
        }

        public void onFinish() {
            OtpVerificationActivity.this.txtCountdown.setVisibility(View.GONE);
            OtpVerificationActivity.this.btnResend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used as the positive action of the dialog shown when the verification reply throws during
     * handling.
     */
    class OpenHomeNewCandidateListener implements ICustomClickListener {
        OpenHomeNewCandidateListener() {
        }

        public void onClick() {
            Intent intent = new Intent(OtpVerificationActivity.this, HomeNewCandidateActivity.class);
            OtpVerificationActivity.this.startActivity(intent);
            OtpVerificationActivity.this.finish();
        }
    }

    class EmptyClickListener implements ICustomClickListener {
        EmptyClickListener() {
        }

        public void onClick() {
        }
    }

    class VerifyOtpErrorListener implements ErrorListener {
        VerifyOtpErrorListener() {
        }

        public void onErrorResponse(VolleyError volleyError) {
            // Shows the network error message; both buttons only close the dialog.
            OtpVerificationActivity.this.alertDialogManager.showDialog("Status", volleyError.getMessage(), false, new PositiveClickListener(), new NegativeClickListener());
        }

        class PositiveClickListener implements ICustomClickListener {
            PositiveClickListener() {
            }

            public void onClick() {
            }
        }

        class NegativeClickListener implements ICustomClickListener {
            NegativeClickListener() {
            }

            public void onClick() {
            }
        }
    }

    class VerifyOtpRequest extends StringRequest {
        /**
         * The code to verify, fixed when the request is built. It shadows the activity's otpNo, so
         * getParams sends the value passed to GetVerifyOTP.
         */
        final String otpNo;

        VerifyOtpRequest(int method, String url, Listener<String> listener, ErrorListener errorListener, String otpNo) {
            super(method, url, listener, errorListener);
            this.otpNo = otpNo;
        }

        /**
         * Volley sends these as the form body of the POST. The mobile number is read from the
         * activity when Volley builds the body.
         */
        public Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap();
            params.put("Token", ApplicationConfiguration.GetToken());
            params.put("MobileNo", OtpVerificationActivity.this.mobileNo);
            params.put("OTP", this.otpNo);
            params.put("IPAddress", Connectivity.getWifiIPAddress(OtpVerificationActivity.this));
            return params;
        }
    }

    class AadharScannedInfoRequest extends StringRequest {
        AadharScannedInfoRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        /**
         * Sends the CandidateID read from preferences, which parseJsonResult writes after a
         * successful verification.
         */
        public Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap();
            params.put("IPAddress", Connectivity.getWifiIPAddress(OtpVerificationActivity.this));
            params.put("Token", ApplicationConfiguration.GetToken());
            params.put("EmpID", OtpVerificationActivity.this.spManager.getCandidateID());
            return params;
        }
    }

    class AadharScannedInfoListener implements Listener<String> {
        AadharScannedInfoListener() {
        }

        public void onResponse(String response) {
            // A null or empty reply is ignored without any message.
            if (response != null && !response.isEmpty()) {
                try {
                    JSONArray jArrayResult = new JSONArray(response);
                    // Only the first array element is read. An Error entry marks the candidate
                    // initialized and, when no candidate code is saved, opens ScanAadharActivity.
                    if (jArrayResult.getJSONObject(0).has("Error")) {
                        Editor editor = OtpVerificationActivity.this.getApplicationContext().getSharedPreferences("Candidate", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("Initialized", OtpVerificationActivity.this.status);
                        editor.commit();
                        if (OtpVerificationActivity.this.spManager.getCandidateCode().equalsIgnoreCase("")) {
                            Intent myIntent = new Intent(OtpVerificationActivity.this, ScanAadharActivity.class);
                            myIntent.putExtra("otpMobileNo", OtpVerificationActivity.this.mobileNo);
                            myIntent.putExtra("FromBackwards", true);
                            OtpVerificationActivity.this.startActivity(myIntent);
                            OtpVerificationActivity.this.finish();
                        }
                        return;
                    }
                    Editor editor;
                    // When IsAdhaarScanned is "true", the route depends on the candidate code: an
                    // empty code goes to HomeNewCandidateActivity, a code starting with "C" goes
                    // to HomeCandidateActivity, and any other code stays on this screen.
                    if (jArrayResult.getJSONObject(0).getString("IsAdhaarScanned").equalsIgnoreCase("true")) {
                        editor = OtpVerificationActivity.this.getApplicationContext().getSharedPreferences("Candidate", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("Initialized", OtpVerificationActivity.this.status);
                        editor.commit();
                        if (OtpVerificationActivity.this.spManager.getCandidateCode().equalsIgnoreCase("")) {
                            Intent intent = new Intent(OtpVerificationActivity.this, HomeNewCandidateActivity.class);
                            intent.putExtra("otpMobileNo", OtpVerificationActivity.this.mobileNo);
                            intent.putExtra("FromBackwards", true);
                            OtpVerificationActivity.this.startActivity(intent);
                            OtpVerificationActivity.this.finish();
                        } else if (OtpVerificationActivity.this.spManager.getCandidateCode().startsWith("C")) {
                            Intent regsuccess = new Intent(OtpVerificationActivity.this, HomeCandidateActivity.class);
                            regsuccess.putExtra("otpMobileNo", OtpVerificationActivity.this.mobileNo);
                            regsuccess.putExtra("FromBackwards", true);
                            OtpVerificationActivity.this.startActivity(regsuccess);
                            OtpVerificationActivity.this.finish();
                        }
                    } else if (jArrayResult.getJSONObject(0).getString("IsAdhaarScanned").equalsIgnoreCase("false")) {
                        OtpVerificationActivity.this.gotoChildActivity();
                    }
                } catch (JSONException e) {
                    OtpVerificationActivity.this.alertDialogManager.showDialog("Status", e.getMessage(), false, null, null);
                }
            }
        }
    }

    class AadharScannedInfoErrorListener implements ErrorListener {
        AadharScannedInfoErrorListener() {
        }

        public void onErrorResponse(VolleyError error) {
            OtpVerificationActivity.this.alertDialogManager.showDialog("Status", error.getMessage(), false, null, null);
        }
    }

    /**
     * Returns null when no instance is alive, so callers must check the result before using it.
     */
    public static OtpVerificationActivity getInstance() {
        return instance;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
        // Any failure during setup is shown as a toast, and the remaining setup steps, including
        // the click listeners, are skipped.
        try {
            getControls();
            this.connectionDetector = new ConnectionDetector(this);
            this.alertDialogManager = new AlertDialogManager(this);
            Intent intentExtras = getIntent();
            // The code and the mobile number come from the launching intent. The mobile number is
            // sent with every verification and passed on to the next screens.
            if (intentExtras != null) {
                this.otpNo = intentExtras.getStringExtra("otpNo");
                this.mobileNo = intentExtras.getStringExtra("mobile");
                this.jsonResult = intentExtras.getStringExtra("jsonResult");
            }
            // Starts in the countdown state, so a resend cannot be asked for until the first 45
            // seconds have passed.
            this.txtCountdown.setVisibility(View.VISIBLE);
            this.btnResend.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.spManager = new SharedPreferenceManager(this);
            runCountdown();
            instance = this;
            this.button_Verify.setOnClickListener(new VerifyClickListener());
            this.btnResend.setOnClickListener(new ResendClickListener());
        } catch (Exception ex) {
            Application.showToast("Exception: " + ex.getMessage());
        }
    }

    private void getControls() {
        this.edit_text_otp_no = findViewById(R.id.edit_text_otp_no);
        this.button_Verify = findViewById(R.id.button_Verify);
        this.btnResend = findViewById(R.id.btnResend);
        this.txtCountdown = findViewById(R.id.txtCountdown);
    }

    public void runCountdown() {
        // Counts down 45000 ms in 1000 ms steps. The returned timer is kept so that onDestroy can
        // cancel it.
        this.countDownTimer = new ResendCountDownTimer(45000, 1000).start();
    }

    /**
     * Marks the candidate initialized, then opens ScanAadharActivity when the candidate code is
     * empty or starts with "C". Any other code stays on this screen.
     */
    public void gotoChildActivity() {
        Editor editor = getApplicationContext().getSharedPreferences("Candidate", Context.MODE_PRIVATE).edit();
        editor.putBoolean("Initialized", this.status);
        editor.commit();
        if (this.spManager.getCandidateCode().equalsIgnoreCase("")) {
            Intent myIntent = new Intent(this, ScanAadharActivity.class);
            myIntent.putExtra("otpMobileNo", this.mobileNo);
            myIntent.putExtra("FromBackwards", true);
            startActivity(myIntent);
            finish();
        } else if (this.spManager.getCandidateCode().startsWith("C")) {
            Intent intent = new Intent(this, ScanAadharActivity.class);
            intent.putExtra("otpMobileNo", this.mobileNo);
            intent.putExtra("FromBackwards", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Puts a code into the field and verifies it at once, without waiting for the Verify button.
     */
    public void setOTPNo(String otpNo) {
        this.edit_text_otp_no.getText().clear();
        this.edit_text_otp_no.setText(otpNo);
        this.otpNo = otpNo;
        GetVerifyOTP(otpNo);
    }

    public void parseJsonResult(String jSonResult) {
        try {
            // Runs before any check, so it happens even when the reply is null or rejected.
            this.spManager.removeSharedPreference();
            if (jSonResult == null) {
                this.status = false;
                return;
            }
            JSONObject jObject = new JSONObject(jSonResult);
            if (jObject.has("Error")) {
                this.status = false;
                return;
            }
            // Every field is read with getString, which throws when a key is missing. The edits
            // are committed only after all reads succeed, so a partial record is never written.
            Editor editor = getApplicationContext().getSharedPreferences("Candidate", Context.MODE_PRIVATE).edit();
            editor.putBoolean("Initialized", false);
            editor.putBoolean("BasicInfoUpdateStatus", true);
            editor.putString("CandidateCode", jObject.getString("CandidateCode"));
            editor.putString("CandidateID", jObject.getString("CandidateID"));
            editor.putString("CandidateName", jObject.getString("CandidateName"));
            editor.putString("FatherName", jObject.getString("FatherName"));
            editor.putString("DOB", jObject.getString("DOB"));
            // Some server field names differ from the stored keys: MobileNo is saved as ContactNo,
            // and JobSkils as KeySkillIDs.
            editor.putString("ContactNo", jObject.getString("MobileNo"));
            editor.putString("AlternateContactNo", jObject.getString("AlternateContactNo"));
            editor.putString("PermanentAddress", jObject.getString("PermanentAddress"));
            editor.putString("PermanentPincode", jObject.getString("PermanentPincode"));
            editor.putString("PermanentLandmark", jObject.getString("PermanentLandmark"));
            editor.putString("PresentAddress", jObject.getString("PresentAddress"));
            editor.putString("PresentPincode", jObject.getString("PresentPincode"));
            editor.putString("PresentLandmark", jObject.getString("PresentLandmark"));
            editor.putString("CityOfHiring", jObject.getString("CityOfHiring"));
            editor.putString("RecruiterID", jObject.getString("RecruiterID"));
            editor.putString("KeySkillIDs", jObject.getString("JobSkils"));
            editor.putString("CityCode", jObject.getString("CityCode"));
            editor.putString("StateCode", jObject.getString("StateCode"));
            editor.putString("DLNo", jObject.getString("DLNo"));
            editor.putString("DLExpiryDate", jObject.getString("DLExpiryDate"));
            editor.putString("AppointmentURL", jObject.getString("AppointmentURL"));
            editor.putString("CandidateType", jObject.getString("CandidateType"));
            editor.putString("AadharNumber", jObject.getString("AadharNumber"));
            editor.commit();
            this.status = true;
        } catch (JSONException e) {
            this.status = false;
            e.printStackTrace();
        }
    }

    public void onStart() {
        super.onStart();
        // Set again on every start, so other code reaches the instance that most recently became
        // visible.
        instance = this;
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that onFinish does not touch the views of a destroyed activity.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (instance == this) {
            instance = null;
        }
    }

    public void GetVerifyOTP(final String otpNo) {
        // The reply is a JSON array whose first object either carries a Status message or is the
        // candidate record itself.
        StringRequest request = new VerifyOtpRequest(Request.Method.POST, "https://api.candidate-portal.example/api/ECareAPI/GetVerifyOTP", new Listener<String>() {
            public void onResponse(String response) {
                if (response != null && !response.isEmpty()) {
                    try {
                        JSONArray jArrayResult = new JSONArray(response);
                        JSONObject jsonOTP_Status = jArrayResult.getJSONObject(0);
                        if (jsonOTP_Status.has("Status")) {
                            // An empty Status shows nothing. A non-empty one waits for the
                            // positive button before fetching Aadhar info, and the negative button
                            // ends the flow.
                            if (!jsonOTP_Status.getString("Status").isEmpty()) {
                                OtpVerificationActivity.this.alertDialogManager.showDialog("Status", jsonOTP_Status.getString("Status"), false, new ICustomClickListener() {
                                    public void onClick() {
                                        OtpVerificationActivity.this.getAadharScannedInfo();
                                    }
                                }, new ICustomClickListener() {
                                    public void onClick() {
                                    }
                                });
                            }
                        } else {
                            // parseJsonResult sets status, which chooses between the Aadhar lookup
                            // and an error dialog. That dialog shows the reply's Error text, or a
                            // fallback string when there is none.
                            OtpVerificationActivity.this.parseJsonResult(jsonOTP_Status.toString());
                            if (OtpVerificationActivity.this.status) {
                                OtpVerificationActivity.this.getAadharScannedInfo();
                            } else {
                                OtpVerificationActivity.this.alertDialogManager.showDialog("Status", jsonOTP_Status.optString("Error", OtpVerificationActivity.this.getResources().getString(R.string.record_save_status_fail)), false, null, null);
                            }
                        }
                    } catch (Exception e) {
                        OtpVerificationActivity.this.alertDialogManager.showDialog("Status", e.getMessage(), false, new OpenHomeNewCandidateListener(), new EmptyClickListener());
                    }
                }
            }
        }, new VerifyOtpErrorListener(), otpNo);
        // Queued under TAG through the application's shared request queue.
        Application.getInstance().addToRequestQueue(request, TAG);
    }

    public void getAadharScannedInfo() {
        // Replies are handled by AadharScannedInfoListener, and network errors show their message
        // in a dialog.
        Application.getInstance().addToRequestQueue(new AadharScannedInfoRequest(Request.Method.POST, "https://api.candidate-portal.example/api/ECareAPI/GetAadharScannedInfo", new AadharScannedInfoListener(), new AadharScannedInfoErrorListener()), TAG);
    }
}
