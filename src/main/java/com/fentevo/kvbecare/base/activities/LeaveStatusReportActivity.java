/*
 * Lets an employee list leave applications filtered by a from date, a to date and a status.
 * onCreate finds the views, builds the helpers and the status spinner, and makes each date field
 * open the date picker when tapped. The Save action checks the status choice and connectivity,
 * then getLeaveReport posts the token, both date texts, the status text and the employee ID. The
 * JSON reply is parsed into listLeaveReport and passed to notifyDataChanged, which binds a card
 * adapter. isActivityOnFront decides whether the progress dialog opens, and onDestroy cancels
 * requests queued under tag_string_req.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.fentevo.kvbecare.base.models.LeaveType;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.DatePickerDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveStatusReportActivity extends AppCompatActivity {
    EditText edit_text_fromDate, edit_text_toDate;
    Spinner spinner_leave_status;
    List<String> listLeaveStatus=new ArrayList<>();
    RecyclerView recycler_view_leave;
    AlertDialogManager alertDialog;
    /**
     * Tag attached to every request queued here, so onDestroy can cancel them together.
     */
    String tag_string_req=LeaveStatusReportActivity.class.getSimpleName();

    /**
     * Defaults to false. It is set true in onCreate and onStart, set false in onPause, onStop and
     * onDestroy, and read by showDialog.
     */
    boolean isActivityOnFront;
    Dialog pDialog;
    SharedPreferenceManager spManager;
    ConnectionDetector cd;

    DatePickerDialogManager datePicker;

    /**
     * Filled by the response listener and passed to each new adapter by reference, so clearing it
     * and notifying the current adapter empties the shown cards.
     */
    List<LeaveType> listLeaveReport=new ArrayList<>();

    /**
     * Latest created or started instance; onDestroy clears it only if it still points to this one.
     */
    public static LeaveStatusReportActivity instance;
    LinearLayout llRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_status_report);

        // An exception at any setup step skips the remaining steps and shows its message in a
        // toast. Helpers such as datePicker or alertDialog stay unset if the failure comes before
        // they are built.
        try {
            // Runs first so the views exist before listeners and adapters are attached to them.
            getControls();

            instance=this;

            if (getSupportActionBar() != null) {
                // Enable the Up button
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Leave Status");
            }

            isActivityOnFront = true;
            datePicker =new DatePickerDialogManager(this);
            cd = new ConnectionDetector(this);
            spManager=new SharedPreferenceManager(this);
            alertDialog = new AlertDialogManager(this);

            // Index 0 is a prompt, not a status, and validateForm refuses to send while it is
            // selected. The other entries are sent to the server as their exact text, for example
            // "Approved" or "All".
            listLeaveStatus.add("Select Leave Status");
            listLeaveStatus.add("All");
            listLeaveStatus.add("Approved");
            listLeaveStatus.add("Pending");
            listLeaveStatus.add("Rejected");
            listLeaveStatus.add("Cancel");

            bindSpinner(listLeaveStatus,spinner_leave_status);

            // Each date field is handed to the date picker dialog when tapped. validateForm does
            // not check these fields, so an empty one is sent as an empty string.
            edit_text_fromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePicker.showDatePickerDialog(edit_text_fromDate);
                }
            });

            edit_text_toDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datePicker.showDatePickerDialog(edit_text_toDate);
                }
            });
        } catch (Exception e) {
            Application.showToast("Exception: "+e.getMessage());
        }
    }

    /**
     * Binds any string list to a spinner. A failure is logged under the "Error" tag instead of
     * propagating, and the spinner is left without an adapter.
     */
    protected void bindSpinner(List<String> list,Spinner spinner){
        try{
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

            // Drop down layout style - list view with radio button
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spinner.setAdapter(dataAdapter);
        }catch(Exception e){
            Log.e("Error",e.getMessage());
        }

    }

    private void getControls() {
        edit_text_fromDate=findViewById(R.id.edit_text_fromDate) ;
        edit_text_toDate=findViewById(R.id.edit_text_toDate) ;
        spinner_leave_status=findViewById(R.id.spinner_leave_status) ;
        recycler_view_leave=findViewById(R.id.recycler_view_leave) ;
        llRecycler=findViewById(R.id.llRecycler);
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
            // The fetch runs only when a real status is chosen and a connection is reported;
            // otherwise a toast or alert appears and nothing is queued.
            case R.id.action_Save:
                if (validateForm()) {
                    if (cd.isConnectingToInternet()) {
                        getLeaveReport();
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
        return true;
    }

    public boolean validateForm(){
        // Position 0 is the "Select Leave Status" prompt added in onCreate, so a real status sits
        // at position 1 to 5.
        if(spinner_leave_status.getSelectedItemPosition()==0){
            Application.showToast(getResources().getString(R.string.leave_status));
            return false;
        }else {
            return true;
        }
    }

    public void getLeaveReport() {
        // Shown before the request is queued; both listeners dismiss it.
        showDialog();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.ecare.example/api/ECareAPI/GetLeaveReport",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The list is cleared before the null check. A null reply therefore
                        // empties the data and the adapter without showing any alert.
                        listLeaveReport.clear();
                        if (recycler_view_leave.getAdapter() != null) recycler_view_leave.getAdapter().notifyDataSetChanged();
                        dismissDialog();

                        // Default alert text, replaced by the server's "Error" text when the first
                        // object carries one.
                        String message=getResources().getString(R.string.no_record);
                        if (response == null) {
                            return;
                        }

                        try {
                            JSONArray jarray = new JSONArray(response);

                            // An error object only sets the message. The list stays empty, so the
                            // code below hides the cards and shows that error text in the alert.
                            // An empty array makes getJSONObject(0) throw JSONException, and the
                            // catch leads to the no-record alert instead.
                            if (jarray.getJSONObject(0).has("Error")){
                                message=jarray.getJSONObject(0).getString("Error");
                            }else if (jarray.length() != 0) {
                                for (int i = 0; i < jarray.length(); i++) {

                                    JSONObject object = jarray.getJSONObject(i);

                                    LeaveType item = new LeaveType();

                                    // getString throws if a key is missing. The catch then stops
                                    // the loop, and cards parsed before that item are still shown.
                                    item.AppliedDate = object.getString("AppliedDate");
                                    item.LeaveType = object.getString("LeaveType");
                                    item.LeaveFrom = object.getString("LeaveFrom");
                                    item.LeaveTo = object.getString("LeaveTo");
                                    item.LeavePeriod = object.getString("LeavePeriod");
                                    item.LeaveDays = object.getString("LeaveDays");
                                    item.FinalApprovedDate = object.getString("FinalApprovedDate");
                                    item.FinalStatus = object.getString("FinalStatus");

                                    listLeaveReport.add(item);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The layout manager is replaced and a new adapter is built on every
                        // successful fetch.
                        if (listLeaveReport.size() > 0) {
                            llRecycler.setVisibility(View.VISIBLE);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(LeaveStatusReportActivity.this);
                            recycler_view_leave.setLayoutManager(layoutManager);
                            notifyDataChanged(listLeaveReport);
                        } else {
                            llRecycler.setVisibility(View.GONE);
                            alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), message, false, null, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                // Any Volley failure, such as a timeout or an error status, shows the same
                // request-failed text. The earlier results stay in the list, because only
                // onResponse clears it.
                alertDialog.showDialog(getResources().getString(R.string.record_save_status_title), getResources().getString(R.string.signin_request_failed), false, null, null);
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> prmsMap = new HashMap<String, String>();
                prmsMap.put("Token", ApplicationConfiguration.GetToken());
                prmsMap.put("FromDate",edit_text_fromDate.getText().toString().trim());
                prmsMap.put("ToDate",edit_text_toDate.getText().toString().trim());
                prmsMap.put("Status",spinner_leave_status.getSelectedItem().toString().trim());
                prmsMap.put("EmpID",spManager.getCandidateID());
                return prmsMap;
            }
        };

        // Set Tag Lable Request and Add to default request queue
        Application.getInstance().addToRequestQueue(req, tag_string_req);

    }

    /**
     * Wraps the given list, by reference, in a new adapter and sets it on the RecyclerView,
     * replacing any earlier adapter.
     */
    public void notifyDataChanged(List<LeaveType> listLeave) {
        LeaveStatusAdapter adapter = new LeaveStatusAdapter(this, listLeave);
        recycler_view_leave.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Card adapter that reads its list at bind time and shows one card per LeaveType entry.
     */
    class LeaveStatusAdapter extends RecyclerView.Adapter<LeaveStatusAdapter.ViewHolder> {
        List<LeaveType> listLeave;
        Context context;

        public LeaveStatusAdapter(Context context, List<LeaveType> list) {
            this.context = context;
            this.listLeave = list;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cardleavestatus, parent, false);
            return new ViewHolder(cardView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final LeaveType item = listLeave.get(position);

            // All eight fields come from the reply as strings and are set as they are, with no
            // formatting.
            holder.text_AppliedDate.setText(item.AppliedDate);
            holder.text_LeaveType.setText(item.LeaveType);
            holder.text_LeaveFrom.setText(item.LeaveFrom);
            holder.text_LeaveTo.setText(item.LeaveTo);
            holder.text_LeavePeriod.setText(item.LeavePeriod);
            holder.text_LeaveDays.setText(item.LeaveDays);
            holder.text_FinalApprovedDate.setText(item.FinalApprovedDate);
            holder.text_FinalStatus.setText(item.FinalStatus);
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return listLeave.size();
        }

        // Provide a reference to the views for each data item
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Holds the card root; the text views below are found inside it once per inflated
             * card.
             */
            CardView cardView;

            TextView text_AppliedDate;
            TextView text_LeaveType;
            TextView text_LeaveFrom;
            TextView text_LeaveTo;
            TextView text_LeavePeriod;
            TextView text_LeaveDays;
            TextView text_FinalApprovedDate;
            TextView text_FinalStatus;


            /**
             * Takes a CardView, so onCreateViewHolder casts the inflated root. The cardleavestatus
             * layout must have a CardView at its root, or the cast throws ClassCastException.
             */
            public ViewHolder(CardView v) {
                super(v);
                cardView = v;
                text_AppliedDate = cardView.findViewById(R.id.text_AppliedDate);
                text_LeaveType = cardView.findViewById(R.id.text_LeaveType);
                text_LeaveFrom = cardView.findViewById(R.id.text_LeaveFrom);
                text_LeaveTo = cardView.findViewById(R.id.text_LeaveTo);
                text_LeavePeriod = cardView.findViewById(R.id.text_LeavePeriod);
                text_LeaveDays = cardView.findViewById(R.id.text_LeaveDays);
                text_FinalApprovedDate = cardView.findViewById(R.id.text_FinalApprovedDate);
                text_FinalStatus = cardView.findViewById(R.id.text_FinalStatus);
            }


        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        isActivityOnFront = true;
        instance=this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
        // A request in flight keeps running while the screen is paused or stopped, so its reply
        // still dismisses the progress dialog and shows the result. Only onDestroy cancels it.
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
        // Clears the static reference only if no newer instance has replaced it.
        if (instance == this) instance = null;
    }


    /**
     * The progress dialog is only shown while the activity is in front. dismissDialog closes it
     * even when not in front, as a reply may arrive while paused.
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
        // Back finishes the activity directly, the same as the Up item.
        finish();
    }


}
