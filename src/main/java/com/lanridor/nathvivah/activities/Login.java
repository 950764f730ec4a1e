/*
 * Shows the sign-in screen, checks the mobile number, password and terms box on the device, then
 * sends the credentials with the stored FCM token to the login web service in a GET request.
 * onCreate runs initialiseVariables first, which creates sharedPrefMgr and wires every click
 * listener; the login listener's async handler later writes the returned member data into that
 * same store. On server codes 200 or 205 the screen hands off to VerifyOtpForm and finishes
 * itself; other codes show a toast. The other listeners open registration, password recovery, the
 * terms screen, the privacy page or the dialer.
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class Login extends BaseActivity {

    private static final int REQUEST_CALL = 1010;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private TextView txtVersion;
    private EditText etMobileNoInLogin;
    private EditText etPasswordInLogin;
    private TextView txtshowpass;
    private Button btnForLoginLogin;
    private Button btnForRegister;
    private TextView btnForgotPassword;
    private TextView lytCall;
    private CheckBox cbTerms;
    private TextView tvTerms;
    private TextView tvPrivacy;
    /**
     * Filled in onCreate from the inherited prefManager under the key FCM_TOKEN and sent as gcm_id
     * with each login request.
     */
    private String regID;
    /**
     * Created in initialiseVariables; every read or write in this class sits between connectDB and
     * closeDB.
     */
    private SharedPreferenceManager sharedPrefMgr;
    /**
     * Replaced by the dialog shown when a login request starts; both response handlers dismiss
     * whatever instance the field holds when they run.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must come before the sharedPrefMgr calls below, because this is where sharedPrefMgr is
        // created.
        initialiseVariables();

        sharedPrefMgr.connectDB();
        sharedPrefMgr.getBoolean("IsLogin");
        sharedPrefMgr.closeDB();

        pDialog = new ProgressDialog(this);
        // Fetch Registration ID
        prefManager.connectDB();
        regID = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();
    }


    /**
     * Binds the views, underlines the two link labels, shows the app version and attaches all
     * click listeners; no network call happens until the login button is tapped.
     */
    private void initialiseVariables() {

        sharedPrefMgr = new SharedPreferenceManager(this);
        etMobileNoInLogin = (EditText) findViewById(R.id.etMobileNoInLogin);
        // setRawInputType asks for a number keypad without replacing the field's key listener, so
        // only the soft keyboard is changed.
        etMobileNoInLogin.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        etPasswordInLogin = (EditText) findViewById(R.id.etProfileIdInLogin);
        txtshowpass = (TextView) findViewById(R.id.txtshowpass);
        btnForLoginLogin = (Button) findViewById(R.id.btnForLoginLogin);
        btnForRegister = (Button) findViewById(R.id.btnForRegister);
        btnForgotPassword = (TextView) findViewById(R.id.btnForgotPassword);
        lytCall = (TextView) findViewById(R.id.lytCall);
        txtVersion = (TextView) findViewById(R.id.txtVersion);
        cbTerms = (CheckBox) findViewById(R.id.cbTerms);
        tvTerms = (TextView) findViewById(R.id.tvTerms);
        // The underline spans the whole label, from 0 to its length of 19 characters.
        SpannableString content = new SpannableString("Terms and Condition");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvTerms.setText(content);
        tvPrivacy = (TextView) findViewById(R.id.tvPrivacy);
        SpannableString spanString = new SpannableString("Privacy Policy");
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        tvPrivacy.setText(spanString);

        // The version label reads "V " plus the package's versionName, so a versionName of 2.1 is
        // shown as "V 2.1".
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        txtVersion.setText("V " + version);

        lytCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // presses call, so no call permission is used here.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel: 5550101010"));
                startActivity(intent);
            }
        });

        tvTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this, Terms.class);
                startActivity(intent);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://matrimony.example/service/privacypolicy.html";
                // ACTION_VIEW hands the page to whichever installed app handles web links.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        txtshowpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is the toggle state: "Show" means the password is masked now. Any
                // other label text leaves the field unchanged.
                String showpass = txtshowpass.getText().toString();


                if (showpass.equals("Show")) {
                    // The visible-password variation keeps text input but shows the characters as
                    // typed.
                    etPasswordInLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    txtshowpass.setText("Hide");
                }

                else if (showpass.equals("Hide")) {
                    etPasswordInLogin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    txtshowpass.setText("Show");
                }

            }
        });

        btnForRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intToSendRegisterDetails = new Intent(Login.this, UpdateProfilePartOne.class);
                // Tells UpdateProfilePartOne it was opened from the register button.
                intToSendRegisterDetails.putExtra("isRegister", true);
                startActivity(intToSendRegisterDetails);
            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intForgotPassword = new Intent(Login.this, ActivityForgotPassword.class);
                startActivity(intForgotPassword);
            }
        });


        btnForLoginLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection the tap does nothing and shows no message.
                if (Utils.isInternet(Login.this)) {
                    // Checks run in order and only the first failure shows its toast. For example
                    // "98765" passes the empty check but has length 5, so it gets the mobile
                    // toast. Only a minimum length is enforced, so longer numbers pass.
                    if (etMobileNoInLogin.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(Login.this, "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();
                    }
                    else if (etMobileNoInLogin.getText().toString().trim().length() < 10) {
                        Toast.makeText(Login.this, "Enter 10 digit mobile number", Toast.LENGTH_SHORT).show();

                    }  else if (etPasswordInLogin.getText().toString().trim().equalsIgnoreCase("") || etPasswordInLogin.getText().toString().trim().length() < 6) {
                        Toast.makeText(Login.this, "Password Length Must Be More Than 6 Characters", Toast.LENGTH_SHORT).show();
                    } else if (!cbTerms.isChecked()) {
                        Toast.makeText(Login.this, "You have not accepted Terms and Conditions", Toast.LENGTH_SHORT).show();
                    } else {

                        // The dialog uses a custom layout with a transparent window and cannot be
                        // cancelled, so the screen stays blocked until onSuccess or onFailure
                        // dismisses it.
                        pDialog = ProgressDialog.show(Login.this, null, null, true);
                        pDialog.setContentView(R.layout.progress_splash);
                        pDialog.setMessage("Verifying..");
                        pDialog.setIndeterminate(false);
                        pDialog.setCancelable(false);
                        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        // Values are trimmed before sending; because the request is a GET,
                        // AsyncHttpClient appends these parameters to the URL's query string.
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("username", etMobileNoInLogin.getText().toString().trim());
                        requestParams.put("password", etPasswordInLogin.getText().toString().trim());
                        requestParams.put("gcm_id", regID);
                        requestParams.put("token", Utils.TOKEN);
                        AsyncHttpClient client = new AsyncHttpClient();

                        // Timeout is given in milliseconds, so 100000 means 100 seconds.
                        client.setTimeout(100000);
                        client.get(Utils.WEBSERVICEURL + Utils.LOGIN, requestParams,
                                new AsyncHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode,
                                                          Header[] headers, byte[] response) {
                                        // Dismissed before parsing, so the dialog closes even when
                                        // the body is not valid JSON.
                                        pDialog.dismiss();

                                        try {

                                            // The status is read from the key "error code", with a
                                            // space, and compared as a string. A missing key
                                            // throws and falls into the catch below.
                                            JSONObject object = new JSONObject(new String(response));
                                            // Codes 200 and 205 run the same steps: store
                                            // member_id, profilePic, profile_id and the typed
                                            // mobile number, then open VerifyOtpForm with the
                                            // username. Only the 200 branch logs the stored
                                            // profile_id.
                                            if (object.getString("error code").equals("200")) {
                                                sharedPrefMgr.connectDB();
                                                sharedPrefMgr.setString("member_id", object.getString("member_id"));
                                                sharedPrefMgr.setString("profilePic", object.getString("photo"));
                                                sharedPrefMgr.setString("profile_id", object.getString("profile_id"));
                                                sharedPrefMgr.setString("mobile", etMobileNoInLogin.getText().toString().trim());
                                                Log.e("proIdAfterSettingToSP", sharedPrefMgr.getString("profile_id"));
                                                sharedPrefMgr.closeDB();

                                                Intent myIntent = new Intent(Login.this, VerifyOtpForm.class);
                                                myIntent.putExtra("username", etMobileNoInLogin.getText().toString().trim());
                                                startActivity(myIntent);
                                                // Finishing means back from the OTP screen does not
                                                // return to this login form.
                                                finish();

                                            } else if (object.getString("error code").equals("205")) {

                                                sharedPrefMgr.connectDB();
                                                sharedPrefMgr.setString("member_id", object.getString("member_id"));
                                                sharedPrefMgr.setString("profile_id", object.getString("profile_id"));
                                                sharedPrefMgr.setString("profilePic", object.getString("photo"));
                                                sharedPrefMgr.setString("mobile", etMobileNoInLogin.getText().toString().trim());
                                                sharedPrefMgr.closeDB();
                                                Intent myIntent = new Intent(Login.this, VerifyOtpForm.class);
                                                myIntent.putExtra("username", etMobileNoInLogin.getText().toString().trim());
                                                startActivity(myIntent);
                                                finish();

                                            } else if (object.getString("error code").equals("204")) {

                                                // Codes 204 and 206 show the server's own message
                                                // text, unlike the fixed text used for other codes.
                                                Toast.makeText(Login.this, object.getString("message"), Toast.LENGTH_SHORT).show();

                                            } else if (object.getString("error code").equals("206")) {
                                                Toast.makeText(Login.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                                            } else {

                                                Toast.makeText(Login.this, "Invalid Mobile No. or Password", Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (Exception e) {

                                            // Any JSON error, such as a missing member_id or photo
                                            // field, ends here, after some preferences may already
                                            // have been written, and shows the same
                                            // invalid-credentials toast.
                                            Log.e("Error: ", e.toString());
                                            Toast.makeText(Login.this, "Invalid Mobile No. or Password", Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode,
                                                          Header[] headers, byte[] responce,
                                                          Throwable error) {
                                        // A network or HTTP failure only closes the dialog and
                                        // logs the error; the user sees no message.
                                        pDialog.dismiss();
                                        Log.e("Login WS Failed", "Login WS Failed" + error.toString());
                                    }

                                });

                    }
                }


            }
        });
    }
}
