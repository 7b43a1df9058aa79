/*
 * Offer letter screen. getDownloadURL posts the candidate ID and type, with a token and the Wi-Fi
 * IP address, to GetDownLoadURLS and hands the reply's OfferLetterURL to
 * LetterActivity.downloadLetter. An Error key, a parse failure, a network failure or a missing URL
 * each end in showMessage, so every reply leads to either a download or a dialog. The permission
 * hooks and the permission result go to OfferLetterActivityPermissionsDispatcher.
 */
package com.fentevo.kvbecare.base.activities;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;
import com.fentevo.kvbecare.base.models.PDFInfo;
import com.fentevo.kvbecare.base.supportclasses.Connectivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offer letter, whose address GetDownLoadURLS gives.
 */
public class OfferLetterActivity extends LetterActivity {

    @Override
    int getTitleResId() {
        return R.string.letters_offer_title;
    }

    @Override
    String getLetterPrefix() {
        return "OfferLetter_";
    }

    /**
     * The reply is a JSON array; its first object carries OfferLetterURL, or Error.
     */
    @Override
    void getDownloadURL() {
        // Set before the request so the status shows while GetDownLoadURLS answers; downloadLetter
        // sets it again for the file itself.
        text_letter_status.setText(R.string.letters_downloading);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.ecare.example/api/ECareAPI/GetDownLoadURLS", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stays empty when the array is empty, which leads to the not available message.
                String offerLetterURL = "";
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // An Error key wins even when the same object also carries a URL.
                        if (jsonObject.has("Error")) {
                            showMessage(jsonObject.getString("Error"));
                            return;
                        }
                        // optString gives an empty string when the key is absent.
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
                // EmpID is filled from the candidate ID.
                params.put("EmpID", spManager.getCandidateID());
                params.put("CandidateType", spManager.getCandidateType());
                params.put("Token", ApplicationConfiguration.GetToken());
                params.put("IPAddress", Connectivity.getWifiIPAddress(OfferLetterActivity.this));
                return params;
            }
        };
        // Tagged with the subclass name, so LetterActivity's onDestroy cancels it.
        Application.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    @Override
    void getDownloadURLWithPermissionCheck() {
        OfferLetterActivityPermissionsDispatcher.getDownloadURLWithPermissionCheck(this);
    }

    @Override
    void PDFReaderOfferLetterWithPermissionCheck() {
        // The activity is passed twice: once as the dispatcher's target and once as the Context
        // argument of PDFReaderOfferLetter.
        OfferLetterActivityPermissionsDispatcher.PDFReaderOfferLetterWithPermissionCheck(this, this);
    }

    @Override
    void deleteOfferPdfWithPermissionWithPermissionCheck(ArrayList<PDFInfo> pdfLists) {
        OfferLetterActivityPermissionsDispatcher.deleteOfferPdfWithPermissionWithPermissionCheck(this, pdfLists);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the dispatcher run the pending step, for example getDownloadURL at first start,
        // once the user grants permission.
        OfferLetterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
