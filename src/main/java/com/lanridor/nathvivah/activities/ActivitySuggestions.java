/*
 * Shows a suggestion form prefilled with the stored mobile, name and profile id, checks the input,
 * and sends it as GET parameters to the suggestions endpoint. Checks run in a fixed order and stop
 * at the first failing field, which gets an inline error. Nothing is checked or sent without
 * internet. A non-cancelable progress dialog covers the request and is dismissed by either
 * response callback or by onDestroy.
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivitySuggestions extends AppCompatActivity {

    private EditText edtMobNo, edtName, edtemailid, edtsugession, edtProfileId;

    private Button btnSubmit;

    /**
     * Holds the dialog from the most recent submit; each submit replaces the reference.
     */
    private ProgressDialog pDailog;

    private SharedPreferenceManager sharedPrefMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggetions);
        initialiseVariables();

    }

    /**
     * Only mobile, name and profile id are prefilled, so email and suggestion start empty.
     */
    private void initialiseVariables() {
        sharedPrefMgr = new SharedPreferenceManager(this);
        edtMobNo = (EditText) findViewById(R.id.edtMobNo);
        edtName = (EditText) findViewById(R.id.edtName);
        edtemailid = (EditText) findViewById(R.id.edtemailid);
        edtsugession = (EditText) findViewById(R.id.edtsugession);
        edtProfileId = (EditText) findViewById(R.id.edtProfileId);

        sharedPrefMgr.connectDB();
        final String mobile = sharedPrefMgr.getString("mobile");
        String name = sharedPrefMgr.getString("name");
        // The request sends this stored profileId, not the text in edtProfileId, so edits to that
        // field are not submitted.
        final String profileId = sharedPrefMgr.getString("profile_id");
        sharedPrefMgr.closeDB();
        edtMobNo.setText(mobile);
        edtName.setText(name);
        edtProfileId.setText(profileId);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without internet the click does nothing at all: no check runs and no message is
                // shown.
                if (Utils.isInternet(ActivitySuggestions.this)) {
                    // The name and suggestion checks compare the untrimmed text with "", so input
                    // made only of spaces passes them.
                    if(edtName.getText().toString().equals("")) {
                        edtName.setError("Please enter Name");
                    } else if(edtMobNo.getText().toString().trim().length()<10) {
                        edtMobNo.setError("Please enter 10 digit mobile no");
                    } else if(!Utils.isValidEmaillId(edtemailid.getText().toString().trim())) {
                        edtemailid.setError("Please Enter Valid Email Id");
                    } else if(edtsugession.getText().toString().equals("")) {
                        edtsugession.setError("Please enter comments..");
                    } else {
                        // Not cancelable, so the dialog stays until one of the callbacks below,
                        // or onDestroy, dismisses it.
                        pDailog = ProgressDialog.show(ActivitySuggestions.this, null, null, true);
                        pDailog.setContentView(R.layout.progress_splash);
                        pDailog.setMessage("Verifying..");
                        pDailog.setIndeterminate(false);
                        pDailog.setCancelable(false);
                        pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        RequestParams params = new RequestParams();
                        // Every field is sent untrimmed, including the email that was checked in
                        // its trimmed form.
                        params.put("name",edtName.getText().toString());
                        params.put("email",edtemailid.getText().toString());
                        params.put("mobile_no",edtMobNo.getText().toString());
                        params.put("suggestion",edtsugession.getText().toString());
                        params.put("profile_id",profileId);
                        params.put("token", Utils.TOKEN);
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.get(Utils.WEBSERVICEURL + Utils.SUGGESTIONS, params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                                // The dialog is dismissed before parsing, so it closes whatever
                                // the response contains.
                                pDailog.dismiss();
                                Log.e("response : ", new String(res));
                                try {
                                    JSONObject object = new JSONObject(new String(res));
                                    // Only "200" closes the form. Any other code, or a parse error,
                                    // keeps the user's input for a retry.
                                    if (object.getString("error code").equals("200")) {
                                        Toast.makeText(ActivitySuggestions.this, "Suggestions sent sucessfully..", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        Toast.makeText(ActivitySuggestions.this, "Try again..", Toast.LENGTH_SHORT).show();
                                    }

                                } catch (Exception e) {
                                    Log.e("Error:", e.toString());
                                    Toast.makeText(ActivitySuggestions.this, "Try again..", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                // On failure the error is only logged and no toast is shown, so
                                // the form stays filled for another try.
                                pDailog.dismiss();
                                Log.e("OTP WS Failed ", e.toString());
                            }
                        });
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // This covers the screen being destroyed while a request is still running, before either
        // callback has dismissed the dialog.
        if (pDailog != null && pDailog.isShowing()) {
            pDailog.dismiss();
        }
        super.onDestroy();
    }
}
