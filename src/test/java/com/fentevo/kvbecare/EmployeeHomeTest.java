/*
 * Drives the employee home screen under Robolectric. It checks that the drawer header and the
 * picture follow the server's data, that a taken or picked photo ends up in the Person table, and
 * that attendance moves IN and OUT against one Attendance row. It also checks that each card and
 * drawer item starts the right screen, and that back and logout behave as expected. Each test
 * signs an employee in, builds the screen, then acts as the user: it clicks views and answers the
 * permission requests and dialogs the screen raises. The static helpers idle the main looper
 * between steps so that posted work runs before anything is asserted. Server replies arrive after
 * the click returns, so tests wait for them with waitForReplies or waitUntil.
 */
package com.fentevo.kvbecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.activities.HomeEmpolyeeActivity;
import com.google.android.material.navigation.NavigationView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EmployeeHomeTest extends AppTestBase {

    /**
     * setup() runs create, start, resume and visible. Waiting for replies afterwards means the
     * returned screen already shows what the server sent.
     */
    private static HomeEmpolyeeActivity home() throws InterruptedException {
        HomeEmpolyeeActivity a = Robolectric.buildActivity(HomeEmpolyeeActivity.class).setup().get();
        waitForReplies();
        return a;
    }

    /**
     * The name, email and profile picture live in the first header view of the drawer, not in the
     * activity's own layout.
     */
    private static View header(Activity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static ImageView pic(Activity a) {
        return header(a).findViewById(R.id.img_candidate_profile_pic);
    }

    /**
     * The cast fails if the id names a view that is not a TextView, so a wrong id shows up at
     * once.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * new int[n] is filled with 0, which is PackageManager.PERMISSION_GRANTED, so every permission
     * in the last request is reported as granted. The shadow package manager is not told, so a
     * later check by the screen can still ask again. The final idle lets the screen act on the
     * answer before the caller goes on.
     */
    private static void grantLast(Activity a, String expected) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(r.requestedPermissions).contains(expected));
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        idle();
    }

    /** The screen started next, by class name without "Activity"; "-" when none. */
    private static void opens(Activity a, String screen) {
        // Idling first lets a click whose start was posted to the looper actually start it.
        // getNextStartedActivity removes the intent it returns, so each call sees only newer
        // starts. For example, ".base.activities.OfferLetterActivity" is cut after its last '.'
        // and loses the trailing "Activity", giving "OfferLetter". When nothing was started the
        // name is "-"; it has no '.', so substring(0) keeps it whole.
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        String name = next == null || next.getComponent() == null ? "-" : next.getComponent().getShortClassName();
        assertEquals(screen, name.substring(name.lastIndexOf('.') + 1).replaceFirst("Activity$", ""));
    }

    private static void choose(int item) {
        idle();
        // The latest dialog must be a list dialog, such as the photo source chooser or the leave
        // menu.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /**
     * The idle before the click lets the dialog show. The idle after it runs whatever the button
     * posted, such as starting the next screen.
     */
    private static void press(int button) {
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * ImageIO writes an all-black RGB image of the given size. Tests use its width and height to
     * follow the image through decoding and re-encoding by the app.
     */
    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /**
     * Always reads row 0, so the attendance test depends on marking OUT updating the same row that
     * IN created.
     */
    private String att(String field) {
        return server.table("Attendance").get(0).get(field);
    }

    @Test
    public void headerAndPictureFromServer() throws Exception {
        signInEmployee();
        // A one-element array lets the listener lambda count finished requests, since a captured
        // local must be effectively final.
        int[] done = {0};
        com.fentevo.kvbecare.base.app.Application.getInstance().getRequestQueue().addRequestFinishedListener(r -> done[0]++);
        // Only create() runs here, so a bitmap can be put in the picture before start and resume
        // begin loading from the server.
        ActivityController<HomeEmpolyeeActivity> c = Robolectric.buildActivity(HomeEmpolyeeActivity.class).create();
        HomeEmpolyeeActivity a = c.get();
        // This 5x5 bitmap is what the placeholder check below must see replaced.
        pic(a).setImageBitmap(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888));
        c.start().postCreate(null).resume().visible();
        assertEquals("Ravi Kumar [ E1001 ]", text(header(a), R.id.text_candidate_name));
        assertEquals("ravi.kumar@example.com", text(header(a), R.id.text_candidate_email));
        assertEquals("Notification:-Holiday on Friday", text(a.getWindow().getDecorView(), R.id.txtMarquee));
        // At least one request must finish before the picture is checked, because the placeholder
        // is set only once the reply says no picture is stored.
        waitUntil(() -> done[0] > 0);
        // None stored: the placeholder replaces the picture shown.
        assertEquals(R.drawable.ic_profile_pic, shadowOf(pic(a).getDrawable()).getCreatedFromResId());
        // The PNG is Base64-encoded and then URL-encoded, because '+', '/' and '=' would otherwise
        // be altered in the form body.
        post("UpdateProfilePic", "EMP_ID=101&PROFILE_PIC=" + Uri.encode(Base64.getEncoder().encodeToString(png(30, 20))));
        HomeEmpolyeeActivity b = home();
        // A fresh screen loads the stored picture; the loop waits until a decoded bitmap replaces
        // whatever was shown first.
        waitUntil(() -> pic(b).getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) pic(b).getDrawable()).getBitmap();
        // The 30x20 size survives, so a picture this small is shown without scaling.
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void takenPhotoIsStoredOnServer() throws Exception {
        signInEmployee();
        HomeEmpolyeeActivity a = home();
        pic(a).performClick();
        // Clicking the picture asks for storage permission first; the source chooser appears only
        // after it is granted.
        grantLast(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(0); // Take Photo
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        // EXTRA_OUTPUT is the address where a camera app would write the photo. Only its last path
        // segment is used below, as the file name.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "HomeEmpolyeeActivity");
        // The test acts as the camera, writing a 48x36 PNG into the screen's folder under Pictures
        // with the name the intent asked for.
        Files.write(new File(dir, out.getLastPathSegment()).toPath(), png(48, 36));
        // Data is null, as with a camera that wrote to EXTRA_OUTPUT, so the screen must read the
        // file itself.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        waitUntil(() -> context().getString(R.string.profile_pic_updated).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap shown = ((BitmapDrawable) pic(a).getDrawable()).getBitmap();
        String sent = server.table("Person").get(0).get("ProfilePic");
        // The MIME decoder accepts line breaks inside the Base64 text.
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(sent)));
        // Shown and stored sizes are compared with each other, not with 48x36, so any scaling the
        // screen applies is allowed as long as both agree.
        assertEquals(shown.getWidth(), stored.getWidth());
        assertEquals(shown.getHeight(), stored.getHeight());
    }

    @Test
    public void galleryPhotoIsReadThroughTheResolverAndStored() throws Exception {
        signInEmployee();
        HomeEmpolyeeActivity a = home();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering the stream makes the content address readable only through the
        // ContentResolver, which is how the screen must load it.
        shadowOf(context().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(480, 360)));
        pic(a).performClick();
        grantLast(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choose(1); // Choose from Library
        // The picked image comes back as the result intent's data address.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        waitUntil(() -> context().getString(R.string.profile_pic_updated).equals(ShadowToast.getTextOfLatestToast()));
        Bitmap shown = ((BitmapDrawable) pic(a).getDrawable()).getBitmap();
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(server.table("Person").get(0).get("ProfilePic"))));
        // A width below 480 shows the picked image was scaled down, and the stored copy must have
        // the same reduced size.
        assertTrue(shown.getWidth() < 480);
        assertEquals(shown.getWidth(), stored.getWidth());
    }

    @Test
    public void attendanceInThenOut() throws Exception {
        signInEmployee();
        // The controller is kept so the screen can be paused and stopped before the second reply
        // arrives.
        ActivityController<HomeEmpolyeeActivity> c = Robolectric.buildActivity(HomeEmpolyeeActivity.class).setup();
        HomeEmpolyeeActivity a = c.get();
        TextView button = a.findViewById(R.id.button_Attendance);
        SharedPreferenceManager sp = new SharedPreferenceManager(context());
        button.performClick();
        grantLast(a, Manifest.permission.ACCESS_FINE_LOCATION);
        // Granting location alone does not change the stored state; only a completed
        // markAttendance does.
        assertEquals("OUT", sp.getAttendance());
        // Calling markAttendance directly supplies the coordinates, so no real location is needed.
        a.markAttendance("19.07", "72.87");
        waitUntil(() -> button.getText().toString().equals("ATTENDANCE\nOUT"));
        assertEquals("IN", sp.getAttendance());
        assertEquals("101", att("EmpID"));
        assertEquals("19.07", att("InLatitude"));
        // Until OUT is marked, OutTime is stored as an empty string, not left missing.
        assertEquals("", att("OutTime"));
        // A newly built screen shows the same OUT label, so the label is restored on start and not
        // only set by the reply.
        assertEquals("ATTENDANCE\nOUT", text(home().getWindow().getDecorView(), R.id.button_Attendance));
        button.performClick();
        grantLast(a, Manifest.permission.ACCESS_FINE_LOCATION);
        a.markAttendance("19.08", "72.88");
        // Pausing and stopping before the reply proves the label and the stored state are still
        // updated while the screen is stopped.
        c.pause().stop();
        waitUntil(() -> button.getText().toString().equals("ATTENDANCE\nIN"));
        assertEquals("OUT", sp.getAttendance());
        // OUT fills in the existing row rather than adding a second one.
        assertEquals(1, server.table("Attendance").size());
        assertFalse(att("OutTime").isEmpty());
        assertEquals("72.88", att("OutLongitude"));
    }

    @Test
    public void failedAttendanceIsReportedAndKeepsTheStoredState() throws Exception {
        signInEmployee();
        HomeEmpolyeeActivity a = home();
        TextView button = a.findViewById(R.id.button_Attendance);
        SharedPreferenceManager sp = new SharedPreferenceManager(context());
        // Here the location settings check fails (no Play services).
        button.performClick();
        grantLast(a, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("OUT", sp.getAttendance());
        // With the server stopped the request fails, and the screen must not change state on its
        // own.
        server.stop();
        a.markAttendance("19.07", "72.87");
        waitUntil(() -> "Unable to mark attendance, Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure both the stored state and the button label keep their pre-click
        // values.
        assertEquals("OUT", sp.getAttendance());
        assertEquals("ATTENDANCE\nIN", button.getText().toString());
    }

    @Test
    public void everyCardAndDrawerItemOpensItsScreen() throws Exception {
        signInEmployee();
        HomeEmpolyeeActivity a = home();
        // The offer letter card asks for storage permission first and starts nothing until it is
        // granted, hence the "-" check before the grant.
        a.findViewById(R.id.btnOfferLetter).performClick();
        opens(a, "-");
        grantLast(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        opens(a, "OfferLetter");
        // Granting both storage permissions in the shadow keeps the card and drawer items below
        // from asking again.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Card and drawer item ids, each with the screen it opens.
        String[] p = ("btnCandidateHome UpdateInfo btnBankDetail BankInfo btn_esic_info ESICInfo btn_esic_pf_info PFInfo"
                + " btnDocumentInfo DocumentInfo btnFamilyInfo FamilyInfo btnOfferLetter OfferLetter"
                + " btnAppointmentInfo AppointmentLetter btn_pay_slip PaySlip btn_change_password ChangePassword"
                + " btnVOA VoiceofAssociate btnEmployeeReference Reference btnAttReport AttReport btnESIC ESICTICARD"
                + " lineartrip - btnStartTrip StartTrip btndeliver DeliveriesEntry btnEndTrip EndTrip"
                + " nav_candidate_basic_info UpdateInfo nav_candidate_document_info DocumentInfo nav_candidate_bank_info BankInfo"
                + " nav_download_offer_letter OfferLetter nav_family_info FamilyInfo nav_emp_esic_info ESICInfo"
                + " nav_emp_pf_info PFInfo nav_emp_appointment_info AppointmentLetter nav_change_password ChangePassword"
                + " nav_download_pay_slip PaySlip nav_notification AttReport nav_Voa VoiceofAssociate nav_emp_reference Reference").split(" ");
        android.view.Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < p.length; i += 2) {
            // getIdentifier turns each id name into its resource id at run time, so the table can
            // stay plain text.
            int id = a.getResources().getIdentifier(p[i], "id", a.getPackageName());
            // Drawer entries are menu items, not views in the layout, so they are sent to
            // onNavigationItemSelected.
            if (p[i].startsWith("nav_")) {
                a.onNavigationItemSelected(menu.findItem(id));
            } else {
                a.findViewById(id).performClick();
            }
            opens(a, p[i + 1]);
        }
        // By this point the earlier lineartrip click has hidden the employee panel; clicking
        // linearEmployee swaps the two panels back.
        View trip = a.findViewById(R.id.linertripstart), employee = a.findViewById(R.id.linaerFirst);
        assertEquals(View.GONE, employee.getVisibility());
        a.findViewById(R.id.linearEmployee).performClick();
        assertEquals(View.GONE, trip.getVisibility());
        assertEquals(View.VISIBLE, employee.getVisibility());
        // The leave card opens a three-item menu; item i must start the i-th screen in the list
        // below.
        for (int i = 0; i < 3; i++) {
            a.findViewById(R.id.btnLeaveManagement).performClick();
            choose(i);
            opens(a, "LeaveApplication LeaveStatusReport LeaveRegister".split(" ")[i]);
        }
        // The drawer's leave item opens the same menu as the card.
        a.onNavigationItemSelected(menu.findItem(R.id.nav_leave_management));
        choose(2);
        opens(a, "LeaveRegister");
        // The first back press only warns. After 2100 ms of looper time the warning has lapsed, so
        // the next press warns again and does not finish. A third press inside the new window
        // finishes the screen.
        a.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Logout asks for confirmation; the positive button must lead to the login type screen.
        a.onNavigationItemSelected(menu.findItem(R.id.nav_logout));
        press(DialogInterface.BUTTON_POSITIVE);
        opens(a, "LoginType");
    }

    @Test
    public void logoutClearsSessionAndAttendance() throws Exception {
        signInEmployee();
        SharedPreferenceManager sp = new SharedPreferenceManager(context());
        // Storing IN first shows that logout resets attendance along with the session.
        sp.setAttendance("IN");
        HomeEmpolyeeActivity a = home();
        a.findViewById(R.id.btnLogout).performClick();
        // The negative button leaves the session stored and starts nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        opens(a, "-");
        assertTrue(sp.getSharedPreferenceExistence());
        a.findViewById(R.id.btnLogout).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // peekNextStartedActivity leaves the intent in place for opens below.
        // FLAG_ACTIVITY_CLEAR_TOP must be set on it.
        assertTrue((shadowOf(a).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        opens(a, "LoginType");
        assertTrue(a.isFinishing());
        // After logout the preferences are gone, and getAttendance then returns OUT.
        assertFalse(sp.getSharedPreferenceExistence());
        assertEquals("OUT", sp.getAttendance());
    }
}
