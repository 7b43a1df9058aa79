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

import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.models.PDFInfo;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;
import com.fentevo.kvbecare.base.supportclasses.ICustomClickListener;

import java.util.ArrayList;

import permissions.dispatcher.PermissionRequest;

/**
 * Saves the appointment letter PDF on the device and opens it from the View button. Every step
 * goes through AppointmentLetterActivityPermissionsDispatcher.
 */
public class AppointmentLetterActivity extends AppCompatActivity {
    private static final String LETTER_PREFIX = "AppointmentLetter_";
    private String tag_string_req = "AppointmentLetterActivity";
    AlertDialogManager alertDialogManager;
    SharedPreferenceManager spManager;
    TextView text_letter_status;
    Button button_view_letter;
    ArrayList<PDFInfo> pdfList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_letter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.letters_appointment_title));
        }
        alertDialogManager = new AlertDialogManager(this);
        spManager = new SharedPreferenceManager(this);
        text_letter_status = (TextView) findViewById(R.id.text_letter_status);
        button_view_letter = (Button) findViewById(R.id.button_view_letter);
        button_view_letter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppointmentLetterActivityPermissionsDispatcher.PDFReaderOfferLetterWithPermissionCheck(AppointmentLetterActivity.this, AppointmentLetterActivity.this);
            }
        });
        AppointmentLetterActivityPermissionsDispatcher.getDownloadURLWithPermissionCheck(this);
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
     * The letter's address is the AppointmentURL stored at sign-in.
     */
    void getDownloadURL() {
        String appointmentURL = spManager.getAppointmentURL();
        if (appointmentURL.equals("") || appointmentURL.equalsIgnoreCase("null")) {
            showMessage(getResources().getString(R.string.letters_appointment_not_available));
        } else {
            text_letter_status.setText(R.string.letters_downloading);
            downloadLetter(appointmentURL);
        }
    }

    private void downloadLetter(String url) {
        String fileName = LETTER_PREFIX + spManager.getCandidateCode() + ".pdf";
        LetterDownloader.download(this, url, LETTER_PREFIX, fileName, tag_string_req, new LetterDownloader.Callback() {
            @Override
            public void onOldLetters(ArrayList<PDFInfo> oldList) {
                AppointmentLetterActivityPermissionsDispatcher.deleteOfferPdfWithPermissionWithPermissionCheck(AppointmentLetterActivity.this, oldList);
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
        alertDialogManager.showDialog(getResources().getString(R.string.letters_appointment_title), message, false, null, null);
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
        AppointmentLetterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Application.getInstance().cancelPendingRequests(tag_string_req);
    }
}
