/*
 * Fills in LetterActivity's hooks for the appointment letter. The URL comes from
 * SharedPreferenceManager with no server call, and each guarded step goes through
 * AppointmentLetterActivityPermissionsDispatcher, which runs the step once its permissions are
 * granted.
 */
package com.fentevo.kvbecare.base.activities;

import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.models.PDFInfo;

import java.util.ArrayList;

/**
 * The appointment letter, from the AppointmentURL stored at sign-in.
 */
public class AppointmentLetterActivity extends LetterActivity {

    @Override
    int getTitleResId() {
        return R.string.letters_appointment_title;
    }

    @Override
    String getLetterPrefix() {
        return "AppointmentLetter_";
    }

    @Override
    void getDownloadURL() {
        String appointmentURL = spManager.getAppointmentURL();
        // An empty string, or the text "null" in any letter case, means no letter is available, so
        // nothing is downloaded and the dialog is shown instead.
        if (appointmentURL.equals("") || appointmentURL.equalsIgnoreCase("null")) {
            showMessage(getResources().getString(R.string.letters_appointment_not_available));
        } else {
            downloadLetter(appointmentURL);
        }
    }

    @Override
    void getDownloadURLWithPermissionCheck() {
        AppointmentLetterActivityPermissionsDispatcher.getDownloadURLWithPermissionCheck(this);
    }

    @Override
    void PDFReaderOfferLetterWithPermissionCheck() {
        AppointmentLetterActivityPermissionsDispatcher.PDFReaderOfferLetterWithPermissionCheck(this, this);
    }

    @Override
    void deleteOfferPdfWithPermissionWithPermissionCheck(ArrayList<PDFInfo> pdfLists) {
        AppointmentLetterActivityPermissionsDispatcher.deleteOfferPdfWithPermissionWithPermissionCheck(this, pdfLists);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher needs the result passed on here so it can run the step that asked for
        // permission once the user answers.
        AppointmentLetterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
