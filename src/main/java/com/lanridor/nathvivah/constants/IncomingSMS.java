/*
 * Receives incoming SMS broadcasts and relays each message body to in-app listeners through a
 * local broadcast with action otp. Each PDU in the intent's pdus extra becomes an SmsMessage, and
 * its body is sent under the message extra, so a message in several parts yields one local
 * broadcast per part.
 */
package com.lanridor.nathvivah.constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class IncomingSMS extends BroadcastReceiver {
    // Get the object of SmsManager
    final SmsManager smsManager = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Retrieves a map of extended data from the intent.
        final Bundle bundle = intent.getExtras();
        try {
            if (bundle != null) {
                // A missing pdus extra leaves pdusObj null; the resulting exception is caught and
                // logged below, and nothing is sent.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int index = 0; index < pdusObj.length; index++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[index]);
                    String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                    String message = currentMessage.getDisplayMessageBody();
                    // A substring from 0 to the full length returns the whole body unchanged.
                    String messageBody = message.substring(0, message.length());
                    System.out.println("SmsReceiver" + " senderNum: " + phoneNumber);
                    // Forward the message body to local listeners waiting for the OTP
                    Intent smsIntent = new Intent("otp");
                    smsIntent.putExtra("message", messageBody);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(smsIntent);
                }
            }
        } catch (Exception e) {
            Log.e("SmsReceiver", "Exception smsReceiver" + e);
        }
    }
}
