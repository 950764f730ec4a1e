/*
 * Lets the user pick a marriage type and a second criterion from two spinners, sends those choices
 * with the stored member id to the quick-filter web service, and opens a result list.
 * initialiseVariables binds the spinners and wires the button to WebServiceCall. The response
 * handler turns each entry of the returned Data array into a ProfilePOJO. The whole list goes to
 * SearchListFree when the launching intent carried fromFree as true, and to SearchList otherwise,
 * under the extra key listProfileObj. Each failure path ends in a toast and leaves the user on
 * this screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class QuickSearch extends AppCompatActivity {
    private SharedPreferenceManager sharedPrefMgr;
    /**
     * Created in WebServiceCall just before the request; both response callbacks dismiss it, so
     * the field always refers to the dialog of the latest request.
     */
    private ProgressDialog pDailog;
    /**
     * Labels for the marriage-type spinner; index 0 is the "no choice" slot, because
     * WebServiceCall only sends positions above 0.
     */
    private String[] mMarrageTypeArrayName;
    /**
     * Filled from the JobType array, yet its selection is sent to the server under the key
     * "education".
     */
    private String[] mEducationArrayName;
    private ArrayAdapter<String> adapter_spnrForMarrigeType, adapter_spnrForEducationCriteria;
    private Spinner spnrForMerrageTypeCriteria, spnrForEducationCriteria;
    private Button btnForSearchCriteria;
    private ProfilePOJO profile_pojo;
    /**
     * Rebuilt from scratch on every successful response, so results from an earlier search never
     * mix into a new one.
     */
    private ArrayList<ProfilePOJO> listProfileObj;
    /**
     * Copied from the launching intent and used to choose the result screen; it is also forwarded
     * to that screen.
     */
    private boolean fromFree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Quick Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        sharedPrefMgr = new SharedPreferenceManager(QuickSearch.this);
        // A caller that omits the extra gets false, which routes results to SearchList.
        fromFree = getIntent().getBooleanExtra("fromFree", false);
        initialiseVariables();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        // The toolbar's up arrow (home) acts like the back key and closes this screen; any other
        // item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.onBackPressed();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }
        return value;
    }

    /**
     * Makes no request itself. It only loads the two string arrays, binds them to the spinners and
     * wires the button to WebServiceCall.
     */
    private void initialiseVariables() {
        mMarrageTypeArrayName = this.getResources().getStringArray(R.array.marriageType);
        mEducationArrayName = this.getResources().getStringArray(R.array.JobType);

        btnForSearchCriteria = (Button) findViewById(R.id.btnForSearchCriteria);

        spnrForMerrageTypeCriteria = (Spinner) findViewById(R.id.spnrForMerrageCriteria);
        // Both spinners use the same custom row layout, so their items look alike.
        adapter_spnrForMarrigeType = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, mMarrageTypeArrayName);
        spnrForMerrageTypeCriteria.setAdapter(adapter_spnrForMarrigeType);


        spnrForEducationCriteria = (Spinner) findViewById(R.id.spnrForEducationCriteria);
        adapter_spnrForEducationCriteria = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, mEducationArrayName);
        spnrForEducationCriteria.setAdapter(adapter_spnrForEducationCriteria);

        btnForSearchCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebServiceCall();
            }
        });
    }

    private void WebServiceCall() {
        // Connectivity is checked first; without it only a short toast appears and no parameters
        // are built.
        if (Utils.isInternet(QuickSearch.this)) {
            RequestParams params = new RequestParams();
            // Position 0 counts as "not chosen". For example, education at position 2 and marriage
            // type at 0 sends only education.
            if (spnrForEducationCriteria.getSelectedItemPosition() > 0) {
                params.put("education", spnrForEducationCriteria.getSelectedItem().toString());
            }
            if (spnrForMerrageTypeCriteria.getSelectedItemPosition() > 0) {
                params.put("marriage_type", spnrForMerrageTypeCriteria.getSelectedItem().toString());
            }
            // The request needs at least one spinner off position 0; with both at 0 the user is
            // only asked to select options.
            if (!(spnrForMerrageTypeCriteria.getSelectedItemPosition() == 0 && spnrForEducationCriteria.getSelectedItemPosition() == 0)) {
                // Not cancelable, so the user cannot start a second search until a callback
                // dismisses it.
                pDailog = ProgressDialog.show(QuickSearch.this, null, null, true);
                pDailog.setContentView(R.layout.progress_splash);
                pDailog.setMessage("Verifying..");
                pDailog.setIndeterminate(false);
                pDailog.setCancelable(false);
                pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The preference store is opened only for the time it takes to read member_id.
                sharedPrefMgr.connectDB();
                String memberId = sharedPrefMgr.getString("member_id");
                sharedPrefMgr.closeDB();
                // token and profile_id are added to every request, whichever filters were chosen.
                params.put("token", Utils.TOKEN);
                params.put("profile_id", memberId);
                System.out.println("profile_id " + memberId);

                AsyncHttpClient client = new AsyncHttpClient();
                client.get(Utils.WEBSERVICEURL + Utils.QUICKFILTER, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        pDailog.dismiss();
                        Toast.makeText(QuickSearch.this, "No data found", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only the body length is logged, not its content.
                        Log.e("quickSearchResponse : ", "received, length " + responseBody.length);
                        pDailog.dismiss();
                        try {

                            JSONObject quickSearchResponse = new JSONObject(new String(responseBody));

                            // The server marks success with the string "200" in the success field;
                            // any other value is shown as no data.
                            if (quickSearchResponse.getString("success").equals("200")) {
                                JSONArray quickSearchArray;
                                quickSearchArray = quickSearchResponse.getJSONArray("Data");
                                // An empty Data array is a valid reply with no matches and gets
                                // its own toast.
                                if (quickSearchArray.length() != 0) {

                                    listProfileObj = new ArrayList<>();

                                    for (int i = 0; i < quickSearchArray.length(); i++) {

                                        JSONObject quickSearchArrayObj = quickSearchArray.getJSONObject(i);

                                        // A fresh object per entry, because each one is stored in
                                        // the list. Every getString/getInt throws on a missing
                                        // key, so one incomplete entry drops into the catch, which
                                        // says "No data found", and no screen opens.
                                        profile_pojo = new ProfilePOJO();
                                        profile_pojo.photo_count = quickSearchArrayObj.getInt("photo_count");
                                        profile_pojo.member_id = quickSearchArrayObj.getString("member_id");
                                        profile_pojo.p_father_name = quickSearchArrayObj.getString("father_name");
                                        profile_pojo.p_mother_maiden_name = quickSearchArrayObj.getString("mother_name");
                                        profile_pojo.p_father_job = quickSearchArrayObj.getString("father_occupation");
                                        profile_pojo.p_mother_job = quickSearchArrayObj.getString("mother_occupation");
                                        profile_pojo.self_state = quickSearchArrayObj.getString("self_state");
                                        profile_pojo.p_contact_no = quickSearchArrayObj.getString("parent_contact_number");
                                        profile_pojo.profile_id = quickSearchArrayObj.getString("profile_id");
                                        profile_pojo.mobile_no = quickSearchArrayObj.getString("mobile_no");
                                        profile_pojo.is_paid = quickSearchArrayObj.getString("is_paid");
                                        profile_pojo.registration_date = quickSearchArrayObj.getString("registration_date");
                                        profile_pojo.gender = quickSearchArrayObj.getString("gender");

                                        profile_pojo.marriage_type = quickSearchArrayObj.getString("marriage_type");
                                        profile_pojo.s_name = quickSearchArrayObj.getString("self_name");
                                        profile_pojo.s_height = quickSearchArrayObj.getString("height");
                                        profile_pojo.s_dob = quickSearchArrayObj.getString("dob");
                                        profile_pojo.s_education = quickSearchArrayObj.getString("education");
                                        profile_pojo.s_job = quickSearchArrayObj.getString("self_job");
                                        profile_pojo.s_job_city = quickSearchArrayObj.getString("job_city");
                                        profile_pojo.s_designation = quickSearchArrayObj.getString("designation");
                                        profile_pojo.s_income = quickSearchArrayObj.getString("self_income");
                                        profile_pojo.s_address = quickSearchArrayObj.getString("self_address");
                                        profile_pojo.age = quickSearchArrayObj.getString("age");
                                        // Double-quote characters are removed from the photo
                                        // value, so "\"a.jpg\"" becomes a.jpg.
                                        profile_pojo.photo = quickSearchArrayObj.getString("photo").replace("\"", "");
                                        profile_pojo.email = quickSearchArrayObj.getString("email");
                                        profile_pojo.self_city = quickSearchArrayObj.getString("self_city");
                                        profile_pojo.s_born_time = quickSearchArrayObj.getString("birth_time");
                                        profile_pojo.s_born_city = quickSearchArrayObj.getString("birth_place");
                                        profile_pojo.job_type = quickSearchArrayObj.getString("job_type");

                                        listProfileObj.add(profile_pojo);
                                    }
                                    // Both branches send the same two extras; only the target
                                    // activity differs.
                                    if (fromFree) {
                                        Intent searchListPage = new Intent(QuickSearch.this, SearchListFree.class);
                                        searchListPage.putExtra("fromFree", fromFree);
                                        searchListPage.putExtra("listProfileObj", listProfileObj);
                                        startActivity(searchListPage);
                                    } else {
                                        Intent searchListPage = new Intent(QuickSearch.this, SearchList.class);
                                        searchListPage.putExtra("fromFree", fromFree);
                                        searchListPage.putExtra("listProfileObj", listProfileObj);
                                        startActivity(searchListPage);
                                    }

                                } else {
                                    Toast.makeText(QuickSearch.this, "No Data found", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(QuickSearch.this, "No data found", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            // Any parse or navigation error is logged and shown as no data.
                            Log.e("g error", e.toString());
                            Toast.makeText(QuickSearch.this, "No data found", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } else {
                Toast.makeText(QuickSearch.this, "Please select search options.", Toast.LENGTH_LONG).show();
            }


        } else {
            Toast.makeText(QuickSearch.this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
        }
    }
}
