/*
 * Shows an employee's attendance records. On creation it checks connectivity and posts a form
 * request carrying the device IP, a token, the stored candidate ID and the type "Attendance". It
 * parses the JSON array reply into Attandance objects and binds them to a RecyclerView through the
 * inner adapter. A progress dialog brackets the request, and the isActivityOnFront flag stops
 * dialog calls once onDestroy has run. Connection, parse and request failures appear as an alert
 * dialog or as toasts.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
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
import com.fentevo.kvbecare.base.models.Attandance;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttReportActivity extends AppCompatActivity {

    /**
     * A new dialog is created on each showDialog, and dismissDialog acts on the most recent one.
     */
    Dialog pDialog;
    SharedPreferenceManager spMan;
    AlertDialogManager alertDialogManager;
    ConnectionDetector cd;
    public static final String TAG = AttReportActivity.class.getSimpleName();
    /**
     * True from onCreate until onDestroy; both dialog helpers check it before touching the window.
     */
    boolean isActivityOnFront;
    RecyclerView rvAttandance;
    LinearLayoutManager llm;
    AttendanceAdapter attendanceAdapter;
    /**
     * The adapter is given this same list object rather than a copy, so its size is what
     * getItemCount reports.
     */
    List<Attandance> attandanceinfo = new ArrayList<>();
    List<Attandance> attandances = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attanreport);
        // Any exception during setup, including one thrown while building or queuing the request,
        // becomes a toast with its message, and the activity stays open.
        try {
            rvAttandance = findViewById(R.id.rvAttandance);
            spMan = new SharedPreferenceManager(this);
            cd = new ConnectionDetector(this);
            alertDialogManager = new AlertDialogManager(this);
            isActivityOnFront = true;
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Attendance Report");
            }

            // Without a connection no request is sent, and the list stays empty behind the alert.
            if (cd.isConnectingToInternet()) {
                getAttandanceReport();
            } else {
                alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                        getResources().getString(R.string.internet_connection_error), false, null, null);
            }

        } catch (Exception ex) {
            Application.showToast("Exception: " + ex.getMessage());
        }
    }

    /**
     * The up arrow closes the activity just as back does; other items fall through to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialog() {
        if (isActivityOnFront){
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    /**
     * Also guards against a null dialog before the first show and against dismissing twice.
     */
    public void dismissDialog() {
        if (isActivityOnFront && pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Volley calls one of the two listeners after the reply, and each dismisses the dialog first
     * so it closes whatever the outcome.
     */
    public void getAttandanceReport() {
        showDialog();
        StringRequest strRequest = new StringRequest(
                Request.Method.POST, "https://api.employer.example/api/ECareAPI/GetESICPFInfo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {

                            // Any reply containing the text "Error" anywhere is treated as having
                            // no records and is not parsed. A reply of "[]" passes this test and
                            // reaches the empty-array branch below.
                            if (response != null && !response.contains("Error")) {

                                JSONArray array = new JSONArray(response);
                                if (array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // getString throws JSONException when a key is missing,
                                        // which jumps to the catch. Records parsed before that
                                        // stay in the list, but no adapter is attached.
                                        JSONObject object = array.getJSONObject(i);
                                        Attandance attandance = new Attandance();

                                        attandance.AttendanceDate = object.getString("AttendanceDate");
                                        attandance.InTime = object.getString("InTime");
                                        attandance.OutTime = object.getString("OutTime");
                                        attandanceinfo.add(attandance);
                                    }

                                    // The layout manager and adapter are attached only after at
                                    // least one record has been parsed.
                                    if (attandanceinfo.size() > 0) {
                                        attendanceAdapter = new AttendanceAdapter(AttReportActivity.this, attandanceinfo);
                                        rvAttandance.setLayoutManager(new LinearLayoutManager(AttReportActivity.this));
                                        rvAttandance.setAdapter(attendanceAdapter);
                                    }
                                } else {
                                    Toast.makeText(AttReportActivity.this, "No Record Found", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(AttReportActivity.this, "No Record Found", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            Toast.makeText(AttReportActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        // Any Volley error, network or server, shows the same generic
                        // request-failed message.
                        Toast.makeText(AttReportActivity.this, getResources().getString(R.string.signin_request_failed), Toast.LENGTH_LONG).show();
                    }
                }) {

            // Volley calls this while building the POST body, so the IP, token and candidate ID
            // are read at send time and sent as form fields.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("IPAddress", Connectivity.getWifiIPAddress(AttReportActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("EmpID", spMan.getCandidateID());
                params.put("Type", "Attendance");
                return params;
            }

        };
        // TAG is passed along with the request to the application's queue.
        Application.getInstance().addToRequestQueue(strRequest, TAG);
    }

    /**
     * Binds each record as one line of text on a card, with alternating row colours.
     */
    public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.ViewHolder> {
        Context context;
        List<Attandance> attendanceList;

        public AttendanceAdapter(Context context, List<Attandance> attendanceList) {
            this.context = context;
            this.attendanceList = attendanceList;
        }

        @Override
        public AttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the parent without attaching it, since RecyclerView attaches the
            // view itself.
            CardView cv = (CardView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cardnotification, viewGroup, false);
            return new ViewHolder(cv);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            Attandance attens = attendanceList.get(i);
            CardView cardview = viewHolder.cardview;

            viewHolder.txtDate.setText("Date: " + attens.AttendanceDate + " , InTime: " + attens.InTime + " , OutTime: " + attens.OutTime);


            // Even positions are light grey and odd ones white, so rows 0 and 2 are grey and rows
            // 1 and 3 are white. Both branches set a colour, so a recycled card never keeps a
            // stale one.
            if (i % 2 == 0) {
                cardview.setBackgroundColor(Color.LTGRAY);
            } else {
                cardview.setBackgroundColor(Color.WHITE);
            }
        }

        @Override
        public int getItemCount() {
            return attendanceList.size();
        }

        /**
         * Caches the card and its txtDate view so binding does not look them up again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            CardView cardview;
            TextView txtDate;

            public ViewHolder(CardView itemView) {
                super(itemView);
                cardview = itemView;
                txtDate = itemView.findViewById(R.id.txtDate);
            }
        }

    }

    /**
     * The dialog is dismissed before the flag is cleared, because dismissDialog does nothing once
     * the flag is false.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        isActivityOnFront = false;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
