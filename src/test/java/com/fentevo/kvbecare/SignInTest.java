package com.fentevo.kvbecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.activities.HomeCandidateActivity;
import com.fentevo.kvbecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.kvbecare.base.activities.LoginTypeActivity;
import com.fentevo.kvbecare.base.activities.OtpVerificationActivity;
import com.fentevo.kvbecare.base.activities.PhoneVerificationActivity;
import com.fentevo.kvbecare.base.activities.ScanAadharActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    private static final String CANDIDATE_MOBILE = "9123456780";

    private LoginTypeActivity loginWith(String code, String password) {
        LoginTypeActivity login = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_emp_code)).setText(code);
        ((EditText) login.findViewById(R.id.edit_text_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void employeeSignInReachesHomeAndKeepsCredentials() throws Exception {
        LoginTypeActivity login = loginWith("E1001", "pass@123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeEmpolyeeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferenceManager session = new SharedPreferenceManager(context());
        assertEquals("Ravi Kumar", session.getCandidateName());
        assertEquals("101", session.getCandidateID());

        LoginTypeActivity again = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        assertEquals("E1001", ((EditText) again.findViewById(R.id.edit_text_emp_code)).getText().toString());
        assertEquals("pass@123", ((EditText) again.findViewById(R.id.edit_text_password)).getText().toString());
    }

    @Test
    public void wrongPasswordStaysAndShowsTheServerError() throws Exception {
        LoginTypeActivity login = loginWith("E1001", "wrong");
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Invalid employee code or password",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SharedPreferenceManager(context()).getSharedPreferenceExistence());
    }

    @Test
    public void emptyCodeOrShortMobileSendsNothing() {
        loginWith("", "pass@123");
        assertEquals(context().getString(R.string.login_emp_code_validation), ShadowToast.getTextOfLatestToast());

        PhoneVerificationActivity phone = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        ((EditText) phone.findViewById(R.id.edit_text_mobile_no)).setText("91234");
        phone.findViewById(R.id.button_send_otp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context().getString(R.string.mobile_validation), ShadowToast.getTextOfLatestToast());
        assertTrue(server.sentSms().isEmpty());
    }

    /** From the login screen's Candidate button to the OTP screen, with the OTP sent by SMS. */
    private ActivityController<OtpVerificationActivity> requestOtp(String mobile) throws Exception {
        LoginTypeActivity login = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        login.findViewById(R.id.button_candidate).performClick();
        Intent toPhone = shadowOf(login).getNextStartedActivity();
        assertEquals(PhoneVerificationActivity.class.getName(), toPhone.getComponent().getClassName());
        PhoneVerificationActivity phone = Robolectric.buildActivity(PhoneVerificationActivity.class, toPhone).setup().get();
        ((EditText) phone.findViewById(R.id.edit_text_mobile_no)).setText(mobile);
        phone.findViewById(R.id.button_send_otp).performClick();
        waitUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
        assertEquals(mobile, new SharedPreferenceManager(context()).getOTPNo());
        Intent toOtp = shadowOf(phone).getNextStartedActivity();
        assertEquals(mobile, toOtp.getStringExtra("mobile"));
        return Robolectric.buildActivity(OtpVerificationActivity.class, toOtp).setup();
    }

    private String lastOtp() {
        String[] sms = server.sentSms().get(server.sentSms().size() - 1);
        assertEquals("AM-SIPLDB", sms[0]);
        return sms[2].substring(sms[2].length() - 6);
    }

    private void assertCandidateHomeOpened(Activity otp) throws Exception {
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(HomeCandidateActivity.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        SharedPreferenceManager session = new SharedPreferenceManager(context());
        assertTrue(session.getSharedPreferenceExistence());
        assertEquals("C2001", session.getCandidateCode());
    }

    @Test
    public void candidateSignsInWithTheOtpFromTheSms() throws Exception {
        ActivityController<OtpVerificationActivity> controller = requestOtp(CANDIDATE_MOBILE);
        OtpVerificationActivity otp = controller.get();
        otp.findViewById(R.id.button_Verify).performClick();
        assertEquals(context().getString(R.string.otp_validation), ShadowToast.getTextOfLatestToast());

        ((EditText) otp.findViewById(R.id.edit_text_otp_no)).setText(lastOtp());
        otp.findViewById(R.id.button_Verify).performClick();
        assertCandidateHomeOpened(otp);
        controller.pause().stop().destroy();
    }

    /** A wrong OTP shows the server's error and stays; a new number's status is shown before the scan screen. */
    @Test
    public void wrongOtpStaysAndANewNumberSeesItsStatusFirst() throws Exception {
        ActivityController<OtpVerificationActivity> controller = requestOtp(CANDIDATE_MOBILE);
        OtpVerificationActivity otp = controller.get();
        ((EditText) otp.findViewById(R.id.edit_text_otp_no)).setText(lastOtp().equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.button_Verify).performClick();
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Invalid OTP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(otp).getNextStartedActivity());
        controller.pause().stop().destroy();

        controller = requestOtp("9000000009");
        OtpVerificationActivity fresh = controller.get();
        fresh.setOTPNo(lastOtp());
        waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("OTP verified. Mobile number 9000000009 is not registered yet",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(fresh).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(fresh).peekNextStartedActivity() != null);
        assertEquals(ScanAadharActivity.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void resendAfterTheCountdownSendsAnotherOtpOnTheSameScreen() throws Exception {
        ActivityController<OtpVerificationActivity> controller = requestOtp(CANDIDATE_MOBILE);
        OtpVerificationActivity otp = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertTrue(otp.findViewById(R.id.btnResend).isShown());
        otp.findViewById(R.id.btnResend).performClick();
        waitUntil(() -> server.sentSms().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(PhoneVerificationActivity.instance).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    @Test
    public void otpSmsFromTheKnownSenderIsFilledInAndVerified() throws Exception {
        ActivityController<OtpVerificationActivity> controller = requestOtp(CANDIDATE_MOBILE);
        String[] sms = server.sentSms().get(0);
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[] {deliverPdu(sms[0], sms[2])});
        received.putExtra("format", "3gpp");
        context().sendBroadcast(received);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lastOtp(), ((EditText) controller.get().findViewById(R.id.edit_text_otp_no)).getText().toString());
        assertCandidateHomeOpened(controller.get());
        controller.pause().stop().destroy();
    }

    /** A GSM SMS-DELIVER PDU from an alphanumeric sender with a 7-bit text. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        byte[] address = pack7(sender);
        pdu.write(address.length * 2);
        pdu.write(0xD0); // alphanumeric address
        pdu.write(address, 0, address.length);
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[] {0x62, 0x21, 0x51, 0x02, 0x00, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        byte[] body = pack7(text);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }

    private static byte[] pack7(String text) {
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            int septet = text.charAt(i) & 0x7F;
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
