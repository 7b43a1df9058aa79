/*
 * Shows an employee's leave balances for a chosen year. onCreate fills a spinner with the previous
 * and current year and selects the current one. The Save action checks the form and connectivity,
 * then getLeaveRegister posts the token, the employee ID from shared preferences and the selected
 * year. It parses the JSON reply into the leaveRegisters list and binds that list to the
 * RecyclerView through the nested adapter. Lifecycle callbacks keep isActivityOnFront current,
 * which decides whether the progress dialog opens, and onDestroy cancels requests queued under
 * this screen's tag.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.fentevo.kvbecare.base.models.LeaveRegister;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRegisterActivity extends AppCompatActivity {

    Spinner spinner_year;
    RecyclerView leaveregister;
    AlertDialogManager alertDialog;
    SharedPreferenceManager spManager;
    /**
     * Tag attached to every request this screen queues, so onDestroy can cancel them together
     * through cancelPendingRequests.
     */
    String tag_string_req = LeaveRegisterActivity.class.getSimpleName();
    Dialog pDialog;
    /**
     * Set true in onCreate and onStart and false in onPause, onStop and onDestroy. showDialog
     * reads it, so no progress dialog opens while the screen is not in front.
     */
    boolean isActivityOnFront = false;
    ConnectionDetector cd;
    List<String> yearList = new ArrayList<>();
    LinearLayout llTabBar;

    /**
     * Static reference to the latest created or started instance; onDestroy clears it only when it
     * still points to this one.
     */
    public static LeaveRegisterActivity instance;
    /**
     * Shared with the adapter by reference, so clearing or filling it here changes what the
     * RecyclerView shows once the adapter is notified.
     */
    List<LeaveRegister> leaveRegisters = new ArrayList<>();

    LeaveRegisterAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_register);
        // Must run before anything below that touches spinner_year, alertDialog or cd, because
        // getControls creates them.
        getControls();

        instance = this;

        isActivityOnFront = true;
        spManager = new SharedPreferenceManager(this);

        if (getSupportActionBar() != null) {
            // Enable the Up button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Leave Register");
        }

        //Start Bind Year to Spinner
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Starts one year back, so for a current year Y the loop adds "Y-1" then "Y": two entries
        // in ascending order.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        int year = calendar.get(Calendar.YEAR);

        while (year <= currentYear) {
            yearList.add(Integer.toString(year));
            year += 1;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // attaching data adapter to spinner
        spinner_year.setAdapter(dataAdapter);

        // getPosition finds the current year's string, index 1 in the two-entry list, so the
        // spinner opens on the current year.
        int spinnerPosition = dataAdapter.getPosition(String.valueOf(getCurrentYear()));
        spinner_year.setSelection(spinnerPosition);
        //End Bind Year to Spinner
    }

    public void getLeaveRegister() {

        // Shown before the request is queued; the response listener and the error listener both
        // dismiss it, whichever one runs.
        showDialog();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.ecare.example/api/ECareAPI/GetLeaveRegister",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();

                        // Default alert text when no rows are parsed; only a server "Error" value
                        // replaces it.
                        String message=getResources().getString(R.string.no_record);

                        if (response == null) {
                            return;
                        }

                        // Old rows are removed and the existing adapter is notified before
                        // parsing, so a failed or empty reply does not leave the previous year's
                        // rows on screen.
                        leaveRegisters.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();

                        try {
                            JSONArray jarray = new JSONArray(response);

                            // The server reports failure as an array whose first object has an
                            // "Error" key. Its text is shown, the table is hidden, and the method
                            // returns without building an adapter. An empty array makes
                            // getJSONObject(0) throw JSONException, which jumps to the catch and
                            // ends in the no-record alert.
                            if (jarray.getJSONObject(0).has("Error")){
                                message=jarray.getJSONObject(0).getString("Error");
                                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), message, false, null, null);
                                llTabBar.setVisibility(View.GONE);
                                return;
                            }

                            if (jarray.length() != 0) {
                                for (int i = 0; i < jarray.length(); i++) {

                                    JSONObject object = jarray.getJSONObject(i);

                                    LeaveRegister item = new LeaveRegister();
                                    item.LeaveType = object.getString("LeaveType");
                                    // getDouble throws if a key is missing or not numeric. The
                                    // catch then ends the loop, and rows added before that item
                                    // still appear.
                                    item.OpeningLeave = object.getDouble("OpeningLeave");
                                    item.AllotedLeave = object.getDouble("AllotedLeave");
                                    item.AvailedLeave = object.getDouble("AvailedLeave");
                                    item.BalanceLeave = object.getDouble("BalanceLeave");

                                    leaveRegisters.add(item);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A new adapter and layout manager are set on every successful fetch, both
                        // over the same leaveRegisters list.
                        if (leaveRegisters.size() > 0) {
                            llTabBar.setVisibility(View.VISIBLE);
                            adapter = new LeaveRegisterAdapter(LeaveRegisterActivity.this, leaveRegisters);
                            leaveregister.setLayoutManager(new LinearLayoutManager(LeaveRegisterActivity.this));
                            leaveregister.setAdapter(adapter);
                        } else {
                            llTabBar.setVisibility(View.GONE);
                            alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), message, false, null, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Any Volley failure, such as a timeout or an HTTP error status, shows the same
                // generic request-failed text. The list was not touched, since only onResponse
                // clears it.
                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), getResources().getString(R.string.signin_request_failed), false, null, null);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> prmsMap = new HashMap<String, String>();
                prmsMap.put("Token", ApplicationConfiguration.GetToken());
                prmsMap.put("EmpID", spManager.getCandidateID());
                prmsMap.put("Year", spinner_year.getSelectedItem().toString().trim());

                return prmsMap;
            }
        };

        // Set Tag Lable Request and Add to default request queue
        Application.getInstance().addToRequestQueue(req, tag_string_req);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_Save:
                // The fetch runs only when the form passes and a connection is reported; otherwise
                // a toast or alert appears and nothing is queued.
                if (validateForm()) {
                    if (cd.isConnectingToInternet()) {
                        getLeaveRegister();
                    } else {
                        alertDialog.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().getString(R.string.internet_connection_error), false, null, null);
                    }
                }
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the Save and Up items as handled; every other item goes to the
        // superclass.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
        instance = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
        // A request in flight keeps running, so its reply still dismisses the progress dialog and
        // shows the result. Only onDestroy cancels it.
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        // Cancels requests still queued under this screen's tag, so their listeners do not run
        // after the activity is gone.
        Application.getInstance().cancelPendingRequests(tag_string_req);
        dismissDialog();
        // Clears the static reference only if it still points here, so a newer instance set in its
        // own onCreate or onStart is kept.
        if (instance == this) instance = null;
    }

    /**
     * The progress dialog is only shown while the activity is in front. It is dismissed even when
     * not in front, as a reply may arrive while paused.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance()
                    .progressDialog(this);
            pDialog.show();
        }
    }

    public void dismissDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly, the same as the Up item.
        finish();
    }

    boolean validateForm() {

        // Rejects only a selection whose text is "Year", ignoring case; every other entry passes.
        if (spinner_year.getSelectedItem().toString().equalsIgnoreCase("Year")) {
            Application.showToast("Please select year.");
            return false;
        } else {
            return true;
        }
    }


    private void getControls() {
        alertDialog = new AlertDialogManager(this);
        cd = new ConnectionDetector(this);

        spinner_year = findViewById(R.id.spinner_year);
        leaveregister = findViewById(R.id.leaveregister);
        llTabBar = findViewById(R.id.llTabBar);
    }

    /**
     * Reads a fresh Calendar on each call, so the value is the year at the moment of the call.
     */
    public int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Row adapter over a list it holds by reference, not a copy. It reads the list at bind time,
     * so it reflects whatever the activity holds when notified.
     */
    class LeaveRegisterAdapter extends RecyclerView.Adapter<LeaveRegisterAdapter.ViewHolder> {
        List<LeaveRegister> leaveRegisterList;
        Context context;

        public LeaveRegisterAdapter(Context context, List<LeaveRegister> list) {
            this.context = context;
            this.leaveRegisterList = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.leaveregisterlist, parent, false);
            return new ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LeaveRegister item = leaveRegisterList.get(position);
            holder.text_LeaveType.setText(item.LeaveType);
            // String.valueOf on a double always prints a decimal part, so a balance of 12 shows as
            // "12.0".
            holder.text_OpeningLeave.setText(String.valueOf(item.OpeningLeave));
            holder.text_AllotedLeave.setText(String.valueOf(item.AllotedLeave));
            holder.text_AvailedLeave.setText(String.valueOf(item.AvailedLeave));
            holder.text_BalanceLeave.setText(String.valueOf(item.BalanceLeave));
        }

        @Override
        public int getItemCount() {
            return leaveRegisterList.size();
        }

        /**
         * Looks up the five text views once per inflated row, so binding only has to set text.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView text_LeaveType;
            TextView text_OpeningLeave;
            TextView text_AllotedLeave;
            TextView text_AvailedLeave;
            TextView text_BalanceLeave;

            public ViewHolder(View v) {
                super(v);
                text_LeaveType = v.findViewById(R.id.text_LeaveType);
                text_OpeningLeave = v.findViewById(R.id.text_OpeningLeave);
                text_AllotedLeave = v.findViewById(R.id.text_AllotedLeave);
                text_AvailedLeave = v.findViewById(R.id.text_AvailedLeave);
                text_BalanceLeave = v.findViewById(R.id.text_BalanceLeave);
            }
        }
    }
}
