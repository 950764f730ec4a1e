/*
 * Runs a paid checkout in three network steps chained through callbacks: onCreate reads the
 * PaymentDataPOJO extra and requests an access token, the token response starts an Instamojo
 * payment, and the Instamojo result is reported to the app server before any next screen opens.
 * The listener built by initListener only prepares an Intent for SuccessPay or FailActivity;
 * sendDataToServer decides whether that Intent runs as is or is redirected to FailActivity. The
 * progress dialog field is shared by both requests, resp carries the token into the payment call,
 * and instamojoPay keeps the registered receiver for onDestroy.
 */
package com.lanridor.nathvivah.payment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.activities.BaseActivity;
import com.lanridor.nathvivah.activities.SuccessPay;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.PaymentDataPOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class InstaPaymentActivity extends BaseActivity {

    private Toolbar mToolbar;
    private SharedPreferenceManager sp;
    private ProgressDialog pDialog;
    InstapayListener listener;
    private PaymentDataPOJO paymentDataPOJO;
    /**
     * Holds the raw token body; it is filled asynchronously, so it is still empty when
     * getAccessToken returns.
     */
    private String resp = "";
    /**
     * Kept as a field so onDestroy can unregister the receiver registered in callInstamojoPay; it
     * stays null if the token request never succeeded.
     */
    private InstamojoPay instamojoPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Make Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        sp = new SharedPreferenceManager(this);

        // Required: both token callbacks and both listener branches dereference its fields, so
        // opening this screen without the paymentDataPOJO extra throws NullPointerException at the
        // first use.
        paymentDataPOJO = (PaymentDataPOJO) getIntent().getSerializableExtra("paymentDataPOJO");

        // The return value is ignored; the token arrives later in the HTTP callback, which starts
        // the payment itself.
        getAccessToken(paymentDataPOJO);

    }

    /**
     * Replaces the listener field on each call; both branches prepare the next screen's Intent
     * with the payment fields but do not start it, leaving sendDataToServer to choose where to go
     * after the server replies.
     */
    private void initListener() {
        listener = new InstapayListener() {
            @Override
            public void onSuccess(String response) {
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                Log.e("Payment Response", response);

                Intent it = new Intent(InstaPaymentActivity.this, SuccessPay.class);
                it.putExtra("txnid", paymentDataPOJO.txnid);
                it.putExtra("amount", paymentDataPOJO.amount);
                it.putExtra("firstname", paymentDataPOJO.firstname);
                it.putExtra("phone", paymentDataPOJO.phone);
                it.putExtra("email", paymentDataPOJO.email);
                // If SuccessPay is already in the back stack, the activities above it are cleared
                // instead of another copy being stacked.
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.e("status","true");
                // Sends completed with the raw Instamojo response; SuccessPay is shown only if the
                // server answers with error code 200.
                sendDataToServer(it, paymentDataPOJO,"completed",response);
            }

            @Override
            public void onFailure(int code, String reason) {
                // The whole PaymentDataPOJO goes along so FailActivity's retry button can restart
                // this screen with the same data.
                Intent it = new Intent(InstaPaymentActivity.this, FailActivity.class);
                it.putExtra("paymentDataPOJO", paymentDataPOJO);
                it.putExtra("txnid", paymentDataPOJO.txnid);
                it.putExtra("amount", paymentDataPOJO.amount);
                it.putExtra("firstname", paymentDataPOJO.firstname);
                it.putExtra("phone", paymentDataPOJO.phone);
                it.putExtra("email", paymentDataPOJO.email);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Log.e("status","false  "+reason);
                // Reported as canceled with the reason as the response, whatever the code; a
                // failed token request also arrives here, carrying the HTTP status as its code.
                sendDataToServer(it, paymentDataPOJO,"canceled",reason);
            }
        };
    }

    /**
     * getAccessToken passes txnid as purpose and the raw token response body as Token, with no
     * trimming.
     */
    private void callInstamojoPay(String email, String phone, String amount, String purpose, String buyername,String Token) {
        final Activity activity = this;
        instamojoPay = new InstamojoPay();
        IntentFilter filter = new IntentFilter("ai.devsupport.instamojo");
        // Registered before start; onDestroy unregisters it through the instamojoPay field.
        registerReceiver(instamojoPay, filter);
        JSONObject pay = new JSONObject();
        try {
            pay.put("email", email);
            pay.put("phone", phone);
            pay.put("purpose", purpose);
            pay.put("amount", amount);
            pay.put("name", buyername);
            pay.put("token", Token);
            // env is hard-coded to prod; this class offers no switch to another environment.
            pay.put("env", "prod");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error in insta",e.getMessage());
        }
        initListener();
        instamojoPay.start(activity, pay, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // instamojoPay is set only once the token request succeeds, and unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (instamojoPay != null) {
            unregisterReceiver(instamojoPay);
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation; Yes finishes without reporting anything to the server, and
        // No leaves the flow untouched.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Stop Transaction");
        alert.setMessage("Are you sure you want to stop transaction process?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        alert.show();
    }

    /**
     * Reports the Instamojo outcome, then navigates: code 200 starts the prepared Intent, while
     * 205, any other code, a missing error code key, an unparsable body or an HTTP failure all
     * switch it to FailActivity. Without internet it does nothing, so the screen stays open with
     * no next step.
     */
    public void sendDataToServer(final Intent it, final PaymentDataPOJO paymentDataPOJO,final String pay_status,final String InstaResponse) {

        if (Utils.isInternet(InstaPaymentActivity.this)) {

            // The member id is read from the local store, which is opened and closed around this
            // single read.
            sp.connectDB();
            String member_id = sp.getString("member_id");
            sp.closeDB();

            pDialog = new ProgressDialog(InstaPaymentActivity.this);
            pDialog.setMessage("Loading..");
            pDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot leave while the report is in flight; every
            // callback path dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

            RequestParams params = new RequestParams();
            params.put("txnid", paymentDataPOJO.txnid);
            params.put("member_id", member_id);
            params.put("pay_status", pay_status);
            params.put("payment_type_id", paymentDataPOJO.paymentTypeId);
            params.put("resp", InstaResponse);
            params.put("token", Utils.TOKEN);


            AsyncHttpClient client = new AsyncHttpClient();
            // 100000 ms, i.e. 100 seconds, before the request fails through onFailure.
            client.setTimeout(100000);
            client.get(Utils.WEBSERVICEURL + Utils.INSTA_MOJO_RESP, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    pDialog.dismiss();

                    Log.e("response : ", new String(responseBody));
                    try {
                        JSONObject object = new JSONObject(new String(responseBody));
                        // The key is literally error code, with a space; getString throws if it is
                        // absent, which lands in the catch and then the fail path.
                        if (object.getString("error code").equals("200")) {
                            startActivity(it);
                            finish();
                            // return skips the fail fallback below, so only this branch starts the
                            // prepared Intent unchanged.
                            return;
                        }else if (object.getString("error code").equals("205")) {
                            // 205 only logs, then falls through to the same fail path as any other
                            // code.
                            Log.e("Response 205","faild");
                        }


                    } catch (Exception e) {
                        Log.e("Error: ", e.toString());
                    }
                    // the server did not take the result, so the payment is shown as failed
                    startActivity(it.setClass(InstaPaymentActivity.this, FailActivity.class).putExtra("paymentDataPOJO", paymentDataPOJO));
                    finish();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // the result could not be reported, so the payment is shown as failed
                    pDialog.dismiss();
                    startActivity(it.setClass(InstaPaymentActivity.this, FailActivity.class).putExtra("paymentDataPOJO", paymentDataPOJO));
                    finish();
                }
            });
        }
    }

    /**
     * Starts an async GET for the token and returns resp at once, so the returned value is
     * whatever resp held before, normally empty; the real work happens in the callbacks. Without
     * internet nothing happens and no payment starts.
     */
    public String getAccessToken(final PaymentDataPOJO paymentDataPOJO) {

        if (Utils.isInternet(InstaPaymentActivity.this)) {

            pDialog = new ProgressDialog(InstaPaymentActivity.this);
            pDialog.setMessage("Loading..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(100000);
            client.get(Utils.WEBSERVICEURL + Utils.ACCESS_TOKEN, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    pDialog.dismiss();
                    Log.e("response AccessToken: ", "received, length " + responseBody.length);
                    try {

                        // The whole body, decoded with the platform default charset, becomes the
                        // token unchanged, with no JSON parsing.
                        resp = new String(responseBody);
                        Log.e("after AccessToken: ", "length " + resp.length());

                        // Registering the receiver and launching the payment are posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callInstamojoPay(paymentDataPOJO.email, paymentDataPOJO.phone, paymentDataPOJO.amount, paymentDataPOJO.txnid, paymentDataPOJO.firstname, resp);
                            }
                        });



                    } catch (Exception e) {
                        Log.e("Error: ", e.toString());
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    pDialog.dismiss();
                    // The listener may not exist yet because callInstamojoPay never ran, so it is
                    // built here; the failed token request then follows the same canceled-report
                    // path as a failed payment.
                    initListener();
                    listener.onFailure(statusCode, String.valueOf(error));
                }
            });
        }
        return resp;
    }

}
