/*
 * Runs a profile search from the filter values in the launching Intent and lists the matches.
 * onCreate sets up a vertical RecyclerView and passes the Intent to callWebService. That method
 * sends the filter as GET parameters, parses each entry of the response's data array into a
 * ProfilePOJO and hands the list to a PaidListAdapter. Three views share the screen:
 * loadingLayout, the list and noRecordLayout. Offline, a failed request, a success value other
 * than 200 and a Data Not Found message each leave only noRecordLayout visible.
 */
package com.lanridor.nathvivah.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.PaidListAdapter;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FilterActivityResult extends AppCompatActivity{
	private PaidListAdapter adapter;
	private RecyclerView lvForProfilesProfilesList;
	private List<ProfilePOJO> list_profile;
	private RequestParams params;
	private ProfilePOJO profile_pojo;
	private LinearLayout loadingLayout, noRecordLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_result);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		noRecordLayout = (LinearLayout) findViewById(R.id.noRecordLayout);
		// The list is created again in callWebService before each request, so results do not
		// accumulate across calls.
		list_profile = new ArrayList<ProfilePOJO>();
		list_profile.clear();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Filter Result");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

		lvForProfilesProfilesList = (RecyclerView) findViewById(R.id.lvForProfilesProfilesList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(FilterActivityResult.this,
				LinearLayoutManager.VERTICAL, false);
		lvForProfilesProfilesList.setLayoutManager(layoutManager);

		Intent i = getIntent();
		// Because the search starts from onCreate, each recreation of the activity, such as after
		// a rotation, sends it again.
		callWebService(i);
	}

	private void callWebService(final Intent i)
	{
		if (Utils.isInternet(FilterActivityResult.this))
		{
			list_profile = new ArrayList<ProfilePOJO>();
			list_profile.clear();

			// Only the loading view shows while the request is in flight.
			loadingLayout.setVisibility(View.VISIBLE);
			lvForProfilesProfilesList.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.GONE);

			params = new RequestParams();
			// Extra names are passed through as request keys, except education, which the server
			// receives as s_education.
			params.put("Gender", i.getStringExtra("Gender"));
			params.put("city", i.getStringExtra("city"));
			params.put("maxAge", i.getStringExtra("maxAge"));
			params.put("minAge", i.getStringExtra("minAge"));
			params.put("maxHeight", i.getStringExtra("maxHeight"));
			params.put("minHeight", i.getStringExtra("minHeight"));
			params.put("s_education", i.getStringExtra("education"));
			params.put("minIoncome", i.getStringExtra("minIoncome"));
			params.put("token", Utils.TOKEN);

			final AsyncHttpClient client = new AsyncHttpClient();
			client.get(Utils.WEBSERVICEURL + Utils.FILTER, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
				{
					// the body is null when the request never reached the server
					System.out.println("Error" + String.valueOf(responseBody));
					Toast.makeText(FilterActivityResult.this, "Error in loading data", Toast.LENGTH_LONG).show();
					loadingLayout.setVisibility(View.GONE);
					lvForProfilesProfilesList.setVisibility(View.GONE);
					noRecordLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response)
				{
					Log.e("response : ", "received, length " + response.length);
					JSONObject jsonObject;
					try
					{
						jsonObject = new JSONObject(new String(response));
						// This response carries its status under success rather than
						// response_code, and a 200 whose message reads Data Not Found, in any
						// letter case, means there are no matches.
						if (jsonObject.getString("success").equals("200"))
						{
							if (jsonObject.getString("message").equalsIgnoreCase("Data Not Found"))
							{
								loadingLayout.setVisibility(View.GONE);
								lvForProfilesProfilesList.setVisibility(View.GONE);
								noRecordLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								// Each element must carry every key read below, including the
								// nested expectation object and photo_count. A missing key makes
								// getString or getInt throw JSONException, which jumps to the
								// catch, drops the entries already parsed and shows
								// noRecordLayout.
								JSONArray array = jsonObject.getJSONArray("data");
								System.out.println(" data.length()" + String.valueOf(array.length()));
								for (int k = 0; k < array.length(); k++)
								{
									JSONObject json = array.getJSONObject(k);
									profile_pojo = new ProfilePOJO();

									profile_pojo.member_id = json.getString("member_id");
									profile_pojo.profile_id = json.getString("profile_id");
									profile_pojo.password = json.getString("password");
									profile_pojo.mobile_no = json.getString("mobile_no");
									profile_pojo.is_paid = json.getString("is_paid");

									profile_pojo.registration_date = json.getString("registration_date");
									profile_pojo.gender = json.getString("gender");
									profile_pojo.marriage_type = json.getString("marriage_type");
									profile_pojo.s_name = json.getString("self_name");
									profile_pojo.s_height = json.getString("height");
									profile_pojo.s_dob = json.getString("dob");
									profile_pojo.s_education = json.getString("education");
									profile_pojo.s_job = json.getString("self_job");
									profile_pojo.s_job_city = json.getString("job_city");
									profile_pojo.mothers_home_town = json.getString("mothers_home_town");
									profile_pojo.s_designation = json.getString("designation");
									profile_pojo.s_income = json.getString("self_income");
									profile_pojo.s_address = json.getString("self_address");
									profile_pojo.fathers_home_town = json.getString("fathers_home_town");
									profile_pojo.age = json.getString("age");
									// Double quotes are removed from the photo value, so a quoted
									// file name is stored bare.
									profile_pojo.photo = json.getString("photo").replace("\"", "");
									profile_pojo.email = json.getString("email");
									profile_pojo.p_father_name = json.getString("father_full_name");
									profile_pojo.p_mother_maiden_name = json.getString("mother_median_name");
									profile_pojo.p_father_job = json.getString("father_occupation");
									profile_pojo.p_mother_job = json.getString("mother_occupation");
									profile_pojo.self_state = json.getString("self_state");
									profile_pojo.p_contact_no = json.getString("parent_contact_number");
									profile_pojo.self_city = json.getString("self_city");

									JSONObject expectation = json.getJSONObject("expectation");
									profile_pojo.exp_age = expectation.getString("age");
									profile_pojo.exp_height = expectation.getString("height");
									profile_pojo.exp_other = expectation.getString("other");
									profile_pojo.exp_education = expectation.getString("education");
									profile_pojo.exp_marride_status = expectation.getString("marride_status");
									// getInt accepts a number or a numeric string and throws on
									// anything else.
									profile_pojo.photo_count = json.getInt("photo_count");
									// An entry that ProfilePOJO's equals matches to one already
									// collected is skipped, so the list can be shorter than the
									// array length logged below.
									if (!list_profile.contains(profile_pojo))
									{
										list_profile.add(profile_pojo);
									}
								}
								Log.e("Final : ", String.valueOf(array.length()));
								// The adapter is built only after the loop, so the list is
								// attached once it is fully parsed.
								adapter = new PaidListAdapter(FilterActivityResult.this, list_profile, false);
								lvForProfilesProfilesList.setAdapter(adapter);

								loadingLayout.setVisibility(View.GONE);
								lvForProfilesProfilesList.setVisibility(View.VISIBLE);
								noRecordLayout.setVisibility(View.GONE);
							}
						}
						else
						{
							Toast.makeText(FilterActivityResult.this, "Error in loading data", Toast.LENGTH_LONG).show();
							// Setting an adapter over an empty list removes any rows left from an
							// earlier load before the no-record view appears.
							list_profile = new ArrayList<ProfilePOJO>();
							list_profile.clear();
							adapter = new PaidListAdapter(FilterActivityResult.this, list_profile, false);
							lvForProfilesProfilesList.setAdapter(adapter);

							loadingLayout.setVisibility(View.GONE);
							lvForProfilesProfilesList.setVisibility(View.GONE);
							noRecordLayout.setVisibility(View.VISIBLE);
						}

					}
					catch (Exception e)
					{
						System.out.println("Exception" + e.getMessage().toString());
						Toast.makeText(FilterActivityResult.this, "Error in loading data", Toast.LENGTH_LONG).show();
						loadingLayout.setVisibility(View.GONE);
						lvForProfilesProfilesList.setVisibility(View.GONE);
						noRecordLayout.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		else
		{
			// Offline, no request is sent and no toast is shown; the screen goes straight to the
			// no-record view.
			loadingLayout.setVisibility(View.GONE);
			lvForProfilesProfilesList.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
}
