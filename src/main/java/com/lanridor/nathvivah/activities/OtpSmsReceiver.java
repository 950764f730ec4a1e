/*
 * Takes an "otp" broadcast, reads a five-digit code from characters 39 to 43 of its "message"
 * extra, puts it into the linked VerifyOtpForm's field and input box, then starts verification.
 */
package com.lanridor.nathvivah.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OtpSmsReceiver extends BroadcastReceiver {
    VerifyOtpForm verifyOtpForm;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        // The length check keeps substring(39, 44) in range, and verifyOtpForm must already be set
        // when a broadcast arrives.
        if (intent.getAction().equalsIgnoreCase("otp") && message.length() >= 44 && message.substring(39, 44).matches("\\d{5}")) {
            System.out.println("message = " + message);
            verifyOtpForm.OTP = message.substring(39, 44);
            System.out.println("OTP==>" + verifyOtpForm.OTP);
            verifyOtpForm.etOtpInverifyotpform.setText("" + verifyOtpForm.OTP);
            verifyOtpForm.VerifyOTP(verifyOtpForm.OTP);
        }
    }
}
