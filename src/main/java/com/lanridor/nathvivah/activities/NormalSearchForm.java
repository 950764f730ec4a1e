/*
 * Looks up profiles by a typed keyword and opens a results screen. The search button first checks
 * that the field is not blank and the device is online. WebServiceCall then sends the keyword, the
 * token and the gender stored in preferences as an asynchronous GET. The reply's "Data" array
 * becomes a list of ProfilePOJO objects, which is passed in an Intent to SearchListFree or
 * SearchList depending on the fromFree extra this activity was started with. A modal progress
 * dialog covers the screen from request to reply. The male and female buttons only swap colors
 * with each other.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class NormalSearchForm extends AppCompatActivity {

	private EditText etProfileIdInNormalSearch;
	private Button btnForSearchInNormalSearch, btnForMaleInNormalSearch,
			btnForFemaleInNormalSearch;

	/**
	 * Read once from the launching Intent's "fromFree" extra; when the extra is absent it stays
	 * false, and results go to SearchList.
	 */
	private boolean fromFree = false;
	private RequestParams params;
	/**
	 * Rebuilt on each non-empty "200" reply and handed whole to the next activity as a
	 * Serializable Intent extra.
	 */
	private ArrayList<ProfilePOJO> listProfileObj;
	private ProfilePOJO profile_pojo;
	/**
	 * Created in WebServiceCall and dismissed by whichever response callback runs, so both
	 * callbacks depend on this field being set first.
	 */
	private ProgressDialog pDailog;
	/**
	 * Opened and closed around the single gender read in WebServiceCall.
	 */
	private SharedPreferenceManager preferenceManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normal_search_form);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Search Profile Number ");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.primary)));

		etProfileIdInNormalSearch = (EditText) findViewById(R.id.etProfileIdInNormalSearch);
		btnForSearchInNormalSearch = (Button) findViewById(R.id.btnForSearchInNormalSearch);
		btnForMaleInNormalSearch = (Button) findViewById(R.id.btnForMaleInNormalSearch);
		btnForFemaleInNormalSearch = (Button) findViewById(R.id.btnForFemaleInNormalSearch);
		fromFree = getIntent().getBooleanExtra("fromFree", false);
		preferenceManager = new SharedPreferenceManager(this);

		btnForSearchInNormalSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means a field of only spaces counts as empty and gets the inline
				// error instead of a request.
				if (etProfileIdInNormalSearch.getText().toString().trim()
						.equals("")) {
					etProfileIdInNormalSearch.setError("Enter Profile Id");
				} else if (Utils.isInternet(NormalSearchForm.this)) {
					WebServiceCall();
				}
			}
		});

		btnForMaleInNormalSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only restyles the two buttons; the gender sent with a search comes from
				// preferences, not from this choice.
				btnForMaleSelected();

			}
		});

		btnForFemaleInNormalSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnForFemaleSelected();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate behaves like the back button.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Starts the request and returns at once; navigation or a toast happens later in onSuccess or
	 * onFailure of the handler below.
	 */
	private void WebServiceCall() {
		if (Utils.isInternet(NormalSearchForm.this)) {
			// The dialog uses a custom layout on a transparent window and is made non-cancelable,
			// so only the callbacks below can close it.
			pDailog = ProgressDialog.show(NormalSearchForm.this, null, null,
					true);
			pDailog.setContentView(R.layout.progress_splash);
			pDailog.setMessage("Verifying..");
			pDailog.setIndeterminate(false);
			pDailog.setCancelable(false);
			pDailog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// connectDB has to come before getString, and the store is closed again before the
			// network request starts.
			preferenceManager.connectDB();
			String gender = preferenceManager.getString("gender");
			preferenceManager.closeDB();
			params = new RequestParams();

			params.put("keyword", etProfileIdInNormalSearch.getText().toString()
					.trim());
			params.put("token", Utils.TOKEN);
			params.put("gender", gender);

			AsyncHttpClient client = new AsyncHttpClient();

			client.get(Utils.WEBSERVICEURL + Utils.NORMAL_SEARCH, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// close the progress dialog
							pDailog.dismiss();
							// loopj calls this for network errors and non-2xx statuses, and the
							// user sees the same message as for an empty result.
							Toast.makeText(NormalSearchForm.this,
									"No data found", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Logs only the byte count, not the body.
							Log.e("search response : ", "received, length " + responseBody.length);
							pDailog.dismiss();

							try {
								JSONObject obj = new JSONObject(new String(responseBody));
								// org.json's getString turns a numeric 200 into "200", so
								// "success" passes whether the server sends it as a number or as a
								// string.
								if (obj.getString("success").equals("200")) {
									JSONArray array = obj.getJSONArray("Data");
									if (array.length() != 0) {
										// A fresh list for each reply keeps earlier results from
										// carrying over into a new search.
										listProfileObj = new ArrayList<ProfilePOJO>();
										// Every key is read with getString or getInt, which throw
										// when the key is missing. The catch below shows "No data
										// found", so one incomplete entry drops the whole result
										// with no navigation.
										for (int i = 0; i < array.length(); i++) {
											JSONObject inner_obj = array
													.getJSONObject(i);

											profile_pojo = new ProfilePOJO();
											profile_pojo.member_id = inner_obj
													.getString("member_id");
											profile_pojo.p_father_name = inner_obj
													.getString("father_name");
											profile_pojo.p_mother_maiden_name = inner_obj
													.getString("mother_name");
											profile_pojo.p_father_job = inner_obj
													.getString("father_occupation");
											profile_pojo.p_mother_job = inner_obj
													.getString("mother_occupation");
											profile_pojo.self_state = inner_obj
													.getString("self_state");
											profile_pojo.p_contact_no = inner_obj
													.getString("parent_contact_number");
											profile_pojo.profile_id = inner_obj
													.getString("profile_id");
											profile_pojo.mobile_no = inner_obj
													.getString("mobile_no");
											profile_pojo.is_paid = inner_obj
													.getString("is_paid");
											profile_pojo.registration_date = inner_obj
													.getString("registration_date");
											profile_pojo.gender = inner_obj
													.getString("gender");
											profile_pojo.marriage_type = inner_obj
													.getString("marriage_type");
											profile_pojo.s_name = inner_obj
													.getString("self_name");
											profile_pojo.s_height = inner_obj
													.getString("height");
											profile_pojo.s_dob = inner_obj
													.getString("dob");
											profile_pojo.s_education = inner_obj
													.getString("education");
											profile_pojo.s_job = inner_obj.getString("self_job");
											profile_pojo.s_job_city = inner_obj.getString("job_city");
											profile_pojo.s_designation = inner_obj.getString("designation");
											profile_pojo.s_income = inner_obj
													.getString("self_income");
											profile_pojo.s_address = inner_obj
													.getString("self_address");
											profile_pojo.age = inner_obj.getString("age");
											// Double-quote characters are removed from the photo
											// value, so a value sent as "pic.jpg" with quotes
											// around it is stored as pic.jpg.
											profile_pojo.photo = inner_obj.getString("photo").replace(
													"\"", "");
											profile_pojo.email = inner_obj.getString("email");
											profile_pojo.self_city = inner_obj.getString("self_city");
											// The only int field; org.json parses a numeric string
											// such as "3" for getInt, but non-numeric text throws
											// into the catch below.
											profile_pojo.photo_count = inner_obj
													.getInt("photo_count");
											profile_pojo.s_born_time = inner_obj
													.getString("birth_time");
											profile_pojo.s_born_city = inner_obj
													.getString("birth_place");
											profile_pojo.job_type = inner_obj
													.getString("job_type");
											

											listProfileObj.add(profile_pojo);
										}

										// go to the searchList activity
										if (fromFree) {
											Intent sl = new Intent(
													NormalSearchForm.this,
													SearchListFree.class);
											sl.putExtra("fromFree", fromFree);
											sl.putExtra("listProfileObj",
													listProfileObj);
											NormalSearchForm.this
													.startActivity(sl);
										} else {
											Intent sl = new Intent(
													NormalSearchForm.this,
													SearchList.class);
											sl.putExtra("fromFree", fromFree);
											sl.putExtra("listProfileObj",
													listProfileObj);
											NormalSearchForm.this
													.startActivity(sl);
										}

									} else {
										// A "200" reply whose Data array is empty.
										Toast.makeText(NormalSearchForm.this,
												"No Data found",
												Toast.LENGTH_LONG).show();
									}
								} else {
									// Any "success" value other than "200".
									Toast.makeText(NormalSearchForm.this,
											"No data found", Toast.LENGTH_LONG)
											.show();
								}

							} catch (Exception e) {
								// Reached on a body that is not JSON or on a missing key; the
								// dialog was already dismissed before parsing began.
								Log.e("g error", e.toString());
								Toast.makeText(NormalSearchForm.this,
										"No data found", Toast.LENGTH_LONG)
										.show();
							}
						}
					});
		} else {
			// Reached only when the device is offline at the moment of the call.
			Toast.makeText(NormalSearchForm.this,
					"Check Internet Connection..", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Female gets the primary background and white text, and male gets the reverse; no selection
	 * is stored anywhere.
	 */
	protected void btnForFemaleSelected() {
		btnForFemaleInNormalSearch.setBackgroundResource(R.color.primary);
		btnForFemaleInNormalSearch.setTextColor(Color.WHITE);

		btnForMaleInNormalSearch.setBackgroundColor(Color.WHITE);
		btnForMaleInNormalSearch.setTextColor(getResources().getColor(
				R.color.primary));

	}

	/**
	 * Mirror image of btnForFemaleSelected, with the roles of the two buttons swapped.
	 */
	protected void btnForMaleSelected() {
		btnForMaleInNormalSearch.setBackgroundResource(R.color.primary);
		btnForMaleInNormalSearch.setTextColor(Color.WHITE);
		btnForFemaleInNormalSearch.setBackgroundColor(Color.WHITE);
		btnForFemaleInNormalSearch.setTextColor(getResources().getColor(
				R.color.primary));

	}
}
