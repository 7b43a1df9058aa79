/*
 * Exercises the reference, profile (UpdateInfo) and document screens against the server's tables.
 * Tests fill forms and then either expect a validation toast through refused or confirm the
 * server's "Status" dialog through save. The saved rows are read back with cols and the listed
 * cards with row. pick drives an AutoCompleteTextView dropdown, because a typed value must be
 * chosen from the list. scan returns a QR result to the profile screen. The "ecare.api" system
 * property sets where the app sends requests, and tests point it elsewhere to make a request fail,
 * then restore it.
 */
package com.fentevo.kvbecare;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static com.fentevo.kvbecare.R.id.*;
import static com.fentevo.kvbecare.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.kvbecare.base.activities.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Year;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

public class ProfileScreensTest extends AppTestBase {
    static final String[] PERMS = {CAMERA, WRITE_EXTERNAL_STORAGE};

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Accepts either an activity or a view and joins the texts with "|", so several fields are
     * compared in one assertion, e.g. "x|y|z".
     */
    static String text(Object in, int... ids) {
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        StringJoiner sj = new StringJoiner("|");
        for (int id : ids) sj.add(((TextView) root.findViewById(id)).getText());
        return sj.toString();
    }

    /**
     * Joins the named columns with spaces; a missing column appears as "null".
     */
    static String cols(Map<String, String> row, String... keys) {
        StringJoiner sj = new StringJoiner(" ");
        for (String k : keys) sj.add(row.get(k));
        return sj.toString();
    }

    static void type(Activity a, int id, String s) {
        a.<TextView>findViewById(id).setText(s);
    }

    /**
     * Shows an adapter's items in list form, e.g. "[a, b]", including any hint entry at position
     * 0.
     */
    static String items(Adapter v) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < v.getCount(); i++) out.add(v.getItem(i));
        return out.toString();
    }

    /** Types, then taps the dropdown row showing item. */
    static void pick(AutoCompleteTextView v, String typed, String item) throws Exception {
        // Setting the text alone only filters the list; the row must be tapped for the screen to
        // accept the value.
        v.requestFocus();
        v.setText(typed);
        // Each try reopens the dropdown if it closed and idles 50 ms so the filter can publish. It
        // then reads the list through the private mPopup field and clicks the matching row.
        // Returning false makes waitUntil try again until the row appears.
        waitUntil(() -> {
            if (!v.isPopupShowing()) v.showDropDown();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ListView list = ((ListPopupWindow) ReflectionHelpers.getField(v, "mPopup")).getListView();
            for (int i = 0; list != null && i < list.getChildCount(); i++)
                if (item.contentEquals(((TextView) list.getChildAt(i)).getText())) return list.performItemClick(list.getChildAt(i), i, i);
            return false;
        });
    }

    /** Saves; confirms the "Status" answer and returns it. */
    static String save(Activity a) throws Exception {
        shadowOf(a).clickMenuItem(action_Save);
        // The title check skips other dialogs, such as progress, so the wait ends only on the
        // server's answer.
        waitUntil(() -> dialog() != null && dialog().isShowing() && "Status".contentEquals(shadowOf(dialog()).getTitle()));
        AlertDialog d = dialog();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The message is still readable from the dialog after the button has dismissed it.
        return shadowOf(d).getMessage().toString();
    }

    /**
     * The toast is read at once with no waiting, so this only fits checks that reject the form
     * before any request is sent.
     */
    static String refused(Activity a) {
        shadowOf(a).clickMenuItem(action_Save);
        return toast();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clicking the tab loads the list. The wait ends only at exactly count cards, and the last one
     * is returned.
     */
    static View row(Activity a, int listId, int tab, int count) throws Exception {
        click(a, tab);
        RecyclerView rv = a.findViewById(listId);
        waitUntil(() -> rv.getChildCount() == count);
        return rv.getChildAt(count - 1);
    }

    static <T extends Activity> T open(Class<T> type) throws InterruptedException {
        T a = Robolectric.buildActivity(type).setup().get();
        waitForReplies();
        return a;
    }

    static String next(Activity a) {
        // Throws if nothing was started, so it also checks that a start happened.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void scan(UpdateInfoActivity a, String content) {
        click(a, btn_scan);
        // Scanning must start CustomScannerActivity with request code 49374.
        IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CustomScannerActivity.class.getName() + " 49374", scan.intent.getComponent().getClassName() + " " + scan.requestCode);
        // The scanned text is returned under "SCAN_RESULT", the extra the screen reads.
        shadowOf(a).receiveResult(scan.intent, RESULT_OK, new Intent().putExtra("SCAN_RESULT", content));
        idle();
    }

    @Test
    public void referenceCheckedSavedAndListed() throws Exception {
        signInEmployee();
        // A stored reference with mobile 9000000002 lets the duplicate check fire later.
        post("SaveEmployeeReference", "EMP_ID=101&REFERENCE_NAME=Old&REFERENCE_MOBILE_NO=9000000002&REFERENCE_CITY=Pune");
        ReferenceActivity a = open(ReferenceActivity.class);
        AutoCompleteTextView job = a.findViewById(autoJobCategory), city = a.findViewById(txtCity);
        waitUntil(() -> job.getAdapter() != null);
        // Position 0 of the job list is the hint "Job Category"; the other items read "number :
        // name".
        assertEquals("[Job Category, 1 : Delivery Associate, 2 : Warehouse Associate, 3 : Driver, 4 : Team Leader]", items(job.getAdapter()));
        assertEquals("[Bengaluru, Mumbai, Mysuru, New Delhi, Pune]", items(city.getAdapter()));
        // Checks run in this order: name, mobile present, mobile of 10 digits (nine are refused),
        // city present, and city picked from the list.
        assertEquals(a.getString(emp_reference_name_validation), refused(a));
        type(a, txtRefName, "Asha Rao");
        assertEquals(a.getString(emp_reference_mobile_validation), refused(a));
        type(a, txtRefMobileNo, "900000000");
        assertEquals(a.getString(mobile_validation), refused(a));
        type(a, txtRefMobileNo, "9000000002");
        assertEquals("Please fill city.", refused(a));
        city.setText("Mumbai");
        assertEquals("Please enter valid city from drill down list only.", refused(a));
        // Moving focus away clears a city that was typed but not picked.
        city.requestFocus();
        a.findViewById(txtRefName).requestFocus();
        assertEquals("", text(a, txtCity));
        pick(city, "Mum", "Mumbai");
        type(a, autoPreferredLocation, "Pune");
        // Only the number before " : " is saved, so "3 : Driver" is stored as JobCategory 3.
        job.setText("3 : Driver");
        // The server refuses the duplicate mobile, and its message comes back in the Status
        // dialog.
        assertEquals("Mobile number 9000000002 is already a reference", save(a));
        type(a, txtRefMobileNo, "9000000001");
        assertEquals("Reference Asha Rao saved", save(a));
        // Row 1 is the new reference, after the seeded row 0, and it is saved with EmpType
        // Employee.
        assertEquals("101 Employee 9000000001 Mumbai Pune 3", cols(server.table("Reference").get(1), "EmpID", "EmpType",
            "ReferenceMobileNo", "City", "PreferredLocation", "JobCategory"));
        View card = row(a, recycler_reference, linearEmpRefList, 2);
        assertEquals("Asha Rao|9000000001|Mumbai|Pending",
            text(card, text_view_Ref_Name, text_view_Ref_Mobile_No, text_view_city, text_view_Status));
    }

    @Test
    public void employeeProfilePrefilledAndSaved() throws Exception {
        signInEmployee();
        UpdateInfoActivity a = open(UpdateInfoActivity.class);
        Spinner state = a.findViewById(spinner_state);
        // The spinner holds a hint entry and then the states, and it opens with the employee's
        // stored state selected.
        assertEquals("[Select State Name*, Delhi, Karnataka, Maharashtra] Maharashtra", items(state.getAdapter()) + " " + state.getSelectedItem());
        // The recruiter field shows name and code joined by ':'.
        assertEquals("Ravi Kumar|9876543210|15-Aug-1990|Mumbai|Anita Sharma:R001|3100123456", text(a, edit_text_name,
            edit_text_contact_no, edit_text_dob, autoCity, auto_recruiter_name, edit_text_ESIC));
        pick(a.findViewById(auto_recruiter_name), "Rah", "Rahul Verma");
        // Key skills open a multiple-choice dialog. Checking items 0 and 2 gives the comma-joined
        // text with no spaces.
        click(a, edit_text_key_skills);
        AlertDialog skills = dialog();
        ListView list = (ListView) shadowOf(skills).getView();
        assertEquals("[Driving, Packing, Data Entry, Customer Service]", items(list.getAdapter()));
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        skills.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Driving,Data Entry", text(a, edit_text_key_skills));
        assertEquals("Details updated", save(a));
        // The city is saved as its code and the newly picked recruiter as its id.
        assertEquals("Ravi Kumar MUM 2 Driving,Data Entry", cols(server.table("Person").get(0), "CandidateName", "CityCode",
            "RecruiterID", "JobSkils"));
        assertEquals("Driving,Data Entry", text(a, edit_text_key_skills));
        // A saved employee profile leads to the employee home screen.
        assertEquals(HomeEmpolyeeActivity.class.getName(), next(a));
    }

    @Test
    public void candidateScansAadhaarAndSaves() throws Exception {
        // A candidate signs in by OTP: the code is read from the sent SMS with all non-digits
        // removed.
        post("SendOTP", "MobileNo=9123456780");
        OtpVerificationActivity otp = Robolectric.buildActivity(OtpVerificationActivity.class,
            new Intent().putExtra("mobile", "9123456780")).setup().get();
        otp.setOTPNo(server.sentSms().get(0)[2].replaceAll("\\D", ""));
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        UpdateInfoActivity a = open(UpdateInfoActivity.class);
        // Opening the profile registers the device once, linking the mobile, the candidate code
        // and the device id.
        waitUntil(() -> server.table("Device").size() == 1);
        assertEquals("9123456780 C2001 12345", cols(server.table("Device").get(0), "MobileNo", "CandidateCode", "DeviceID"));
        assertEquals("Priya Sharma|Packing,Data Entry", text(a, edit_text_name, edit_text_key_skills));
        scan(a, "<PrintLetterBarcodeData uid=\"999933334444\" name=\"Priya A Sharma\" "
            + "co=\"D/O Anil Sharma\" gname=\"Anil Sharma\" house=\"7\" loc=\"Bandra West\" vtc=\"Mumbai\" "
            + "po=\"Bandra\" dist=\"Mumbai\" dob=\"02/03/1998\"/>");
        assertEquals("Scan Complete.", toast());
        // The QR attributes fill the form. The address joins house, loc, vtc, po and dist with ",
        // ", and the father name comes from the scan without its relation prefix.
        assertEquals("Priya A Sharma|Anil Sharma|02/03/1998|7, Bandra West, Mumbai, Bandra, Mumbai|999933334444",
            text(a, edit_text_name, edit_text_father_name, edit_text_dob, edit_text_permanent_address, edit_text_aadhar_number));
        assertEquals("Details updated", save(a));
        assertEquals("Priya A Sharma 02/03/1998 999933334444 Packing,Data Entry", cols(server.table("Person").get(1),
            "CandidateName", "DOB", "AadharNumber", "JobSkils"));
        // A saved candidate profile leads to the candidate home screen instead.
        assertEquals(HomeCandidateActivity.class.getName(), next(a));
    }

    @Test
    public void profileValidationAndQrRules() throws Exception {
        signInEmployee();
        UpdateInfoActivity a = open(UpdateInfoActivity.class);
        Map<String, String> before = server.table("Person").get(0);
        // Each rule is the expected message id followed by pairs of field id and text to enter. A
        // rule with only a message id means the state spinner is reset to its hint.
        Object[][] rules = {{first_name_validation, edit_text_name, " "},
            {father_name_validation, edit_text_father_name, ""},
            {contact_no_validation, edit_text_contact_no, ""},
            {mobile_validation, edit_text_contact_no, "98765"},
            {mobile_validation, edit_text_alternate_contact_no, "98765"},
            {alternate_no_validation, edit_text_alternate_contact_no, "9876543210"},
            {dob_validation, edit_text_dob, ""},
            {age_validation, edit_text_dob, "01-Jan-" + (Year.now().getValue() - 10)},
            {pincode_validation_digit, edit_text_permanent_address_pincode, "40006"},
            {pincode_validation_digit, edit_text_present_address_pincode, "4000"},
            {state_validation},
            {city_validation, autoCity, ""},
            {dl_expirydate_validation, edit_text_dl_no, "MH01"},
            {dl_number_validation, edit_text_dl_expiry_date, "31-Dec-2099"},
            {dl_expirydate_check_validation, edit_text_dl_no, "MH01", edit_text_dl_expiry_date, "01-Jan-2020"}};
        for (Object[] rule : rules) {
            // Refilling the form from stored data before each rule leaves exactly one wrong field,
            // so each message is checked on its own.
            a.getCandidateInfoLocal();
            if (rule.length == 1) a.<Spinner>findViewById(spinner_state).setSelection(0);
            for (int i = 1; i < rule.length; i += 2) type(a, (Integer) rule[i], (String) rule[i + 1]);
            assertEquals(a.getString((Integer) rule[0]), refused(a));
        }
        idle();
        // None of the refused saves reached the server; the stored row is unchanged.
        assertEquals(before, server.table("Person").get(0));
        a.getCandidateInfoLocal();
        // A QR that is not an Aadhaar one gives a toast and leaves the form as it was.
        scan(a, "not an Aadhaar QR");
        assertEquals("Invalid aadhar card QrCode format.", toast());
        assertEquals("Ravi Kumar", text(a, edit_text_name));
        scan(a, "<PrintLetterBarcodeData uid=\"999955556666\" name=\"Kiran Rao\" co=\"S/O Mahesh Rao\" dob=\"01/01/1995\"/>");
        // This scan has no gname or address parts. The father name comes from co with its prefix
        // cut, and replace allows for a space left in front of it.
        assertEquals("Kiran Rao|Mahesh Rao|999955556666",
            text(a, edit_text_name, edit_text_father_name, edit_text_aadhar_number).replace("| ", "|"));
    }

    @Test
    public void referenceSavedWhileTheScreenIsAwayClosesItsProgress() throws Exception {
        signInEmployee();
        ActivityController<ReferenceActivity> c = Robolectric.buildActivity(ReferenceActivity.class).setup();
        ReferenceActivity a = c.get();
        waitForReplies();
        type(a, txtRefName, "Asha Rao");
        type(a, txtRefMobileNo, "9000000001");
        pick(a.findViewById(txtCity), "Mum", "Mumbai");
        shadowOf(a).clickMenuItem(action_Save);
        // The latest dialog right after Save is the progress dialog, captured before the reply
        // replaces it.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        c.pause().stop();
        // The progress dialog must close even though the screen was stopped before the reply came.
        waitUntil(() -> !progress.isShowing());
        c.start().resume();
        // After resuming, the Status dialog still holds the server's message.
        assertEquals("Reference Asha Rao saved", shadowOf(dialog()).getMessage());
    }

    /** A new state offers its own cities; a typed recruiter and a failed save do not lose the form. */
    @Test
    public void profileCitiesFollowTheStateAndAFailedSaveIsShown() throws Exception {
        signInEmployee();
        UpdateInfoActivity a = open(UpdateInfoActivity.class);
        pick(a.findViewById(autoCity), "M", "Mumbai");
        // Index 2 is Karnataka in the state list (hint, Delhi, Karnataka, Maharashtra), so the
        // city list switches to that state's cities.
        a.<Spinner>findViewById(spinner_state).setSelection(2);
        idle();
        pick(a.findViewById(autoCity), "M", "Mysuru");
        // A recruiter code typed by hand is accepted and saved as RecruiterID 2.
        type(a, auto_recruiter_name, "R002");
        // Pointing requests at another address makes this save fail. Restoring the property lets
        // the same form, still filled in, save as before.
        System.setProperty("ecare.api", "http://127.0.0.1:1");
        assertEquals(a.getString(record_save_status_fail), save(a));
        System.setProperty("ecare.api", "http://127.0.0.1:" + server.port());
        assertEquals("Details updated", save(a));
        assertEquals("MYS 2", cols(server.table("Person").get(0), "CityCode", "RecruiterID"));
    }

    static DocumentInfoActivity openDocuments() throws InterruptedException {
        return open(DocumentInfoActivity.class);
    }

    /** Camera button, then "Take Photo" (0) or "Choose from Library" (1). */
    static IntentForResult choose(DocumentInfoActivity a, int item) {
        click(a, button_camera);
        shadowOf(dialog()).clickOnItem(item);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    static void types(DocumentInfoActivity a, int type, int sub) {
        a.<Spinner>findViewById(spinner_doc_type).setSelection(type);
        // The idle lets the sub-type list load for the chosen type before a sub-type position is
        // selected.
        idle();
        a.<Spinner>findViewById(spinner_sub_doc_type).setSelection(sub);
    }

    @Test
    public void documentPhotoUploadedAndShown() throws Exception {
        signInEmployee();
        DocumentInfoActivity a = openDocuments();
        Spinner type = a.findViewById(spinner_doc_type), sub = a.findViewById(spinner_sub_doc_type);
        // Type 2 is Educational Certificate and sub-type 3 is Graduation. They are saved as
        // DocTypeID 3 and DocSubTypeID 6, so positions are not stored as ids.
        assertEquals("[Select Doc Type *, Aadhaar Card, Educational Certificate, PAN Card, Photograph]", items(type.getAdapter()));
        types(a, 2, 3);
        assertEquals("[Select SubDoc Type *, 10th Marksheet, 12th Marksheet, Graduation]", items(sub.getAdapter()));
        type(a, edit_text_caption, "Degree");
        shadowOf(a.getApplication()).grantPermissions(PERMS);
        IntentForResult shot = choose(a, 0);
        // The screen's private photoFile is where the camera intent writes, so the test writes a
        // PNG there before returning RESULT_OK.
        try (FileOutputStream os = new FileOutputStream((File) ReflectionHelpers.getField(a, "photoFile"))) {
            Bitmap.createBitmap(160, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(a).receiveResult(shot.intent, RESULT_OK, null);
        assertEquals("Educational Certificate (Graduation) saved", save(a));
        assertEquals("101 3 6 Graduation Degree .png", cols(server.table("Document").get(0), "CandidateID", "DocTypeID",
            "DocSubTypeID", "DocSubTypeName", "Caption", "Ext"));
        View card = row(a, recycler_view_document_info, lineardocDetailList, 1);
        assertEquals("Document: Educational Certificate|Sub-Document: Graduation|Degree",
            text(card, text_doc_type, text_sub_doc_type, text_caption));
        // Viewing an image document opens a dialog showing the picture.
        card.findViewById(button_view_photo).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ImageView photo = ShadowDialog.getLatestDialog().findViewById(image_show_photo);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && photo.getDrawable() != null);
    }

    @Test
    public void documentFilesUploadedAndOpened() throws Exception {
        signInEmployee();
        byte[] pdf = "%PDF-1.4 degree".getBytes();
        DocumentInfoActivity a = openDocuments();
        shadowOf(a.getApplication()).grantPermissions(PERMS);
        File src = new File(context().getFilesDir(), "degree.pdf");
        Files.write(src.toPath(), pdf);
        android.net.Uri uri = FileProvider.getUriForFile(context(), "com.fentevo.kvbecare.fileprovider", src);
        // Robolectric on Java 17 cannot close the provider's file descriptor
        shadowOf(context().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pdf));
        types(a, 3, 1);
        // A picked file that cannot be read gives a toast and keeps the file name label hidden.
        File missing = new File(context().getFilesDir(), "missing.pdf");
        shadowOf(a).receiveResult(choose(a, 1).intent, RESULT_OK,
            new Intent().setData(FileProvider.getUriForFile(context(), "com.fentevo.kvbecare.fileprovider", missing)));
        assertEquals("Could not read the selected file.|" + View.GONE, toast() + "|" + a.findViewById(txname).getVisibility());
        IntentForResult pick = choose(a, 1);
        // The library choice wraps an ACTION_GET_CONTENT intent inside a chooser, under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(a).receiveResult(pick.intent, RESULT_OK, new Intent().setData(uri));
        // The label shows the picked file's display name, which is also saved as FileName with its
        // extension.
        assertEquals("degree.pdf", text(a, txname));
        assertEquals("PAN Card (Front) saved", save(a));
        assertEquals("degree.pdf .pdf", cols(server.table("Document").get(0), "FileName", "Ext"));
        // Clearing earlier starts makes the peek below see only the viewing intent.
        shadowOf(a).clearNextStartedActivities();
        row(a, recycler_view_document_info, lineardocDetailList, 1).findViewById(button_view_photo).performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        // Viewing a PDF writes the downloaded bytes to doc.pdf in the external files root and
        // opens it through the FileProvider with read permission. The bytes must equal the
        // uploaded ones.
        File stored = new File(context().getExternalFilesDir(null), "doc.pdf");
        assertEquals(FileProvider.getUriForFile(context(), "com.fentevo.kvbecare.fileprovider", stored), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(pdf, Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void documentValidationAndRefusals() throws Exception {
        signInEmployee();
        DocumentInfoActivity a = openDocuments();
        assertEquals("Please select Document Type.", refused(a));
        types(a, 4, 0);
        // Type 4 is then chosen with no sub-type, which is refused next.
        assertEquals("Please select sub-Document Type.", refused(a));
        types(a, 4, 1);
        // With both types chosen but no file, the request still goes out; the server answers "No
        // file was received" and stores nothing.
        assertEquals("No file was received", save(a));
        assertEquals(0, server.table("Document").size());
        // Each pair answers the camera and storage request. -1 denies both, so no chooser appears;
        // the dialog checked is then the earlier Status dialog, already dismissed. 0 grants both,
        // so the chooser is showing.
        int[][] answers = {{-1, -1}, {0, 0}};
        for (int[] answer : answers) {
            click(a, button_camera);
            assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
            a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, PERMS, answer);
            assertEquals(answer[0] == 0, dialog().isShowing());
        }
        shadowOf(dialog()).clickOnItem(0);
        // Cancelling the capture gives a toast and uploads nothing.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", toast());
    }

    @Test
    public void documentRepliesWhilePausedOrEmpty() throws Exception {
        signInEmployee();
        ActivityController<DocumentInfoActivity> c = Robolectric.buildActivity(DocumentInfoActivity.class).setup();
        DocumentInfoActivity a = c.get();
        waitForReplies();
        types(a, 4, 1);
        shadowOf(a).clickMenuItem(action_Save);
        // The screen is stopped while the save is in flight. The Status dialog must still appear
        // and the progress dialog must be closed.
        c.pause().stop();
        waitUntil(() -> dialog() != null && dialog().isShowing() && "Status".contentEquals(shadowOf(dialog()).getTitle()));
        assertFalse(ReflectionHelpers.<android.app.Dialog>getField(a, "pDialog").isShowing());
        c.start().resume();
        // This server answers every path with an empty JSON array and a body length of exactly 2
        // bytes.
        var empty = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("[]".getBytes());
            ex.close();
        });
        empty.start();
        System.setProperty("ecare.api", "http://127.0.0.1:" + empty.getAddress().getPort());
        // For an empty reply, getDocImage must close its progress dialog and start no viewer.
        a.getDocImage("1");
        waitUntil(() -> !ReflectionHelpers.<android.app.Dialog>getField(a, "pDialog").isShowing());
        empty.stop(0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
