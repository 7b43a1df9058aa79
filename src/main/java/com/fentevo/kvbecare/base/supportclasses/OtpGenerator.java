/*
 * Draws six-digit codes from one shared SecureRandom.
 */
package com.fentevo.kvbecare.base.supportclasses;

import java.security.SecureRandom;

/**
 * Makes one-time passwords.
 */
public class OtpGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random 6-digit number as text, from "100000" to "999999".
     */
    public static String getRandomOTPNumber() {
        // nextInt(900000) yields 0 to 899999, so adding 100000 always gives six digits with no
        // leading zero.
        return String.valueOf(100000 + RANDOM.nextInt(900000));
    }
}
