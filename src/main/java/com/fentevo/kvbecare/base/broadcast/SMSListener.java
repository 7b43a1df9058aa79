/*
 * Reads incoming SMS broadcasts and decodes each PDU into a message. When a nine-character sender
 * address contains one of the four configured sender names, it pushes the last six characters of
 * the body into the running OtpVerificationActivity through that activity's static instance.
 * Nothing is passed if the activity has no live instance, and the receiver keeps no state of its
 * own between broadcasts.
 */
package com.fentevo.kvbecare.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.fentevo.kvbecare.base.activities.OtpVerificationActivity;
import com.fentevo.kvbecare.base.appurls.ApplicationConfiguration;

/**
 * Summary description for SMS Listener.
 *
 *
 */
public class SMSListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, and the action string is compared exactly.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();
            SmsMessage[] msgs;
            if (bundle != null) {
                try {
                    // The try wraps the whole loop, so one exception ends processing of the
                    // remaining PDUs in this broadcast. For example, a body shorter than six
                    // characters makes substring throw.
                    Object[] pdu = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdu.length];
                    for (int i = 0; i < msgs.length; i++) {
                        // From API 23 the format extra is passed so the PDU is decoded in its own
                        // encoding, and older releases only offer the single-argument call.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            String format = bundle.getString("format");
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i], format);
                        }
                        else {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdu[i]);
                        }
                        String numFrom = msgs[i].getOriginatingAddress();
                        String msgBody = msgs[i].getMessageBody();
                        // The OTP is the last six characters of the message from a known sender
                        if (numFrom.length() == 9) {
                            if (numFrom.contains(ApplicationConfiguration.getSMSSenderName1())) {
                                int MsgLength = msgBody.length();
                                String OTPText = msgBody.substring(MsgLength - 6, MsgLength);
                                if (OtpVerificationActivity.getInstance() != null) {
                                    OtpVerificationActivity.getInstance().setOTPNo(OTPText);
                                }
                            } else if (numFrom.contains(ApplicationConfiguration.getSMSSenderName2())) {
                                int MsgLength = msgBody.length();
                                String OTPText = msgBody.substring(MsgLength - 6, MsgLength);
                                if (OtpVerificationActivity.getInstance() != null) {
                                    OtpVerificationActivity.getInstance().setOTPNo(OTPText);
                                }
                            }
                            else if (numFrom.contains(ApplicationConfiguration.getSMSSenderName3())) {
                                int MsgLength = msgBody.length();
                                String OTPText = msgBody.substring(MsgLength - 6, MsgLength);
                                if (OtpVerificationActivity.getInstance() != null) {
                                    OtpVerificationActivity.getInstance().setOTPNo(OTPText);
                                }

                            }
                            else if (numFrom.contains(ApplicationConfiguration.getSMSSenderName4())) {
                                int MsgLength = msgBody.length();
                                String OTPText = msgBody.substring(MsgLength - 6, MsgLength);
                                if(OtpVerificationActivity.getInstance()!= null) {
                                    OtpVerificationActivity.getInstance().setOTPNo(OTPText);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("SMSListener", e.getMessage());
                }
            }
        }
    }
}
