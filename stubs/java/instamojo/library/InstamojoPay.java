/*
 * Stand-in for the Instamojo payment SDK (not served by Maven Central; billing is not rebuilt).
 * start() hands the order to the payer, whose answer reaches the app's listener on the main thread.
 * This stand-in's payer never pays: every payment comes back cancelled, through onFailure.
 */
package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InstamojoPay extends BroadcastReceiver {

    /** The payer on the payment page: answers one order through the listener. */
    public interface Payer {
        void pay(JSONObject order, InstapayListener listener);
    }

    public static Payer payer = new Payer() {
        @Override
        public void pay(JSONObject order, InstapayListener listener) {
            listener.onFailure(4, "Payment cancelled by the payer");
        }
    };

    public void start(Activity activity, final JSONObject pay, final InstapayListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                payer.pay(pay, listener);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The answer goes straight to the listener in start(); no result broadcast arrives.
    }
}
