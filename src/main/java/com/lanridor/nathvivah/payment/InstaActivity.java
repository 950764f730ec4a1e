/*
 * Minimal screen that shows activity_main; its private helper builds an Instamojo request from
 * email, phone, purpose, amount and name, registers the InstamojoPay receiver and starts the
 * payment. The listener only shows the response or the failure reason in a toast. Unlike
 * InstaPaymentActivity, it sends no token or environment and reports nothing to a server.
 */
package com.lanridor.nathvivah.payment;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lanridor.nathvivah.R;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InstaActivity extends AppCompatActivity{
    InstapayListener listener;

    private void callInstamojoPay(String email, String phone, String amount, String purpose, String buyername ){
        final Activity activity=this;
        final InstamojoPay instamojoPay=new InstamojoPay();
        IntentFilter filter=new IntentFilter("ai.devsupport.instamojo");
        // InstamojoPay is itself registered as a broadcast receiver under this action, before
        // start is called.
        registerReceiver(instamojoPay, filter);
        JSONObject pay=new JSONObject();
        try {
            pay.put("email", email);
            pay.put("phone", phone);
            pay.put("purpose", purpose);
            pay.put("amount", amount);
            pay.put("name", buyername);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // start needs a listener to exist, so initListener has to run first.
        initListener();
        instamojoPay.start(activity, pay, listener);
    }

    private void initListener(){
        listener=new InstapayListener(){
            @Override
            public void onSuccess(String response) {
                Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int code, String reason) {
                Toast.makeText(getApplicationContext(), "Failed: "+reason, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
