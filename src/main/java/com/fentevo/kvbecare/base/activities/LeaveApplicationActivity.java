/*
 * Collects a leave request from the user and posts it to a remote API with Volley. onCreate binds
 * the views and starts a chain of two requests. The application-type listener fills the first
 * spinner and then starts the leave-type request, which fills the second. Both lists put a
 * placeholder at index 0, which validateForm treats as no choice. Save from the menu runs
 * validateForm and checks connectivity, and then saveLeaveDetail posts the form and shows the
 * server's message in a dialog. All three requests share one progress-dialog field and the
 * isActivityOnFront flag.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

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
import com.fentevo.kvbecare.base.models.ApplicationInfo;
import com.fentevo.kvbecare.base.models.LeaveInfo;
import com.fentevo.kvbecare.base.sqlite.DataBaseHandlerSelect;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.DatePickerDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leave application form. On open it loads the application types, then the leave types, from the
 * same EMSMaster endpoint, and Save posts the form to LeaveEntry. All requests share
 * tag_string_req, so destroy cancels them together.
 */
public class LeaveApplicationActivity extends AppCompatActivity {
    /**
     * Only the EMSMaster listeners bind these spinners. Until then they are empty, and
     * validateForm rejects them.
     */
    Spinner spinner_application_type, spinner_leave_type;
    EditText edit_text_fromDate, edit_text_toDate, edit_text_Reason;
    /**
     * Holds the last message from the server, or the failure text for a reply that does not parse,
     * which the closing dialog in saveLeaveDetail shows. It is not reset between saves.
     */
    String result = "";
    /**
     * Holds the latest progress dialog that showDialog created. dismissDialog acts only on this
     * one.
     */
    Dialog pDialog;
    /**
     * Gates showing the progress dialog, so that it is not shown while the activity is not in
     * front.
     */
    boolean isActivityOnFront;
    String tag_string_req = "LeaveApplicationActivity";
    DataBaseHandlerSelect dbSelect;
    DatePickerDialogManager datePicker;
    ConnectionDetector cd;
    SharedPreferenceManager spManager;
    AlertDialogManager alertDialog;
    public static LeaveApplicationActivity instance;
    /**
     * Parsed models from the application-type reply. This list is only ever appended to.
     * applicationType holds the strings the spinner shows, rebuilt from these models with a
     * placeholder first.
     */
    List<ApplicationInfo> listApplicationTypeInfo = new ArrayList<>();
    List<String> applicationType = new ArrayList<>();

    /**
     * Same pairing for leave types: parsed models here, and the spinner's strings in listLeave.
     */
    List<LeaveInfo> listLeaveInfo = new ArrayList<>();
    List<String> listLeave = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_application);
        try {
            getControls();
            // Set before the first request, so showDialog shows the progress dialog during the
            // initial load, since onStart has not run yet.
            isActivityOnFront = true;
            // Volley delivers its callbacks on the main thread after onCreate returns, so
            // alertDialog and the other helpers created below exist by the time any listener uses
            // them.
            getLeaveApplicationType();
            instance = this;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Leave Application");
            }
            dbSelect = new DataBaseHandlerSelect(this);
            datePicker = new DatePickerDialogManager(this);
            cd = new ConnectionDetector(this);
            spManager = new SharedPreferenceManager(this);
            alertDialog = new AlertDialogManager(this);

            edit_text_fromDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    datePicker.showDatePickerDialog(edit_text_fromDate);
                }
            });
            edit_text_toDate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    datePicker.showDatePickerDialog(edit_text_toDate);
                }
            });
        } catch (Exception ex) {
            // Any exception during setup ends here: its message is shown as a toast and the rest
            // of setup is skipped.
            Application.showToast("Exception: " + ex.getMessage());
        }
    }

    /**
     * Wraps the list in a platform ArrayAdapter with the stock spinner layouts. Any exception
     * leaves the spinner as it was, with no message.
     */
    protected void bindSpinner(List<String> array, Spinner spinner) {
        try {
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, array);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        } catch (Exception ex) {

        }
    }

    /**
     * Must run before any listener fires, since the listeners bind the spinners found here.
     */
    private void getControls() {

        spinner_application_type = findViewById(R.id.spinner_application_type);
        spinner_leave_type = findViewById(R.id.spinner_leave_type);
        edit_text_fromDate = findViewById(R.id.edit_text_fromDate);
        edit_text_toDate = findViewById(R.id.edit_text_toDate);
        edit_text_Reason = findViewById(R.id.edit_text_Reason);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_Save:
                // Save is consumed even when validation fails, because validateForm has already
                // shown a toast for the first missing field.
                if (validateForm()) {
                    if (cd.isConnectingToInternet()) {
                        saveLeaveDetail();

                    } else {
                        // With no connection nothing is sent, and the form keeps its values.
                        alertDialog.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().getString(R.string.internet_connection_error), false, null, null);
                    }
                }
                return true;
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the progress dialog, then queues a POST whose form fields come from getParams. The
     * listener maps the reply's JSON array to a message in result and shows it.
     */
    public void saveLeaveDetail() {
        showDialog();
        StringRequest strREQ = new StringRequest(Request.Method.POST, "https://api.example/api/ECareAPI/LeaveEntry", new Response.Listener<String>() {
            @Override

            public void onResponse(String strResp) {
                dismissDialog();
                if (strResp != null) {
                    try {
                        // Example: [{"State":1,"Msg":"m"}] sets result to "m", clears the form and
                        // shows "m". [{"Error":"e"}] shows "e" and returns.
                        JSONArray ar = new JSONArray(strResp);
                        JSONObject jresp = null;

                        // An empty array makes getJSONObject(0) throw, so it reaches the catch and
                        // shows the failure text.
                        if (ar.getJSONObject(0).has("Error")) {

                            result = ar.getJSONObject(0).getString("Error");
                            alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), result, false, null, null);
                            return;
                        }
                        else if (ar.length() != 0) {
                            jresp = ar.getJSONObject(0);
                            // State 1 stores the message and resets the form. State 0 only stores
                            // the message. The common dialog below shows either.
                            int state = jresp.getInt("State");
                            if (state == 1) {
                                result = jresp.getString("Msg");
                                clearField();
                            } else if (state == 0) {
                                result = jresp.getString("Msg");
                            }
                        } else {
                            result = ar.getJSONObject(0).getString("Error");
                            alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), result, false, null, null);
                            return;
                        }
                    } catch (JSONException e) {
                        // If parsing fails, the dialog below shows that the record was not saved.
                        result = getResources().getString(R.string.record_save_status_fail);
                    }
                }
                // This dialog runs for every non-null response that did not return early above.
                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), result, false, null, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error leaves result unchanged, shows the fixed failure text,
                // and keeps the form's values.
                dismissDialog();
                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), getResources().getString(R.string.record_save_status_fail), false, null, null);
            }
        }) {
            // Volley calls this when it builds the request body, so the fields are read when the
            // request is sent, not when saveLeaveDetail runs.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EMPID", spManager.getCandidateID());
                // validateForm has already rejected index 0 and an empty spinner, so the placeholder
                // text is never sent here.
                params.put("LEAVE_APPLICATION_TYPE", spinner_application_type.getSelectedItem().toString().trim());
                // The day count is always sent as "0"; the range is carried only by the two date
                // strings.
                params.put("LEAVE_DAYS", "0");
                params.put("LEAVE_FROM", edit_text_fromDate.getText().toString().trim());
                params.put("LEAVE_TO", edit_text_toDate.getText().toString().trim());
                params.put("LEAVE_REASON", edit_text_Reason.getText().toString().trim());
                // Sends the spinner's shown text, which is the Leave value parsed in
                // getLeaveMaster.
                params.put("LeaveType", spinner_leave_type.getSelectedItem().toString().trim());
                params.put("IPAddress", Connectivity.getWifiIPAddress(LeaveApplicationActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strREQ, tag_string_req);
    }

    /**
     * Position 0 is each spinner's placeholder, so after a successful save the user must pick both
     * types again before validateForm passes.
     */
    public void clearField() {
        spinner_application_type.setSelection(0);
        spinner_leave_type.setSelection(0);
        edit_text_fromDate.getText().clear();
        edit_text_toDate.getText().clear();
        edit_text_Reason.getText().clear();
    }

    /**
     * Checks run in form order and stop at the first failure, so each Save shows at most one
     * toast. The dates are only checked for being non-blank.
     */
    public boolean validateForm() {

        // Position 0 is the "--Select ...--" entry added when the lists are bound. An empty
        // spinner, whose list failed to load, reports INVALID_POSITION (-1).
        if (spinner_application_type.getSelectedItemPosition() <= 0) {
            Application.showToast(getResources().getString(R.string.leave_application_type));
            return false;
        } else if (spinner_leave_type.getSelectedItemPosition() <= 0) {
            Application.showToast(getResources().getString(R.string.leave_type));
            return false;
        }
        else if (edit_text_fromDate.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.leave_from_date));
            return false;
        } else if (edit_text_toDate.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.leave_to_date));
            return false;
        } else if (edit_text_Reason.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.leave_reason));
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again when the activity comes back from the background, which re-enables
        // the progress dialog for later requests.
        isActivityOnFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
        // Requests in flight keep running, so their listeners still dismiss the progress dialog
        // and show the result. Only onDestroy cancels them.
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        // Cancels every request with this tag, including an unfinished list load or save, so
        // Volley delivers no listener to the destroyed activity.
        Application.getInstance().cancelPendingRequests(tag_string_req);
        dismissDialog();
        // Cleared only while it still refers to this activity, so a reference held by a newer
        // instance is kept.
        if (instance == this) instance = null;
    }

    /**
     * Each shown dialog comes from ProgressDialogManager and replaces pDialog. When the activity
     * is not in front, no dialog is created and pDialog keeps its old value.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        // The dialog is dismissed even when not in front, as a reply may arrive while paused.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * First request of the load chain, sent from onCreate.
     */
    public void getLeaveApplicationType() {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/api/ECareAPI/EMSMaster",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        // A null reply ends the chain here, so leave types are not requested.
                        if (response == null) return;
                        JSONArray ar;
                        try {
                            ar = new JSONArray(response);
                            String error_msg = "";
                            // If the first object has an Error key, no types are added. An empty
                            // array throws at getJSONObject(0) and lands in the catch.
                            if (ar.getJSONObject(0).has("Error")) {
                                error_msg = ar.getJSONObject(0).getString("Error");

                            } else if (ar.length() != 0) {
                                for (int i = 0; i < ar.length(); i++) {
                                    JSONObject json = ar.getJSONObject(i);
                                    // A missing key throws part way through: items already added
                                    // stay, and later ones are skipped.
                                    ApplicationInfo model = new ApplicationInfo();
                                    model.ApplicationType = json.getString("ApplicationType");
                                    model.ApplicationTypeDisplay = json.getString("ApplicationTypeDisplay");
                                    listApplicationTypeInfo.add(model);
                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // Leave types are requested after every non-null response, whether or not
                        // any application types came back.
                        if (listApplicationTypeInfo.size() > 0) {
                            applicationType.clear();
                            applicationType.add("--Select ApplicationType--");
                            // Example: ApplicationType values "A" and "B" give the items "--Select
                            // ApplicationType--", "A", "B", so position 1 is "A". The spinner
                            // shows ApplicationType, not the parsed ApplicationTypeDisplay, and
                            // saveLeaveDetail sends that same text.
                            for (ApplicationInfo result : listApplicationTypeInfo) {
                                applicationType.add(result.ApplicationType);
                            }
                            if (applicationType.size() > 0) {
                                bindSpinner(applicationType, spinner_application_type);
                            }
                            // Called after dismissDialog above, so the next progress dialog does
                            // not overlap this one.
                            getLeaveMaster();
                        }
                        else{
                            getLeaveMaster();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the chain stops. Leave types are never requested, the leave spinner
                // stays empty, and validateForm rejects every save.
                dismissDialog();
                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), getResources().getString(R.string.signin_request_failed), false, null, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApplicationConfiguration.GetToken());
                // This CallType value is the only request field that differs from getLeaveMaster's
                // request.
                params.put("CallType", "14");
                return params;

            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Second request of the load chain, started only from the application-type listener. Its
     * listener ends the chain.
     */
    public void getLeaveMaster() {
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.example/api/ECareAPI/EMSMaster",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        if (response == null) return;
                        JSONArray ar;
                        try {
                            ar = new JSONArray(response);
                            String error_msg = "";
                            if (ar.getJSONObject(0).has("Error")) {
                                error_msg = ar.getJSONObject(0).getString("Error");

                            } else if (ar.length() != 0) {
                                for (int i = 0; i < ar.length(); i++) {
                                    JSONObject json = ar.getJSONObject(i);
                                    LeaveInfo model = new LeaveInfo();
                                    // Each object contributes only its Leave field. A missing key
                                    // throws, keeping the items already added.
                                    model.Leave = json.getString("Leave");

                                        listLeaveInfo.add(model);

                                }
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                        // After a failed or empty reply the leave spinner stays unbound, and
                        // validateForm then rejects Save with the leave-type toast.
                        if (listLeaveInfo.size() > 0) {
                            listLeave.clear();
                            listLeave.add("--Select LeaveType--");
                            for (LeaveInfo result : listLeaveInfo) {
                                listLeave.add(result.Leave);
                            }
                            if (listLeave.size() > 0) {
                                bindSpinner(listLeave, spinner_leave_type);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Shows the same failure text as the application-type load.
                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), getResources().getString(R.string.signin_request_failed), false, null, null);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("CallType", "13");
                return params;

            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }
}
