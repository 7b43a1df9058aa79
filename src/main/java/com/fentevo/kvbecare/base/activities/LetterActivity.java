/*
 * onCreate sets the title, wires the View button and then starts the subclass's URL fetch behind a
 * permission check. The subclass's getDownloadURL ends in downloadLetter or showMessage.
 * downloadLetter's ByteRequest saves the bytes and records the new file in pdfList, which the View
 * button reads. Requests are tagged with the concrete class's simple name and cancelled in
 * onDestroy.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.models.PDFInfo;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

/**
 * What the offer and appointment letter screens share: the letter's PDF is downloaded, saved in
 * the app's external Download folder (older letters of the same kind are deleted) and opened from
 * the View button. Each step goes through the screen's own permissions dispatcher.
 */
abstract class LetterActivity extends AppCompatActivity {
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager spManager;
    TextView text_letter_status;
    Button button_view_letter;
    /**
     * Holds at most the one letter just saved. It stays empty until a download succeeds, so the
     * View button does nothing before then.
     */
    ArrayList<PDFInfo> pdfList = new ArrayList<>();
    /**
     * getClass() gives the concrete subclass, so each letter screen tags and cancels only its own
     * requests.
     */
    String tag_string_req = getClass().getSimpleName();

    /**
     * Used both as the action bar title and as the title of every message dialog.
     */
    abstract int getTitleResId();

    /** The start of the saved letters' file names, e.g. "OfferLetter_". */
    abstract String getLetterPrefix();

    /**
     * Subclasses send this and the next two through their dispatcher, so the matching plain method
     * runs only once permissions are granted.
     */
    abstract void getDownloadURLWithPermissionCheck();

    abstract void PDFReaderOfferLetterWithPermissionCheck();

    abstract void deleteOfferPdfWithPermissionWithPermissionCheck(ArrayList<PDFInfo> pdfLists);

    /**
     * Must end by calling either downloadLetter with a URL or showMessage. onCreate reaches it
     * only through the permission check.
     */
    abstract void getDownloadURL();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getTitleResId());
        }
        alertDialogManager = new AlertDialogManager(this);
        spManager = new SharedPreferenceManager(this);
        text_letter_status = (TextView) findViewById(R.id.text_letter_status);
        button_view_letter = (Button) findViewById(R.id.button_view_letter);
        button_view_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDFReaderOfferLetterWithPermissionCheck();
            }
        });
        // Starts the fetch at once. If permission must first be requested, the fetch runs from
        // onRequestPermissionsResult after the user answers.
        getDownloadURLWithPermissionCheck();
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
     * GETs the PDF at url through the app's request queue and saves it as the prefix followed by
     * the candidate code. The earlier letters of the same kind are deleted first; a file with the
     * same name is overwritten.
     */
    void downloadLetter(String url) {
        text_letter_status.setText(R.string.letters_downloading);
        // For example, prefix OfferLetter_ and candidate code C12 give OfferLetter_C12.pdf, so
        // there is one file per letter kind and candidate.
        final String fileName = getLetterPrefix() + spManager.getCandidateCode() + ".pdf";
        ByteRequest request = new ByteRequest(url, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                File folder = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                // getExternalFilesDir returns null when shared storage is not available.
                if (folder == null) {
                    showMessage(getResources().getString(R.string.letters_download_failed));
                    return;
                }
                ArrayList<PDFInfo> oldList = new ArrayList<>();
                for (File file : folder.listFiles()) {
                    String name = file.getName();
                    // A file with the same prefix but another name, such as OfferLetter_C09.pdf,
                    // is collected for deletion. The file about to be written is skipped because
                    // it is overwritten below.
                    if (name.startsWith(getLetterPrefix()) && name.endsWith(".pdf") && !name.equals(fileName)) {
                        oldList.add(toPDFInfo(file));
                    }
                }
                if (!oldList.isEmpty()) {
                    // Goes through the permission check; if permission has to be requested, the
                    // deletion happens later, after the new file is saved.
                    deleteOfferPdfWithPermissionWithPermissionCheck(oldList);
                }
                File file = new File(folder, fileName);
                // append is false, so an existing file with this name is truncated;
                // try-with-resources closes the stream even when write fails.
                try (FileOutputStream outputStream = new FileOutputStream(file, false)) {
                    outputStream.write(response);
                } catch (IOException e) {
                    showMessage(getResources().getString(R.string.letters_download_failed));
                    return;
                }
                // pdfList is replaced only after a successful write, so a failed download keeps
                // any earlier entry.
                pdfList.clear();
                pdfList.add(toPDFInfo(file));
                text_letter_status.setText(fileName);
                button_view_letter.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessage(getResources().getString(R.string.letters_download_failed));
            }
        });
        Application.getInstance().addToRequestQueue(request, tag_string_req);
    }

    private static PDFInfo toPDFInfo(File file) {
        PDFInfo pdfInfo = new PDFInfo();
        pdfInfo.fileName = file.getName();
        pdfInfo.filePath = file.getAbsolutePath();
        return pdfInfo;
    }

    void showMessage(String message) {
        // Clears the downloading text so that only the dialog reports the outcome.
        text_letter_status.setText("");
        alertDialogManager.showDialog(getResources().getString(getTitleResId()), message, false, null, null);
    }

    void PDFReaderOfferLetter(Context context) {
        if (pdfList.isEmpty()) {
            return;
        }
        // The viewer gets a content URI, with read access granted by the flag below, instead of
        // the file path.
        Uri uri = FileProvider.getUriForFile(context, "com.fentevo.kvbecare.fileprovider", new File(pdfList.get(0).filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles application/pdf.
            Application.showToast(context.getString(R.string.letters_no_pdf_viewer));
        }
    }

    void deleteOfferPdfWithPermission(ArrayList<PDFInfo> pdfLists) {
        for (PDFInfo pdfInfo : pdfLists) {
            new File(pdfInfo.filePath).delete();
        }
    }

    /**
     * Called by the dispatcher to explain the permission before asking. The positive choice goes
     * ahead with the request; the negative one cancels it, which leads to the denied callback.
     */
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

    /**
     * Used after the user chose never ask again, when only the app settings can grant the
     * permission.
     */
    void showNeverAskForCamera() {
        alertDialogManager.showAppSettingsDialog(getResources().getString(R.string.app_read_write_permission_never_ask_again));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued or running requests with this screen's tag, so no reply is delivered to a
        // destroyed screen.
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }

    /**
     * A GET whose reply body is delivered as raw bytes.
     */
    static class ByteRequest extends Request<byte[]> {
        /**
         * Called from deliverResponse, which Volley runs on the main thread.
         */
        private final Response.Listener<byte[]> listener;

        ByteRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // Passes the body through unchanged and lets Volley cache it as the reply headers
            // allow.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }
}
