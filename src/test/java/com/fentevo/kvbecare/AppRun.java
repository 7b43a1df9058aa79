/*
 * Walks through the app as Robolectric runs it. Each screen is built, and the main looper is
 * pumped until the screen starts another activity or three seconds pass. The screen's visible
 * texts are then printed, and the started intent is used to build the next screen. follow and next
 * call each other, so the walk ends at the first screen that starts nothing. With a login, the
 * code fills the login fields, clicks the button and follows whatever that starts.
 */
package com.fentevo.kvbecare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentevo.kvbecare.base.activities.LoginTypeActivity;
import com.fentevo.kvbecare.base.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from SplashScreenActivity against the server that "ecare.api" names and prints
 * each screen that opens with the texts it shows. With "ecare.login" (code:password) it signs in on
 * the login screen first. Run: mvn test -Dtest=AppRun -Decare.api=http://127.0.0.1:8089
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        Activity screen = follow(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        String login = System.getProperty("ecare.login");
        if (login != null && screen instanceof LoginTypeActivity) {
            // The limit of 2 keeps any colon inside the password. A value without a colon has no
            // second part and fails here.
            String[] codeAndPassword = login.split(":", 2);
            ((EditText) screen.findViewById(R.id.edit_text_emp_code)).setText(codeAndPassword[0]);
            ((EditText) screen.findViewById(R.id.edit_text_password)).setText(codeAndPassword[1]);
            screen.findViewById(R.id.button_login).performClick();
            settle(screen);
            next(screen);
        }
    }

    private static Activity follow(Activity screen) throws Exception {
        settle(screen);
        print(screen);
        return next(screen);
    }

    private static Activity next(Activity screen) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the same screen is never
        // followed twice.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) {
            return screen;
        }
        // Only the intent's component names the class, so explicit intents are expected. The
        // intent itself is passed on, so the next screen sees its extras.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return follow(Robolectric.buildActivity(type, next).setup().get());
    }

    /** Lets the screen's requests answer: three seconds of main-looper idling. */
    private static void settle(Activity screen) throws InterruptedException {
        // peekNextStartedActivity leaves the intent queued for next. Sixty rounds of 50 ms make
        // the three seconds.
        for (int i = 0; i < 60 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void print(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " - " + screen.getTitle());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false for a view that isn't visible or has a hidden ancestor, so a hidden
        // subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
