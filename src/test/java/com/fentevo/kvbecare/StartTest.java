package com.fentevo.kvbecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fentevo.kvbecare.base.SharedPrefsManager.SharedPreferenceManager;
import com.fentevo.kvbecare.base.activities.DocumentInfoActivity;
import com.fentevo.kvbecare.base.activities.HomeCandidateActivity;
import com.fentevo.kvbecare.base.activities.HomeEmpolyeeActivity;
import com.fentevo.kvbecare.base.activities.HomeNewCandidateActivity;
import com.fentevo.kvbecare.base.activities.LoginTypeActivity;
import com.fentevo.kvbecare.base.activities.ReferenceActivity;
import com.fentevo.kvbecare.base.activities.ScanAadharActivity;
import com.fentevo.kvbecare.base.activities.SplashScreenActivity;
import com.fentevo.kvbecare.base.activities.UpdateInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    private String openedFromSplash() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void signedOutOpensLoginType() {
        assertEquals(LoginTypeActivity.class.getName(), openedFromSplash());
    }

    @Test
    public void employeeOpensEmployeeHome() throws Exception {
        signInEmployee();
        assertEquals(HomeEmpolyeeActivity.class.getName(), openedFromSplash());
    }

    @Test
    public void candidateOpensCandidateHome() {
        new SharedPreferenceManager(context()).parseJsonResult("{\"CandidateCode\":\"C2001\",\"CandidateID\":202,"
                + "\"CandidateID_EMS\":202,\"CandidateName\":\"Priya\",\"FatherName\":\"\",\"DOB\":\"\",\"Gender\":\"\","
                + "\"EMail\":\"\",\"Mobile\":\"\",\"PermanentAddress1\":\"\",\"Pincode\":\"\",\"PermanentAddress2\":\"\","
                + "\"ClientEmpCode\":\"\",\"CityCode\":\"\",\"StateCode\":\"\",\"AppointmentURL\":\"\","
                + "\"CandidateType\":\"Candidate\",\"AadharNumber\":\"\",\"ESICNo\":\"\",\"UANNo\":\"\","
                + "\"Notification\":\"\",\"MaritalStatus\":\"\",\"RecruiterID\":1,\"CorrespondencePincode\":\"\"}");
        assertEquals(HomeCandidateActivity.class.getName(), openedFromSplash());
    }

    private static String opens(Class<? extends Activity> screen, int button) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void candidateScreensLeadOnToTheirScreens() {
        assertEquals(UpdateInfoActivity.class.getName(), opens(ScanAadharActivity.class, R.id.button_update_info));
        assertEquals(UpdateInfoActivity.class.getName(), opens(HomeNewCandidateActivity.class, R.id.button_update_info));
        assertEquals(UpdateInfoActivity.class.getName(), opens(HomeCandidateActivity.class, R.id.button_update_info));
        assertEquals(DocumentInfoActivity.class.getName(), opens(HomeCandidateActivity.class, R.id.button_document_info));
        assertEquals(ReferenceActivity.class.getName(), opens(HomeCandidateActivity.class, R.id.button_reference));
    }
}
