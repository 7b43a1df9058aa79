/*
 * Edits a candidate's profile form. It fills the widgets from stored candidate preferences and
 * local database lookup tables, validates the input, and posts it to a remote save endpoint.
 * onCreate loads the state, city, recruiter and key-skill tables, builds the spinners and
 * autocomplete lists, then calls getCandidateInfoLocal to prefill the form. saveCandidateBasicInfo
 * runs validateForm, turns display names back into codes through the reverse-lookup helpers, and
 * on success writes the sent values into the "Candidate" preferences and reloads the form. A
 * scanned QR code is parsed as XML by parsexml, stored in the same preferences and reloaded the
 * same way; the lookup maps, listCity and stateSelectionCount are shared by the state spinner
 * listener and the prefill code.
 */
package com.fentevo.kvbecare.base.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.models.City;
import com.fentevo.kvbecare.base.models.Recruiter;
import com.fentevo.kvbecare.base.sqlite.DataBaseHandlerSelect;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.AutoCompleteAdapter;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.DatePickerDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Activity behind the profile form, and also the single click listener for the date fields, the
 * key-skills field and the scan button, all wired at the end of onCreate.
 */
public class UpdateInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used as the Volley tag for the device-ID request; onDestroy cancels only requests tagged
     * tag_string_req, so this one is not cancelled there.
     */
    public static final String TAG = UpdateInfoActivity.class.getSimpleName();
    /**
     * Static handle to the live activity, set in onCreate and onStart and cleared in onDestroy
     * only while it still points to this object, so an older instance being destroyed does not
     * wipe a newer one.
     */
    public static UpdateInfoActivity instance;
    /**
     * Tracks visibility: set true in onCreate and onStart, false in onPause, onStop and onDestroy.
     */
    boolean isActivityOnFront;
    AlertDialogManager alertDialogManager;
    DatePickerDialogManager datePicker;
    AutoCompleteAdapter autoCompleteAdapter;
    DataBaseHandlerSelect dbSelect;
    SharedPreferenceManager spManager;
    ConnectionDetector cd;
    EditText edit_text_name, edit_text_father_name, edit_text_contact_no, edit_text_alternate_contact_no, edit_text_dob,
            edit_text_permanent_address, edit_text_permanent_address_pincode, edit_text_permanent_address_landmark, edit_text_present_address,
            edit_text_present_address_pincode, edit_text_present_address_landmark, edit_text_dl_no, edit_text_dl_expiry_date, edit_text_key_skills,
            edit_text_aadhar_number,edit_text_clientEmp_Code,edit_text_ESIC,edit_text_UAN_NO;
    Spinner spinner_state,spnMaritalStatus,spnGenderReg;
    AutoCompleteTextView autoCity,auto_recruiter_name;
    /**
     * State names sorted case-insensitively, with the prompt "Select State Name*" at index 0;
     * validateForm treats position 0 as no state chosen.
     */
    List<String> listState = new ArrayList<>();
    /**
     * City names offered by autoCity; index 0 is always the prompt entry and the rest are the
     * cities of one state, rebuilt whenever the state spinner reports a real selection.
     */
    List<String> listCity = new ArrayList<>();
    List<String> listRecruiterNames = new ArrayList<>();
    /**
     * Recruiter rows for the autocomplete adapter; a picked row is written into the field as
     * "name:code".
     */
    List<Recruiter> listRecruiterName =new ArrayList<>();
    /**
     * Key-skill display names taken from the values of hashMapKeySkills and shown in the
     * multi-choice dialog.
     */
    List<String> listKeySkills = new ArrayList<>();
    /**
     * Every city from the database together with its state code; filtered into listCity and
     * hashMapCity one state at a time.
     */
    List<City> listComplexCity = new ArrayList<>();
    List<String> martialStatus = new ArrayList<>();
    List<String> Gender = new ArrayList<>();
    List<String> barcodeFormat=new ArrayList<>();
    /**
     * Maps state name to state code: listState is built from its keys, and saving maps the
     * selected name back to a code.
     */
    HashMap<String, String> hashMapState = new HashMap<>();
    /**
     * Maps city code to city name for the currently chosen state only; it is cleared and refilled
     * on each state selection.
     */
    HashMap<String, String> hashMapCity = new HashMap<>();
    /**
     * Maps recruiter ID to recruiter code: prefill looks up a code by the stored ID, and saving
     * looks up the ID by the code after the last ':'.
     */
    HashMap<String, String> hashMapRecruiterDetials = new HashMap<>();
    /**
     * Maps key-skill ID to skill name; saving turns each chosen name back into its ID.
     */
    HashMap<String, String> hashMapKeySkills = new HashMap<>();
    /**
     * Names currently ticked in the key-skills dialog, used to pre-check them the next time it
     * opens; later replaced by fixed-size lists from Arrays.asList.
     */
    List<String> checkedItemList=new LinkedList<String>();
    String cityName, state, mobileNo;
    /**
     * Volley tag for the save request; onDestroy cancels pending requests carrying this tag.
     */
    String tag_string_req = "BasicInfoActivity";
    Button btn_scan;
    /**
     * Recruiter ID sent with the save. It is a field rather than a final local, so getParams reads
     * whatever it holds when Volley builds the request body.
     */
    private String recruiter_id = "";
    Dialog pd;
    /**
     * Counts state selections since the last programmatic restore of the state. While it is 0 a
     * selection keeps the city text, so a restored city survives; later selections clear it.
     */
    int stateSelectionCount=0;
    String recruiterName,candidateName,fatherName;
    /**
     * The request code IntentIntegrator uses to start the scanner, so onActivityResult can
     * recognise the scan result.
     */
    private static final int BAR_SCANNER_CODE = IntentIntegrator.REQUEST_CODE;
    /**
     * Values read from the scanned QR XML by parsexml; the DOM API gives an empty string for an
     * attribute that is not present.
     */
    String name,gender,yob,careof,dist,pincode,village,house,landmark,guardian,dateofbirth,postoffice,loc,aadharNumber;
    TextWatcher textWatcher;
    boolean fromBackwards;
    /**
     * Set to 1 by parsexml when the scan is not valid XML; onActivityResult reads it and then
     * resets it to 0.
     */
    int invalidAadharFormat=0;


    /**
     * Finds the position whose text matches myString ignoring case. If several positions match,
     * the last one wins. If none match, or the spinner is empty, it returns 0, which in this form
     * is always the prompt entry.
     */
    public static int getIndex(Spinner spinner, String myString) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Returns true only when the text parses as an English day-short month-four digit year date
     * that lies after now. Parsing yields midnight, so an expiry dated today is already earlier
     * than now and gives false. Unparseable or null text is caught and also gives false.
     */
    public static boolean checkDlExpiryDate(String dlExpiryDate) {

        boolean active = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            Date date = sdf.parse(dlExpiryDate);

            Calendar now = Calendar.getInstance();
            Date currentDate = now.getTime();

            if (date.after(currentDate))
                active = true;
            else
                active = false;

        } catch (Exception e) {
            Log.d("", "");
        }
        return active;
    }

    /**
     * Age check for a birth date written as day-short month-year, the format used with '-'
     * separators. The cutoff is now minus 18 years, keeping the current time of day, while the
     * parsed date is midnight; so someone whose 18th birthday is today passes and someone whose
     * birthday is tomorrow fails. Parse failures are caught and return false.
     */
    public static boolean getDateDifference(String dob_string) {

        boolean atLeast18 = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        try {
            Date date = sdf.parse(dob_string);


            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -18);
            Date eighteenYearsAgo = cal.getTime();
            if (date.before(eighteenYearsAgo))
                atLeast18 = true;
            else
                atLeast18 = false;


        } catch (Exception e) {
            Log.d("", "");
        }
        return atLeast18;
    }

    /**
     * Same 18-year rule as getDateDifference, for birth dates written numerically as
     * day/month/year; unparseable text also returns false.
     */
    public static boolean getDateDifferenceUsingSlash(String dob_string) {

        boolean atLeast18 = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        try {
            Date date = sdf.parse(dob_string);


            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -18);
            Date eighteenYearsAgo = cal.getTime();
            if (date.before(eighteenYearsAgo))
                atLeast18 = true;
            else
                atLeast18 = false;


        } catch (Exception e) {
            Log.d("", "");
        }
        return atLeast18;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before getControls, which looks up every widget by ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);

        // Everything below runs inside one try: any exception ends the rest of setup, including
        // the click listener registrations at the end, and only shows a toast.
        try {

        getControls();

        instance = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Update Profile");
        }
        isActivityOnFront = true;

        dbSelect = new DataBaseHandlerSelect(this);
        alertDialogManager = new AlertDialogManager(this);
        datePicker = new DatePickerDialogManager(this);
        spManager = new SharedPreferenceManager(this);

        // The lookup tables come from the local database; they must be loaded before the lists are
        // built and before getCandidateInfoLocal, which reads them.
        hashMapState = dbSelect.getState();
        listComplexCity = dbSelect.getCity();
        hashMapRecruiterDetials = dbSelect.getRecruiterDetails();
        hashMapKeySkills = dbSelect.getKeySkills();

        // Sorting before inserting the prompt keeps the prompt at index 0.
        listState = new ArrayList<>(hashMapState.keySet());
        //Sorting State Names
        Collections.sort(listState, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.toLowerCase().compareTo(rhs.toLowerCase());
            }
        });
        listState.add(0, "Select State Name*");

        listRecruiterName=dbSelect.getRecruiterDetailWithCodes();
        autoCompleteAdapter=new AutoCompleteAdapter(this,R.layout.auto_complete_text,listRecruiterName);
        // Suggestions start after a single typed character.
        auto_recruiter_name.setThreshold(1);
        auto_recruiter_name.setAdapter(autoCompleteAdapter);


        // Writes the picked recruiter as "name:code"; saveCandidateBasicInfo relies on this format
        // and takes the part after the last ':' as the code.
        auto_recruiter_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Recruiter recruiter=(Recruiter)parent.getItemAtPosition(position);
                auto_recruiter_name.setText(recruiter.RECRUITER_NAME+":"+recruiter.RECRUITER_CODE);
            }
        });

        listKeySkills = new ArrayList<>(hashMapKeySkills.values());

        // The first city list uses the state stored for the candidate, because the state spinner
        // has not reported any selection yet.
        listCity.clear();
        //to fill city instead of city code to view in array adapter....
        for (int i = 0; i < listComplexCity.size(); i++) {
            if (listComplexCity.get(i).STATE_CODE.equalsIgnoreCase(spManager.getCandidateStateCode())) {
                hashMapCity.put(listComplexCity.get(i).CITY_CODE, listComplexCity.get(i).CITY_NAME);
                listCity.add(listComplexCity.get(i).CITY_NAME);
            }
        }
        //Sorting city Names
        Collections.sort(listCity, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.toLowerCase().compareTo(rhs.toLowerCase());
            }
        });
        // The prompt is inserted after sorting so it stays first; as an ordinary list entry it can
        // also appear among the typed suggestions.
        listCity.add(0, "Select City Of Hiring*");

        final ArrayAdapter<String> cityNamesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listCity);

        autoCity.setThreshold(1);
        autoCity.setAdapter(cityNamesAdapter);

        //String array to list and bind to spinner
        bindSpinner(listState, spinner_state);

        // Fixed options; index 0 is a prompt that saveCandidateBasicInfo sends as an empty value,
        // and getCandidateInfoLocal selects the stored value by a case-insensitive match.
        martialStatus.add("Select MaritalStatus");
        martialStatus.add("Married");
        martialStatus.add("Unmarried");
        martialStatus.add("Divorced");
        bindSpinner(martialStatus,spnMaritalStatus);


        // Same pattern as the marital list: a stored gender is only selected if it equals MALE or
        // FEMALE, ignoring case.
        Gender.add("Select Gender");
        Gender.add("MALE");
        Gender.add("FEMALE");
        bindSpinner(Gender,spnGenderReg);


        cd = new ConnectionDetector(this);

        String OTPMobileNo = spManager.getOTPNo();
        String EXISTINGMobileNo = spManager.getCandidateContactNo();

        // Runs only when an OTP-verified number is waiting and the stored contact number is an
        // empty string; a null stored number skips the block entirely.
        if (OTPMobileNo != null && !OTPMobileNo.equals("")) {
            if (EXISTINGMobileNo != null) {
                if (EXISTINGMobileNo.equalsIgnoreCase("")) {
                    // The verified number is placed in the contact field and locked so it cannot
                    // be edited here.
                    edit_text_contact_no.setText(OTPMobileNo);
                    edit_text_contact_no.setEnabled(false);
                    spManager.removeOTPMobileNoSharedPreference();

                    // Two preference files are written: the OTP record now holds the number with
                    // OTPClear "1", and the Candidate file gets it as ContactNo and is marked
                    // initialised.
                    SharedPreferences pref = getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    editor.putString("MobileNo", edit_text_contact_no.getText().toString().trim());
                    editor.putString("OTPClear", "1");
                    editor.commit();

                    SharedPreferences candidatePref = getSharedPreferences("Candidate", Context.MODE_PRIVATE);
                    SharedPreferences.Editor candidateEditor = candidatePref.edit();

                    candidateEditor.putString("ContactNo", OTPMobileNo);
                    candidateEditor.putBoolean("Initialized", true);
                    candidateEditor.commit();
                }
            }
        }

        // Prefill runs after the adapters are bound, because it selects spinner positions and
        // reads hashMapCity and listCity.
        getCandidateInfoLocal();
        focusOnNextWidget(edit_text_present_address_landmark, spinner_state);

        // ESIC and UAN fields appear only for employees; every other candidate type reports its
        // device details through getDeviceID.
        String candidateType = spManager.getCandidateType();
        if (candidateType.equalsIgnoreCase("Employee")) {
            edit_text_ESIC.setVisibility(View.VISIBLE);
            edit_text_UAN_NO.setVisibility(View.VISIBLE);
        }

        if (!candidateType.equalsIgnoreCase("Employee")) {
            getDeviceID();
        }

        // Registered after the prefill. The spinner still reports its current position once it is
        // laid out, and stateSelectionCount being 0 at that moment keeps the restored city text.
        spinner_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the prompt: the city text is cleared but the previous city list is
                // left in place.
                if (position != 0) {
                    String stateName = spinner_state.getItemAtPosition(position).toString();
                    String stateCode = hashMapState.get(stateName);

                    // Rebuilds the city list and map for the chosen state; the prompt is re-added
                    // first and the new names keep database order rather than being sorted.
                    listCity.clear();
                    hashMapCity.clear();
                    listCity.add(0, "Select City Of Hiring*");

                    for (int i = 0; i < listComplexCity.size(); i++) {
                        if (listComplexCity.get(i).STATE_CODE.equalsIgnoreCase(stateCode)) {
                            hashMapCity.put(listComplexCity.get(i).CITY_CODE, listComplexCity.get(i).CITY_NAME);
                            listCity.add(listComplexCity.get(i).CITY_NAME);
                        }
                    }
                    // The adapter is replaced so suggestions come from the rebuilt list.
                    autoCity.setAdapter(new ArrayAdapter<String>(UpdateInfoActivity.this,
                            android.R.layout.simple_spinner_item, listCity));
                    // The first selection after a restore keeps the city text; later ones clear
                    // it, since the typed city may not belong to the new state.
                    if(stateSelectionCount!=0){
                        autoCity.setText("");
                    }
                    stateSelectionCount++;



                }
                else{
                    autoCity.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These widgets share onClick below; their listeners are attached only if everything above
        // succeeded.
        edit_text_dob.setOnClickListener(this);
        edit_text_dl_expiry_date.setOnClickListener(this);
        edit_text_key_skills.setOnClickListener(this);
        btn_scan.setOnClickListener(this);

        }
        catch (Exception e){
            Application.showToast("Exception: "+e.getMessage());
        }

    }
    /**
     * Opens the scanner with the custom capture screen and free orientation; the result comes back
     * to onActivityResult under BAR_SCANNER_CODE.
     */
    public void startBarcodeScanner(){
        IntentIntegrator integrator=new IntentIntegrator(UpdateInfoActivity.this);

        integrator.setOrientationLocked(false)
                .setBarcodeImageEnabled(false)
                .setDesiredBarcodeFormats(barcodeFormat)
                .setCaptureActivity(CustomScannerActivity.class)
                .initiateScan();
    }
    /**
     * Binds a plain string list to a spinner using the standard item and drop-down layouts; an
     * error is only logged, leaving the spinner without an adapter.
     */
    protected void bindSpinner(List<String> itemList, Spinner spinner) {
        try {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, itemList);
            adapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);

        } catch (Exception e) {
            Log.e("Error", e.getMessage() + "");
        }
    }

    /**
     * Pressing Next on the keyboard in the given field moves focus to the spinner and opens its
     * drop-down. The listener returns true for every action, so other editor actions on that field
     * are consumed as well.
     */
    public void focusOnNextWidget(EditText editText, final Spinner spinner) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    v.clearFocus();
                    spinner.requestFocusFromTouch();
                    spinner.performClick();
                }
                return true;
            }
        });
    }

    /**
     * Only looks up views; it must run after setContentView and before any widget field is used.
     */
    private void getControls() {

        edit_text_name = this.findViewById(R.id.edit_text_name);
        edit_text_father_name = this.findViewById(R.id.edit_text_father_name);
        edit_text_contact_no = this.findViewById(R.id.edit_text_contact_no);
        edit_text_alternate_contact_no = this.findViewById(R.id.edit_text_alternate_contact_no);
        edit_text_dob = this.findViewById(R.id.edit_text_dob);
        edit_text_permanent_address = this.findViewById(R.id.edit_text_permanent_address);
        edit_text_permanent_address_pincode = this.findViewById(R.id.edit_text_permanent_address_pincode);
        edit_text_permanent_address_landmark = this.findViewById(R.id.edit_text_permanent_address_landmark);
        edit_text_present_address = this.findViewById(R.id.edit_text_present_address);
        edit_text_present_address_pincode = this.findViewById(R.id.edit_text_present_address_pincode);
        edit_text_present_address_landmark = this.findViewById(R.id.edit_text_present_address_landmark);
        edit_text_dl_no = this.findViewById(R.id.edit_text_dl_no);
        edit_text_dl_expiry_date = this.findViewById(R.id.edit_text_dl_expiry_date);
        edit_text_aadhar_number=this.findViewById(R.id.edit_text_aadhar_number);
        edit_text_key_skills = this.findViewById(R.id.edit_text_key_skills);
        edit_text_clientEmp_Code=this.findViewById(R.id.edit_text_clientEmp_Code);
        edit_text_ESIC=this.findViewById(R.id.edit_text_ESIC);
        edit_text_UAN_NO=this.findViewById(R.id.edit_text_UAN_NO);
        spinner_state = this.findViewById(R.id.spinner_state);
        autoCity = this.findViewById(R.id.autoCity);
        auto_recruiter_name = this.findViewById(R.id.auto_recruiter_name);
        spnMaritalStatus=this.findViewById(R.id.spnMaritalStatus);
        spnGenderReg=this.findViewById(R.id.spnGenderReg);
        btn_scan=this.findViewById(R.id.btn_scan);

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
        // Cancels a save that is still in flight, so its callback is not delivered to a destroyed
        // activity.
        Application.getInstance().cancelPendingRequests(tag_string_req);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Back closes the form without saving or asking for confirmation.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The action-bar Up arrow also just closes the form.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_Save:

                // Saving needs a connection; without one only a dialog is shown and the form is
                // not even validated.
                if (cd.isConnectingToInternet()) {
                    saveCandidateBasicInfo();
                } else {
                    alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title),
                            getResources().getString(R.string.internet_connection_error), false, null, null);
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Posts the stored contact number and candidate code together with the Wi-Fi IP address and
     * the API token. Values not stored are sent as empty strings. The reply is only checked for
     * parsing as a JSON array and errors are dropped, so nothing in the form depends on this call.
     */
    public void getDeviceID() {

        String mobileNo = "", candidateCode = "";
        if (spManager.getCandidateContactNo() != null)
            mobileNo = spManager.getCandidateContactNo();


        if (spManager.getCandidateCode() != null)
            candidateCode = spManager.getCandidateCode();


        final String finalMobileNo = mobileNo;
        final String finalCandidateCode = candidateCode;

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.hr-portal.example/api/ECareAPI/GetDeviceID",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && !response.equalsIgnoreCase("")) {
                            try {
                                // only checks that the response parses as a JSON array
                                new JSONArray(response).length();

                            } catch (Exception e) {
                                String message = e.getMessage();
                            }

                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = error.getMessage();
            }
        }) {
            // Volley calls getParams when it builds the form-encoded body, so the IP address and
            // token are read at that point, not when the request object is created.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("MobileNo", finalMobileNo);
                params.put("CandidateCode", finalCandidateCode);
                params.put("DeviceID", "12345"); //use dummy deviceId
                params.put("IPAddress", Connectivity.getWifiIPAddress(UpdateInfoActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };

        // Queued under TAG, not tag_string_req.
        Application.getInstance().addToRequestQueue(strReq, TAG);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast, focuses the
     * widget and, for date fields, reopens the picker. Returns true only when every check passes.
     */
    public boolean validateForm() {

        if (edit_text_name.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.first_name_validation));
            edit_text_name.requestFocusFromTouch();
            return false;
        } else if (edit_text_father_name.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.father_name_validation));
            edit_text_father_name.requestFocusFromTouch();
            return false;
        } else if (edit_text_contact_no.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.contact_no_validation));
            edit_text_contact_no.requestFocusFromTouch();
            return false;
        } else if (edit_text_contact_no.getText().toString().length() != 10) {
            Application.showToast(getResources().getString(R.string.mobile_validation));
            edit_text_contact_no.requestFocusFromTouch();
            return false;
        } else if (!edit_text_alternate_contact_no.getText().toString().trim().isEmpty()
                && edit_text_alternate_contact_no.getText().toString().length() != 10) {
            Application.showToast(getResources().getString(R.string.mobile_validation));
            edit_text_alternate_contact_no.requestFocusFromTouch();
            return false;
        } else if (edit_text_alternate_contact_no.getText().toString().trim().equals(edit_text_contact_no.getText().toString().trim())) {
            Application.showToast(getResources().getString(R.string.alternate_no_validation));
            edit_text_alternate_contact_no.requestFocusFromTouch();
            return false;
        } else if (edit_text_dob.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.dob_validation));
            edit_text_dob.requestFocusFromTouch();
            edit_text_dob.performClick();
            return false;
        } else if (edit_text_dob.getText().toString().trim().contains("-")) {
            if (getDateDifference(edit_text_dob.getText().toString().trim()) == false) {
                Application.showToast(getResources().getString(R.string.age_validation));
                edit_text_dob.requestFocusFromTouch();
                edit_text_dob.performClick();
                return false;
            }
        } else if (edit_text_dob.getText().toString().trim().contains("/")) {
            if (getDateDifferenceUsingSlash(edit_text_dob.getText().toString().trim()) == false) {
                Application.showToast(getResources().getString(R.string.age_validation));
                edit_text_dob.requestFocusFromTouch();
                edit_text_dob.performClick();
                return false;
            }
        }
        // A new chain starts here so the checks below also run after a passing birth date.
        // Pincodes are optional but must be 6 characters when given.
        if (!edit_text_permanent_address_pincode.getText().toString().isEmpty() && edit_text_permanent_address_pincode.getText().toString().length() != 6) {
            Application.showToast(getResources().getString(R.string.pincode_validation_digit));
            edit_text_permanent_address_pincode.requestFocusFromTouch();
            return false;
        } else if (!edit_text_present_address_pincode.getText().toString().isEmpty() && edit_text_present_address_pincode.getText().toString().length() != 6) {
            Application.showToast(getResources().getString(R.string.pincode_validation_digit));
            edit_text_present_address_pincode.requestFocusFromTouch();
            return false;
        } else if (spinner_state.getSelectedItemPosition() == 0) {
            Application.showToast(getResources().getString(R.string.state_validation));
            spinner_state.requestFocusFromTouch();
            return false;
        } else if (autoCity.getText().toString().isEmpty() && !spManager.getCandidateName().equalsIgnoreCase("Admin")) {
            Application.showToast(getResources().getString(R.string.city_validation));
            autoCity.requestFocusFromTouch();
            return false;
        } else if (!edit_text_dl_no.getText().toString().isEmpty() && edit_text_dl_expiry_date.getText().toString().trim().isEmpty()) {
            Application.showToast(getResources().getString(R.string.dl_expirydate_validation));
            edit_text_dl_expiry_date.requestFocusFromTouch();
            edit_text_dl_expiry_date.performClick();
            return false;
        } else if (!edit_text_dl_expiry_date.getText().toString().isEmpty() && edit_text_dl_no.getText().toString().isEmpty()) {
            Application.showToast(getResources().getString(R.string.dl_number_validation));
            edit_text_dl_no.requestFocusFromTouch();
            return false;
        } else if (!edit_text_dl_expiry_date.getText().toString().isEmpty() && checkDlExpiryDate(edit_text_dl_expiry_date.getText().toString()) == false) {
            Application.showToast(getResources().getString(R.string.dl_expirydate_check_validation));
            edit_text_dl_expiry_date.requestFocusFromTouch();
            edit_text_dl_expiry_date.performClick();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edit_text_dob:
                datePicker.showDatePickerDialog(edit_text_dob,edit_text_permanent_address);
                break;

            case R.id.edit_text_dl_expiry_date:
                // The expiry date can only be picked once a licence number has been entered;
                // otherwise a toast asks for the number.
                if (edit_text_dl_no.getText().toString().trim().isEmpty()) {
                    Application.showToast(getResources().getString(R.string.dl_number_validation));
                    edit_text_dl_no.setFocusable(true);
                    break;
                } else {
                    // The picker opens first and the birth date is checked right after, using the
                    // same today-based 18-year rule as validateForm; a failing birth date reopens
                    // its own picker.
                    datePicker.showDatePickerDialog(edit_text_dl_expiry_date);

                    if (edit_text_dob.getText().toString().trim().contains("-")) {
                        if (getDateDifference(edit_text_dob.getText().toString().trim()) == false) {
                            Application.showToast("Age difference between dob and dl-date should be greater than 18.");
                            edit_text_dob.requestFocusFromTouch();
                            edit_text_dob.performClick();
                            break;
                        }
                    } else if (edit_text_dob.getText().toString().trim().contains("/")) {
                        if (getDateDifferenceUsingSlash(edit_text_dob.getText().toString().trim()) == false) {
                            Application.showToast("Age difference between dob and dl-date should be greater than 18.");
                            edit_text_dob.requestFocusFromTouch();
                            edit_text_dob.performClick();
                        }
                    }
                    break;
                }

            case R.id.edit_text_key_skills:
                multipleSelectionKeySkills(listKeySkills, checkedItemList);
                break;
            case R.id.btn_scan:
                startBarcodeScanner();
                break;

        }

    }
    /**
     * Turns scanned QR text into stored candidate values. Text that is not valid XML shows a toast
     * and sets invalidAadharFormat to 1, so onActivityResult skips the reload. Otherwise each
     * value is read from an attribute of the root element, ending up as the attribute text or an
     * empty string.
     */
    public void parsexml(String scannedContent){
        Document doc=getDomElement(scannedContent);
        if(doc==null){
            Toast.makeText(UpdateInfoActivity.this,"Invalid aadhar card QrCode format.",Toast.LENGTH_SHORT).show();
            invalidAadharFormat=1;
            return;
        }
        else{
            Element rootelement=doc.getDocumentElement();
            if(rootelement.getAttribute("uid")!=null){
                aadharNumber= rootelement.getAttribute("uid");
            }
            if(rootelement.getAttribute("name")!=null){
                name= rootelement.getAttribute("name");
            }
            if(rootelement.getAttribute("gender")!=null){
                gender= rootelement.getAttribute("gender");
            }
            if(rootelement.getAttribute("yob")!=null){
                yob= rootelement.getAttribute("yob");
            }
            if(rootelement.getAttribute("co")!=null){
                careof= rootelement.getAttribute("co");
            }
            if(rootelement.getAttribute("house")!=null){
                house= rootelement.getAttribute("house");
            }
            if(rootelement.getAttribute("loc")!=null){
                loc= rootelement.getAttribute("loc");
            }
            if(rootelement.getAttribute("gname")!=null){
                guardian= rootelement.getAttribute("gname");
            }
            if(rootelement.getAttribute("lm")!=null){
                landmark= rootelement.getAttribute("lm");
            }
            if(rootelement.getAttribute("vtc")!=null){
                village= rootelement.getAttribute("vtc");
            }
            if(rootelement.getAttribute("po")!=null){
                postoffice= rootelement.getAttribute("po");
            }
            if(rootelement.getAttribute("dist")!=null){
                dist= rootelement.getAttribute("dist");
            }
            if(rootelement.getAttribute("state")!=null){
                state= rootelement.getAttribute("state");
            }
            if(rootelement.getAttribute("pc")!=null){
                pincode= rootelement.getAttribute("pc");
            }
            if(rootelement.getAttribute("dob")!=null){
                dateofbirth=rootelement.getAttribute("dob");
            }
            // Writes into the "Candidate" preference file and marks it initialised and scanned;
            // onActivityResult then refills the form from stored preferences.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("Candidate", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean("Initialized", true);
            editor.putBoolean("isAadharCardScanned", true);
            editor.putString("CandidateName", name);
            // The father name comes from gname when present. Otherwise it comes from co only if co
            // starts with "S/O", with every "S/O" removed, so "S/O X" is stored as " X" with its
            // leading space.
            if(guardian.equalsIgnoreCase(""))
            {
                if(careof.startsWith("S/O")) {
                    editor.putString("FatherName", careof.replace("S/O", ""));
                }
                else{
                    editor.putString("FatherName","");
                }
            }
            else{
                editor.putString("FatherName", guardian);
            }

            editor.putString("DOB", dateofbirth);

            // Address parts are joined with ", " even when empty; with only house "H1" and dist
            // "D" present the stored text is "H1, , , , D".
            editor.putString("PermanentAddress", house + ", " + loc + ", " + village + ", " + postoffice + ", " + dist);
            editor.putString("PermanentLandmark", landmark);
            editor.putString("PermanentPincode", pincode);
            editor.putString("AadharNumber",aadharNumber);
            editor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        switch (requestCode){
            case BAR_SCANNER_CODE:
                if(data!=null) {
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    // Orientation is forced back to portrait after the free-orientation scan.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    parsexml(result.getContents());
                    // The flag from parsexml decides whether to confirm and reload the form; it is
                    // reset so the next scan starts clean.
                    if(invalidAadharFormat!=1) {
                        Toast.makeText(UpdateInfoActivity.this, "Scan Complete.", Toast.LENGTH_SHORT).show();
                        getCandidateInfoLocal();
                    }
                    invalidAadharFormat=0;
                }
        }
    }

    /**
     * Parses a string into a DOM document. DOCTYPE declarations are refused when the parser
     * supports that feature, and entity references are not expanded. Any configuration, syntax or
     * read error returns null, which parsexml treats as an invalid code.
     */
    public Document getDomElement(String xml){
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            // keep DTDs and external entities out of the scanned XML
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            dbf.setExpandEntityReferences(false);

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            return null;
        } catch (SAXException e) {

            return null;
        } catch (IOException e) {

            return null;
        }
        return doc;
    }

    /**
     * Shows a multi-choice list of key skills inside an alert dialog. Names in the checkedItemList
     * parameter, which shadows the field, are ticked by looking up their trimmed text in itemList.
     * Okay joins the ticked names in list order with commas and no spaces, writes them to the
     * key-skills field and stores them in the field checkedItemList; Cancel changes nothing.
     */
    protected void multipleSelectionKeySkills(final List<String> itemList, List<String> checkedItemList) {
        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Select Key Skills");
            final ListView listView=new ListView(this);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            alertDialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    String skillsString = "";
                    // With items "A", "B", "C" and A and C ticked, skillsString grows from "A" to
                    // "A,C" and the field list becomes ["A","C"]. With nothing ticked the text is
                    // "" and the list holds a single empty string.
                    for (int i = 0; i < listView.getCount(); i++) {
                        if (listView.isItemChecked(i)) {
                            skillsString = skillsString + (skillsString.equals("") ? listView.getItemAtPosition(i) : "," + listView.getItemAtPosition(i));
                        }
                        if(skillsString.contains(",")) {
                            UpdateInfoActivity.this.checkedItemList = Arrays.asList(skillsString.split(","));
                        }
                        else {
                            UpdateInfoActivity.this.checkedItemList = Arrays.asList(skillsString);
                        }
                    }

                    edit_text_key_skills.setText(skillsString);
                    dialog.dismiss();
                }
            });

            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            listView.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice, itemList));

            if (checkedItemList.size() > 0) {
                for (int i = 0; i < checkedItemList.size(); i++) {
                    listView.setItemChecked(itemList.indexOf(checkedItemList.get(i).trim()), true);
                }
            }
            alertDialog.setView(listView);
            alertDialog.create().show();

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
    }

    /**
     * Reverse lookup: returns the trimmed key of an entry whose value equals value exactly
     * (case-sensitive), or "" when none matches. If several entries share that value, whichever
     * comes last in HashMap iteration order wins, and that order is unspecified.
     */
    public String matchValueFromHashmap(HashMap<String, String> hashMapName, String value) {
        String matchedValue = "";

        for (Map.Entry<String, String> entry : hashMapName.entrySet()) {
            if (entry.getValue().equals(value)) {
                matchedValue = entry.getKey();
            }
        }

        return matchedValue.trim();

    }

    /**
     * Returns the trimmed value stored under key, or "" when the key is absent, found by scanning
     * every entry.
     */
    public String matchKeyFromHashmap(HashMap<String, String> hashMapName, String key) {
        String matchedValue = "";

        for (Map.Entry<String, String> entry : hashMapName.entrySet()) {
            if (entry.getKey().equals(key)) {
                matchedValue = entry.getValue();
            }

        }
        return matchedValue.trim();

    }

    /**
     * Fills the form from stored candidate preferences when they exist, then always rewrites the
     * OTP record with whatever the contact field holds. Several fields are set more than once; the
     * later unconditional writes decide what is shown, and values stored as the text "null" are
     * skipped only where that is checked.
     */
    public void getCandidateInfoLocal() {

        if (spManager.getSharedPreferenceExistence()) {

            // fatherName is a field and is refreshed only when the name is non-empty; otherwise
            // the father-name field shows whatever fatherName held before.
            candidateName=spManager.getCandidateName();
            edit_text_name.setText(spManager.getCandidateName());
            if(edit_text_name.getText().toString().isEmpty()){

            }
            else{
                fatherName=spManager.getCandidateFatherName();
            }
            edit_text_father_name.setText(fatherName);
            if(edit_text_father_name.getText().toString().isEmpty()){

            }
            else{
                edit_text_contact_no.setText(spManager.getCandidateContactNo());
            }
            if (spManager.getCandidateAlternateContactNo() != null && !spManager.getCandidateAlternateContactNo().equals("null")) {
                edit_text_alternate_contact_no.setText(spManager.getCandidateAlternateContactNo());
            }
            edit_text_dob.setText(spManager.getCandidateDOB());
            if(edit_text_dob.getText().toString().isEmpty()){

            }
            else{
                edit_text_permanent_address.setText(spManager.getCandidatePermanentAddress());
            }
            edit_text_permanent_address_pincode.setText(spManager.getCandidatePermanentPincode().equals("null") ? "" : spManager.getCandidatePermanentPincode());
            edit_text_permanent_address_landmark.setText(spManager.getCandidatePermanentLandmark());

            edit_text_present_address.setText(spManager.getCandidatePresentAddress());
            edit_text_present_address_pincode.setText(spManager.getCandidatePresentPincode());
            edit_text_present_address_landmark.setText(spManager.getCandidatePresentLandmark());
            edit_text_dl_no.setText(spManager.getCandidateDLNo() == null ? "" : spManager.getCandidateDLNo());
            edit_text_dl_expiry_date.setText(spManager.getCandidateDLExpiryDate());
            edit_text_contact_no.setText(spManager.getCandidateContactNo());
            edit_text_clientEmp_Code.setText(spManager.getClietEmpCode());
            if(edit_text_contact_no.getText().toString().isEmpty()){

            }
            else {
                edit_text_alternate_contact_no.setText(spManager.getCandidateAlternateContactNo());
            }
            edit_text_permanent_address.setText(spManager.getCandidatePermanentAddress());
            edit_text_permanent_address_pincode.setText(spManager.getCandidatePermanentPincode() == null ? "" : spManager.getCandidatePermanentPincode());
            edit_text_permanent_address_landmark.setText(spManager.getCandidatePermanentLandmark());
            edit_text_present_address.setText(spManager.getCandidatePresentAddress());
            if (spManager.getCandidatePresentPincode() != null && !spManager.getCandidatePresentPincode().equals("null")) {
                edit_text_present_address_pincode.setText(spManager.getCandidatePresentPincode());
            }
            edit_text_present_address_landmark.setText(spManager.getCandidatePresentLandmark());
            if (spManager.getCandidateDLNo() != null && !spManager.getCandidateDLNo().equals("null")) {
                edit_text_dl_no.setText(spManager.getCandidateDLNo());
            }

            if (spManager.getCandidateDLExpiryDate() != null && !spManager.getCandidateDLExpiryDate().equals("null")) {
                edit_text_dl_expiry_date.setText(spManager.getCandidateDLExpiryDate());
            }
            // Selects the stored state by turning its code back into a name and finding that
            // name's position; resetting stateSelectionCount makes the next selection callback
            // keep the city text.
            if (!spManager.getCandidateStateCode().isEmpty()) {
                if (hashMapState.containsValue(spManager.getCandidateStateCode())) {
                    spinner_state.setSelection(getIndex(spinner_state, matchValueFromHashmap(hashMapState, spManager.getCandidateStateCode())));
                    stateSelectionCount = 0;
                }
            }
            // The city code is shown as its name when it is in hashMapCity, which holds the cities
            // of the state stored at onCreate; otherwise the raw code is shown.
            if (!spManager.getCandidateCityCode().isEmpty()) {
                    cityName= hashMapCity.containsKey(spManager.getCandidateCityCode()) ? hashMapCity.get(spManager.getCandidateCityCode()) : spManager.getCandidateCityCode();
                    if(listCity.size()>0){
                        for(String cityNames:listCity){
                            if(cityNames.equalsIgnoreCase(cityName)){
                                autoCity.setText(cityNames);
                            }
                            else{
                                autoCity.setText(cityName);
                            }
                        }
                    }

            }
            // The stored recruiter ID is mapped to its code, the name is read from the database,
            // and both are shown as "name:code", the same format the drop-down writes.
            if (!spManager.getCandidateRecruiterID().isEmpty()) {
                if (hashMapRecruiterDetials.containsKey(spManager.getCandidateRecruiterID())) {
                   String recruiterCode= matchKeyFromHashmap(hashMapRecruiterDetials, spManager.getCandidateRecruiterID());
                   recruiterName=dbSelect.getRecruiterNameFromCode(recruiterCode);
                   auto_recruiter_name.setText(recruiterName+":"+recruiterCode);
                }
            }
            // Stored key skills are comma-separated names; they fill the field and become the
            // pre-checked list for the dialog.
            if (spManager.getCandidateKeySkillIDs() != null && !spManager.getCandidateKeySkillIDs().trim().equals("null")) {
                edit_text_key_skills.setText(spManager.getCandidateKeySkillIDs());
                if(spManager.getCandidateKeySkillIDs().contains(",")) {
                    checkedItemList = Arrays.asList(spManager.getCandidateKeySkillIDs().split(","));
                }
                else {
                    checkedItemList = Arrays.asList(spManager.getCandidateKeySkillIDs());
                }
            }
            if(spManager.getAadharNumber()!=null&&!spManager.getAadharNumber().trim().equalsIgnoreCase("null")){
                edit_text_aadhar_number.setText(spManager.getAadharNumber());
            }
            // Selects the option whose text matches the stored value ignoring case; with no match
            // the current selection is left as it is.
            if(spManager.getCandidateGender()!=null&&!spManager.getCandidateGender().trim().equals("null")){
                for(String gender:Gender) {
                    if (spManager.getCandidateGender().equalsIgnoreCase(gender)) {
                        spnGenderReg.setSelection(Gender.indexOf(gender));
                    }
                }

            }
            if(spManager.getMarriageStatus()!=null&&!spManager.getMarriageStatus().trim().equals("null")){
                for(String maritalStatus:martialStatus) {
                    if (spManager.getMarriageStatus().equalsIgnoreCase(maritalStatus)) {
                        spnMaritalStatus.setSelection(martialStatus.indexOf(maritalStatus));
                    }
                }

            }
            edit_text_ESIC.setText(spManager.getCandidateESCI());
            edit_text_UAN_NO.setText(spManager.getCandidateUAN_NO());

        }

        // Runs whether or not candidate data exists: the OTP record is replaced by one holding the
        // current contact text with OTPClear "1".
        spManager.removeOTPMobileNoSharedPreference();

        SharedPreferences pref = getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("MobileNo", edit_text_contact_no.getText().toString().trim());
        editor.putString("OTPClear", "1");
        editor.commit();
    }

    /**
     * Validates, then sends the form to the save endpoint. Display texts are turned back into
     * codes: state name to code, city name to code, recruiter "name:code" to ID and skill names to
     * IDs. On a positive reply every sent value plus the server's IDs and type are written to the
     * "Candidate" preferences, the form is reloaded, and a dialog leads to the home screen for the
     * candidate's type.
     */
    public void saveCandidateBasicInfo() {
        if (validateForm()) {

            String EMP_ID = "0", CANIDATE_NAME = "", FATHER = "", CONTACT_NO = "", ALTERNATE_CONTACT_NO = "", DOB = "", PERMANENT_ADDRESS = "", PERMANENT_PINCODE = "", PERMANENT_LANDMARK = "", PRESENT_ADDRESS = "", PRESENT_PINCODE = "", PRESENT_LANDMARK = "", HIRING_CITY_CODE = "", DLNO = "", DL_EXPIRY_DATE = "", SKILLS_ID = "", TYPE = "";
            String AadharNo="",MarriageStatus="",Gender="",ClientEmpCode="";
            String ESICNo="",UANNo="";
            SharedPreferences pref = getSharedPreferences("Candidate", Context.MODE_PRIVATE);
            // EMP_ID stays "0" when no CandidateID has been stored yet.
            EMP_ID = pref.getString("CandidateID", "0");
            CANIDATE_NAME = edit_text_name.getText().toString().trim();
            FATHER = edit_text_father_name.getText().toString().trim();
            CONTACT_NO = edit_text_contact_no.getText().toString().trim();
            ALTERNATE_CONTACT_NO = edit_text_alternate_contact_no.getText().toString().trim();
            DOB = edit_text_dob.getText().toString().trim();
            PERMANENT_ADDRESS = edit_text_permanent_address.getText().toString().trim();
            PERMANENT_PINCODE = edit_text_permanent_address_pincode.getText().toString().trim();
            PERMANENT_LANDMARK = edit_text_permanent_address_landmark.getText().toString().trim();
            PRESENT_ADDRESS = edit_text_present_address.getText().toString().trim();
            PRESENT_PINCODE = edit_text_present_address_pincode.getText().toString().trim();
            PRESENT_LANDMARK = edit_text_present_address_landmark.getText().toString().trim();
            // The selected state name is looked up as a key, giving its code; the prompt is never
            // selected here because validateForm rejects position 0.
            final String CANDIDATE_STATE_CODE = matchKeyFromHashmap(hashMapState, spinner_state.getSelectedItem().toString());
            // A typed city that is not in hashMapCity gives "", as does the empty field an "Admin"
            // candidate may leave.
            HIRING_CITY_CODE = matchValueFromHashmap(hashMapCity, autoCity.getText().toString().trim());
            DLNO = edit_text_dl_no.getText().toString().trim();
            DL_EXPIRY_DATE = edit_text_dl_expiry_date.getText().toString().trim();
            // Prompt entries become empty strings, so an unchosen option is sent as no value.
            MarriageStatus=spnMaritalStatus.getSelectedItem().toString().trim().equalsIgnoreCase("Select MaritalStatus")?"":spnMaritalStatus.getSelectedItem().toString().trim();
            Gender=spnGenderReg.getSelectedItem().toString().trim().equalsIgnoreCase("Select Gender")?"":spnGenderReg.getSelectedItem().toString().trim();
            String recruiterText = auto_recruiter_name.getText().toString().trim();
            // An empty recruiter field sends "0". Otherwise the text after the last ':' is taken
            // as the code and mapped to its ID, so "Alpha:R07" gives the ID for "R07". With no ':'
            // the whole text is used, since lastIndexOf returns -1 and adding 1 gives 0; an
            // unknown code gives "".
            recruiter_id = !recruiterText.equalsIgnoreCase("") ? matchValueFromHashmap(hashMapRecruiterDetials, recruiterText.substring(recruiterText.lastIndexOf(':') + 1)) : "0";


            String[] keySkillNames;
            // The skills text is split on commas and each trimmed name is mapped to its ID, then
            // joined with commas. Two known names give "idA,idB"; an unknown second name gives
            // "idA,", and an empty field gives "".
            if(edit_text_key_skills.getText().toString().contains(",")) {
                keySkillNames = edit_text_key_skills.getText().toString().trim().split(",");
            }
            else{
                keySkillNames=new String[]{edit_text_key_skills.getText().toString().trim()};
            }

            for (int i = 0; i < keySkillNames.length; i++) {
                SKILLS_ID = SKILLS_ID + (SKILLS_ID.equals("") ? matchValueFromHashmap(hashMapKeySkills, keySkillNames[i].trim()) : "," + matchValueFromHashmap(hashMapKeySkills, keySkillNames[i].trim()));
            }

            String type = spManager.getCandidateType();
            // An empty stored type is sent as "Candidate".
            TYPE = type.trim().equalsIgnoreCase("") ? "Candidate" : type;
            AadharNo=edit_text_aadhar_number.getText().toString().trim();
            ClientEmpCode=edit_text_clientEmp_Code.getText().toString().trim();
            UANNo=edit_text_UAN_NO.getText().toString().trim();
            ESICNo=edit_text_ESIC.getText().toString().trim();
            // Final copies let the anonymous response listener and getParams read these values.
            final String finalEMP_ID = EMP_ID;
            final String finalCANIDATE_NAME = CANIDATE_NAME;
            final String finalFATHER = FATHER;
            final String finalCONTACT_NO = CONTACT_NO;
            final String finalALTERNATE_CONTACT_NO = ALTERNATE_CONTACT_NO;
            final String finalDOB = DOB;
            final String finalPERMANENT_ADDRESS = PERMANENT_ADDRESS;
            final String finalPERMANENT_PINCODE = PERMANENT_PINCODE;
            final String finalPERMANENT_LANDMARK = PERMANENT_LANDMARK;
            final String finalPRESENT_ADDRESS = PRESENT_ADDRESS;
            final String finalPRESENT_PINCODE = PRESENT_PINCODE;
            final String finalPRESENT_LANDMARK = PRESENT_LANDMARK;
            final String finalHIRING_CITY_CODE = HIRING_CITY_CODE;
            final String finalDLNO = DLNO;
            final String finalDL_EXPIRY_DATE = DL_EXPIRY_DATE;
            final String finalSKILLS_ID = SKILLS_ID;
            final String finalTYPE = TYPE;
            final String finalEmpCode=ClientEmpCode;
            final String finalAADHARNO=AadharNo;
            final String finalGender=Gender;
            final String finalMaritalStatus=MarriageStatus;
            final String finalESIC=ESICNo;
            final String finalUAN=UANNo;

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    "https://api.hr-portal.example/api/ECareAPI/SaveUpdateCandidateBasicInfo",
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // The message starts as the generic failure text and is replaced by
                            // the server's Res or Error text, or by a JSON exception message.
                            String message = getResources().getString(R.string.record_save_status_fail);

                            boolean status_record_updated = false;
                            if (response != null) {
                                try {
                                    // The reply must be a JSON array whose first object carries
                                    // either an Error key or a State flag; an empty array keeps
                                    // the generic failure text.
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray.length() > 0) {
                                        JSONObject jObj = jsonArray.getJSONObject(0);

                                        if (!jObj.has("Error")) {

                                            // A missing key such as State, CandidateCode or
                                            // CandidateID throws JSONException, which turns the
                                            // reply into a failure showing the exception text.
                                            boolean state = jObj.getBoolean("State");
                                            if (state) {
                                                spManager.removeOTPMobileNoSharedPreference();
                                                status_record_updated = true;
                                                message = jObj.getString("Res");

                                                // Stored values are the ones that were sent, except
                                                // key skills, candidate type, code, ID and
                                                // appointment link, which come from the reply. The
                                                // ID is stored under both CandidateID and
                                                // CandidateID_EMS.
                                                SharedPreferences pref = getSharedPreferences("Candidate", Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = pref.edit();

                                                editor.putBoolean("Initialized", true);
                                                editor.putBoolean("BasicInfoUpdateStatus", true);
                                                editor.putString("CandidateCode", jObj.getString("CandidateCode"));
                                                String CandidateID = String.valueOf(jObj.getInt("CandidateID"));
                                                editor.putString("CandidateID", CandidateID);
                                                editor.putString("CandidateID_EMS", CandidateID);
                                                editor.putString("CandidateName", finalCANIDATE_NAME);
                                                editor.putString("FatherName", finalFATHER);
                                                editor.putString("DOB", finalDOB);
                                                editor.putString("ContactNo", finalCONTACT_NO);
                                                editor.putString("AlternateContactNo", finalALTERNATE_CONTACT_NO);
                                                editor.putString("PermanentAddress", finalPERMANENT_ADDRESS);
                                                editor.putString("PermanentPincode", finalPERMANENT_PINCODE);
                                                editor.putString("PermanentLandmark", finalPERMANENT_LANDMARK);
                                                editor.putString("PresentAddress", finalPRESENT_ADDRESS);
                                                editor.putString("PresentPincode", finalPRESENT_PINCODE);
                                                editor.putString("PresentLandmark", finalPRESENT_LANDMARK);
                                                editor.putString("RecruiterID", recruiter_id);
                                                editor.putString("KeySkillIDs", jObj.getString("JobSkils"));
                                                editor.putString("CityCode", finalHIRING_CITY_CODE);
                                                editor.putString("StateCode", CANDIDATE_STATE_CODE);
                                                editor.putString("DLNo", finalDLNO);
                                                editor.putString("DLExpiryDate", finalDL_EXPIRY_DATE);
                                                editor.putString("CandidateType", jObj.getString("CandidateType"));
                                                editor.putString("AppointmentURL", jObj.getString("AppointmentURL"));
                                                editor.putString("AadharNumber",finalAADHARNO);
                                                editor.putString("MarriageStatus",finalMaritalStatus);
                                                editor.putString("Gender",finalGender);
                                                editor.putString("ClientEmpCode",finalEmpCode);
                                                editor.putString("ESICNo",finalESIC);
                                                editor.putString("UANNo",finalUAN);
                                                editor.commit();
                                                // Reloads after the commit so the form shows the
                                                // stored values; the type just stored from the reply
                                                // decides whether getDeviceID runs.
                                                getCandidateInfoLocal();

                                                String candidateType = spManager.getCandidateType();
                                                if (!candidateType.equalsIgnoreCase("Employee")) {
                                                    getDeviceID();
                                                }
                                            } else {
                                                status_record_updated = false;
                                                message = jObj.getString("Res");
                                            }
                                        } else {
                                            status_record_updated = false;
                                            message = jObj.getString("Error");
                                        }
                                    }
                                } catch (JSONException e) {
                                    message = e.getMessage();
                                }
                            }

                            if (status_record_updated) {
                                alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title),
                                        message, false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                // The success dialog's button sends employees and
                                                // everyone else to different home screens, clearing
                                                // the task so Back cannot return to this form.
                                                String candidateType = spManager.getCandidateType();
                                                if (!candidateType.equalsIgnoreCase("Employee")) {
                                                    Intent intent = new Intent(UpdateInfoActivity.this, HomeCandidateActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                } else {
                                                    Intent intent = new Intent(UpdateInfoActivity.this, HomeEmpolyeeActivity.class);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }
                                        }, null);
                            } else {
                                // Failures show the message with a button that only closes the
                                // dialog, leaving the form as typed.
                                alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title),
                                        message, false, new ICustomClickListener() {
                                            @Override
                                            public void onClick() {

                                            }
                                        }, null);
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors show only the generic failure text.
                    alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title),
                            getResources().getString(R.string.record_save_status_fail), false, null, null);
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();

                    // These keys form the POST body; IPAddress and Token are read when Volley
                    // builds it.
                    params.put("EMP_ID", finalEMP_ID);
                    params.put("CANIDATE_NAME", finalCANIDATE_NAME);
                    params.put("FATHER", finalFATHER);
                    params.put("CONTACT_NO", finalCONTACT_NO);
                    params.put("ALTERNATE_CONTACT_NO", finalALTERNATE_CONTACT_NO);
                    params.put("DOB", finalDOB);
                    params.put("PERMANENT_ADDRESS", finalPERMANENT_ADDRESS);
                    params.put("PERMANENT_PINCODE", finalPERMANENT_PINCODE);
                    params.put("PERMANENT_LANDMARK", finalPERMANENT_LANDMARK);
                    params.put("PRESENT_ADDRESS", finalPRESENT_ADDRESS);
                    params.put("PRESENT_PINCODE", finalPRESENT_PINCODE);
                    params.put("PRESENT_LANDMARK", finalPRESENT_LANDMARK);
                    params.put("HIRING_CITY_CODE", finalHIRING_CITY_CODE);
                    params.put("DLNO", finalDLNO);
                    params.put("DL_EXPIRY_DATE", finalDL_EXPIRY_DATE);
                    // recruiter_id is read from the field at send time rather than from a final
                    // copy.
                    params.put("RECRUITER_ID", recruiter_id);
                    params.put("SKILLS_ID", finalSKILLS_ID);
                    params.put("TYPE", finalTYPE);
                    params.put("AADHARNO",finalAADHARNO);
                    params.put("Gender",finalGender);
                    params.put("MarriageStatus",finalMaritalStatus);
                    params.put("ClientEmpCode",finalEmpCode);
                    params.put("IPAddress", Connectivity.getWifiIPAddress(UpdateInfoActivity.this));
                    params.put("Token", ApplicationConfiguration.GetToken());

                    params.put("ESICNo",finalESIC);
                    params.put("UANNo",finalUAN);

                    return params;
                }
            };

            // Queued under tag_string_req so that onDestroy cancels it.
            Application.getInstance().addToRequestQueue(strReq, tag_string_req);
        }
    }
}
