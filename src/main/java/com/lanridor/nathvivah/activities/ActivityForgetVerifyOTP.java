/*
 * Second step of password recovery: checks the one-time code sent to the mobile number given in
 * the "username" extra. The code can be typed by hand, or filled in from a local broadcast whose
 * action is "otp". The receiver is registered in onResume and removed in onPause, so autofill only
 * happens while this screen is in the foreground. Pressing send posts the mobile number, the code
 * and the token to the FORGOT_PASSWORD_OTP endpoint. When "error code" is "200", the activity
 * finishes with RESULT_OK and "finish" set to true; otherwise it toasts the server's "message".
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.lanridor.nathvivah.objects.RegProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityForgetVerifyOTP extends AppCompatActivity {

    private EditText etOtpInverifyotpform;
    private Button btnSendInverifyotpform;
    /**
     * The last code taken from a broadcast. It keeps its value across broadcasts so the exception
     * path can put it back into the field.
     */
    private String OTP;
    public static ArrayList<ProfilePOJO> profileArray;
    private ProgressDialog pDailog;
    public static RegProfilePOJO reg_profile_pojo;


    /**
     * Reads the "message" extra of a broadcast and copies four of its characters into the code
     * field. The user still has to press send.
     */
    BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The action is compared without regard to case, although the filter is registered
                // for "otp" exactly.
                if (intent.getAction().equalsIgnoreCase("otp")) {
                    final String message = intent.getStringExtra("message");

                    // Takes the four characters at offsets 71 to 74, so the message must be at
                    // least 75 characters long. Otherwise the exception path refills the field
                    // with the previous value of OTP, if there is one.
                    OTP = message.substring(71, 75);
                    System.out.println("OTP==>" + OTP);
                    etOtpInverifyotpform.setText("" + OTP);

                }
            } catch (Exception e) {
                // Catches both a null message and a message that is too short. Before any code has
                // been received, OTP is null and the field is left untouched.
                System.out.println(e.getMessage());
                if (OTP != null)
                    etOtpInverifyotpform.setText("" + OTP);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp_form);
        initialiseVariables();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // that manager arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,
                new IntentFilter("otp"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume; leaving the screen stops the autofill.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    }

    private void initialiseVariables() {

        etOtpInverifyotpform = (EditText) findViewById(R.id.etOtpInverifyotpform);
        btnSendInverifyotpform = (Button) findViewById(R.id.btnSendInverifyotpform);
        btnSendInverifyotpform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isInternet(ActivityForgetVerifyOTP.this)) {

                    // Fewer than four characters after trimming is rejected. Longer input is sent
                    // unchanged. When there is no connection, the click does nothing at all.
                    if (etOtpInverifyotpform.getText().toString().trim().length() < 4) {
                        etOtpInverifyotpform.setError("Enter Your 4 digit Otp_code");
                    }
                    else {
                        pDailog = ProgressDialog.show(ActivityForgetVerifyOTP.this, null, null, true);
                        pDailog.setContentView(R.layout.progress_splash);
                        pDailog.setMessage("Verifying..");
                        pDailog.setIndeterminate(false);
                        pDailog.setCancelable(false);
                        pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        RequestParams rp = new RequestParams();
                        // The mobile number comes from the "username" extra that
                        // ActivityForgotPassword puts on the launching intent.
                        rp.put("mobile_no", getIntent().getStringExtra("username"));
                        rp.put("otp_code", etOtpInverifyotpform.getText().toString().trim());

                        rp.put("token", Utils.TOKEN);

                        new AsyncHttpClient().get(Utils.WEBSERVICEURL + Utils.FORGOT_PASSWORD_OTP, rp, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // On failure the dialog closes and the error is logged, and the
                                // user can press send again.
                                pDailog.dismiss();
                                Log.e("OTP WS Failed ", error.toString());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                pDailog.dismiss();
                                Log.e("response : ", new String(response));
                                try {
                                    JSONObject json = new JSONObject(new String(response));

                                    // Only the string "200" counts as success; any other code
                                    // shows the server's "message" text as a toast.
                                    if (json.getString("error code").equals("200")) {

                                        Intent intent = new Intent();
                                        intent.putExtra("finish", true);
                                        // ActivityForgotPassword checks for this RESULT_OK and
                                        // "finish" extra in onActivityResult and then closes
                                        // itself as well.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                    else
                                        Toast.makeText(ActivityForgetVerifyOTP.this, json.getString("message"), Toast.LENGTH_SHORT).show();

                                } catch (Exception e) {
                                    Log.e("Error:", e.toString());
                                }
                            }
                        });

                    }
                }
            }
        });

    }
}
