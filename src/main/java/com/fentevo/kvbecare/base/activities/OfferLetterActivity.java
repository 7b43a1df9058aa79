package com.fentevo.kvbecare.base.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.fentevo.kvbecare.base.models.PDFInfo;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

/**
 * Fetches the offer letter's address from GetDownLoadURLS, saves the PDF on the device and opens
 * it from the View button. Every step goes through OfferLetterActivityPermissionsDispatcher.
 */
public class OfferLetterActivity extends AppCompatActivity {
    private static final String LETTER_PREFIX = "OfferLetter_";
    private String tag_string_req = "OfferLetterActivity";
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager spManager;
    TextView text_letter_status;
    Button button_view_letter;
    ArrayList<PDFInfo> pdfList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_letter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.letters_offer_title));
        }
        alertDialogManager = new AlertDialogManager(this);
        spManager = new SharedPreferenceManager(this);
        text_letter_status = (TextView) findViewById(R.id.text_letter_status);
        button_view_letter = (Button) findViewById(R.id.button_view_letter);
        button_view_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferLetterActivityPermissionsDispatcher.PDFReaderOfferLetterWithPermissionCheck(OfferLetterActivity.this, OfferLetterActivity.this);
            }
        });
        OfferLetterActivityPermissionsDispatcher.getDownloadURLWithPermissionCheck(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reply is a JSON array; its first object carries OfferLetterURL, or Error.
     */
    void getDownloadURL() {
        text_letter_status.setText(R.string.letters_downloading);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.ecare.example/api/ECareAPI/GetDownLoadURLS", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String offerLetterURL = "";
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.has("Error")) {
                            showMessage(jsonObject.getString("Error"));
                            return;
                        }
                        offerLetterURL = jsonObject.optString("OfferLetterURL");
                    }
                } catch (JSONException e) {
                    showMessage(getResources().getString(R.string.letters_download_failed));
                    return;
                }
                // A JSON null comes back from optString as the text "null".
                if (offerLetterURL.equals("") || offerLetterURL.equalsIgnoreCase("null")) {
                    showMessage(getResources().getString(R.string.letters_offer_not_available));
                } else {
                    downloadLetter(offerLetterURL);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage(getResources().getString(R.string.letters_download_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EmpID", spManager.getCandidateID());
                params.put("CandidateType", spManager.getCandidateType());
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("IPAddress", Connectivity.getWifiIPAddress(OfferLetterActivity.this));
                return params;
            }
        };
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    private void downloadLetter(String url) {
        String fileName = LETTER_PREFIX + spManager.getCandidateCode() + ".pdf";
        LetterDownloader.download(this, url, LETTER_PREFIX, fileName, tag_string_req, new LetterDownloader.Callback() {
            @Override
            public void onOldLetters(ArrayList<PDFInfo> oldList) {
                OfferLetterActivityPermissionsDispatcher.deleteOfferPdfWithPermissionWithPermissionCheck(OfferLetterActivity.this, oldList);
            }

            @Override
            public void onSaved(PDFInfo pdfInfo) {
                pdfList.clear();
                pdfList.add(pdfInfo);
                text_letter_status.setText(pdfInfo.fileName);
                button_view_letter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                showMessage(getResources().getString(R.string.letters_download_failed));
            }
        });
    }

    private void showMessage(String message) {
        text_letter_status.setText("");
        alertDialogManager.showDialog(getResources().getString(R.string.letters_offer_title), message, false, null, null);
    }

    void PDFReaderOfferLetter(Context context) {
        if (!pdfList.isEmpty()) {
            LetterDownloader.open(context, pdfList.get(0));
        }
    }

    void deleteOfferPdfWithPermission(ArrayList<PDFInfo> pdfLists) {
        LetterDownloader.delete(pdfLists);
    }

    void showRationaleForCamera(final PermissionRequest request) {
        alertDialogManager.showDialog(getResources().getString(R.string.app_permission),
                getResources().getString(R.string.letters_storage_permission_rational),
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

    void showDeniedForCamera() {
        Application.showToast(getResources().getString(R.string.app_read_write_permission_denied));
    }

    void showNeverAskForCamera() {
        alertDialogManager.showDialog(
                getResources().getString(R.string.app_permission),
                getResources().getString(R.string.app_read_write_permission_never_ask_again),
                true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                },
                null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        OfferLetterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }
}
