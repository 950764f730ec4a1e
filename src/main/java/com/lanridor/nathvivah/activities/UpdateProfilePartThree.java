/*
 * Runs the third and last step of a profile form: it collects family details, checks the required
 * fields, copies them into the ProfilePOJO passed in the intent and sends the whole profile to the
 * web service in one request. The isRegister extra picks the mode. When registering, a ticked
 * agent checkbox first opens a dialog whose code is checked by a separate request, and only a
 * verified code goes on to the profile request. When editing, the form is pre-filled and the
 * checkbox is locked. A successful reply stores member data through SharedPreferenceManager,
 * starts a background FTP photo upload, finishes the two earlier step screens and then either
 * opens PaymentActivity or closes.
 */
package com.lanridor.nathvivah.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.customview.MyEditView;
import com.lanridor.nathvivah.objects.AgentPOJO;
import com.lanridor.nathvivah.objects.PaymentDataPOJO;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfilePartThree extends AppCompatActivity {

    private Button nextButton;
    private EditText edtFatherName, edtMotherName, edtFatherJob, edtMotherJob, edtPContact, edtBrother,
            edtSister, edtBrotherQuali, edtSisterJob, edtUncleName, edtedtUnclecontact,
            edtMamaContact, edtMamasName, edtOtherSirName;
    /**
     * Profile object shared across the steps; this screen fills in the family fields, and
     * UpdateProfile sends every field it holds.
     */
    private ProfilePOJO profileObj;
    /**
     * Progress dialog used by both verifyAgentCode and UpdateProfile; each call replaces it, and
     * that call's reply callbacks dismiss it.
     */
    private ProgressDialog pDailog;
    private SharedPreferenceManager prefManager;
    private CheckBox cbAgentCode;
    /**
     * True for a new sign-up and false when an existing profile is edited; it is read from the
     * intent and defaults to false.
     */
    private Boolean isRegister;
    private TextView tvAgentName;
    private MyEditView etAgentCode;
    private Button btnSubmit, btnCancel;
    /**
     * Agent-code dialog, kept in a field so that Cancel and a verified code can both dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Agent parsed from the latest verify reply; its code is copied into profileObj before the
     * profile request is sent.
     */
    private AgentPOJO agentPOJO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile_part_three);

        prefManager = new SharedPreferenceManager(UpdateProfilePartThree.this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // The caller must pass profileObj, because every later step reads or writes its fields.
        profileObj = (ProfilePOJO) getIntent().getSerializableExtra("profileObj");

        edtFatherName = (EditText) findViewById(R.id.edtFatherName);
        edtMotherName = (EditText) findViewById(R.id.edtMotherName);
        edtFatherJob = (EditText) findViewById(R.id.edtFatherJob);
        edtMotherJob = (EditText) findViewById(R.id.edtMotherJob);
        edtPContact = (EditText) findViewById(R.id.edtPContact);
        edtSisterJob = (EditText) findViewById(R.id.edtSisterJob);
        edtBrotherQuali = (EditText) findViewById(R.id.edtBrotherQuali);
        edtUncleName = (EditText) findViewById(R.id.edtUncleName);
        edtedtUnclecontact = (EditText) findViewById(R.id.edtedtUnclecontact);
        edtBrother = (EditText) findViewById(R.id.edtBrother);
        edtSister = (EditText) findViewById(R.id.edtSister);
        edtMamaContact = (EditText) findViewById(R.id.edtMamaContact);
        edtMamasName = (EditText) findViewById(R.id.edtMamasName);
        edtOtherSirName = (EditText) findViewById(R.id.edtOtherSirName);
        cbAgentCode = (CheckBox) findViewById(R.id.cbAgentCode);

        // Existing values are shown only in edit mode with a connection; without a connection,
        // edit mode also starts with an empty form and a usable checkbox.
        if (!isRegister && Utils.isInternet(UpdateProfilePartThree.this)) {
            setData();
            lockAgentCode();
        }

        nextButton = (Button) findViewById(R.id.btnUpdate);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order, and the first empty or invalid field stops the submit with
                // a single toast, so each tap reports at most one problem. The brother, sister,
                // uncle and mama fields are not checked.
                if (edtFatherName.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Father Name", Toast.LENGTH_SHORT).show();
                } else if (edtMotherName.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Mother Maiden Name", Toast.LENGTH_SHORT).show();
                } else if (edtFatherJob.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Father Job", Toast.LENGTH_SHORT).show();
                } else if (edtMotherJob.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Mother Job", Toast.LENGTH_SHORT).show();
                } else if (edtPContact.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Parent Contact Number", Toast.LENGTH_SHORT).show();
                } else if (edtPContact.getText().toString().trim().length() != 10) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Valid Contact Number", Toast.LENGTH_SHORT).show();
                } else if (edtOtherSirName.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Other Relatives Surname", Toast.LENGTH_SHORT).show();
                } else {

                    // Values are copied untrimmed, so " Ram " passes the trimmed check and is
                    // stored with its spaces.
                    profileObj.p_father_name = edtFatherName.getText().toString();
                    profileObj.p_mother_maiden_name = edtMotherName.getText().toString();
                    profileObj.p_father_job = edtFatherJob.getText().toString();
                    profileObj.p_mother_job = edtMotherJob.getText().toString();
                    profileObj.p_contact_no = edtPContact.getText().toString();
                    profileObj.brother = edtBrother.getText().toString();
                    profileObj.brotherQualification = edtBrotherQuali.getText().toString();
                    profileObj.sister = edtSister.getText().toString();
                    profileObj.sisterQualification = edtSisterJob.getText().toString();
                    profileObj.unclename = edtUncleName.getText().toString();
                    profileObj.unclecontactno = edtedtUnclecontact.getText().toString();
                    profileObj.mamasContact = edtMamaContact.getText().toString();
                    profileObj.mamasName = edtMamasName.getText().toString();
                    profileObj.otherSirName = edtOtherSirName.getText().toString();

                    // Only a new registration can carry an agent code. An unchecked box clears the
                    // code to an empty string, and edit mode sends whatever agentCode profileObj
                    // already holds.
                    if (isRegister) {
                        if (cbAgentCode.isChecked()) {
                            showCustomDialog(profileObj);
                        } else {
                            profileObj.agentCode = "";
                            UpdateProfile(profileObj);
                        }
                    } else {
                        UpdateProfile(profileObj);
                    }
                }
            }
        });
    }


    /**
     * Makes the checkbox ignore focus and clicks so the agent choice cannot be changed in edit
     * mode; its checked state is left as the layout set it.
     */
    private void lockAgentCode() {
        cbAgentCode.setFocusable(false);
        cbAgentCode.setFocusableInTouchMode(false);
        cbAgentCode.setClickable(false);
    }

    /**
     * Builds the agent-code dialog and wires its two buttons. Submit verifies a non-empty trimmed
     * code, which on success leads on to UpdateProfile; Cancel only closes the dialog, so no
     * request is sent. The dialog views are kept in fields because verifyAgentCode writes to
     * tvAgentName.
     */
    @SuppressLint("InflateParams")
    private void showCustomDialog(final ProfilePOJO profileObj) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateProfilePartThree.this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_agent_code, null);
        builder.setView(view);
        etAgentCode = (MyEditView) view.findViewById(R.id.etAgentCode);
        tvAgentName = (TextView) view.findViewById(R.id.tvAgentName);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!etAgentCode.getText().toString().trim().
                equals(""))
                {
                    verifyAgentCode(etAgentCode.getText().toString().trim());
                } else {
                    Toast.makeText(UpdateProfilePartThree.this, "Please Enter Agent Code", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // alertDialog is assigned before the dialog is shown, so it is already set when Cancel or
        // verifyAgentCode reaches it.
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the code with the token as a GET to the agent-verify endpoint. On error code 200 it
     * parses the data array, shows the agent name, stores the code in profileObj, closes the
     * dialog and calls UpdateProfile. Any other code leaves the dialog open for another try, and a
     * network or parse failure shows Try again.
     */
    protected void verifyAgentCode(String agentCode) {

        if (Utils.isInternet(UpdateProfilePartThree.this)) {

            pDailog = ProgressDialog.show(UpdateProfilePartThree.this, null, null, true);
            pDailog.setContentView(R.layout.progress_splash);
            pDailog.setMessage("Verifying..");
            pDailog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it while verification is running; both
            // callbacks dismiss it.
            pDailog.setCancelable(false);
            // The transparent window background means only the custom progress_splash layout is
            // visible.
            pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));

            RequestParams params = new RequestParams();
            params.put("agent_code", agentCode);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.AGENT_VERIFY, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(
                                int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            pDailog.dismiss();
                            Toast.makeText(UpdateProfilePartThree.this, "Try again",
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                            pDailog.dismiss();
                            try {
                                JSONObject object = new JSONObject(new String(data));
                                if (object.getString("error code").equals("200")) {
                                    JSONArray datatarray = object.getJSONArray("data");

                                    // Each entry overwrites agentPOJO, so with several entries the
                                    // last one is used, and an empty array leaves agentPOJO as it
                                    // was before.
                                    for (int i = 0; i < datatarray.length(); i++) {
                                        JSONObject inner = datatarray.getJSONObject(i);
                                        agentPOJO = new AgentPOJO();
                                        agentPOJO.agent_id = inner.getString("agent_id");
                                        agentPOJO.agent_name = inner.getString("agent_name");
                                        agentPOJO.agent_status = inner.getString("agent_status");
                                        agentPOJO.agent_code = inner.getString("agent_code");
                                    }

                                    tvAgentName.setText("Agent Code: "+agentPOJO.agent_name);
                                    // The code stored is the one the server returned, not the text
                                    // typed into the dialog.
                                    profileObj.agentCode = agentPOJO.agent_code;
                                    Toast.makeText(UpdateProfilePartThree.this, "Agent Verified", Toast.LENGTH_SHORT).show();
                                    alertDialog.dismiss();
                                    UpdateProfile(profileObj);
                                } else {
                                    Toast.makeText(UpdateProfilePartThree.this, "Agent Code Dont Match", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Reached when the body is not JSON or a key such as "error code"
                                // or "data" is missing.
                                Toast.makeText(UpdateProfilePartThree.this, "Try again",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(UpdateProfilePartThree.this, "Check Internet Connection..", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Pre-fills the form from profileObj in edit mode, using the same fields that the submit
     * handler writes back.
     */
    private void setData() {
        edtFatherName.setText(profileObj.p_father_name);
        edtMotherName.setText(profileObj.p_mother_maiden_name);
        edtFatherJob.setText(profileObj.p_father_job);
        edtMotherJob.setText(profileObj.p_mother_job);
        edtPContact.setText(profileObj.p_contact_no);
        edtBrother.setText(profileObj.brother);
        edtSister.setText(profileObj.sister);
        edtBrotherQuali.setText(profileObj.brotherQualification);
        edtSisterJob.setText(profileObj.sisterQualification);
        edtUncleName.setText(profileObj.unclename);
        edtedtUnclecontact.setText(profileObj.unclecontactno);
        edtOtherSirName.setText(profileObj.otherSirName);
        edtMamaContact.setText(profileObj.mamasContact);
        edtMamasName.setText(profileObj.mamasName);

    }

    /**
     * Uploads photoFile over FTP in binary mode into /male/ or /female/ based on
     * profileObj.gender, and returns whether the upload finished without an exception. The upload
     * call blocks until the transfer ends, so this must run off the main thread, as UpdateProfile
     * arranges.
     */
    private boolean uploadImage(File photoFile) {
        boolean isUploaded = true;
        FTPClient client = new FTPClient();

        try {

            client.connect(Utils.SERVER_HOST, Utils.FTP_PORT);
            client.login("FTP_USER", "FTP_PASSWORD");
            client.setType(FTPClient.TYPE_BINARY);

            // equalsIgnoreCase lets "Male" or "MALE" match. Every other value, including an empty
            // one, goes to /female/, and a null gender throws so the method returns false.
            if (profileObj.gender.equalsIgnoreCase("male")) {
                client.changeDirectory("/male/");
            } else {
                client.changeDirectory("/female/");
            }

            // The listener only logs; isUploaded becomes false only in the catch block.
            client.upload(photoFile, new FTPDataTransferListener() {

                @Override
                public void started() {
                    // Transfer started
                    Log.e("Upload", "Started");
                }

                @Override
                public void transferred(int length) {
                    // Yet other length bytes has been transferred since the last time this
                    // method was called
                }

                @Override
                public void completed() {
                    // Transfer completed
                    Log.e("Upload", "Completed");
                }

                @Override
                public void aborted() {
                    // Transfer aborted
                }

                @Override
                public void failed() {
                    // Transfer failed
                    Log.e("Upload", "Failed");
                }

            });
            // Passing true sends the QUIT command before the connection is closed.
            client.disconnect(true);

        } catch (Exception e) {
            Log.e("", e.toString());
            isUploaded = false;
            e.printStackTrace();
            // Disconnecting is tried again after a failure so the connection does not stay open;
            // an error from this attempt is only printed.
            try {
                client.disconnect(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return isUploaded;
    }

    /**
     * Sends every profile field plus the token as query parameters of one GET to the update
     * endpoint, for both new registrations and edits. Without a connection it returns at once,
     * with no request and no message.
     */
    private void UpdateProfile(final ProfilePOJO profileObj) {

        if (Utils.isInternet(UpdateProfilePartThree.this)) {

            pDailog = new ProgressDialog(UpdateProfilePartThree.this);
            if (isRegister) {
                pDailog.setMessage("Registering..");
            } else {
                pDailog.setMessage("Updating..");
            }
            pDailog.setIndeterminate(false);
            // Unlike the verify dialog this one is cancelable, so Back can hide it while the
            // request continues; the callbacks still call dismiss.
            pDailog.setCancelable(true);
            pDailog.show();

            RequestParams params = new RequestParams();
            params.put("token", Utils.TOKEN);
            params.put("member_id", profileObj.member_id);
            params.put("mobile_no", profileObj.mobile_no);
            params.put("password", profileObj.password);
            params.put("is_paid", profileObj.is_paid);
            params.put("photo", profileObj.photo);
            params.put("gender", profileObj.gender);
            params.put("marriage_type", profileObj.marriage_type);
            params.put("self_name", profileObj.s_name);
            params.put("dob", profileObj.s_dob);
            params.put("age", profileObj.age);
            params.put("birth_time", profileObj.s_born_time);
            params.put("birth_place", profileObj.s_born_city);
            params.put("height", profileObj.s_height);
            params.put("skin_tone", profileObj.skinTone);
            params.put("self_blood_group", profileObj.s_bloodGroup);
            params.put("email", profileObj.email);
            params.put("expectation", profileObj.s_expectation);
            params.put("self_address", profileObj.s_address);
            params.put("self_state", profileObj.self_state);
            params.put("self_city", profileObj.self_city);
            params.put("self_taluka", profileObj.taluka);
            params.put("self_village", profileObj.village);
            params.put("self_native_place", profileObj.Native_Place);
            params.put("self_income", profileObj.s_income);
            params.put("education", profileObj.s_education);
            params.put("other_education", profileObj.other_education);
            params.put("job_type", profileObj.job_type);
            params.put("designation", profileObj.s_designation);
            params.put("self_job", profileObj.s_job);
            params.put("job_city", profileObj.s_job_city);
            params.put("rashi", profileObj.rashi);
            params.put("charan", profileObj.charan);
            params.put("gana", profileObj.gana);
            params.put("nakshatra", profileObj.nakshtra);
            params.put("nadhi", profileObj.nadhi);
            params.put("devak", profileObj.devak);
            params.put("yoni", profileObj.yoni);
            params.put("warg", profileObj.warg);
            params.put("gotra", profileObj.gotra);
            params.put("mangal_dosh", profileObj.mangalDosh);
            params.put("father_full_name", profileObj.p_father_name);
            params.put("mother_name", profileObj.p_mother_maiden_name);
            params.put("parent_contact_number", profileObj.p_contact_no);
            params.put("father_occupation", profileObj.p_father_job);
            params.put("mother_occupation", profileObj.p_mother_job);
            params.put("uncle_name", profileObj.unclename);
            params.put("uncle_contact_number", profileObj.unclecontactno);
            params.put("mama_name", profileObj.mamasName);
            params.put("mama_contact", profileObj.mamasContact);
            params.put("other_relatives", profileObj.otherSirName);
            // Empty when registering without the agent checkbox; otherwise the code returned by
            // the server after verification.
            params.put("agent_code", profileObj.agentCode);
            // These two keys take their values from two different fields, subcaste and subCast.
            params.put("subcaste", profileObj.subcaste);
            params.put("sub_caste", profileObj.subCast);
            // The caste is a fixed value, not one taken from the profile.
            params.put("caste", "Lingayat");

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.UPDATE, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(
                        int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Log.e("Update WS Failed:", error.toString());
                    pDailog.dismiss();
                    Toast.makeText(UpdateProfilePartThree.this, "Try again",
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                    pDailog.dismiss();
                    try {
                        Log.e("Update WS onSuccess:", new String(data));
                        JSONObject object = new JSONObject(new String(data));
                        // 200 means success; 203 and 206 show their own messages, and any other
                        // code shows nothing.
                        if (object.getString("error code").equals("200")) {
                            // getString and getInt throw when a key is missing, so a 200 reply
                            // without complete payment_data ends in the catch before any
                            // preference is written or any screen is closed.
                            JSONObject payObj = object.getJSONObject("payment_data");
                            PaymentDataPOJO payObject = new PaymentDataPOJO();
                            payObject.txnid = payObj.getString("txnid");
                            // The amount is read as an int and turned into text, so 500 becomes
                            // "500" and 499.9 is cut to "499".
                            payObject.amount = String.valueOf(payObj.getInt("amount"));
                            payObject.firstname = payObj.getString("firstname");
                            payObject.phone = payObj.getString("phone");
                            payObject.email = payObj.getString("email");
                            payObject.productinfo = payObj.getString("productinfo");
                            // Quote characters are stripped from both URLs, so a value wrapped in
                            // quote marks loses them.
                            payObject.surl = (payObj.getString("surl")).replace("\"", "");
                            payObject.furl = (payObj.getString("furl")).replace("\"", "");

                            // The three writes happen between connectDB and closeDB, and their
                            // values come straight from this reply.
                            prefManager.connectDB();
                            prefManager.setBoolean("isFinish", true);
                            prefManager.setString("member_id", object.getString("member_id"));
                            prefManager.setString("memberCnt", object.getString("memberCnt"));
                            prefManager.closeDB();

                            System.out.println("profileObj.photoPathAvailable " + profileObj.photoPathAvailable);

                            // The FTP upload runs on its own thread because Android does not allow
                            // network calls on the main thread; the screen moves on without
                            // waiting for the upload.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // When photoPathAvailable is false, no upload is attempted and
                                    // photo_path is not read.
                                    if (profileObj.photoPathAvailable) {
                                        uploadImage(new File(profileObj.photo_path));
                                    }
                                }
                            }).start();

                            if (isRegister) {
                                Toast.makeText(UpdateProfilePartThree.this, "Profile Created Successfully",
                                        Toast.LENGTH_SHORT).show();

                                // Closes the first two steps through their static references,
                                // which must point at live instances. A null reference throws into
                                // the catch after the preferences have already been stored.
                                UpdateProfilePartOne.updateProfilePartOne.finish();
                                UpdateProfilePartTwo.updateProfilePartTwo.finish();

                                // New registrations go on to PaymentActivity with isRegister set
                                // to true, and this screen is finished so Back does not return to
                                // the form.
                                Intent intent = new Intent(UpdateProfilePartThree.this, PaymentActivity.class);
                                intent.putExtra("isRegister", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(UpdateProfilePartThree.this, "Profile Updated Successfully",
                                        Toast.LENGTH_SHORT).show();

                                UpdateProfilePartOne.updateProfilePartOne.finish();
                                UpdateProfilePartTwo.updateProfilePartTwo.finish();

                                finish();
                            }

                        } else if (object.getString("error code").equals("203")) {
                            Toast.makeText(UpdateProfilePartThree.this, "You have already registered " +
                                    "with this Mobile no.", Toast.LENGTH_LONG).show();
                        } else if (object.getString("error code").equals("206")) {
                            Toast.makeText(UpdateProfilePartThree.this,
                                    "Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(UpdateProfilePartThree.this, "Try again",
                                Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; after that, a RESULT_OK result with finish
        // set to true is set for the caller and finish is called again.
        super.onBackPressed();

        Intent getBack = new Intent();
        getBack.putExtra("finish", true);
        setResult(RESULT_OK, getBack);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
