/*
 * Lets a signed-in candidate or employee submit a reference person (name, ten-digit mobile, city,
 * and an optional preferred location and job category) and view the references already submitted.
 * Two tab headers switch between the form and the list. onCreate binds the controls, fills the
 * city suggestions from the local database, and sends two POST requests through the app's Volley
 * queue: one loads the reference list and one loads the job categories. Save runs validate, then
 * posts the form, and on success clears the form and reloads the list. All requests share
 * tag_string_req, and the progress dialog appears only while isActivityOnFront is true.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.models.EmployeeReferenceInfo;
import com.fentevo.kvbecare.base.sqlite.DataBaseHandlerSelect;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles the two tab headers itself through onClick. All network replies arrive on
 * listener callbacks that update the fields and views declared below.
 */
public class ReferenceActivity extends AppCompatActivity implements View.OnClickListener{

    LinearLayout linearEmpRefForm, linearEmpRefList;
    LinearLayout llNoRecordFound;
    View linearTextView;
    View viewEmpRefList, viewEmpRefForm;
    View linearempRefForm, linearempReflist;
    TextView tvEmpRefForm, tvEmpRefList;
    EditText txtRefName;
    EditText txtRefMobileNo;
    /**
     * Created in onCreate before any request is sent. getEmployeeReferenceDetail refills this same
     * instance and hands it to the adapter, so the adapter reads this list rather than its own.
     */
    List<EmployeeReferenceInfo> listReference;
    RecyclerView recycler_reference;
    AutoCompleteTextView txtCity, autoPreferredLocation, autoJobCategory;
    ConnectionDetector cd;
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager spManager;
    /**
     * Assigned only in onCreateOptionsMenu. onClick shows it on the form tab and hides it on the
     * list tab.
     */
    MenuItem action_save;
    /**
     * Controls whether the progress dialog may be shown. It is set in onStart and
     * cleared from onPause on.
     */
    boolean isActivityOnFront = false;
    Reference_Recycler_Adapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the dialog from the most recent showDialog call; each call replaces the reference with
     * a new dialog.
     */
    Dialog pDialog;
    DataBaseHandlerSelect dbSelect;
    /**
     * Both lists come from the same database query; one feeds the city field and one feeds the
     * preferred-location field.
     */
    List<String> cityList, preferredLocationList;
    /**
     * This tag groups every request from this screen, so onDestroy can cancel them together.
     */
    String tag_string_req = "ReferenceActivity";
    /**
     * Entry 0 is the placeholder "Job Category" and the rest are "ID : Name" strings;
     * saveReferenceInfo splits the chosen text on ':' to recover the ID.
     */
    List<String> designationList = new ArrayList<>();
    List<String> stateList = new ArrayList<>();
    /**
     * True only after a dropdown pick; any later edit of the city text sets it back to false.
     */
    boolean isClickedFromList = false;
    /**
     * The last city picked from the dropdown. validate requires the city text to equal it exactly.
     */
    String citySelected = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference);
        listReference = new ArrayList<>();
        try {
            // Must run before anything below touches a view field, because every field stays null
            // until it is bound here.
            getControls();
            dbSelect = new DataBaseHandlerSelect(this);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Reference");
            }
            // The starting tab style marks the form tab as selected, matching the save icon being
            // visible.
            tvEmpRefForm.setTextColor(Color.WHITE);
            tvEmpRefList.setTextColor(Color.argb(255, 6, 132, 250));
            viewEmpRefForm.setBackgroundColor(Color.WHITE);
            viewEmpRefList.setBackgroundColor(Color.TRANSPARENT);
            linearEmpRefForm.setOnClickListener(this);
            linearEmpRefList.setOnClickListener(this);
            cd = new ConnectionDetector(this);
            alertDialogManager = new AlertDialogManager(this);
            // spManager must be set before the detail request is queued, because that request's
            // getParams reads the candidate ID from it.
            spManager = new SharedPreferenceManager(this);
            // onStart has not run yet, so isActivityOnFront is false and showDialog shows nothing
            // for this first load or for getDesignation below.
            getEmployeeReferenceDetail();
            cityList = dbSelect.getCityForReference();
            ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(ReferenceActivity.this, android.R.layout.simple_dropdown_item_1line, cityList);
            // With a threshold of 1, suggestions appear after the first typed character.
            txtCity.setThreshold(1);
            txtCity.setAdapter(cityAdapter);

            preferredLocationList = dbSelect.getCityForReference();
            // Uses the same city data as the city field, but is not tied to the pick-only rule, so
            // any typed text is sent as-is.
            ArrayAdapter<String> preferredLocationAdapter = new ArrayAdapter<String>(ReferenceActivity.this, android.R.layout.simple_spinner_item, preferredLocationList);
            autoPreferredLocation.setThreshold(1);
            autoPreferredLocation.setAdapter(preferredLocationAdapter);

            txtCity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count is the number of characters just inserted. A paste of "Pune" gives 4
                    // and opens the list at once, while single keystrokes rely on the threshold.
                    if (count > 1) {
                        txtCity.showDropDown();
                    }
                    // Clearing the flag here means any edit made after a pick counts as not
                    // picked, so the focus listener below will wipe it.
                    isClickedFromList = false;

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            txtCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Together with citySelected, this lets validate and the focus listener tell a
                    // pick from free typing.
                    isClickedFromList = true;
                    // getItem reads the filtered list, so position matches the row the user tapped.
                    citySelected = cityAdapter.getItem(position);
                }
            });
            // Typed text that was not picked from the list is discarded on focus loss
            txtCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus && !isClickedFromList) {
                        txtCity.getText().clear();
                    }
                }
            });
            // Runs last, so the job-category suggestions arrive after the rest of the screen is
            // wired.
            getDesignation();
        } catch (Exception ex) {
            // Any failure in setup only shows a toast. The activity stays open, with controls
            // wired up to the point of failure.
            Application.showToast("Exception: " + ex.getMessage());
        }
    }

    /**
     * Binds every view field from activity_reference. The ids must exist in that layout or the
     * fields stay null.
     */
    private void getControls() {
        linearEmpRefForm = findViewById(R.id.linearEmpRefForm);
        linearEmpRefList = findViewById(R.id.linearEmpRefList);
        llNoRecordFound = findViewById(R.id.llNoRecordFound);
        linearTextView = findViewById(R.id.linearTextView);
        viewEmpRefList = findViewById(R.id.viewEmpRefList);
        viewEmpRefForm = findViewById(R.id.viewEmpRefForm);
        linearempRefForm = findViewById(R.id.linearempRefForm);
        linearempReflist = findViewById(R.id.linearempReflist);
        tvEmpRefForm = findViewById(R.id.tvEmpRefForm);
        tvEmpRefList = findViewById(R.id.tvEmpRefList);
        txtRefName = findViewById(R.id.txtRefName);
        txtRefMobileNo = findViewById(R.id.txtRefMobileNo);
        txtCity = findViewById(R.id.txtCity);
        autoPreferredLocation = findViewById(R.id.autoPreferredLocation);
        autoJobCategory = findViewById(R.id.autoJobCategory);
        recycler_reference = findViewById(R.id.recycler_reference);
    }

    @Override
    public void onClick(View view) {
        // Both branches restyle the two headers and swap which panel is visible. Only the form
        // panel offers the save action.
        switch (view.getId()) {
            case R.id.linearEmpRefForm:
                tvEmpRefForm.setTextColor(Color.WHITE);
                tvEmpRefList.setTextColor(Color.argb(255, 6, 132, 250));
                viewEmpRefForm.setBackgroundColor(Color.WHITE);
                viewEmpRefList.setBackgroundColor(Color.TRANSPARENT);
                linearempRefForm.setVisibility(View.VISIBLE);
                linearempReflist.setVisibility(View.GONE);
                // Show menu icon
                action_save.setVisible(true);
                break;
            case R.id.linearEmpRefList:
                tvEmpRefForm.setTextColor(Color.argb(255, 6, 132, 250));
                action_save.setVisible(false);
                tvEmpRefList.setTextColor(Color.WHITE);
                viewEmpRefForm.setBackgroundColor(Color.TRANSPARENT);
                viewEmpRefList.setBackgroundColor(Color.WHITE);
                linearempRefForm.setVisibility(View.GONE);
                linearempReflist.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Loads job categories for autoJobCategory. When offline it only shows a toast and sends
     * nothing, so the field has no suggestions.
     */
    public void getDesignation() {
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(ReferenceActivity.this, "Please enable internet and try again.", Toast.LENGTH_SHORT).show();
        } else {
            showDialog();
            StringRequest designationRequest = new StringRequest(Request.Method.POST,
                    "https://api.vendor.example/api/ECareAPI/GetDesignation",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String responseBody) {
                            dismissDialog();
                            // Clearing first and re-adding the placeholder at index 0 keeps
                            // repeated calls from stacking duplicate entries.
                            designationList.clear();
                            designationList.add(0,"Job Category");
                            // A null or empty body leaves only the placeholder, and no adapter is
                            // attached.
                            if (responseBody != null && !responseBody.isEmpty()) {
                                try {
                                    JSONObject rootObject = new JSONObject(responseBody);
                                    JSONArray responseArray = rootObject.getJSONArray("DesignationMaster");
                                    for (int i = 0; i < responseArray.length(); i++) {
                                        JSONObject responseValue = responseArray.getJSONObject(i);
                                        // The numeric ID is turned into text and joined with the
                                        // name. For example, ID 12 with name "Driver" becomes "12
                                        // : Driver".
                                        String DesignationID = String.valueOf(responseValue.getInt("DesignationID"));
                                        String DesignationName = responseValue.getString("DesignationName");
                                        designationList.add(DesignationID + " : " + DesignationName);
                                    }
                                    if (designationList.size() > 0) {
                                        // The adapter wraps designationList itself, with the same
                                        // one-character threshold as the city field.
                                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReferenceActivity.this, android.R.layout.simple_spinner_item, designationList);
                                        autoJobCategory.setThreshold(1);
                                        autoJobCategory.setAdapter(adapter);

                                    }
                                } catch (JSONException e) {
                                    // A malformed reply is only logged, and the field is left
                                    // without an adapter.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("IPAddress", Connectivity.getWifiIPAddress(ReferenceActivity.this));
                    params.put("Token", ApplicationConfiguration.GetToken());
                    return params;
                }
            };
            // Adding request to request queue
            Application.getInstance().addToRequestQueue(designationRequest, tag_string_req);
        }
    }

    /**
     * Binds each EmployeeReferenceInfo to a referencecard row showing name, mobile, city and
     * status.
     */
    class Reference_Recycler_Adapter extends RecyclerView.Adapter<Reference_Recycler_Adapter.ViewHolder> {
        List<EmployeeReferenceInfo> referenceList;
        Context context;

        class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public TextView text_view_Ref_Name, text_view_Ref_Mobile_No, text_view_Status, text_view_city;

            public ViewHolder(CardView v) {
                super(v);
                cardView = v;
                text_view_Ref_Name = cardView.findViewById(R.id.text_view_Ref_Name);
                text_view_Ref_Mobile_No = cardView.findViewById(R.id.text_view_Ref_Mobile_No);
                text_view_city = cardView.findViewById(R.id.text_view_city);
                text_view_Status = cardView.findViewById(R.id.text_view_Status);
            }
        }

        public Reference_Recycler_Adapter(Context context, List<EmployeeReferenceInfo> referenceList) {
            this.context = context;
            this.referenceList = referenceList;
        }

        @Override
        public Reference_Recycler_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout root of referencecard must be a CardView for this cast to hold.
            // attachToRoot is false because RecyclerView attaches the row itself.
            CardView v = (CardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.referencecard, parent, false);
            return new Reference_Recycler_Adapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(Reference_Recycler_Adapter.ViewHolder holder, int position) {
            // UserID and CreatedDate are parsed into the model but are not shown on the card.
            EmployeeReferenceInfo modelBean = referenceList.get(position);
            holder.text_view_Ref_Name.setText(modelBean.ReferenceName);
            holder.text_view_Ref_Mobile_No.setText(modelBean.ReferenceMobileNo);
            holder.text_view_Status.setText(modelBean.Status);
            holder.text_view_city.setText(modelBean.City);
        }

        @Override
        public int getItemCount() {
            return referenceList.size();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        // Captured so onClick can show or hide the save icon when the tab changes.
        action_save = menu.findItem(R.id.action_Save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_Save:
                // When offline, the alert is shown instead, and validation never runs.
                if (cd.isConnectingToInternet()) {
                    if (validate())
                        saveReferenceInfo();
                } else {
                    alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().getString(R.string.internet_connection_error), false, null,
                            null);
                }
                // Returning true marks the item as handled, so it goes no further.
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly, the same as the toolbar's up arrow.
        finish();
    }

    /**
     * Called after a successful save, and clears all five inputs. Clearing txtCity here does not
     * change citySelected.
     */
    public void clearForm() {
        txtRefName.getText().clear();
        txtRefMobileNo.getText().clear();
        txtCity.getText().clear();
        autoPreferredLocation.getText().clear();
        autoJobCategory.getText().clear();
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and moves focus to
     * that field. Preferred location and job category are never checked.
     */
    public boolean validate() {
        if (txtRefName.getText().toString().isEmpty()) {
            Application.showToast(getResources().getString(R.string.emp_reference_name_validation));
            txtRefName.requestFocus();
            return false;
        } else if (txtRefMobileNo.getText().toString().isEmpty()) {
            Application.showToast(getResources().getString(R.string.emp_reference_mobile_validation));
            txtRefMobileNo.requestFocus();
            return false;
        } else if (txtRefMobileNo.getText().toString().length() != 10) {
            Application.showToast(getResources().getString(R.string.mobile_validation));
            txtRefMobileNo.requestFocus();
            return false;
        } else if (txtCity.getText().toString().isEmpty()) {
            Application.showToast("Please fill city.");
            txtCity.requestFocusFromTouch();
            return false;
        } else if (!txtCity.getText().toString().equals(citySelected)) {
            Application.showToast("Please enter valid city from drill down list only.");
            txtCity.requestFocusFromTouch();
            txtCity.showDropDown();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts the form to the save endpoint. The outcome is always reported in an alert, whose OK
     * button on success clears the form and reloads the list.
     */
    public void saveReferenceInfo() {
        showDialog();
        String empType = "Candidate";
        // EMP_TYPE is "Employee" only when the stored candidate type equals "Employee", ignoring
        // case; every other value sends "Candidate".
        if (!spManager.getCandidateType().equalsIgnoreCase("Employee")) {
            empType = "Candidate";
        } else {
            empType = "Employee";
        }
        final String cantype = empType;
        String JobCategory = "";
        if (autoJobCategory != null) {
            if (!autoJobCategory.getText().toString().equals("")) {
                // For "12 : Driver", trim and split give "12 " at index 0, and the trim at the
                // JOB_CATEGORY line sends "12". Text with no colon, such as the placeholder, is
                // sent whole.
                String jobId[] = autoJobCategory.getText().toString().trim().split(":");
                JobCategory = jobId[0];
            }
        }
        // Final copies let the anonymous request subclass read these values in getParams.
        final String jobCat = JobCategory;
        StringRequest saveReferenceRequest = new StringRequest(Request.Method.POST, "https://api.vendor.example/api/ECareAPI/SaveEmployeeReference",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseBody) {
                        dismissDialog();
                        boolean isStateTrue = false;
                        // The default failure text stays in place when the body is null or the
                        // array is empty.
                        String StatusMessage = getResources().getString(R.string.record_save_status_fail);
                        if (responseBody != null) {
                            try {
                                // The reply is expected to be a JSON array, and only its first
                                // object is read. An "Error" key takes priority; otherwise the
                                // boolean "State" decides the outcome and "Res" supplies the
                                // message.
                                JSONArray resArray = new JSONArray(responseBody);
                                if (resArray.length() > 0) {
                                    JSONObject resObj = resArray.getJSONObject(0);
                                    if (!resObj.has("Error")) {
                                        isStateTrue = resObj.getBoolean("State");
                                        if (isStateTrue) {
                                            StatusMessage = resObj.getString("Res");
                                            isStateTrue = true;
                                        } else {
                                            StatusMessage = resObj.getString("Res");
                                        }
                                    } else {
                                        StatusMessage = resObj.getString("Error");
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure shows the parser's own message in the result
                                // alert.
                                StatusMessage = e.getMessage();
                            }
                        }
                        if (isStateTrue) {
                            isStateTrue = true;
                            // The OK handler runs clearForm and then reloads the list, so the new
                            // reference shows up on the list tab.
                            alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title), StatusMessage, false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    clearForm();
                                    getEmployeeReferenceDetail();
                                }
                            }, null);
                        } else {

                            // On failure the form is left as it is, so the user can correct it and
                            // save again.
                            alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title), StatusMessage, false, new ICustomClickListener() {
                                @Override
                                public void onClick() {

                                }
                            }, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Network or HTTP failures show the generic failure text, whatever the cause.
                alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title), getResources().getString(R.string.record_save_status_fail), false, null, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("REFERENCE_NAME", txtRefName.getText().toString().trim());
                params.put("REFERENCE_MOBILE_NO", txtRefMobileNo.getText().toString().trim());
                params.put("EMP_ID", spManager.getCandidateID());
                params.put("EMP_TYPE", cantype);//Employee,Candidate
                params.put("REFERENCE_CITY", txtCity.getText().toString().trim());
                String PreferredLocation = "";
                // An empty preferred location is sent as an empty string, not left out.
                if (!autoPreferredLocation.getText().toString().equals("")) {
                    PreferredLocation = autoPreferredLocation.getText().toString().trim();
                }
                params.put("PREFERRED_LOCATION", PreferredLocation);
                params.put("JOB_CATEGORY", jobCat.trim());
                params.put("IPAddress", Connectivity.getWifiIPAddress(ReferenceActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };
        // Adding request to request queue
        Application.getInstance().addToRequestQueue(saveReferenceRequest, tag_string_req);
    }

    /**
     * Loads the references recorded for the stored candidate ID and shows either the list or the
     * no-record view.
     */
    public void getEmployeeReferenceDetail() {
        showDialog();
        StringRequest referenceDetailRequest = new StringRequest(Request.Method.POST,
                "https://api.vendor.example/api/ECareAPI/GetEmployeeReferenceDetail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String responseBody) {
                        dismissDialog();
                        if (responseBody != null) {
                            try {
                                // The check is a plain substring test on the raw reply text. Any
                                // body containing "Error" is treated as having no records.
                                if (!responseBody.contains("Error")) {
                                    JSONArray responseArray = null;
                                    try {
                                        responseArray = new JSONArray(responseBody);
                                        if (responseArray.length() > 0) {
                                            // The list is cleared only when the reply has entries,
                                            // just before it is refilled.
                                            listReference.clear();
                                            for (int i = 0; i < responseArray.length(); i++) {
                                                JSONObject responseValue = responseArray.getJSONObject(i);
                                                EmployeeReferenceInfo employeeReferenceInfo = new EmployeeReferenceInfo();
                                                employeeReferenceInfo.ReferenceName = responseValue.getString("ReferenceName");
                                                employeeReferenceInfo.ReferenceMobileNo = responseValue.getString("ReferenceMobileNo");
                                                //SetToInt convert to String
                                                employeeReferenceInfo.UserID = String.valueOf(responseValue.getInt("CreatedBy"));
                                                employeeReferenceInfo.CreatedDate = responseValue.getString("CreatedDate");
                                                employeeReferenceInfo.Status = responseValue.getString("Status");
                                                employeeReferenceInfo.City = responseValue.getString("City");
                                                listReference.add(employeeReferenceInfo);
                                            }
                                        }
                                        // Each reload builds a new adapter and layout manager
                                        // around listReference, and switches from the no-record
                                        // view to the header row.
                                        if (listReference.size() > 0) {
                                            llNoRecordFound.setVisibility(View.GONE);
                                            linearTextView.setVisibility(View.VISIBLE);
                                            adapter = new Reference_Recycler_Adapter(ReferenceActivity.this, listReference);
                                            recycler_reference.setAdapter(adapter);
                                            linearLayoutManager = new LinearLayoutManager(ReferenceActivity.this);
                                            recycler_reference.setLayoutManager(linearLayoutManager);
                                        } else {
                                            llNoRecordFound.setVisibility(View.VISIBLE);
                                            linearTextView.setVisibility(View.GONE);
                                        }

                                    } catch (JSONException e) {
                                        // A parse failure hides both the no-record view and the
                                        // header row.
                                        llNoRecordFound.setVisibility(View.GONE);
                                        linearTextView.setVisibility(View.GONE);
                                        Log.e("Error", e.getMessage());
                                    }

                                } else {
                                    // A reply with an error produces the same display as an empty
                                    // list.
                                    llNoRecordFound.setVisibility(View.VISIBLE);
                                    linearTextView.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog, and the current list stays on screen.
                dismissDialog();
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("IPAddress", Connectivity.getWifiIPAddress(ReferenceActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("CandidateID", spManager.getCandidateID());
                return params;
            }
        };
        // Adding request to request queue
        Application.getInstance().addToRequestQueue(referenceDetailRequest, tag_string_req);
    }

    /**
     * Each call creates and shows a fresh dialog, but only when isActivityOnFront is true;
     * otherwise the call does nothing.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    /**
     * Also dismisses pDialog while the activity is not in front, since a reply may arrive while it
     * is paused.
     */
    public void dismissDialog() {
        // Checking for null covers the case where showDialog ran while the activity was not in
        // front and so never created a dialog.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This is the only place the flag is set, so a dialog can appear only from this point on.
        isActivityOnFront = true;
    }

    /**
     * Leaving the screen lets a save or load in flight finish, and its listener closes the
     * progress dialog. Only onDestroy cancels the requests tagged tag_string_req.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag stops any new progress dialog from opening while the activity is
        // paused.
        isActivityOnFront = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared again here because onStop can follow directly after onPause.
        isActivityOnFront = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        // Volley does not deliver responses to cancelled requests, so no listener runs against the
        // destroyed activity.
        Application.getInstance().cancelPendingRequests(tag_string_req);
        // Closes any dialog still showing so it does not outlive the activity.
        dismissDialog();
    }
}
