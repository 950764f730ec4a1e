/*
 * Receives incoming SMS broadcasts and re-sends each message body inside the app as a local
 * broadcast. The broadcast has the action "otp" and carries the text under the "message" extra,
 * for listeners registered with LocalBroadcastManager. The sender number is only logged.
 */
package com.lanridor.nathvivah.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

public class OptReciever extends BroadcastReceiver {
	final SmsManager smsManager = SmsManager.getDefault();
	@Override
	public void onReceive(Context context, Intent intent) {
	
	    final Bundle bundle = intent.getExtras();
	 try {
	 
	     if (bundle != null) {
	         // The "pdus" extra holds one raw PDU per message part, and each part below is sent as
	         // its own local broadcast.
	         final Object[] pdusObj = (Object[]) bundle.get("pdus");
	         for (int i = 0; i < pdusObj.length; i++) {
	             SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
	             String phoneNumber = currentMessage.getDisplayOriginatingAddress();
	
	              String message = currentMessage.getDisplayMessageBody();
	             String final_message = message.substring(0, message.length());
	             Log.i("SmsReceiver", "senderNum: "+ phoneNumber);
	            
	           // pass the message text on to the local "otp" listeners
	           Intent otpIntent = new Intent("otp");
                // The body text is the only data forwarded; the sender number is not put in the
                // broadcast.
                otpIntent.putExtra("message",final_message);
                //send broadcast
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
	         } // end for loop
	     }
	
	 } catch (Exception e) {
	     // Any failure, such as an unexpected "pdus" value, is logged, and the remaining parts of
	     // that batch are skipped.
	     Log.e("SmsReceiver", "Exception smsReceiver" +e);
	      
	 }
	}
}
