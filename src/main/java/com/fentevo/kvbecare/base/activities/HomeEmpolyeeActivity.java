/*
 * Drives the employee home screen: a navigation drawer and a grid of cards open the employee's
 * information, document, leave, payslip and trip screens, a toolbar button marks attendance in or
 * out, and the drawer header shows the profile picture and lets the user replace it. Attendance
 * runs as a chain: the button picks the next state, the location permission is checked through the
 * permissions library's dispatcher, checkGps verifies the location settings (possibly through a
 * system dialog answered in onActivityResult), onConnected reads the last known location, and
 * markAttendance posts it and stores the state the server confirms. A new picture is taken by
 * camera or picked from the gallery after a storage permission check, then downscaled, Base64
 * encoded, posted and shown. Shared preferences supply the candidate identity, the attendance
 * state and the notice text. Every Volley request carries one tag, so onDestroy can cancel all of
 * them together.
 */
package com.fentevo.kvbecare.base.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.BitmapFactoryClass;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ConnectivitySettings;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class HomeEmpolyeeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Used both as the log tag and as the name of the photo subdirectory that getPhotoFileUri
     * creates under the app's pictures folder.
     */
    public static final String TAG = HomeEmpolyeeActivity.class.getSimpleName();
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Request code for the camera capture; onActivityResult matches it to decode the file held in
     * photoFile.
     */
    private static final int RESULT_BROWSE_IMAGE = 699;
    /**
     * Request code for the gallery pick; onActivityResult matches it to read the returned content
     * URI.
     */
    private int SELECT_FILE = 101;
    AlertDialogManager alertDialogManager;
    ImageView img_candidate_profile_pic;
    DrawerLayout drawer;
    CardView btnCandidateHome, btnBankDetail, btnDocumentInfo, btn_esic_pf_info,
            btnFamilyInfo, btnOfferLetter, btnAppointmentInfo, btn_pay_slip,
            btn_change_password, btn_esic_info, btnLeaveManagement, btnVOA, btnEmployeeReference;
    CardView btnStartTrip, btndeliver, btnEndTrip, btnESIC, btnAttReport, btnLogout;
    LinearLayout linertrip, linerVis, linearEmployee, linaerFirst;
    View viewEmployee, viewTrip;
    ProgressDialog pDialog;
    SharedPreferenceManager spManager;
    /**
     * Set by cameraIntent before the camera starts and read back in previewCapturedImage1, because
     * the camera writes the picture to the URI it was given rather than returning it in the result
     * intent.
     */
    File photoFile;
    Toolbar toolbar;
    Button button_Attendance;
    MenuItem action_Save;
    /**
     * True only during the two-second window after a first back press; onBackPressed exits only
     * while it is set.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Shared tag for every request queued here, so onDestroy can cancel them with a single call.
     */
    String tag_string_req = "HomeEmpolyeeActivity", notice;
    ConnectivitySettings connectivitySettings;
    /**
     * The static reference is set in onCreate, restored in onResume when cleared and cleared in
     * onDestroy. onActivityResult uses it as the context for the GPS toast.
     */
    public static HomeEmpolyeeActivity instance;
    /**
     * True from onCreate or onResume until onPause, onStop or onDestroy runs.
     */
    boolean isActivityOnFront;
    protected GoogleApiClient mGoogleApiClient;
    public static final int REQUEST_LOCATION = 199;
    public static PendingResult<LocationSettingsResult> result;
    /**
     * Request code that the location settings dialog reports back with; onActivityResult checks it
     * to continue or to show the GPS error.
     */
    public int CONNECTION_SETTING_REQUEST_CODE = 123;
    public int CONNECTION_LOCATION_SETTING_REQUEST_CODE = 193;
    String latitude = "", longitude = "";
    TextView txtMarquee;
    Location location;
    LocationRequest mLocationRequestHighAccuracy, mLocationRequestBalancedPowerAccuracy;
    /**
     * Written by the attendance button before the permission check and read by markAttendance's
     * getParams when the request is sent, so it holds the state being requested, not the stored
     * one.
     */
    String AttendanceStatus = "";
    /**
     * Records which option of the photo dialog was picked.
     */
    private String userChoosenTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_empolyee);
        // Any exception thrown during setup stops the remaining steps and shows only a toast with
        // its message, so views bound after the failing line stay without text or listeners.
        try {
            instance = this;
            isActivityOnFront = true;
            toolbar = findViewById(R.id.toolbar);
            spManager = new SharedPreferenceManager(this);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            getControls();
            if (toolbar != null) {
                toolbar.setTitle("Acme eCare");
                toolbar.setSubtitle("Home");
                // The attendance button sits inside the toolbar layout, so it is looked up from
                // the toolbar rather than from the activity.
                button_Attendance = toolbar.findViewById(R.id.button_Attendance);
            }
            drawer = findViewById(R.id.drawer_layout);
            // The toggle ties the drawer to the toolbar's navigation icon; syncState after adding
            // the listener makes the icon match the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            linaerFirst.setVisibility(View.VISIBLE);
            viewEmployee.setVisibility(View.VISIBLE);
            viewTrip.setVisibility(View.GONE);
            // Header view at position 0 holds the profile picture and candidate details.
            View header = navigationView.getHeaderView(0);
            img_candidate_profile_pic = header.findViewById(R.id.img_candidate_profile_pic);
            // The request is asynchronous and its reply writes into img_candidate_profile_pic, so
            // the view has to be found before this call.
            getProfilePic();
            img_candidate_profile_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dispatcher runs browseImage at once if storage access is already
                    // granted; otherwise it asks for it and calls the rationale, denied or
                    // never-ask handler below.
                    HomeEmpolyeeActivityPermissionsDispatcher.browseImageWithPermissionCheck(HomeEmpolyeeActivity.this);
                }
            });
            TextView candidateName = header.findViewById(R.id.text_candidate_name);
            TextView candidateEmail = header.findViewById(R.id.text_candidate_email);
            // Shows the name followed by the code in brackets, for example a name then " [ E123
            // ]".
            candidateName.setText(spManager.getCandidateName() + " [ " + spManager.getCandidateCode() + " ]");
            candidateEmail.setText(spManager.getCandidateEmail());
            navigationView.getMenu();
            connectivitySettings = ConnectivitySettings.newInstance(this);
            alertDialogManager = new AlertDialogManager(this);
            spManager = new SharedPreferenceManager(this);
            // The label names the next action: a stored IN shows OUT and a stored OUT shows IN.
            // Any other stored value leaves the label as the layout defines it.
            if (spManager.getAttendance().equalsIgnoreCase("IN")) {
                button_Attendance.setText("ATTENDANCE\nOUT");
            } else if (spManager.getAttendance().equalsIgnoreCase("OUT")) {
                button_Attendance.setText("ATTENDANCE\nIN");
            }
            button_Attendance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The stored state stays until markAttendance gets the server's reply. Any
                    // stored value other than OUT, including an empty one, leads to OUT.
                    // AttendanceStatus carries the new state into markAttendance as STATUS.
                    if (spManager.getAttendance().equalsIgnoreCase("OUT")) {
                        AttendanceStatus = "IN";
                        HomeEmpolyeeActivityPermissionsDispatcher.attendanceCheckPermissionWithPermissionCheck(HomeEmpolyeeActivity.this);
                    } else {
                        AttendanceStatus = "OUT";
                        HomeEmpolyeeActivityPermissionsDispatcher.attendanceCheckPermissionWithPermissionCheck(HomeEmpolyeeActivity.this);
                    }
                }
            });
            // A marquee TextView scrolls only while it is selected or focused, so selecting it
            // starts the scrolling notice.
            txtMarquee.setSelected(true);
            String notice = spManager.getNotification();
            // An empty notice blanks the marquee; otherwise the text is prefixed with
            // "Notification:-".
            if (notice.equalsIgnoreCase("")) {
                txtMarquee.setText("");
            } else {
                txtMarquee.setText("Notification:-" + notice);
            }
        } catch (Exception e) {
            Application.showToast("Exception " + e.getMessage());
        }
    }

    /**
     * Closes the drawer first when it is open, so returning to this screen shows the home cards
     * and not the menu, then opens the given screen.
     */
    public void navigationOfActivity(Class<?> tClass) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        startActivity(new Intent(HomeEmpolyeeActivity.this, tClass));
    }

    /**
     * Binds every card, tab and view used later in onCreate and onClick and routes all their
     * clicks to this activity's onClick; it must run before onCreate touches linaerFirst,
     * viewEmployee or txtMarquee.
     */
    private void getControls() {
        btnCandidateHome = findViewById(R.id.btnCandidateHome);
        btnBankDetail = findViewById(R.id.btnBankDetail);
        btn_esic_info = findViewById(R.id.btn_esic_info);
        btn_esic_pf_info = findViewById(R.id.btn_esic_pf_info);
        btnDocumentInfo = findViewById(R.id.btnDocumentInfo);
        btnFamilyInfo = findViewById(R.id.btnFamilyInfo);
        btnOfferLetter = findViewById(R.id.btnOfferLetter);
        btnAppointmentInfo = findViewById(R.id.btnAppointmentInfo);
        btn_pay_slip = findViewById(R.id.btn_pay_slip);
        btn_change_password = findViewById(R.id.btn_change_password);
        btnLeaveManagement = findViewById(R.id.btnLeaveManagement);
        btnVOA = findViewById(R.id.btnVOA);
        btnEmployeeReference = findViewById(R.id.btnEmployeeReference);
        btnAttReport = findViewById(R.id.btnAttReport);
        btnStartTrip = findViewById(R.id.btnStartTrip);
        btndeliver = findViewById(R.id.btndeliver);
        btnEndTrip = findViewById(R.id.btnEndTrip);
        btnESIC = findViewById(R.id.btnESIC);
        btnLogout = findViewById(R.id.btnLogout);
        linertrip = findViewById(R.id.lineartrip);
        linerVis = findViewById(R.id.linertripstart);
        linearEmployee = findViewById(R.id.linearEmployee);
        linaerFirst = findViewById(R.id.linaerFirst);
        viewEmployee = findViewById(R.id.viewEmployee);
        viewTrip = findViewById(R.id.viewTrip);
        txtMarquee = findViewById(R.id.txtMarquee);
        btnCandidateHome.setOnClickListener(this);
        btnBankDetail.setOnClickListener(this);
        btn_esic_info.setOnClickListener(this);
        btn_esic_pf_info.setOnClickListener(this);
        btnDocumentInfo.setOnClickListener(this);
        btnFamilyInfo.setOnClickListener(this);
        btnOfferLetter.setOnClickListener(this);
        btnAppointmentInfo.setOnClickListener(this);
        btn_pay_slip.setOnClickListener(this);
        btn_change_password.setOnClickListener(this);
        btnLeaveManagement.setOnClickListener(this);
        btnVOA.setOnClickListener(this);
        btnEmployeeReference.setOnClickListener(this);
        btnAttReport.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        linertrip.setOnClickListener(this);
        linearEmployee.setOnClickListener(this);
        btnStartTrip.setOnClickListener(this);
        btndeliver.setOnClickListener(this);
        btnEndTrip.setOnClickListener(this);
        btnESIC.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. With the drawer closed, two presses within
        // two seconds are needed to leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Application.showToast("Please click BACK again to exit");
            // The delayed task clears the flag after 2000 milliseconds; a press at 0 ms arms it,
            // and a second press at 1500 ms exits while one at 2500 ms only arms it again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Overload that starts the given screen and closes the drawer; callers reach it through the
     * dispatcher so the storage permission is granted first, which is how the offer letter,
     * appointment letter and payslip screens are opened.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void startActivity(Class<?> navigationClass) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        startActivity(new Intent(this, navigationClass));
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_candidate_basic_info) {
            // Handle My Information action
            navigationOfActivity(UpdateInfoActivity.class);
        } else if (id == R.id.nav_candidate_document_info) {
            // Handle Document Information action
            navigationOfActivity(DocumentInfoActivity.class);
        } else if (id == R.id.nav_candidate_bank_info) {
            // Handle Bank action
            navigationOfActivity(BankInfoActivity.class);
        } else if (id == R.id.nav_download_offer_letter) {
            // Handle Offer Letter Details action
            HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(this, OfferLetterActivity.class);
        } else if (id == R.id.nav_family_info) {
            // Handle Family Information action
            navigationOfActivity(FamilyInfoActivity.class);
        } else if (id == R.id.nav_emp_esic_info) {
            // Handle ESIC Information Details action
            navigationOfActivity(ESICInfoActivity.class);
        } else if (id == R.id.nav_emp_pf_info) {
            // Handle PF Information Details action
            navigationOfActivity(PFInfoActivity.class);
        } else if (id == R.id.nav_emp_appointment_info) {
            // Handle Appointment Information Details action
            HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(this, AppointmentLetterActivity.class);
        } else if (id == R.id.nav_change_password) {
            // Handle Change Candidate Password
            navigationOfActivity(ChangePasswordActivity.class);
        } else if (id == R.id.nav_logout) {
            // Handle Logout
            alertDialogManager.showDialog(
                    getResources().getString(R.string.logout_title),
                    getResources().getString(R.string.logout_message),
                    true,
                    new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            // Logout clears both the general and the attendance preferences, so
                            // the next login starts with no stored attendance state.
                            spManager.removeSharedPreference();
                            spManager.removeAttendanceSharedPreference();
                            Intent intent = new Intent(HomeEmpolyeeActivity.this, LoginTypeActivity.class);
                            // CLEAR_TOP together with finish removes this screen so back cannot
                            // return to it after logout.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    },
                    null);
        } else if (id == R.id.nav_download_pay_slip) {
            // Handle Pay Slip
            HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(this, PaySlipActivity.class);
        } else if (id == R.id.nav_notification) {
            navigationOfActivity(AttReportActivity.class);
        } else if (id == R.id.nav_leave_management) {
            // The chosen option is matched by its text, so renaming an entry here needs the same
            // change in the comparisons below and in the matching dialog in onClick.
            final CharSequence[] options = {"Leave Application", "Status Report", "Leave Register"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Leave Management");
            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (options[item].equals("Leave Application")) {
                        navigationOfActivity(LeaveApplicationActivity.class);
                    } else if (options[item].equals("Status Report")) {
                        navigationOfActivity(LeaveStatusReportActivity.class);
                    } else if (options[item].equals("Leave Register")) {
                        navigationOfActivity(LeaveRegisterActivity.class);
                    }
                }
            });
            builder.show();
        } else if (id == R.id.nav_Voa) {
            // Handle Voice of Associate
            navigationOfActivity(VoiceofAssociateActivity.class);
        } else if (id == R.id.nav_emp_reference) {
            // Handle Employee Reference
            navigationOfActivity(ReferenceActivity.class);
        }
        // Returning true marks the item as handled and lets the drawer show it as selected.
        return true;
    }


    /**
     * Fetches the stored picture for the current candidate. The reply is a JSON array whose first
     * object carries ProfilePic as a Base64 string.
     */
    public void getProfilePic() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.acme.example/api/ECareAPI/GetEmployeeProfilePic", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String profilePic = jsonObject.getString("ProfilePic");
                        // A ProfilePic whose text is null in any letter case shows the default
                        // drawable; any other value is decoded from Base64.
                        if (!profilePic.equalsIgnoreCase("null")) {
                            img_candidate_profile_pic.setImageBitmap(BitmapFactoryClass.base64StringToBitmap(profilePic));
                        } else {
                            img_candidate_profile_pic.setImageResource(R.drawable.ic_profile_pic);
                        }
                    } else {
                        // An empty array leaves the current image in place and only shows a toast.
                        Application.showToast("Cannot get profile pic at this time.");
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request is ignored, so the header keeps whatever image the layout set.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                String IPAddress = Connectivity.getWifiIPAddress(HomeEmpolyeeActivity.this);
                String Token = ApplicationConfiguration.GetToken();
                String EMP_ID = spManager.getCandidateID();
                String CANIDATE_TYPE = spManager.getCandidateType();
                Map<String, String> params = new HashMap<>();
                params.put("IPAddress", IPAddress);
                params.put("Token", Token);
                params.put("CandidateEmpID", EMP_ID);
                params.put("CandidateType", CANIDATE_TYPE);
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Entry point for the dispatcher once storage access is granted; it only opens the photo
     * source dialog.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void browseImage() {
        selectImage();
    }

    /**
     * Offers camera, gallery or cancel. The camera path ends in onActivityResult with
     * RESULT_BROWSE_IMAGE and the gallery path with SELECT_FILE; cancel just closes the dialog.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeEmpolyeeActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    userChoosenTask = "Take Photo";
                    cameraIntent();
                } else if (items[item].equals("Choose from Library")) {
                    userChoosenTask = "Choose from Library";
                    galleryIntent();
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void galleryIntent() {
        // ACTION_PICK on the external images collection returns the chosen image's content URI in
        // the result intent's data.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_FILE);
    }

    /**
     * Builds a target file named from the current time as fourteen digits of day, month, year,
     * hour, minute and second followed by _photo.jpg, so two captures in the same second share a
     * name.
     */
    private void cameraIntent() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getting URI for the photo file
        photoFile = getPhotoFileUri(new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date()) + "_photo.jpg");
        // FileProvider turns the private file into a content URI the camera app can write to; the
        // authority string has to match the provider declared for the app.
        Uri fileProvider = FileProvider.getUriForFile(HomeEmpolyeeActivity.this, "com.fentevo.kvbecare.fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        // start the image capture Intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Reached only when some installed app handles image capture; with none, nothing
            // starts and no message is shown.
            startActivityForResult(intent, RESULT_BROWSE_IMAGE);
        }
    }

    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFileUri(String fileName) {
        // Returns null when external storage is not mounted; otherwise a file inside the app's own
        // pictures folder, under a subdirectory named by TAG.
        File mediaStorageDir = null;
        File file = null;
        // Get safe storage directory for photos
        // Use `getExternalFilesDir` on Context to access package-specific directories.
        // This way, we don't need to request external read/write runtime permissions.
        if (isExternalStorageAvailable()) {
            mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                // A failure to create the directory is only logged, and the path is still
                // returned.
                Log.d(TAG, "failed to create directory");
            }
            // Return the file target for the photo based on filename
            file = new File(mediaStorageDir.getPath() + File.separator + fileName);
        }
        return file;
    }

    // Returns true if external storage for photos is available
    private boolean isExternalStorageAvailable() {
        // Only a fully mounted, writable state counts; read-only media and any other state return
        // false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Holds the last decoded camera photo, which is both uploaded and shown.
     */
    private Bitmap bitmapImg1 = null;

    /**
     * One handler serves three request codes: the camera capture, the gallery pick and the
     * location settings dialog. Each is checked separately, so only the block for the returned
     * code acts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_BROWSE_IMAGE && resultCode == RESULT_OK) {
            // by this point we have the camera photo on disk
            // RESIZE Bitmap
            try {
                previewCapturedImage1();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImageUri = data.getData();
                // The picked image is read through the content resolver, as scoped storage may
                // give no readable file path, and is downsized like the camera photo.
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size above 1 shrinks each side by that factor; the decoder rounds it
                // down to a power of two, so 12 acts as 8 and a 4000 by 3000 image decodes to
                // about 500 by 375.
                options.inSampleSize = 12;
                InputStream stream = getContentResolver().openInputStream(selectedImageUri);
                final Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
                // The stream is closed once decoding is done. If the data is not an image the
                // decoder returns null, the encoding step throws, and the catch only prints the
                // error, so nothing is uploaded or shown.
                stream.close();
                // The downscaled bitmap is uploaded and shown at the same time; the header shows
                // the new picture even before the server answers.
                updateProfilePic(bitmapToBase64String(bitmap));
                img_candidate_profile_pic.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == RESULT_BROWSE_IMAGE && resultCode == RESULT_CANCELED) {
            // Image capture canceled if the user hits the back button
            Toast.makeText(this, "User cancelled image capture", Toast.LENGTH_SHORT).show();
        }
        // A settings dialog accepted by the user continues straight to onConnected to read the
        // location and mark attendance; declining shows a dialog instead.
        if (requestCode == CONNECTION_SETTING_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The static instance is used as the toast context; it is set in onCreate and
                // onResume, so it refers to a live screen here.
                Toast.makeText(HomeEmpolyeeActivity.instance, "GPS is ON!", Toast.LENGTH_SHORT).show();
                onConnected();
            } else if (resultCode == RESULT_CANCELED) {
                alertDialogManager.showDialog(
                        "GPS Error",
                        "Please enable GPS to mark attendance",
                        false,
                        null,
                        null);
            }
        }
    }

    // RESIZE BITMAP USING CAMERA INTENT
    private void previewCapturedImage1() {
        try {
            // bitmap factory
            BitmapFactory.Options options = new BitmapFactory.Options();
            // down sizing image as it throws OutOfMemory Exception for larger images
            options.inSampleSize = 12;
            // Decodes the file the camera wrote at photoFile's path with the same downscaling as
            // the gallery path, then uploads and shows it.
            bitmapImg1 = BitmapFactory.decodeFile(photoFile.getPath(), options);
            updateProfilePic(bitmapToBase64String(bitmapImg1));
            img_candidate_profile_pic.setImageBitmap(bitmapImg1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality argument has no effect; Base64.DEFAULT inserts line breaks
     * into long output, and the result is sent as the PROFILE_PIC field.
     */
    public static String bitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return android.util.Base64.encodeToString(byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT);
    }

    /**
     * Shown when the storage permission was refused before; proceed asks again and cancel ends the
     * request as a denial.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request) {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission),
                getResources().getString(R.string.app_read_write_permission_rational),
                true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                },
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                });
    }

    /**
     * Called when the storage permission is refused; the pending action is dropped with a toast.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showDeniedForStorage() {
        Application.showToast(getResources().getString(R.string.app_read_write_permission_denied));
    }

    /**
     * Called once the user has chosen never to be asked again; the dialog leads to the app
     * settings, the only place left to grant storage access.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForStorage() {
        alertDialogManager.showAppSettingsDialog(getResources().getString(R.string.app_read_write_permission_never_ask_again));
    }

    /**
     * Forwarding the result to the dispatcher is what makes a granted request run the annotated
     * method or a refusal run the denied handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeEmpolyeeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The reply is a JSON array. An Error key in the first object wins. Otherwise State true shows
     * the success text and false shows Res. A null reply is ignored; malformed JSON and a failed
     * request show that the picture was not saved.
     */
    public void updateProfilePic(final String profilePic) {
        // Posts the Base64 picture with the candidate identity, IP address and token, and reports
        // the outcome only through toasts.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.acme.example/api/ECareAPI/UpdateProfilePic", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String msg = getResources().getString(R.string.profile_pic_updated);
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array makes this call throw, which ends in the save failure
                        // toast.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (!jsonObject.has("Error")) {
                            Boolean State = jsonObject.getBoolean("State");
                            if (State) {
                                Application.showToast(msg);
                            } else {
                                Application.showToast(jsonObject.getString("Res"));
                            }
                        } else {
                            Application.showToast(jsonObject.getString("Error"));
                        }
                    } catch (JSONException e) {
                        Application.showToast(getResources().getString(R.string.record_save_status_fail));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Application.showToast(getResources().getString(R.string.record_save_status_fail));
            }
        }) {
            // Values are read when the body is built, so the picture string captured in profilePic
            // is sent exactly as passed in.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EMP_ID", spManager.getCandidateID());
                params.put("CANIDATE_TYPE", spManager.getCandidateType());
                params.put("PROFILE_PIC", profilePic);
                params.put("IPAddress", Connectivity.getWifiIPAddress(HomeEmpolyeeActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityOnFront = false;
        // Every request here is tagged with tag_string_req. One still in flight when the screen
        // loses focus, an attendance mark included, finishes and its listener runs; only
        // onDestroy cancels them.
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
        // Cancels every request tagged with tag_string_req, so none of their listeners runs
        // against the closed screen.
        Application.getInstance().cancelPendingRequests(tag_string_req);
        // Cleared only if it still refers to this object, so a newer instance that already
        // replaced it is kept.
        if (instance == this) instance = null;
    }

    @Override
    public void onResume() {
        isActivityOnFront = true;
        // Restores the static reference when it was cleared, so onActivityResult keeps a context
        // for its toast.
        if (instance == null) {
            instance = HomeEmpolyeeActivity.this;
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Handles the home cards and the two tabs. The trip and ESIC cards start their screens
        // directly without closing the drawer; the letter and payslip cards go through the storage
        // permission check.
        switch (view.getId()) {
            case R.id.btnESIC:
                startActivity(new Intent(HomeEmpolyeeActivity.this, ESICTICARDActivity.class));
                break;
            case R.id.btnCandidateHome:
                // To navigate to Candidate Information Activity
                navigationOfActivity(UpdateInfoActivity.class);
                break;

            case R.id.btnBankDetail:
                // To navigate to Bank Information Activity
                navigationOfActivity(BankInfoActivity.class);
                break;

            case R.id.btn_esic_info:
                // To navigate to ESIC Information Activity
                navigationOfActivity(ESICInfoActivity.class);
                break;

            case R.id.btn_esic_pf_info:
                // To navigate to PF Information Activity
                navigationOfActivity(PFInfoActivity.class);
                break;

            case R.id.btnDocumentInfo:
                // To navigate to Document List
                navigationOfActivity(DocumentInfoActivity.class);
                break;

            case R.id.btnFamilyInfo:
                // To navigate to Family Information Activity
                navigationOfActivity(FamilyInfoActivity.class);
                break;

            case R.id.btnOfferLetter:
                // To download Offer Letter
                HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(this, OfferLetterActivity.class);
                break;

            // The trip cards live in the panel shown by the trip tab.
            case R.id.btnStartTrip:
                startActivity(new Intent(HomeEmpolyeeActivity.this, StartTripActivity.class));
                break;

            case R.id.btndeliver:
                startActivity(new Intent(HomeEmpolyeeActivity.this, DeliveriesEntry.class));
                break;

            case R.id.btnEndTrip:
                startActivity(new Intent(HomeEmpolyeeActivity.this, EndTripActivity.class));
                break;
            case R.id.btnAppointmentInfo:
                // To download Appointment Letter
                HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(this, AppointmentLetterActivity.class);
                break;

            case R.id.btn_pay_slip:
                // To download Pay Slip
                HomeEmpolyeeActivityPermissionsDispatcher.startActivityWithPermissionCheck(this, PaySlipActivity.class);
                break;

            case R.id.btn_change_password:
                navigationOfActivity(ChangePasswordActivity.class); // To Change Password
                break;

            case R.id.btnLeaveManagement:
                final CharSequence[] options = {"Leave Application", "Status Report", "Leave Register"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Leave Management");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Leave Application")) {
                            navigationOfActivity(LeaveApplicationActivity.class);
                        } else if (options[item].equals("Status Report")) {
                            navigationOfActivity(LeaveStatusReportActivity.class);
                        } else if (options[item].equals("Leave Register")) {
                            navigationOfActivity(LeaveRegisterActivity.class);
                        }
                    }
                });
                builder.show();
                break;

            case R.id.btnVOA:
                navigationOfActivity(VoiceofAssociateActivity.class); // To Voice of Associate
                break;
            case R.id.btnEmployeeReference:
                navigationOfActivity(ReferenceActivity.class); // To Reference
                break;
            case R.id.btnAttReport:
                navigationOfActivity(AttReportActivity.class);
                break;

            case R.id.btnLogout:
                // To Logout
                alertDialogManager.showDialog(
                        getResources().getString(R.string.logout_title),
                        getResources().getString(R.string.logout_message),
                        true,
                        new ICustomClickListener() {
                            @Override
                            public void onClick() {
                                spManager.removeSharedPreference();
                                spManager.removeAttendanceSharedPreference();
                                Intent intent = new Intent(HomeEmpolyeeActivity.this, LoginTypeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        },
                        null
                );
                break;
            // The employee tab shows the employee cards and their indicator and hides the trip
            // panel and its indicator.
            case R.id.linearEmployee:
                linaerFirst.setVisibility(View.VISIBLE);
                viewEmployee.setVisibility(View.VISIBLE);
                linerVis.setVisibility(View.GONE);
                viewTrip.setVisibility(View.GONE);
                break;
            // The trip tab is the mirror case: it shows the trip panel and its indicator and hides
            // the employee panel.
            case R.id.lineartrip:
                linerVis.setVisibility(View.VISIBLE);
                linaerFirst.setVisibility(View.GONE);
                viewEmployee.setVisibility(View.GONE);
                viewTrip.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }


    /**
     * The server reply is a JSON array whose first object carries Msg and AttendanceStatus. Msg
     * equal to OUT stores OUT and sets the label to IN, and any other value stores IN and sets it
     * to OUT. A missing key or a failed request leaves both unchanged and shows a toast.
     */
    public void markAttendance(final String latitude, final String longitude) {
        // Called from onConnected with the last known coordinates; the state sent is
        // AttendanceStatus, set earlier by the toolbar button.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.acme.example/api/ECareAPI/MarkAttendance", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null or empty reply changes nothing and shows no message.
                if (response != null && !response.equals("")) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String msg = jsonObject.getString("Msg");
                        // The value is not kept; reading it makes a reply without this key throw
                        // into the catch below.
                        jsonObject.getString("AttendanceStatus");
                        if (msg != null) {
                            // The stored state and label follow the server's Msg, not the value
                            // requested, so a rejected OUT that answers IN keeps the user marked
                            // in.
                            if (msg.equalsIgnoreCase("OUT")) {
                                spManager.setAttendance("OUT");
                                button_Attendance.setText("ATTENDANCE\nIN");
                            } else {
                                spManager.setAttendance("IN");
                                button_Attendance.setText("ATTENDANCE\nOUT");
                            }
                        } else {
                            Application.showToast("Unable to mark attendance, Please try again.");
                        }
                    } catch (Exception e) {
                        Application.showToast("Unable to mark attendance, Please try again.");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Application.showToast("Unable to mark attendance, Please try again.");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read at send time; the coordinates come from the method's arguments, not from
                // the latitude and longitude fields.
                String EMP_ID = spManager.getCandidateID();
                String IPAddress = Connectivity.getWifiIPAddress(HomeEmpolyeeActivity.this);
                String Token = ApplicationConfiguration.GetToken();
                Map<String, String> params = new HashMap<String, String>();
                params.put("EMP_ID", EMP_ID);
                params.put("LATITUDE", latitude);
                params.put("LONGITUDE", longitude);
                params.put("STATUS", AttendanceStatus);
                params.put("IPAddress", IPAddress);
                params.put("Token", Token);
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(stringRequest, tag_string_req);
    }

    /**
     * Runs once both location permissions are granted and continues the attendance chain into the
     * settings check.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void attendanceCheckPermission() {
        checkGps();
    }

    /**
     * Shown when location access was refused before; proceed asks again and cancel ends the
     * request as a denial.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showRationaleForLocation(final PermissionRequest request) {
        alertDialogManager.showDialog(
                getResources().getString(R.string.app_permission),
                "Permission required to get location.",
                true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                },
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.cancel();
                    }
                });
    }

    /**
     * A refusal stops the attendance chain; the stored state and label stay unchanged.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showDeniedForLocation() {
        Application.showToast("Location permission denied.");
    }

    /**
     * With never ask again set, the only way forward is the app settings screen that this dialog
     * opens.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showNeverAskForLocation() {
        alertDialogManager.showAppSettingsDialog("Location permission denied with never ask again.");
    }

    /**
     * Reads the cached last location instead of requesting a fresh fix, so it finishes quickly but
     * depends on some earlier fix being available.
     */
    public void onConnected() {
        try {
            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // A null location or a latitude of exactly 0 is treated as no fix and shows
                    // the GPS error instead of posting.
                    if (location != null && location.getLatitude() != 0) {
                        markAttendance(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
                    } else {
                        alertDialogManager.showDialog(
                                "GPS Error",
                                "GPS is not able to get location",
                                false,
                                null,
                                null);
                    }
                }
            });

        } catch (SecurityException s) {
            // A revoked location permission raises SecurityException here; it is swallowed, so the
            // chain ends with no message.
            s.getMessage();
        }
    }

    /**
     * Asks the settings client whether the device meets both a high-accuracy and a balanced
     * request. On success it continues to onConnected; otherwise it may show the system dialog
     * that enables location.
     */
    public void checkGps() {
        mLocationRequestHighAccuracy = LocationRequest.create();
        mLocationRequestHighAccuracy.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequestHighAccuracy.setInterval(30 * 1000); // 30 seconds, in milliseconds
        mLocationRequestHighAccuracy.setFastestInterval(1 * 1000); // 1 second, in milliseconds
        mLocationRequestBalancedPowerAccuracy = LocationRequest.create();
        mLocationRequestBalancedPowerAccuracy.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequestBalancedPowerAccuracy.setInterval(30 * 1000); // 30 seconds, in milliseconds
        mLocationRequestBalancedPowerAccuracy.setFastestInterval(1 * 1000); // 1 second, in milliseconds
        // Adding both requests makes the check pass only when the device settings satisfy each of
        // them.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequestHighAccuracy)
                .addLocationRequest(mLocationRequestBalancedPowerAccuracy);
        // Bluetooth is not required, so the check does not ask the user to turn it on.
        builder.setNeedBle(false);
        SettingsClient settingsClient = LocationServices.getSettingsClient(HomeEmpolyeeActivity.this);
        settingsClient.checkLocationSettings(builder.build())
                .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                    @Override
                    public void onComplete(Task<LocationSettingsResponse> task) {
                        try {
                            // getResult throws ApiException when the settings are not met, which
                            // sends control to the status code switch.
                            LocationSettingsResponse response = task.getResult(ApiException.class);
                            // All location settings are satisfied. The client can initialize location
                            // requests here.
                            onConnected();
                        } catch (ApiException exception) {
                            switch (exception.getStatusCode()) {
                                // The system dialog reports back through onActivityResult with
                                // CONNECTION_SETTING_REQUEST_CODE, where RESULT_OK continues to
                                // onConnected. Other status codes, or a dialog that cannot be
                                // shown, end in the GPS error message.
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    try {
                                        // Cast to a resolvable exception.
                                        ResolvableApiException resolvable = (ResolvableApiException) exception;
                                        // Show the dialog by calling startResolutionForResult(),
                                        resolvable.startResolutionForResult(HomeEmpolyeeActivity.this, CONNECTION_SETTING_REQUEST_CODE);
                                        // After the dialog is shown the result arrives later in
                                        // onActivityResult, so the break skips the error dialog.
                                        break;
                                    } catch (IntentSender.SendIntentException e) {
                                        // Reported below.
                                    } catch (ClassCastException e) {
                                        // Ignore, should be an impossible error.
                                    }
                                // Also reached when the dialog could not be started or the cast
                                // failed, because those catches fall through into this case.
                                default:
                                    alertDialogManager.showDialog("GPS Error", "GPS is not able to get location", false, null, null);
                            }
                        }
                    }
                });
    }
}
