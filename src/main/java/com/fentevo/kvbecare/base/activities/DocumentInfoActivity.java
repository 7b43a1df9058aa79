/*
 * Lets an employee attach a document to a chosen document type and sub-type, upload it, and browse
 * and open documents uploaded earlier. The type spinner is filled from the local database in
 * onCreate, and choosing a type refills the sub-type spinner from the same database. A camera
 * photo or a picked file arrives in onActivityResult, which fills imageBase64 (and imageNaam for
 * files); saveDocument posts these with the looked-up type IDs and reloads the list on success.
 * All three network calls are Volley string requests queued under one tag and share one progress
 * dialog, which is shown only while the screen is in front. Two tabs switch between the form and
 * the list, and the Save menu item is shown only on the form tab.
 */
package com.fentevo.kvbecare.base.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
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
import com.fentevo.kvbecare.base.models.DocumentInfo;
import com.fentevo.kvbecare.base.sqlite.DataBaseHandlerSelect;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.BitmapFactoryClass;
import com.fentevo.kvbecare.base.supportclasses.ConnectionDetector;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;
import com.fentevo.kvbecare.base.supportclasses.ProgressDialogManager;
import com.fentevo.kvbecare.base.supportclasses.UriUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation makes the permissions dispatcher library generate
 * DocumentInfoActivityPermissionsDispatcher. Its captureImageWithPermissionCheck runs captureImage
 * once CAMERA and WRITE_EXTERNAL_STORAGE are granted, and the answer to the system prompt is
 * routed back through onRequestPermissionsResult.
 */
@RuntimePermissions
public class DocumentInfoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * TAG is also the name of the subfolder under the app's pictures directory where
     * getPhotoFileUri places camera photos, so changing it changes where new photos are written.
     */
    public static final String TAG = HomeEmpolyeeActivity.class.getSimpleName();
    private static final int RESULT_BROWSE_IMAGE = 999;
    private static final int RESULT_LOAD_IMAGE = 200;
    HashMap<String, Integer> hashMapDoc;
    HashMap<String, Integer> hashMapSubDoc;
    HashMap<Integer, String> hashmapSubDocRev;
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager sharedManager;
    SharedPreferenceManager spManager;
    ConnectionDetector cd;
    DataBaseHandlerSelect dbSelect;
    /**
     * The progress dialog shared by all requests. Each showDialog call made while in front
     * replaces this reference with the dialog ProgressDialogManager returns, and dismissDialog
     * acts only on the current reference.
     */
    Dialog pDialog;
    Uri uriFile;
    List<String> candidateDocList;
    List<String> subDocList;
    String picturePath;
    Bitmap bmp;
    /**
     * imageBase64 and imageNaam are what saveDocument sends as DOCUMENT and FILENAME. Both start
     * empty and clearPhoto empties them again. A picked file sets both, while a camera photo sets
     * only imageBase64.
     */
    String imageBase64 = "";
    String imageNaam = "";
    boolean isFile = false;
    /**
     * Assigned in onCreateOptionsMenu. The tab clicks in onClick show it on the form tab and hide
     * it on the list tab.
     */
    MenuItem action_save;
    Spinner spinner_doc_type;
    Spinner spinner_sub_doc_type;
    EditText edit_text_caption;
    ImageView image_capture_browse_photo;
    ImageView iImage;
    Button button_camera;
    Button button_clear_photo;
    /**
     * The file the camera app writes into. cameraIntent sets it before launching the camera, and
     * previewCapturedImage1 reads it back when the capture returns.
     */
    File photoFile;
    LinearLayout lineardocDetailList;
    LinearLayout lineardocDetailForm;
    View viewdocDetailForm;
    View viewdocDetailList;
    /**
     * lineardocForm and lineardoclist are the two containers the tabs toggle. At most one of them
     * is visible after a tab click.
     */
    View lineardocForm;
    View lineardoclist;
    LinearLayout linearForm;
    LinearLayout linealist;
    LinearLayout llNoRecordFound;
    TextView tvdocDetailForm;
    TextView tvdocDetailList;
    TextView txname;
    RecyclerView recycler_view_document_info;
    LinearLayoutManager linearLayoutManager;
    private static DocumentInfoActivity instance;
    /**
     * file and path serve both downloads and uploads. saveImage and saveImageDox point them at the
     * copy they write, which getDocImage hands to a viewer. A file pick points them at the chosen
     * file. Whichever ran last decides their value.
     */
    File file;
    String path;
    String displayName;
    private DocumentAdapter docAdapter;
    private String userChoosenTask;
    private Uri fileUri;
    /**
     * Every request from this screen is queued under this tag, so onDestroy can cancel all of them
     * in one call.
     */
    private String tag_string_req = "CandidateDocumentInfoActivity";
    /**
     * True from onStart or onResume until onPause or onStop. showDialog checks it, so no progress
     * dialog is shown on a screen that is not in front.
     */
    boolean isActivityOnFront;
    private Bitmap bitmapImg1 = null;
    /**
     * SELECT_FILE (101) and CAMERA_CAPTURE_IMAGE_REQUEST_CODE (100) are the request codes
     * onActivityResult uses to tell a file pick from a camera capture.
     */
    private int SELECT_FILE = 101;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    List<DocumentInfo> docList;
    /**
     * The extension from the last getDocImage reply. It picks the viewer: Word, PDF or an inline
     * image dialog.
     */
    String Ext;

    /**
     * Static handle to the live activity. DocumentAdapter uses it to call getDocImage. onCreate
     * and onStart set it, onResume sets it only if it is null, and onDestroy clears it, so it is
     * null before the first onCreate and after the screen is destroyed.
     */
    public static DocumentInfoActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_info);


        // If any step below throws, the exception message is shown as a toast and the remaining
        // steps are skipped.
        try {
            // getControls must come after setContentView, because findViewById looks views up in
            // the inflated layout. Every view reference used below comes from it.
            getControls();
            // Starts on the form tab.
            tvdocDetailForm.setTextColor(Color.WHITE);
            // The colour for the inactive tab. onClick uses the same value, so both tabs switch
            // between exactly these two colours.
            tvdocDetailList.setTextColor(Color.argb(255, 6, 132, 250));
            viewdocDetailForm.setBackgroundColor(Color.WHITE);
            viewdocDetailList.setBackgroundColor(Color.TRANSPARENT);

            lineardocDetailForm.setOnClickListener(this);
            lineardocDetailList.setOnClickListener(this);

            // Set here as well as in onStart, so the list adapter can reach this screen through
            // getInstance as soon as the first reply arrives.
            instance = this;

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle("Document Info");
            }

            // docList must exist before getCandidateDocumentDetail runs, because its reply clears
            // and refills this same list instance.
            docList = new ArrayList<>();
            cd = new ConnectionDetector(this);
            sharedManager = new SharedPreferenceManager(this);
            alertDialogManager = new AlertDialogManager(this);
            dbSelect = new DataBaseHandlerSelect(this);
            spManager = new SharedPreferenceManager(this);
            candidateDocList = new ArrayList<>();
            hashMapDoc = new HashMap<>();
            subDocList = new ArrayList<>();
            hashMapSubDoc = new HashMap<>();
            hashmapSubDocRev = new HashMap<>();

            // Runs synchronously against the local database and leaves the placeholder at position
            // 0 of the type spinner.
            getDocumentType();

            // Asynchronous. The list and the no-record view are updated only when the reply
            // arrives.
            getCandidateDocumentDetail();

            // Position 0 is the placeholder, so it triggers no lookup. Binding an adapter or
            // calling setSelection(0) also delivers position 0 here. Any other position looks up
            // the type's ID by its displayed name in the local "Document" table and rebinds the
            // sub-type spinner for that ID.
            spinner_doc_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    if (position != 0)
                        getSubDocumentType((dbSelect.getDocumentID("Document", spinner_doc_type.getSelectedItem().toString().trim())));

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The activity itself handles the camera, clear and tab clicks, and onClick tells them
            // apart by view ID.
            button_camera.setOnClickListener(this);
            button_clear_photo.setOnClickListener(this);

        } catch (Exception e) {
            Application.showToast("Exception: " + e.getMessage());
        }
    }

    /**
     * Caches every view this screen uses. The IDs must exist in activity_document_info, or the
     * later calls on these fields fail.
     */
    private void getControls() {
        lineardocDetailForm = findViewById(R.id.lineardocDetailForm);
        lineardocDetailList = findViewById(R.id.lineardocDetailList);
        linearForm = findViewById(R.id.linearForm1);
        linealist = findViewById(R.id.linealist);
        llNoRecordFound = findViewById(R.id.llNoRecordFound);
        tvdocDetailList = findViewById(R.id.tvdocDetailList);
        tvdocDetailForm = findViewById(R.id.tvdocDetailForm);
        viewdocDetailForm = findViewById(R.id.viewdocDetailForm);
        viewdocDetailList = findViewById(R.id.viewdocDetailList);
        lineardocForm = findViewById(R.id.lineardocForm);
        lineardoclist = findViewById(R.id.lineardoclist);

        txname = findViewById(R.id.txname);
        iImage = findViewById(R.id.image);
        spinner_doc_type = findViewById(R.id.spinner_doc_type);
        spinner_sub_doc_type = findViewById(R.id.spinner_sub_doc_type);
        edit_text_caption = findViewById(R.id.edit_text_caption);
        image_capture_browse_photo = findViewById(R.id.image_capture_browse_photo);
        button_camera = findViewById(R.id.button_camera);
        button_clear_photo = findViewById(R.id.button_clear_photo);
        recycler_view_document_info = findViewById(R.id.recycler_view_document_info);
    }

    @Override
    public void onClick(View v) {
        // The two tab cases mirror each other. The selected tab gets white text and a white
        // underline view, and the other gets the inactive colour and a transparent underline.
        switch (v.getId()) {
            case R.id.lineardocDetailForm:
                tvdocDetailForm.setTextColor(Color.WHITE);
                tvdocDetailList.setTextColor(Color.argb(255, 6, 132, 250));
                viewdocDetailForm.setBackgroundColor(Color.WHITE);
                viewdocDetailList.setBackgroundColor(Color.TRANSPARENT);
                lineardocForm.setVisibility(View.VISIBLE);
                lineardoclist.setVisibility(View.GONE);


                // Save is offered only while the form is showing.
                action_save.setVisible(true);
                break;
            case R.id.lineardocDetailList:
                tvdocDetailForm.setTextColor(Color.argb(255, 6, 132, 250));
                tvdocDetailList.setTextColor(Color.WHITE);
                viewdocDetailForm.setBackgroundColor(Color.TRANSPARENT);
                viewdocDetailList.setBackgroundColor(Color.WHITE);
                lineardocForm.setVisibility(View.GONE);
                action_save.setVisible(false);
                lineardoclist.setVisibility(View.VISIBLE);

                break;
            case R.id.button_camera:
                // Goes through the generated dispatcher instead of calling captureImage directly,
                // so the camera and storage permissions are checked or requested first.
                DocumentInfoActivityPermissionsDispatcher.captureImageWithPermissionCheck(this);
                break;
            case R.id.button_clear_photo:
                clearPhoto();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        // Kept so onClick can hide or show Save when the tab changes.
        action_save = menu.findItem(R.id.action_Save);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case R.id.action_Save:
                // Validation is local and runs first, connectivity is checked next, and only then
                // is the request sent. A failure at either step leaves the form as entered.
                if (validateForm()) {
                    if (cd.isConnectingToInternet())
                        saveDocument();
                    else
                        alertDialogManager.showDialog(getResources().getString(R.string.internet_connection_error_title), getResources().getString(R.string.internet_connection_error), false, null, null);

                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        // Back behaves like the Up button. It simply finishes, without calling the superclass.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityOnFront = false;
        // Cancelling the tagged requests keeps their listeners from touching this destroyed
        // screen's views. The dialog is dismissed so no window is left attached to the finished
        // activity.
        Application.getInstance().cancelPendingRequests(tag_string_req);
        dismissDialog();
        // Clears the handle only if it still points here. A newer instance of this screen may
        // already have set it in its onCreate or onStart before this one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Every request on this screen is queued under tag_string_req. They are cancelled only in
     * onDestroy, so a reply that arrives while the screen is paused or stopped still reaches its
     * listener, which dismisses the progress dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActivityOnFront = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityOnFront = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart always claims the handle, while onResume claims it only when it is null.
        instance = this;
        isActivityOnFront = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityOnFront = true;
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * A request started while the screen is not in front runs without a progress dialog. Its
     * listener's dismissDialog then acts on whatever dialog was stored last.
     */
    public void showDialog() {
        if (isActivityOnFront) {
            pDialog = ProgressDialogManager.getInstance().progressDialog(this);
            pDialog.show();
        }
    }

    /**
     * Dismisses the dialog if it exists and is showing, also while the screen is not in front, so
     * a reply that arrives while paused still closes it. A second call is harmless.
     */
    public void dismissDialog() {
        if ((pDialog != null) && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Posts the employee's identifiers and expects a JSON array of uploaded documents. A first
     * element with an "Error" key, an empty array or unparsable text shows the no-record view
     * instead of the list.
     */
    public void getCandidateDocumentDetail() {

        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.sample.example/api/ECareAPI/GetEmpDocDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        boolean isSuccess = false;
                        JSONArray jsonArray;
                        try {
                            // Example: "[]" leaves isSuccess false and shows the no-record view,
                            // while "[{\"Error\":...}]" does the same through the Error check.
                            if (response != null) {

                                jsonArray = new JSONArray(response);
                                if (jsonArray.length() > 0) {

                                    if (jsonArray.getJSONObject(0).has("Error")) {
                                        isSuccess = false;
                                    } else {
                                        isSuccess = true;
                                        // Clearing before the refill keeps a reload after a save
                                        // from duplicating rows. It runs only on success, so an
                                        // error reply leaves the old rows in the list while the
                                        // list view is hidden.
                                        docList.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            DocumentInfo info = new DocumentInfo();

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // getString and getInt throw JSONException when a key
                                            // is missing. isSuccess is already true by then, so if
                                            // the third row lacks "Caption", the two rows parsed
                                            // before it are still shown.
                                            info.DocType = jsonObject.getString("DocTypeName");
                                            info.SubDocType = jsonObject.getString("DocSubTypeName");
                                            info.Caption = jsonObject.getString("Caption");
                                            // Stored as a string because getDocImage posts it back
                                            // as the CandidateDocID parameter.
                                            info.CandidateDocID = String.valueOf(jsonObject.getInt("CandidateDocID"));
                                            docList.add(info);
                                        }


                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply lands here, leaving isSuccess false unless the
                            // failure happened inside the row loop.
                            Log.e("Error", "" + e.getMessage());
                        }

                        if (isSuccess == true) {
                            if (docList.size() != 0) {
                                recycler_view_document_info.setVisibility(View.VISIBLE);
                                llNoRecordFound.setVisibility(View.GONE);
                                // A new adapter is built on every successful reply, but it wraps
                                // the same docList instance this method fills.
                                docAdapter = new DocumentAdapter(DocumentInfoActivity.this, docList);
                                recycler_view_document_info.setAdapter(docAdapter);

                                linearLayoutManager = new LinearLayoutManager(DocumentInfoActivity.this);
                                recycler_view_document_info.setLayoutManager(linearLayoutManager);


                            } else {
                                recycler_view_document_info.setVisibility(View.GONE);
                                llNoRecordFound.setVisibility(View.VISIBLE);
                            }

                        } else {
                            recycler_view_document_info.setVisibility(View.GONE);
                            llNoRecordFound.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // On a network error, only the dialog is dismissed. The list and the
                        // no-record view keep whatever visibility they had.
                        dismissDialog();
                    }
                }) {
            // Volley calls getParams when it builds the request body, so these values are read
            // when the request is sent, not when it is queued.
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("IPAddress", Connectivity.getWifiIPAddress(DocumentInfoActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("EmpID", spManager.getCandidateID());
                params.put("Type", spManager.getCandidateType());
                params.put("EmpCode", spManager.getCandidateCode());
                return params;
            }
        };
        // Queued under the shared tag so onDestroy can cancel it.
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Fetches one document by the CandidateDocID taken from a list row. The reply carries the
     * document's extension and its Base64 content. Word and PDF files are written to app storage
     * and opened in an external viewer, while JPG and PNG images are shown in a dialog. Any other
     * extension does nothing.
     */
    public void getDocImage(final String docID) {

        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.sample.example/api/ECareAPI/GetDocumentImage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            if (response != null) {
                                {

                                    String docImage = "";
                                    // Reset on every reply, so an empty array matches no
                                    // extension below and opens nothing.
                                    Ext = "";

                                    // Only the first element of the reply is used.
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray.length() > 0) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        Ext = jsonObject.getString("Ext");
                                        docImage = jsonObject.getString("DocumentImage");

                                    }
                                    // Extensions are compared without regard to case. A ".doc"
                                    // reply is also written to wordFile.docx.
                                    if (Ext.equalsIgnoreCase(".docx") || Ext.equalsIgnoreCase(".doc")) {
                                        // The return value is not used. The viewer intent reads
                                        // the file field, which saveImageDox sets.
                                        saveImageDox(docImage);

                                        // DocumentInfoActivity.this.file was set by the save call
                                        // just above. The viewer gets a FileProvider content URI
                                        // with read permission, since a file URI crashes on
                                        // Android 7 and later.
                                        Uri path = FileProvider.getUriForFile(DocumentInfoActivity.this, "com.fentevo.kvbecare.fileprovider", DocumentInfoActivity.this.file);
                                        Intent objIntent = new Intent();
                                        objIntent.setAction(Intent.ACTION_VIEW);
                                        objIntent.setDataAndType(path, "*/*");
                                        objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                        startActivity(objIntent);

                                    }
                                    // The extension checks are separate ifs, but the extensions
                                    // never overlap, so at most one branch runs per reply.
                                    if (Ext.equalsIgnoreCase(".pdf")) {
                                        saveImage(docImage);
                                        Uri path = FileProvider.getUriForFile(DocumentInfoActivity.this, "com.fentevo.kvbecare.fileprovider", DocumentInfoActivity.this.file);
                                        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                        pdfIntent.setDataAndType(path, "application/pdf");
                                        // setFlags replaces any existing flags, so the read grant
                                        // has to be included in the same call.
                                        pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(pdfIntent);
                                    }
                                    // Images are not written to storage. They are decoded in
                                    // memory and shown in a dialog.
                                    if (Ext.equalsIgnoreCase(".jpg") || Ext.equalsIgnoreCase(".png")) {
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DocumentInfoActivity.this);
                                        LayoutInflater inflater = LayoutInflater.from(DocumentInfoActivity.this);
                                        View alertView = inflater.inflate(R.layout.show_photo_alert_dialog, null);

                                        ImageView image_show_photo = alertView.findViewById(R.id.image_show_photo);

                                        //decode base64 string to image
                                        byte[] imageBytes = Base64.decode(docImage, Base64.DEFAULT);
                                        // decodeByteArray returns null for bytes it cannot decode,
                                        // and the dialog then shows an empty image.
                                        Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                                        image_show_photo.setImageBitmap(decodedImage);


                                        alertDialogBuilder.setView(alertView);
                                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        AlertDialog alertDialog = alertDialogBuilder.create();
                                        // requestWindowFeature must be called before show, or it
                                        // cannot take effect.
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.show();
                                    }

                                }
                            }
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        dismissDialog();
                    }
                }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("IPAddress", Connectivity.getWifiIPAddress(DocumentInfoActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                // The only parameter that differs from the list request. EmpID is not sent here.
                params.put("CandidateDocID", docID);
                params.put("Type", spManager.getCandidateType());
                params.put("EmpCode", spManager.getCandidateCode());
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    /**
     * Decodes the Base64 payload into the fixed name doc.pdf in the
     * app's external files directory. append=false overwrites it on every call, so only the latest
     * PDF is kept. It also sets the file and path fields, and returns null if the file can't be
     * opened or written.
     */
    public File saveImage(String results) {

        byte[] file_bytes = null; // byte array having stored pdf in byte

        file_bytes = Base64.decode(results, Base64.DEFAULT);   //base 64 stored pdf to byte
        // A child of "" resolves to the external files directory itself, so the PDF sits directly
        // in that directory.
        File imagesFolder = new File(getExternalFilesDir(null), "");
        // path first holds only the file name and is then replaced with the absolute path of the
        // file.
        path = "doc" + ".pdf";

        file = new File(imagesFolder, path);
        path = file.getAbsolutePath();

        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(file, false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        //write to file
        BufferedOutputStream buffStream =
                new BufferedOutputStream(fileOutStream);
        try {
            buffStream.write(file_bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // Closing the buffered stream flushes the decoded bytes and closes the underlying
                // file stream. It runs even when the write fails, and the method still returns
                // null in that case.
                buffStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;

    }


    /**
     * Works like saveImage, but always writes to wordFile.docx in the external files directory,
     * replacing the previous copy, and sets the same file and path fields.
     */
    public File saveImageDox(String results) {

        byte[] file_bytes = null; // byte array having stored document in byte

        file_bytes = Base64.decode(results, Base64.DEFAULT);   //base 64 stored document to byte
        File imagesFolder = new File(getExternalFilesDir(null), "");
        path = "wordFile" + ".docx";
        file = new File(imagesFolder, path);
        path = file.getAbsolutePath();
        FileOutputStream fileOutStream = null;
        try {
            fileOutStream = new FileOutputStream(file, false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        //write to file
        BufferedOutputStream buffStream =
                new BufferedOutputStream(fileOutStream);
        try {
            buffStream.write(file_bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                buffStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;

    }

    /**
     * Sorts the locally stored type names without regard to case, then inserts the placeholder at
     * index 0. Example: ["beta", "Alpha"] becomes ["Select Doc Type *", "Alpha", "beta"].
     * validateForm relies on the placeholder always being at position 0. Sorting and inserting
     * change the list in place, so getDocumentList must return a mutable list.
     */
    public void getDocumentType() {
        candidateDocList = dbSelect.getDocumentList();
        Collections.sort(candidateDocList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.toLowerCase().compareTo(o2.toLowerCase());
            }
        });
        candidateDocList.add(0, "Select Doc Type *");
        bindSpinner(candidateDocList, spinner_doc_type);

    }

    /**
     * docID is the ID of the selected type. Sub-type names are sorted and get a placeholder the
     * same way as the types. Rebinding puts the sub-type spinner back on its placeholder, so the
     * user must choose a sub-type again after every type change.
     */
    public void getSubDocumentType(String docID) {
        {
            subDocList = dbSelect.getSubDocumentList(docID);
            Collections.sort(subDocList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.toLowerCase().compareTo(o2.toLowerCase());
                }
            });
            subDocList.add(0, "Select SubDoc Type *");
            bindSpinner(subDocList, spinner_sub_doc_type);
        }

    }

    /**
     * Each call creates a new adapter over the given list, which resets the spinner's selection to
     * the first item. Any exception is only logged, and the spinner keeps its previous adapter.
     */
    public void bindSpinner(List<String> list, Spinner spinner) {
        try {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
        } catch (Exception e) {
            Log.e("Error", "" + e.getMessage());
        }
    }

    /**
     * Only the two spinners are checked, each against the placeholder at position 0. A save with
     * no attachment or caption is sent with empty values. performClick opens the dropdown of the
     * first unchosen spinner.
     */
    public boolean validateForm() {
        if (spinner_doc_type.getSelectedItemPosition() == 0) {
            Application.showToast("Please select Document Type.");

            spinner_doc_type.performClick();
            return false;
        } else if (spinner_sub_doc_type.getSelectedItemPosition() == 0) {
            Application.showToast("Please select sub-Document Type.");

            spinner_sub_doc_type.performClick();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Resets the attachment payload and both previews. The gradient background marks the photo
     * area as empty. The file name label is not touched here, and saveDocument clears it
     * separately.
     */
    public void clearPhoto() {
        bmp = null;
        picturePath = null;
        imageNaam = "";
        imageBase64 = "";
        image_capture_browse_photo.setImageResource(0);
        image_capture_browse_photo.setBackgroundResource(R.drawable.image_back_gradient);
        iImage.setImageResource(0);
    }


    /**
     * The generated dispatcher calls this only once both permissions are granted.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void captureImage() {
        selectImage();
    }

    /**
     * Items are matched by label text, so renaming a label requires changing the matching equals
     * check too. A list dialog closes by itself when an item is tapped, so only Cancel needs an
     * explicit dismiss.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Library",
                "Cancel"};

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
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

    /**
     * Any openable file type may be picked. If no app can handle the chooser, a toast is shown and
     * no request is started.
     */
    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), SELECT_FILE);
        } catch (android.content.ActivityNotFoundException ex) {

            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The photo file name is a 14-digit day-to-second timestamp followed by "_photo.jpg", so two
     * captures within the same second target the same file.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create a File Uri for the new picture
        String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date());
        photoFile = getPhotoFileUri(timeStamp + "_" + "photo.jpg");

        // The camera app receives a content URI for photoFile. It writes the full-size image
        // there, and previewCapturedImage1 reads it back from photoFile instead of from the result
        // intent.
        Uri fileProvider = FileProvider.getUriForFile(this, "com.fentevo.kvbecare.fileprovider", photoFile);
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, fileProvider);

        // Start the image capture intent to take photo
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFileUri(String fileName) {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get safe storage directory for photos
            // Use `getExternalFilesDir` on Context to access package-specific directories.
            File mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Log.d(TAG, "failed to create directory");
            }

            // Return the file target for the photo based on filename
            File file = new File(mediaStorageDir.getPath() + File.separator + fileName);

            return file;
        }
        return null;
    }

    // Returns true if external storage for photos is available
    private boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts as available, so storage mounted read-only is treated as
        // unavailable.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            iImage.setVisibility(View.GONE);
            txname.setVisibility(View.GONE);
            if (resultCode == RESULT_OK) {
                // Display picture on the screen
                previewCapturedImage1();
            }
        }
        if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data != null) {

            try {
                // A file pick replaces the camera preview. The file icon and name label below take
                // its place.
                image_capture_browse_photo.setVisibility(View.GONE);

                isFile = true;
                Uri uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uriString);

                try {
                    // Tries to turn the picked URI into a filesystem path. Reading the file below
                    // needs that path, so if it cannot be resolved, the outer catch clears the
                    // attachment.
                    path = UriUtils.getPathFromUri(this, uri);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Not an earlier pick's or viewed document's path.
                    path = null;
                }
                // Defaults to the path and is replaced below by the provider's display name.
                displayName = path;

                // Only content URIs are handled. For any other scheme, no name, icon or payload is
                // set here.
                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                            if (displayName != null) {


                                txname.setText(displayName);
                                txname.setVisibility(View.VISIBLE);

                                // The icon is chosen by a substring of the resolved path, or of
                                // the display name when there is no path. ".doc" also matches
                                // ".docx", so "report.docx" gets the Word icon. Other extensions
                                // leave iImage as it was.
                                if (path != null) {
                                    if (path.contains(".pdf")) {
                                        iImage.setVisibility(View.VISIBLE);

                                        iImage.setImageResource(R.drawable.ic_pdf_56dp);

                                    } else if (path.contains(".doc")) {
                                        iImage.setVisibility(View.VISIBLE);

                                        iImage.setImageResource(R.drawable.ic_word);

                                    } else if (path.contains(".txt")) {
                                        iImage.setVisibility(View.VISIBLE);

                                        iImage.setImageResource(R.drawable.ic_txt);

                                    }
                                } else {
                                    if (displayName.contains(".pdf")) {
                                        iImage.setVisibility(View.VISIBLE);
                                        iImage.setImageResource(R.drawable.ic_pdf_56dp);

                                    } else if (displayName.contains(".doc")) {
                                        iImage.setVisibility(View.VISIBLE);

                                        iImage.setImageResource(R.drawable.ic_word);

                                    } else if (displayName.contains(".txt")) {
                                        iImage.setVisibility(View.VISIBLE);

                                        iImage.setImageResource(R.drawable.ic_txt);

                                    }
                                }
                                // Neither step changes the path string, so file points at the
                                // resolved path. The whole file is read into memory and
                                // Base64-encoded for the upload.
                                File selectedFile = new File(Uri.parse(path).toString());
                                file = new File(selectedFile, "");
                                imageBase64 = encodeFileToBase64Binary(file);
                                // The provider's display name, not the path, is what gets uploaded
                                // as FILENAME.
                                imageNaam = displayName;
                            } else {

                                txname.setVisibility(View.GONE);
                                Toast.makeText(this, "User Cancel File Selection", Toast.LENGTH_LONG).show();

                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                // The file could not be resolved or read (a null path fails at Uri.parse), so
                // nothing is attached and the name label is hidden.
                e.printStackTrace();
                clearPhoto();
                txname.setVisibility(View.GONE);
                Toast.makeText(this, "Could not read the selected file.", Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_CANCELED) {
            // user cancelled Image capture
            Toast.makeText(this,
                    "User cancelled image capture", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Reads the whole file into memory and hands the bytes to BitmapFactoryClass to produce the
     * Base64 string. It throws IOException if the file cannot be opened or is read short.
     */
    private static String encodeFileToBase64Binary(File file)
            throws IOException {

        byte[] bytes = loadFile(file);

        return BitmapFactoryClass.ByteToBase64StringConversion(bytes);
    }

    /**
     * The file length is cast to int, so the whole file has to fit into one array.
     */
    private static byte[] loadFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            long length = file.length();
            byte[] bytes = new byte[(int) length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than asked. The loop adds them up until the array is
            // full or read returns -1 at end of file. Example: a 10,000-byte file read as 8192 and
            // then 1808 bytes ends with offset at 10,000.
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "
                        + file.getName());
            }

            return bytes;
        } finally {
            // Closed whether the read succeeds or throws
            is.close();
        }
    }


    /**
     * The uploaded payload comes from the subsampled bitmap re-encoded as PNG, not from the
     * captured file. If photoFile is null or cannot be decoded, the resulting NullPointerException
     * is caught here and imageBase64 keeps its earlier value.
     */
    private void previewCapturedImage1() {

        try {

            image_capture_browse_photo.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Requests a bitmap reduced by a factor of 12 in each dimension, which keeps the
            // preview and the upload small.
            options.inSampleSize = 12;
            bitmapImg1 = BitmapFactory.decodeFile(photoFile.getPath(), options);
            imageBase64 = bitmapToBase64String(bitmapImg1);
            image_capture_browse_photo.setImageBitmap(bitmapImg1);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect. Base64.DEFAULT wraps the
     * output with line breaks.
     */
    public static String bitmapToBase64String(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] byteArray = outputStream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Hands the permission answer to the generated dispatcher, which runs captureImage when both
     * permissions are granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DocumentInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Posts the form and the attachment. A reply whose first element has Status "1" counts as
     * success, and its "Res" text is shown. An "Error" key or any other status counts as failure.
     * An empty array or unparsable text shows the default failure string, or the parse error's
     * message.
     */
    public void saveDocument() {
        showDialog();

        // making fresh volley request and getting json
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.sample.example/api/ECareAPI/SaveEmployeeDocumentDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();


                boolean isSucess = false;
                String strResult = getResources().getString(R.string.record_save_status_fail);
                JSONArray jsonArray;
                try {
                    if (response != null) {
                        jsonArray = new JSONArray(response);
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            if (!jsonObject.has("Error")) {
                                if (jsonObject.getString("Status").equalsIgnoreCase("1")) {
                                    isSucess = true;
                                    strResult = jsonObject.getString("Res");
                                } else {
                                    isSucess = false;
                                    strResult = jsonObject.getString("Res");
                                }
                            } else {
                                isSucess = false;
                                strResult = jsonObject.getString("Error");
                            }
                        }
                    }
                } catch (JSONException e) {
                    strResult = e.getMessage();
                }
                // The form is reset whatever the outcome, before the result dialog is shown, so
                // after a failure the user has to fill it in again.
                clearPhoto();
                // Selecting position 0 on the type spinner triggers its listener, and the
                // position-0 guard skips the sub-type lookup.
                spinner_doc_type.setSelection(0);
                spinner_sub_doc_type.setSelection(0);
                edit_text_caption.getText().clear();
                txname.setText("");

                if (isSucess) {
                    // On success, confirming the dialog reloads the list, so the new document
                    // appears on the list tab.
                    alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title), strResult, false, new ICustomClickListener() {
                                @Override
                                public void onClick() {
                                    dismissDialog();
                                    getCandidateDocumentDetail();
                                }
                            }
                            , null);
                } else {
                    alertDialogManager.showDialog(getResources().getString(R.string.record_save_status_title), strResult, false, new ICustomClickListener() {
                        @Override
                        public void onClick() {
                            dismissDialog();
                        }
                    }, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, only the progress dialog is dismissed. No message is shown
                // and the form keeps its values.
                dismissDialog();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("CANDIDATE_ID", spManager.getCandidateID());
                // The document type and sub-type are sent as the IDs stored locally for the
                // selected names.
                String docTypeID = dbSelect.getDocumentID("Document", spinner_doc_type.getSelectedItem().toString().trim());
                // The sub-type ID is looked up with the parent type's ID, because sub-type names
                // are resolved within their type.
                params.put("DOCUMENT_TYPE_ID", docTypeID);
                params.put("DOCUMENT_SUB_TYPE_ID", dbSelect.getSubDocumentID(docTypeID, spinner_sub_doc_type.getSelectedItem().toString().trim()));
                params.put("CAPTION", edit_text_caption.getText().toString().trim());
                params.put("TYPE", spManager.getCandidateType());
                // Empty when nothing is attached or after clearPhoto.
                params.put("DOCUMENT", imageBase64);
                params.put("FILENAME", imageNaam);
                params.put("EmpCode", spManager.getCandidateCode());
                params.put("IPAddress", Connectivity.getWifiIPAddress(DocumentInfoActivity.this));
                params.put("Token", ApplicationConfiguration.GetToken());
                return params;
            }
        };

        // Adding request to request queue
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only fileUri is written to the saved state. photoFile, the attachment and the spinner
        // selections are not written here.
        outState.putParcelable("file_uri", fileUri);
    }


    /**
     * Renders one card per uploaded document over the activity's docList instance. The view button
     * asks the live screen, found through getInstance, to fetch and open that row's document.
     */
    class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {
        List<DocumentInfo> docList;
        Context context;
        ConnectionDetector connectionDetector;

        public DocumentAdapter(Context context, List<DocumentInfo> docList) {
            this.context = context;
            this.docList = docList;
            connectionDetector = new ConnectionDetector(context);
        }

        @Override
        public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout's root must be a CardView, or this cast throws.
            CardView cv = (CardView) LayoutInflater.from(context).inflate(R.layout.documentdetaillistitem, parent, false);
            return new DocumentAdapter.ViewHolder(cv);
        }

        @Override
        public void onBindViewHolder(DocumentAdapter.ViewHolder holder, int position) {
            // Each bind creates a new listener that captures this row's info, so a recycled holder
            // opens the document of the row it currently shows.
            final DocumentInfo info = docList.get(position);
            holder.text_doc_type.setText("Document: " + info.DocType);
            holder.text_sub_doc_type.setText("Sub-Document: " + info.SubDocType);
            holder.text_caption.setText(info.Caption);

            holder.button_view_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, the tap is ignored and no message is shown.
                    if (connectionDetector.isConnectingToInternet()) {
                        DocumentInfoActivity activityInstance = DocumentInfoActivity.getInstance();
                        // getInstance is null once the screen is destroyed, and then the tap does
                        // nothing.
                        if (activityInstance != null)
                            activityInstance.getDocImage(info.CandidateDocID);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list that getCandidateDocumentDetail clears and refills.
            return docList.size();
        }

        /**
         * Holds the card's views, looked up once when the holder is created.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView text_doc_type;
            TextView text_sub_doc_type;
            TextView text_caption;
            ImageButton button_view_photo;

            public ViewHolder(View itemView) {
                super(itemView);

                text_doc_type = itemView.findViewById(R.id.text_doc_type);
                text_sub_doc_type = itemView.findViewById(R.id.text_sub_doc_type);
                text_caption = itemView.findViewById(R.id.text_caption);
                button_view_photo = itemView.findViewById(R.id.button_view_photo);
            }
        }
    }
}
