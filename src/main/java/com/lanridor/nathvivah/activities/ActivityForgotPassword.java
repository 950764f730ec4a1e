/*
 * First step of password recovery: the user enters a mobile number, which is sent to the
 * FORGOT_PASSWORD endpoint. When the reply's "error code" is "200", ActivityForgetVerifyOTP is
 * opened for a result, with the trimmed number in the "username" extra. When that activity returns
 * RESULT_OK with "finish" set to true, this one passes the same intent on as its own result and
 * finishes, so both screens close together. Cancel, the toolbar's up arrow and back all leave
 * without setting a result.
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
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

public class ActivityForgotPassword extends AppCompatActivity {

    private EditText edtMobNo;
    private Button btnSubmit;
    private Button btnCancel;
    private ProgressDialog pDailog;
    public static ArrayList<ProfilePOJO> profileArray;
    /**
     * Ties the startActivityForResult call to the check in onActivityResult; any other request
     * code is ignored there.
     */
    private int INTENT_REQUESTCODE = 12345;
    public static RegProfilePOJO reg_profile_pojo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pass);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle("Forgot Password");
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initialiseVariables();
    }

    private void initialiseVariables() {

        edtMobNo = (EditText) findViewById(R.id.edtMobNo);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // Finishes without calling setResult, so the caller gets the default canceled result.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isInternet(ActivityForgotPassword.this)) {

                    // An empty field gets one error and 1 to 9 characters get another. For
                    // example, "98765" has length 5 and shows the 10-digit error. Ten or more
                    // characters are accepted, including longer input.
                    if (edtMobNo.getText().toString().trim().length() == 0) {
                        edtMobNo.setError("Enter Your Mobile Number");
                    } else if (edtMobNo.getText().toString().trim().length() < 10) {
                        edtMobNo.setError("Please enter 10 digit mobile no");
                    } else {
                        pDailog = ProgressDialog.show(ActivityForgotPassword.this, null, null, true);
                        pDailog.setContentView(R.layout.progress_splash);
                        pDailog.setMessage("Verifying..");
                        pDailog.setIndeterminate(false);
                        pDailog.setCancelable(false);
                        pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        RequestParams rp = new RequestParams();
                        // This request names the number "mobile", while the OTP request in
                        // ActivityForgetVerifyOTP names it "mobile_no".
                        rp.put("mobile", edtMobNo.getText().toString().trim());
                        rp.put("token", Utils.TOKEN);

                        new AsyncHttpClient().get(Utils.WEBSERVICEURL + Utils.FORGOT_PASSWORD, rp, new AsyncHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                // On failure only the error is logged, and the user can submit
                                // again.
                                pDailog.dismiss();
                                Log.e("OTP WS Failed ", error.toString());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                pDailog.dismiss();
                                Log.e("response : ", new String(response));
                                try {
                                    JSONObject json = new JSONObject(new String(response));

                                    // Any code other than "200" is reported as an unregistered
                                    // number, whatever the server sent.
                                    if (json.getString("error code").equals("200")) {

                                        Intent i = new Intent(ActivityForgotPassword.this, ActivityForgetVerifyOTP.class);
                                        // The trimmed number is passed on so the OTP request uses
                                        // exactly what was sent here.
                                        i.putExtra("username", edtMobNo.getText().toString().trim());
                                        startActivityForResult(i, INTENT_REQUESTCODE);
                                    }
                                    else{
                                        Toast.makeText(ActivityForgotPassword.this,"Enter your Registered Mobile No.", Toast.LENGTH_SHORT).show();
                                    }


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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * All three checks must hold: RESULT_OK, the matching request code, and a non-null intent with
     * "finish" set to true. Forwarding the same intent keeps the "finish" extra for this
     * activity's own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == INTENT_REQUESTCODE) {
                if (data != null && data.getBooleanExtra("finish", false)) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }
}
