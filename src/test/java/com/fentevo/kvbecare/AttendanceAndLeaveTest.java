/*
 * Drives the attendance report, leave application, leave register and leave status report screens
 * against the stub server and checks what they show. Each test seeds data through signInEmployee,
 * direct posts or the server's tables. It then builds the activity, acts through its widgets and
 * Save menu item, and pumps the main looper until the reply's effect appears. Toasts and dialogs
 * are read from Robolectric's static shadow records, so the helpers reset those records before an
 * action; "latest" then means the one that action produced.
 */
package com.fentevo.kvbecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.activities.AttReportActivity;
import com.fentevo.kvbecare.base.activities.LeaveApplicationActivity;
import com.fentevo.kvbecare.base.activities.LeaveRegisterActivity;
import com.fentevo.kvbecare.base.activities.LeaveStatusReportActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AttendanceAndLeaveTest extends AppTestBase {
    /**
     * Read once from the clock when the class loads. The register tests build their dates from it,
     * so the dates match the year the screen preselects.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
        // A null active network reports no connection; a connected Wi-Fi entry reports one.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Text of the latest shown message dialog ("title|message"), or null. */
    private static String dialog() {
        // Progress dialogs and dismissed dialogs count as none. Waiting for a non-null value
        // therefore waits for the result dialog, not the spinner shown while a request runs.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || d instanceof ProgressDialog || !d.isShowing()) return null;
        return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
    }

    private static String save(Activity a) {
        // All three records are reset, so the returned toast, and any dialog read later, come only
        // from this click. The single idle runs the screen's own checks but does not wait for a
        // network reply. A null result means no toast was shown.
        ShadowToast.reset();
        ShadowAlertDialog.reset();
        ShadowDialog.reset();
        shadowOf(a).clickMenuItem(R.id.action_Save);
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the field's date picker by clicking the field, picks the date and presses OK. */
    private static void pick(EditText field, int year, int month, int day) {
        // The click opens the picker through the field's own handler. updateDate takes a
        // zero-based month, and pressing the positive button runs the listener that writes the
        // field.
        field.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static List<String> items(Spinner s) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < s.getCount(); i++) out.add(s.getItemAtPosition(i).toString());
        return out;
    }

    private static View row(RecyclerView rv, int i) {
        // RecyclerView creates row views only during layout. A 480 by 4000 pixel box leaves room
        // for every row these tests expect, and a position that was not laid out gives null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv.getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        // -1 tells a list that has no adapter yet apart from one whose adapter is empty.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private static boolean busy() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    /** Taps Save, leaves the screen while the request runs, lets the reply arrive, then comes back. */
    private static void saveWhileAway(ActivityController<?> c, BooleanSupplier arrived) throws Exception {
        // Resetting first makes busy() see only the dialog this Save opens. The screen is paused
        // and stopped while the request runs, so the reply is delivered while it is away. After
        // the screen comes back, no progress dialog may still be showing.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        shadowOf(c.get()).clickMenuItem(R.id.action_Save);
        assertTrue(busy());
        c.pause().stop();
        waitUntil(arrived);
        c.restart().resume();
        assertFalse(busy());
    }

    private void applyLeave(String appType, String leave, String from, String to) throws Exception {
        // Seeds a leave for employee 101 directly into the server. Values are form-encoded, so
        // callers write spaces as +.
        post("LeaveEntry", "EMPID=101&LEAVE_APPLICATION_TYPE=" + appType + "&LeaveType=" + leave
                + "&LEAVE_FROM=" + from + "&LEAVE_TO=" + to + "&LEAVE_REASON=x");
    }

    /**
     * Three marks (IN, then OUT, then IN) must give two cards. Each card must match the server's
     * stored row at the same position, so the expected text does not depend on the clock. Row 0
     * must be light grey and row 1 white.
     */
    @Test
    public void attendanceReportShowsOneCardPerRowInAlternatingColours() throws Exception {
        signInEmployee();
        post("MarkAttendance", "EMP_ID=101&STATUS=IN&LATITUDE=19.1&LONGITUDE=72.8");
        post("MarkAttendance", "EMP_ID=101&STATUS=OUT&LATITUDE=19.1&LONGITUDE=72.8");
        post("MarkAttendance", "EMP_ID=101&STATUS=IN&LATITUDE=19.1&LONGITUDE=72.8");
        List<Map<String, String>> stored = server.table("Attendance");
        AttReportActivity a = Robolectric.buildActivity(AttReportActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rvAttandance);
        waitUntil(() -> count(rv) == 2);
        for (int i = 0; i < 2; i++) {
            Map<String, String> r = stored.get(i);
            View card = row(rv, i);
            assertEquals("Date: " + r.get("AttendanceDate") + " , InTime: " + r.get("InTime") + " , OutTime: " + r.get("OutTime"),
                    text(card, R.id.txtDate));
            assertEquals(i == 0 ? Color.LTGRAY : Color.WHITE, ((ColorDrawable) card.getBackground()).getColor());
        }
    }

    @Test
    public void attendanceReportWithoutRowsToastsAndOfflineShowsConnectionDialog() throws Exception {
        signInEmployee();
        Robolectric.buildActivity(AttReportActivity.class).setup();
        waitUntil(() -> "No Record Found".equals(ShadowToast.getTextOfLatestToast()));

        // Cleared so the earlier No Record Found toast cannot satisfy the final null check.
        ShadowToast.reset();
        setOnline(false);
        AttReportActivity a = Robolectric.buildActivity(AttReportActivity.class).setup().get();
        assertEquals("No Internet Connection|Please check your internet connection and try again.", dialog());
        // Sleeping and idling gives any request that was sent time to answer. No adapter and no
        // toast afterwards show that nothing was loaded while offline.
        Thread.sleep(300);
        idle();
        assertEquals(null, ((RecyclerView) a.findViewById(R.id.rvAttandance)).getAdapter());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    private LeaveApplicationActivity openLeaveForm() throws Exception {
        signInEmployee();
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class).setup().get();
        Spinner leave = a.findViewById(R.id.spinner_leave_type);
        // Four entries are the prompt plus the server's three leave types, so the form is ready
        // once they have loaded.
        waitUntil(() -> leave.getCount() == 4);
        return a;
    }

    /**
     * Sick Leave is index 2 in the leave list. 10 to 12 March, counted inclusively, gives the 3
     * days in both the dialog and the stored row. Afterwards the form must be back at its prompts
     * with empty fields.
     */
    @Test
    public void leaveApplicationSavesPendingLeaveAndClearsForm() throws Exception {
        LeaveApplicationActivity a = openLeaveForm();
        Spinner appType = a.findViewById(R.id.spinner_application_type);
        Spinner leave = a.findViewById(R.id.spinner_leave_type);
        EditText from = a.findViewById(R.id.edit_text_fromDate);
        EditText to = a.findViewById(R.id.edit_text_toDate);
        EditText reason = a.findViewById(R.id.edit_text_Reason);
        assertEquals(Arrays.asList("--Select ApplicationType--", "Full Day", "Half Day"), items(appType));
        assertEquals(Arrays.asList("--Select LeaveType--", "Casual Leave", "Sick Leave", "Earned Leave"), items(leave));

        appType.setSelection(1);
        leave.setSelection(2);
        pick(from, 2025, Calendar.MARCH, 10);
        pick(to, 2025, Calendar.MARCH, 12);
        reason.setText("Fever");
        assertEquals(null, save(a));
        waitUntil(() -> dialog() != null);

        assertEquals("Status|Sick Leave of 3 day(s) from 10-Mar-2025 to 12-Mar-2025 applied, status Pending", dialog());
        // Exactly one message dialog shows the result is reported once and not repeated.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> !(d instanceof ProgressDialog)).count());
        Map<String, String> row = server.table("Leave").get(0);
        assertEquals("101|Full Day|Sick Leave|10-Mar-2025|12-Mar-2025|3|Fever|Pending", String.join("|", row.get("EmpID"),
                row.get("ApplicationType"), row.get("LeaveType"), row.get("LeaveFrom"), row.get("LeaveTo"),
                row.get("LeaveDays"), row.get("LeaveReason"), row.get("FinalStatus")));
        assertEquals(1, server.table("Leave").size());
        assertEquals(0, appType.getSelectedItemPosition());
        assertEquals(0, leave.getSelectedItemPosition());
        assertEquals("", from.getText().toString() + to.getText() + reason.getText());
    }

    /**
     * Each Save answers with the toast for the first unfilled field, in this order: application
     * type, leave type, from date, to date, reason. A reason made only of spaces counts as empty.
     */
    @Test
    public void leaveApplicationValidatesEachFieldThenNeedsConnectionAndShowsRejection() throws Exception {
        LeaveApplicationActivity a = openLeaveForm();
        Spinner appType = a.findViewById(R.id.spinner_application_type);
        EditText from = a.findViewById(R.id.edit_text_fromDate);
        EditText reason = a.findViewById(R.id.edit_text_Reason);
        assertEquals("Please select the application type.", save(a));
        appType.setSelection(2);
        assertEquals("Please select the leave type.", save(a));
        ((Spinner) a.findViewById(R.id.spinner_leave_type)).setSelection(1);
        assertEquals("Please select the from date.", save(a));
        pick(from, 2025, Calendar.JUNE, 5);
        assertEquals("05-Jun-2025", from.getText().toString());
        assertEquals("Please select the to date.", save(a));
        pick(a.findViewById(R.id.edit_text_toDate), 2025, Calendar.JUNE, 6);
        reason.setText("   ");
        assertEquals("Please enter the reason for leave.", save(a));

        reason.setText("Fever");
        setOnline(false);
        // Offline, all fields pass but no toast appears, only the connection dialog.
        assertEquals(null, save(a));
        assertEquals("No Internet Connection|Please check your internet connection and try again.", dialog());

        // Half Day over two dates: the server answers State 0; its message shows and the form stays.
        setOnline(true);
        save(a);
        waitUntil(() -> dialog() != null);
        assertEquals("Status|A Half Day leave must start and end on one date", dialog());
        // After the rejection, the entered dates and selections are kept and no leave has been
        // stored.
        assertEquals("05-Jun-2025", from.getText().toString());
        assertEquals(2, appType.getSelectedItemPosition());
        assertTrue(server.table("Leave").isEmpty());
    }

    /**
     * The server's LeaveType table is emptied by reflection before sign-in, so the leave-type
     * request finds no rows.
     */
    @Test
    public void leaveFormWithoutLeaveTypesLoadsOnceAndStillAsksForTheLeaveType() throws Exception {
        ((Map<?, List<?>>) ReflectionHelpers.getField(server, "tables")).get("LeaveType").clear();
        signInEmployee();
        LeaveApplicationActivity a = Robolectric.buildActivity(LeaveApplicationActivity.class).setup().get();
        Spinner appType = a.findViewById(R.id.spinner_application_type);
        waitUntil(() -> appType.getCount() > 0);
        // Extra rounds of sleeping and idling give any repeated load time to show up before the
        // lists are checked.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(Arrays.asList("--Select ApplicationType--", "Full Day", "Half Day"), items(appType));
        // With no leave types, even the prompt entry is absent.
        assertEquals(0, ((Spinner) a.findViewById(R.id.spinner_leave_type)).getCount());

        appType.setSelection(1);
        pick(a.findViewById(R.id.edit_text_fromDate), 2025, Calendar.JUNE, 5);
        pick(a.findViewById(R.id.edit_text_toDate), 2025, Calendar.JUNE, 5);
        ((EditText) a.findViewById(R.id.edit_text_Reason)).setText("Fever");
        // Every other field is filled, so this toast shows that the empty leave list alone still
        // blocks Save.
        assertEquals("Please select the leave type.", save(a));
    }

    /**
     * The register, the status report with All selected, and the leave form each save while paused
     * and stopped. The register's three rows are one per leave type, and the report's single row
     * is the seeded leave.
     */
    @Test
    public void progressDialogClosesWhenTheReplyArrivesWhileTheScreenIsAway() throws Exception {
        signInEmployee();
        applyLeave("Full+Day", "Casual+Leave", "06-Jan-2025", "07-Jan-2025");
        ActivityController<LeaveRegisterActivity> register = Robolectric.buildActivity(LeaveRegisterActivity.class).setup();
        RecyclerView rows = register.get().findViewById(R.id.leaveregister);
        saveWhileAway(register, () -> count(rows) == 3);

        ActivityController<LeaveStatusReportActivity> report = Robolectric.buildActivity(LeaveStatusReportActivity.class).setup();
        ((Spinner) report.get().findViewById(R.id.spinner_leave_status)).setSelection(1);
        RecyclerView leaves = report.get().findViewById(R.id.recycler_view_leave);
        saveWhileAway(report, () -> count(leaves) == 1);

        ActivityController<LeaveApplicationActivity> form = Robolectric.buildActivity(LeaveApplicationActivity.class).setup();
        LeaveApplicationActivity a = form.get();
        Spinner leave = a.findViewById(R.id.spinner_leave_type);
        waitUntil(() -> leave.getCount() == 4);
        ((Spinner) a.findViewById(R.id.spinner_application_type)).setSelection(1);
        leave.setSelection(1);
        pick(a.findViewById(R.id.edit_text_fromDate), 2025, Calendar.MARCH, 10);
        pick(a.findViewById(R.id.edit_text_toDate), 2025, Calendar.MARCH, 10);
        ((EditText) a.findViewById(R.id.edit_text_Reason)).setText("Fever");
        saveWhileAway(form, () -> dialog() != null);
        // The seeded leave plus the one this form saved.
        assertEquals(2, server.table("Leave").size());
    }

    @Test
    public void leaveRegisterAndStatusReportShowAFailedRequestAndDropOldRows() throws Exception {
        signInEmployee();
        applyLeave("Full+Day", "Casual+Leave", "06-Jan-2025", "07-Jan-2025");
        LeaveRegisterActivity register = Robolectric.buildActivity(LeaveRegisterActivity.class).setup().get();
        LeaveStatusReportActivity report = Robolectric.buildActivity(LeaveStatusReportActivity.class).setup().get();
        ((Spinner) report.findViewById(R.id.spinner_leave_status)).setSelection(1);
        RecyclerView rows = register.findViewById(R.id.leaveregister);
        RecyclerView leaves = report.findViewById(R.id.recycler_view_leave);
        save(register);
        save(report);
        waitUntil(() -> count(rows) == 3 && count(leaves) == 1);
        // Laying the rows out creates view holders, so the later null checks show the old rows
        // were removed rather than never drawn.
        row(rows, 0);
        row(leaves, 0);

        // A second query for an unknown employee finds no rows: the lists no longer hold the old ones.
        JSONObject login = new JSONArray(post("Login", "EmpCode=E1001&Password=pass%40123")).getJSONObject(0);
        // CandidateID 999 makes every later query ask for an employee the server does not have.
        new SharedPreferenceManager(context()).parseJsonResult(login.put("CandidateID", 999).toString());
        for (Activity a : new Activity[] {register, report}) {
            save(a);
            waitUntil(() -> dialog() != null);
        }
        assertEquals(null, rows.findViewHolderForAdapterPosition(0));
        assertEquals(null, leaves.findViewHolderForAdapterPosition(0));

        // With the server gone, each request fails, and both screens show the same
        // connection-error message.
        server.stop();
        for (Activity a : new Activity[] {register, report}) {
            save(a);
            waitUntil(() -> dialog() != null);
            assertEquals("Status|Unable to reach the server. Please try again.", dialog());
        }
    }

    /**
     * Seeds one two-day Casual Leave this year and one Sick Leave last year. Balance is opening
     * plus alloted minus availed: 0+12-2=10, 2+7-0=9 and 5+15-0=20, so last year's leave is not
     * counted as availed.
     */
    @Test
    public void leaveRegisterShowsThisYearsBalancePerLeaveType() throws Exception {
        signInEmployee();
        applyLeave("Full+Day", "Casual+Leave", "10-Jan-" + YEAR, "11-Jan-" + YEAR);
        applyLeave("Full+Day", "Sick+Leave", "10-Jan-" + (YEAR - 1), "10-Jan-" + (YEAR - 1));
        LeaveRegisterActivity a = Robolectric.buildActivity(LeaveRegisterActivity.class).setup().get();
        Spinner year = a.findViewById(R.id.spinner_year);
        // Only last year and this year are offered, with this year preselected.
        assertEquals(Arrays.asList(String.valueOf(YEAR - 1), String.valueOf(YEAR)), items(year));
        assertEquals(String.valueOf(YEAR), year.getSelectedItem());

        save(a);
        RecyclerView rv = a.findViewById(R.id.leaveregister);
        waitUntil(() -> count(rv) == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTabBar).getVisibility());
        String[] expected = {"Casual Leave|0.0|12.0|2.0|10.0", "Sick Leave|2.0|7.0|0.0|9.0", "Earned Leave|5.0|15.0|0.0|20.0"};
        for (int i = 0; i < 3; i++) {
            View r = row(rv, i);
            assertEquals(expected[i], String.join("|", text(r, R.id.text_LeaveType), text(r, R.id.text_OpeningLeave),
                    text(r, R.id.text_AllotedLeave), text(r, R.id.text_AvailedLeave), text(r, R.id.text_BalanceLeave)));
        }
    }

    /**
     * There is no signInEmployee here. The login reply is stored with CandidateID 999, so the
     * register's query names an unknown employee, and the server's message shows in the Status
     * dialog.
     */
    @Test
    public void leaveRegisterOfUnknownEmployeeShowsServerMessage() throws Exception {
        JSONObject login = new JSONArray(post("Login", "EmpCode=E1001&Password=pass%40123")).getJSONObject(0);
        new SharedPreferenceManager(context()).parseJsonResult(login.put("CandidateID", 999).toString());
        LeaveRegisterActivity a = Robolectric.buildActivity(LeaveRegisterActivity.class).setup().get();
        save(a);
        waitUntil(() -> dialog() != null);
        assertEquals("Status|No employee with id 999", dialog());
        assertEquals(View.GONE, a.findViewById(R.id.llTabBar).getVisibility());
    }

    /**
     * Position 3 is Pending. Between 1 January and 31 March 2025 only the January and March leaves
     * match, so the May leave is left out. Each card shows the application type as the period and
     * an empty final approved date for a pending leave.
     */
    @Test
    public void leaveStatusReportShowsOneCardPerMatchingLeave() throws Exception {
        signInEmployee();
        applyLeave("Full+Day", "Casual+Leave", "06-Jan-2025", "07-Jan-2025");
        applyLeave("Half+Day", "Sick+Leave", "10-Mar-2025", "10-Mar-2025");
        applyLeave("Full+Day", "Earned+Leave", "05-May-2025", "05-May-2025");
        List<Map<String, String>> stored = server.table("Leave");
        LeaveStatusReportActivity a = Robolectric.buildActivity(LeaveStatusReportActivity.class).setup().get();
        Spinner status = a.findViewById(R.id.spinner_leave_status);
        assertEquals(Arrays.asList("Select Leave Status", "All", "Approved", "Pending", "Rejected", "Cancel"), items(status));
        status.setSelection(3);
        pick(a.findViewById(R.id.edit_text_fromDate), 2025, Calendar.JANUARY, 1);
        pick(a.findViewById(R.id.edit_text_toDate), 2025, Calendar.MARCH, 31);
        assertEquals(null, save(a));

        RecyclerView rv = a.findViewById(R.id.recycler_view_leave);
        waitUntil(() -> count(rv) == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llRecycler).getVisibility());
        for (int i = 0; i < 2; i++) {
            Map<String, String> l = stored.get(i);
            View card = row(rv, i);
            assertEquals(String.join("|", l.get("AppliedDate"), l.get("LeaveType"), l.get("LeaveFrom"), l.get("LeaveTo"),
                    l.get("ApplicationType"), l.get("LeaveDays"), "", "Pending"),
                    String.join("|", text(card, R.id.text_AppliedDate), text(card, R.id.text_LeaveType),
                            text(card, R.id.text_LeaveFrom), text(card, R.id.text_LeaveTo), text(card, R.id.text_LeavePeriod),
                            text(card, R.id.text_LeaveDays), text(card, R.id.text_FinalApprovedDate), text(card, R.id.text_FinalStatus)));
        }
    }

    /**
     * Position 2 is Approved, but the only leave is Pending, so nothing matches and the list
     * container stays hidden.
     */
    @Test
    public void leaveStatusReportNeedsStatusAndReportsNoMatch() throws Exception {
        signInEmployee();
        applyLeave("Full+Day", "Casual+Leave", "06-Jan-2025", "07-Jan-2025");
        LeaveStatusReportActivity a = Robolectric.buildActivity(LeaveStatusReportActivity.class).setup().get();
        // Without a status, Save stops at a toast and opens no dialog.
        assertEquals("Please select a leave status.", save(a));
        assertEquals(null, dialog());

        ((Spinner) a.findViewById(R.id.spinner_leave_status)).setSelection(2);
        save(a);
        waitUntil(() -> dialog() != null);
        assertEquals("Status|No leave found for these dates and status", dialog());
        assertEquals(View.GONE, a.findViewById(R.id.llRecycler).getVisibility());
    }
}
