/*
 * Covers the bank details photo capture and the offer and appointment letter downloads, including
 * each permission path through grant, denial, rationale and "never ask again". Helpers answer the
 * screen's last permission request and set whether the package manager reports that a rationale
 * should be shown. That setting decides whether a denial gives a toast or a dialog that leads to
 * the app settings. Letters are saved in the app's external Downloads folder. savedAndOpened waits
 * until the screen reveals its view button, checks the saved PDF text and then checks the viewing
 * intent. fileOf maps that intent's FileProvider address back to a file.
 */
package com.fentevo.kvbecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.fentevo.kvbecare.base.activities.AppointmentLetterActivity;
import com.fentevo.kvbecare.base.activities.BankInfoActivity;
import com.fentevo.kvbecare.base.activities.OfferLetterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LettersTest extends AppTestBase {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen's last permission request as the system would. */
    private static void answer(Activity a, boolean granted) {
        // Every requested permission gets the same answer, either all granted or all denied.
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // On a grant the shadow application also records the permissions, so a later permission
        // check by the screen passes and does not raise a new request.
        if (granted) {
            shadowOf(app()).grantPermissions(r.requestedPermissions);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
        // Idling runs what the screen posts in response, such as the download, the camera start or
        // a dialog.
        idle();
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * After a denial, true makes the screen treat it as an ordinary denial (toast). False makes it
     * treat it as "never ask again" (settings dialog), as the camera test shows.
     */
    private static void rationale(boolean show, String... permissions) {
        for (String p : permissions) {
            shadowOf(context().getPackageManager()).setShouldShowRequestPermissionRationale(p, show);
        }
    }

    private static File downloads() {
        return context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Seeds Downloads with an existing letter, so tests can check which old files the screen
     * deletes and which it keeps.
     */
    private static File letter(String name) throws Exception {
        File f = new File(downloads(), name);
        Files.write(f.toPath(), "%PDF-1.4 old".getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** The file behind a FileProvider address (file_paths: external-files-path "my_images"). */
    private static File fileOf(Uri uri) {
        assertEquals("com.fentevo.kvbecare.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().startsWith("/my_images/"));
        return new File(context().getExternalFilesDir(null), uri.getPath().substring("/my_images/".length()));
    }

    /** Waits for the saved letter, checks it is the stand-in's PDF for the seeded employee, opens it. */
    private static void savedAndOpened(Activity a, String fileName, String title) throws Exception {
        View view = a.findViewById(R.id.button_view_letter);
        // The view button turns visible once the download has been saved, so it marks the end of
        // the asynchronous work.
        waitUntil(() -> view.getVisibility() == View.VISIBLE);
        assertEquals(fileName, ((TextView) a.findViewById(R.id.text_letter_status)).getText().toString());
        File file = new File(downloads(), fileName);
        byte[] saved = Files.readAllBytes(file.toPath());
        String pdf = new String(saved, StandardCharsets.ISO_8859_1);
        // Checking both the "%PDF-" start and the "%%EOF\n" end shows the whole file was written,
        // not just its header.
        assertTrue(pdf, pdf.startsWith("%PDF-") && pdf.endsWith("%%EOF\n"));
        // Inside a PDF string literal the parentheses are escaped, so the text holds "\(" and
        // "\)", written here as "\\(" in Java.
        assertTrue(pdf, pdf.contains(title + " for Ravi Kumar \\(E1001\\)"));

        view.performClick();
        idle();
        // Viewing must start ACTION_VIEW for "application/pdf" with read permission granted on the
        // address, and the address must point at the very file that was just checked.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(file, fileOf(open.getData()));
    }

    @Test
    public void bankPhotoCapturedAfterPermissionGranted() throws Exception {
        BankInfoActivity a = Robolectric.buildActivity(BankInfoActivity.class).setup().get();
        assertEquals("Bank Details", a.getSupportActionBar().getTitle().toString());

        a.findViewById(R.id.button_capture_photo).performClick();
        idle();
        // The capture button requests CAMERA and storage together, in that order.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, WRITE),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        answer(a, true);
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera is given a FileProvider address; the test writes a 160x96 PNG to the matching
        // file, acting as the camera.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888);
        try (OutputStream os = new FileOutputStream(fileOf(out))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.image_bank_photo)).getDrawable()).getBitmap();
        // The shown bitmap is one eighth of the photo each way: 160/8 = 20 and 96/8 = 12.
        assertEquals(20, shown.getWidth());
        assertEquals(12, shown.getHeight());
    }

    @Test
    public void offerLetterDownloadedOldOnesDeletedAndOpened() throws Exception {
        signInEmployee();
        // Permission is granted before the screen is built, so the download starts on create with
        // no request.
        shadowOf(app()).grantPermissions(WRITE);
        // An offer letter for another code is deleted, while the appointment letter stays. Only
        // files of the same letter kind are cleared.
        File old = letter("OfferLetter_E0999.pdf");
        File appointment = letter("AppointmentLetter_E1001.pdf");
        OfferLetterActivity a = Robolectric.buildActivity(OfferLetterActivity.class).setup().get();
        assertEquals("Offer Letter", a.getSupportActionBar().getTitle().toString());
        savedAndOpened(a, "OfferLetter_E1001.pdf", "Offer Letter");
        assertFalse(old.exists());
        assertTrue(appointment.exists());
    }

    @Test
    public void appointmentLetterFromStoredAddressAfterPermissionGranted() throws Exception {
        signInEmployee();
        File old = letter("AppointmentLetter_OLD.pdf");
        AppointmentLetterActivity a = Robolectric.buildActivity(AppointmentLetterActivity.class).setup().get();
        // Without the permission nothing is downloaded, so the view button stays hidden until
        // answer(a, true) starts the download.
        assertEquals(View.GONE, a.findViewById(R.id.button_view_letter).getVisibility());
        answer(a, true);
        savedAndOpened(a, "AppointmentLetter_E1001.pdf", "Appointment Letter");
        assertFalse(old.exists());
    }

    @Test
    public void cameraDeniedShowsToastThenNeverAskOpensSettings() {
        BankInfoActivity a = Robolectric.buildActivity(BankInfoActivity.class).setup().get();
        View button = a.findViewById(R.id.button_capture_photo);
        button.performClick();
        // With rationale reported as true, the denial below is ordinary: a toast and no dialog.
        rationale(true, Manifest.permission.CAMERA, WRITE);
        answer(a, false);
        assertEquals("Camera permission denied.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        button.performClick();
        // With rationale false, the same denial counts as "never ask again" and raises the
        // settings dialog.
        rationale(false, Manifest.permission.CAMERA, WRITE);
        answer(a, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.letters_camera_permission_never_ask_again), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        // The dialog's positive button opens this app's details page in Settings, addressed as
        // "package:" plus the package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fentevo.kvbecare", settings.getData().toString());
    }

    @Test
    public void storageRationaleCancelledOrDeniedForGood() throws Exception {
        signInEmployee();
        // Set before the screen is built, because the offer letter screen shows the storage
        // rationale dialog straight from create.
        rationale(true, WRITE);
        OfferLetterActivity a = Robolectric.buildActivity(OfferLetterActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.letters_storage_permission_rational), shadowOf(dialog).getMessage().toString());
        // Cancelling the rationale counts as a denial and gives a toast.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Storage permission denied.", ShadowToast.getTextOfLatestToast());

        OfferLetterActivity b = Robolectric.buildActivity(OfferLetterActivity.class).setup().get();
        // Accepting the rationale on a second screen goes on to the real permission request, which
        // is then denied without rationale.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        rationale(false, WRITE);
        answer(b, false);
        assertEquals(b.getString(R.string.app_read_write_permission_never_ask_again),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No path through these refusals leaves a file in Downloads.
        assertEquals(0, downloads().listFiles().length);
    }

    @Test
    public void missingOrUnknownLettersShowMessage() throws Exception {
        signInEmployee();
        shadowOf(app()).grantPermissions(WRITE);
        // The "Candidate" preferences supply the appointment letter address and the candidate id
        // the screens read.
        android.content.SharedPreferences prefs = context().getSharedPreferences("Candidate", Context.MODE_PRIVATE);
        // An empty address gives the "not available" message without any request.
        prefs.edit().putString("AppointmentURL", "").commit();
        Robolectric.buildActivity(AppointmentLetterActivity.class).setup();
        assertEquals("No appointment letter is available.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An address the server has no letter for gives the download failure message.
        prefs.edit().putString("AppointmentURL", "http://127.0.0.1:" + server.port() + "/letters/appointment/999.pdf").commit();
        Robolectric.buildActivity(AppointmentLetterActivity.class).setup();
        waitUntil(() -> "Unable to download the letter. Please try again."
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));

        // With an unknown candidate id the offer letter request fails, and the server's error text
        // is shown as the dialog message.
        prefs.edit().putString("CandidateID", "999").commit();
        Robolectric.buildActivity(OfferLetterActivity.class).setup();
        waitUntil(() -> "No person with EmpID 999".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertEquals(0, downloads().listFiles().length);
    }
}
