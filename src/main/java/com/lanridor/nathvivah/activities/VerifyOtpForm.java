/*
 * Checks a one-time code: the user types it and taps the button, or OtpSmsReceiver fills it from
 * an "otp" local broadcast, and VerifyOTP sends it to the OTP web service with the mobile number
 * from the "username" extra. When the reply's "error code" is "200", the gender, name, login flag,
 * paid flag and member id are saved through SharedPreferenceManager and Paid or Free opens,
 * depending on is_paid. Any other code shows the server's message. The receiver is registered only
 * between onResume and onPause.
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.lanridor.nathvivah.objects.RegProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class VerifyOtpForm extends AppCompatActivity {
    EditText etOtpInverifyotpform;
    private Button btnSendInverifyotpform;
    /**
     * Holds the last code written by the receiver; the button path sends the box text directly and
     * does not update this field.
     */
    String OTP;
    private SharedPreferenceManager sharedPrefMgr;
    private ProgressDialog pDailog;
    public static ArrayList<ProfilePOJO> profileArray;
    public static RegProfilePOJO reg_profile_pojo;
    /**
     * One receiver instance is registered in each onResume and unregistered in onPause.
     */
    private final OtpSmsReceiver otpSmsReceiver = new OtpSmsReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_otp_form);

        initialiseVariables();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The link is set before registering, so onReceive has a form to write into while it is
        // registered.
        otpSmsReceiver.verifyOtpForm = this;
        LocalBroadcastManager.getInstance(this).registerReceiver(otpSmsReceiver, new IntentFilter("otp"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpSmsReceiver);
    }

    private void initialiseVariables() {

        sharedPrefMgr = new SharedPreferenceManager(this);
        sharedPrefMgr.connectDB();
        sharedPrefMgr.getString("mobile");
        sharedPrefMgr.closeDB();
        etOtpInverifyotpform = (EditText) findViewById(R.id.etOtpInverifyotpform);
        btnSendInverifyotpform = (Button) findViewById(R.id.btnSendInverifyotpform);
         btnSendInverifyotpform.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VerifyOTP(etOtpInverifyotpform.getText().toString().trim());

            }
        });

    }
    /**
     * The OTP argument is what gets sent, but isValideOtp checks the input box; the receiver fills
     * the box before calling, so on both paths the two match.
     */
    final void VerifyOTP(String OTP) {

        if (Utils.isInternet(this)) {
            if (isValideOtp()) {

                // The blocking dialog is shown before the request and dismissed first thing in
                // both callbacks.
                pDailog = ProgressDialog.show(this, null, null, true);
                pDailog.setContentView(R.layout.progress_splash);
                pDailog.setMessage("Verifying..");
                pDailog.setIndeterminate(false);
                pDailog.setCancelable(false);
                pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                RequestParams params = new RequestParams();
                params.put("mobile_no", getIntent().getStringExtra("username"));
                params.put("otp_code", OTP);
                params.put("token", Utils.TOKEN);
                AsyncHttpClient client = new AsyncHttpClient();
                client.get(Utils.WEBSERVICEURL + Utils.OTP, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responce, Throwable error) {
                        pDailog.dismiss();
                        Log.e("OTP WS Failed ", error.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        pDailog.dismiss();
                        Log.e("response : ", new String(response));
                        try {
                            JSONObject object = new JSONObject(new String(response));
                            // The status is read from the key "error code", with a space, and
                            // compared as the string "200".
                            if (object.getString("error code").equals("200")) {
                                sharedPrefMgr.connectDB();
                                sharedPrefMgr.setString("gender", object.getString("gender"));
                                sharedPrefMgr.setString("name", object.getString("self_name"));
                                sharedPrefMgr.setBoolean("IsLogin", true);
                                sharedPrefMgr.setString("IsPaid", object.getString("is_paid"));
                                sharedPrefMgr.setString("member_id", object.getString("member_id"));
                                sharedPrefMgr.closeDB();
                                // "1", in any case, opens Paid; any other value opens Free.
                                if (object.getString("is_paid").equalsIgnoreCase("1")) {
                                    Intent intent = new Intent(VerifyOtpForm.this, Paid.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(VerifyOtpForm.this, Free.class);
                                    startActivity(intent);
                                }
                                // Finishing removes this screen, so back from Paid or Free does
                                // not return to code entry.
                                finish();
                            } else
                                Toast.makeText(VerifyOtpForm.this, object.getString("message"), Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            // A reply that is not JSON, or lacks one of the read keys, is only
                            // printed; no toast is shown.
                            System.out.println("" + e.getMessage());
                        }
                    }
                });
            }
        } else
            Toast.makeText(this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rejects only empty or whitespace-only input; any other text passes, whatever its length.
     */
    private boolean isValideOtp() {
        if (etOtpInverifyotpform.getText().toString().trim().length() == 0) {
            etOtpInverifyotpform.setError("Enter Your 4 digit Otp_code");
            return false;
        }
        return true;
    }


}
