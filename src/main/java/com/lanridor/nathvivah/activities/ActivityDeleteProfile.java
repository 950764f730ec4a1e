/*
 * Lets the signed-in user delete their profile on the server. The submit button opens a Yes/No
 * dialog, and only Yes reaches deleteWebservice. That method checks the connection and the
 * comments, then builds a GET request. The request carries the stored mobile number, the reason
 * text picked by the checked radio button, the comments and the fixed token. When the reply's
 * "error code" is "200", the method opens Login, blanks the stored login values and finishes. It
 * finishes with RESULT_OK and a "finish" extra set to true.
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityDeleteProfile extends AppCompatActivity {

    /**
     * Each use of prefManager in this class is wrapped in connectDB and closeDB, once for the read
     * of the mobile number and once for the batch of resets.
     */
    private SharedPreferenceManager prefManager;
    private RadioGroup reasonGroup;
    private EditText edtComments;
    private Button btnSubmit;
    /**
     * Shown while the delete request runs; both the failure and the success callbacks dismiss it
     * before doing anything else.
     */
    private ProgressDialog pDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_profile);
        initialiseVariables();
    }

    /**
     * Builds and shows the confirmation, so no request is ever sent without the user pressing Yes.
     */
    private void DeleteDailog() {
        // creating alert Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //Setting Dialog Title
        builder.setTitle("Delete Profile");

        //Setting Dialog Message
        builder.setMessage("Are you sure you want to delete the profile?");
        //Setting Positive "Yes" Button
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteWebservice();

            }
        });

        //Setting Negative "NO" Button
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            // Left empty because the dialog closes itself when the button is pressed, so choosing
            // No sends nothing and leaves the form as it was.
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //Showing Alert Message
        builder.show();
    }
    /**
     * Must run after setContentView in onCreate, because findViewById looks the views up in the
     * layout that call inflates.
     */
    private void initialiseVariables(){
        edtComments = (EditText)findViewById(R.id.edtcomments);
        btnSubmit = (Button)findViewById(R.id.btnSubmit);

        reasonGroup = (RadioGroup)findViewById(R.id.reasonGroup);

        prefManager = new SharedPreferenceManager(this);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDailog();
            }
        });

    }

    /**
     * Runs only from the dialog's Yes button. When there is no connection it shows a toast and
     * sends nothing. An empty comments field sets an error on the field and also sends nothing.
     */
    private void deleteWebservice(){
        if (Utils.isInternet(this)) {
            // The text is compared untrimmed, so only a completely empty field is rejected here.
            if(edtComments.getText().toString().equals("")){
                edtComments.setError("Please enter Comments");
            }else {

                // The order of these strings must match the order of the radio buttons inside
                // reasonGroup. The position of the checked child picks the string that is sent.
                // For example, if the third child is checked, the index is 2 and "Just happily
                // married." is sent.
                final String[] reasons = {"I dont like application.","I dont want to pay.","Just happily married."};

                // indexOfChild gives the position of the checked button among reasonGroup's direct
                // children.
                int reasonIndex = reasonGroup.indexOfChild(findViewById(reasonGroup.getCheckedRadioButtonId()));

                pDailog = ProgressDialog.show(this, null, null, true);
                pDailog.setContentView(R.layout.progress_splash);
                pDailog.setMessage("Verifying..");
                pDailog.setIndeterminate(false);
                // Not cancelable, so the user cannot dismiss the progress dialog by hand; it stays
                // up until one of the response callbacks closes it.
                pDailog.setCancelable(false);
                pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                prefManager.connectDB();
                // The profile to delete is identified only by the mobile number saved in
                // preferences.
                String mobile = prefManager.getString("mobile");
                prefManager.closeDB();

                RequestParams rp = new RequestParams();
                rp.put("mobile_no", mobile);
                rp.put("reason", reasons[reasonIndex]);
                rp.put("comments", edtComments.getText().toString());
                rp.put("token", Utils.TOKEN);

                // The parameters go out as a query string on a GET request. The response callbacks
                // later use pDailog, prefManager and edtComments from this activity.
                new AsyncHttpClient().get(Utils.WEBSERVICEURL + Utils.DELETEPROFILE, rp, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On a network or HTTP failure, only the error is logged, and the user
                        // stays on the form able to retry.
                        pDailog.dismiss();
                        Log.e("OTP WS Failed ", error.toString());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                        pDailog.dismiss();
                        Log.e("response : ", new String(response));
                        try {
                            // A body that is not JSON, or one without an "error code" key, throws
                            // here and the exception is only logged, so the user sees no message.
                            JSONObject json = new JSONObject(new String(response));

                            if (json.getString("error code").equals("200")) {
                                Toast.makeText(ActivityDeleteProfile.this,"Profile Deleted Sucessfully..", Toast.LENGTH_SHORT).show();
                                Intent i = new Intent(ActivityDeleteProfile.this,Login.class);

                                // Login is started before the stored values are reset and before
                                // this activity finishes.
                                startActivity(i);

                                prefManager.connectDB();
                                // Sets IsLogin to false and blanks member_id, profilePic,
                                // profile_id and mobile in one connectDB/closeDB batch.
                                prefManager.setBoolean("IsLogin", false);
                                prefManager.setString("member_id", "");
                                prefManager.setString("profilePic", "");
                                prefManager.setString("profile_id", "");
                                prefManager.setString("mobile", "");
                                prefManager.closeDB();

                                // The result intent carries "finish" set to true with RESULT_OK,
                                // then the activity closes.
                                Intent intent = new Intent();
                                intent.putExtra("finish", true);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                            else{
                                // Any code other than "200" gets the same generic retry toast, and
                                // the form stays open.
                                Toast.makeText(ActivityDeleteProfile.this,"Try again..", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("Error:", e.toString());
                        }
                    }
                });
            }
        } else {
            // Offline: nothing is validated or sent.
            Toast.makeText(this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }


}
