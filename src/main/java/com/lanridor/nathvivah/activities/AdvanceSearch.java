/*
 * Collects profile search filters from nine spinners, sends them as a GET request to the
 * advance-search service and opens a result screen with the profiles that come back. Most filters
 * are positional: a spinner shows one array, and the request takes the entry at the same position
 * from a parallel array of values or ids, so each pair must keep the same length and order.
 * Choosing a state starts a second request that replaces the city spinner's list, and choosing the
 * state placeholder restores the full city list. The search button checks both heights, maps
 * placeholder choices to "all" and then builds the request; both requests share one progress
 * dialog field.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.CitiesPOJO;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdvanceSearch extends AppCompatActivity {

	private Spinner spnrForAgeMinCriteria, spnrForAgeMaxCriteria, spnrForMerrageTypeCriteria,
			spnrForHeightMinCriteria, spnrForHeightMaxCriteria, spnrForEducationCriteria,
			spnrForIncomeMinCriteria, spnrState, spnrCity;

	private ArrayAdapter<String> adapter_spnrForAgeMinCriteria, adapter_spnrForAgeMaxCriteria, adapter_spnrForMarrigeType,
			adapter_spnrForHeightMinCriteria, adapter_spnrForHeightMaxCriteria, adapter_spnrForEducationCriteria,
			adapter_spnrForIncomeMinCriteria, adapterSpinnerCities, adapterSpinnerAllCities, adapterState;

	private ArrayList<String> educationArray;
	private ArrayList<String> listStateCities;

	/**
	 * Index-aligned pairs: one spinner position picks both the shown label and the plain number
	 * that is sent, so each label list must match its value list entry for entry.
	 */
	private ArrayList<String> minAgeValues, maxAgeValues,minAgeLabels, maxAgeLabels;
	
	/**
	 * The id arrays run parallel to the height and income label arrays, and the request sends the
	 * id at the selected spinner position. mStateArr and arrAllCities back the state spinner and
	 * the default city spinner.
	 */
	private String[] incomeId, minHeightId, maxHeghtId, mStateArr, arrAllCities;

	private Button btnForSearchCriteria;

	private String[] mMarrageTypeArrayName, mMinHeightArray, mMaxHeightArray, mEducationArrayName, mIncomeArray;

	/**
	 * A single dialog field is shared by the search request and the city request, and each
	 * request's callbacks dismiss whatever dialog the field holds when they run.
	 */
	private ProgressDialog pDailog;

	/**
	 * A new list is built on each successful search and handed to the result screen.
	 */
	private ArrayList<ProfilePOJO> listProfileObj;
	private ProfilePOJO profile_pojo;
	private SharedPreferenceManager sharedPrefMgr;
	/**
	 * Holds the id and name of each city of the last loaded state, filled in step with
	 * listStateCities.
	 */
	private List<CitiesPOJO> citieList;

	private String gender;
	/**
	 * Read from the launching intent; it decides whether results open SearchListFree or SearchList
	 * and is passed on to that screen.
	 */
	private boolean fromFree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_search);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Advance Search");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

		// This is false when the launching intent carries no such extra.
		fromFree = getIntent().getBooleanExtra("fromFree",false);

		 minHeightId =getResources().getStringArray(R.array.minheightArrayid);
		maxHeghtId =getResources().getStringArray(R.array.maxheightArrayid);

		initialiseVariables();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.advance_search, menu);
		return true;
	}
	/**
	 * Returns true for the up button and the clear action, which it handles itself; any other item
	 * goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.action_clear:
				ClearButtons();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Resets every filter spinner to its first entry. A change of state selection makes the state
	 * listener run again, and the city spinner is reset on whichever adapter it holds at that
	 * moment, either the state's cities or all cities.
	 */
	private void ClearButtons() {
		spnrForAgeMinCriteria.setSelection(0);
		spnrForAgeMaxCriteria.setSelection(0);
		spnrForHeightMinCriteria.setSelection(0);
		spnrForHeightMaxCriteria.setSelection(0);
		spnrState.setSelection(0);
		spnrCity.setSelection(0);
		spnrForIncomeMinCriteria.setSelection(0);
		spnrForEducationCriteria.setSelection(0);
		spnrForMerrageTypeCriteria.setSelection(0);
	}

	/**
	 * Must run after setContentView, because it looks up views by id and binds each spinner to an
	 * adapter built over the label arrays loaded here.
	 */
	private void initialiseVariables() {

		// The preference store is opened only around the single gender read; the value is later
		// sent unchanged as the Gender parameter.
		sharedPrefMgr = new SharedPreferenceManager(AdvanceSearch.this);
		sharedPrefMgr.connectDB();
		gender = sharedPrefMgr.getString("gender");
		sharedPrefMgr.closeDB();


		mMarrageTypeArrayName = getResources().getStringArray(R.array.marriageTypeNew);
		mIncomeArray = getResources().getStringArray(R.array.incomeArray);
		mMinHeightArray = getResources().getStringArray(R.array.minheightArray);
		mMaxHeightArray = getResources().getStringArray(R.array.maxheightArray);
		mEducationArrayName = getResources().getStringArray(R.array.educationArrayName);

		btnForSearchCriteria = (Button) findViewById(R.id.btnForSearchCriteria);
		minHeightId =getResources().getStringArray(R.array.minheightArrayid);
		maxHeghtId =getResources().getStringArray(R.array.maxheightArrayid);
		incomeId =getResources().getStringArray(R.array.incomeArrayId);

		// Age options from 18 to 60, shown with " years" and sent without it
		minAgeLabels = new ArrayList<>();
		for (int i = 18; i <= 60; i++) {
			minAgeLabels.add(Integer.toString(i) + " years");
		}
		// Example: min position 0 gives the label "18 years" and the value "18"; position 2 gives
		// "20 years" and "20".
		minAgeValues = new ArrayList<>();
		for (int i = 18; i <= 60; i++) {
			minAgeValues.add(Integer.toString(i));
		}
		// Max age options run from 60 down to 18
		maxAgeLabels = new ArrayList<>();
		for (int i = 60; i >= 18; i--) {
			maxAgeLabels.add(Integer.toString(i) + " years");
		}
		// Example: max position 0 sends "60" and position 2 sends "58", so both age spinners start
		// at the widest range.
		maxAgeValues = new ArrayList<>();
		for (int i = 60; i >= 18; i--) {
			maxAgeValues.add(Integer.toString(i));
		}
		educationArray = new ArrayList<>();
		for (int i = 0; i < mEducationArrayName.length; i++) {
			educationArray.add(mEducationArrayName[i]);
		}
		// The resource's first entry is swapped for "All Educations", so the list keeps the
		// resource's length and positions; an empty resource array would make remove(0) throw.
		educationArray.remove(0);
		educationArray.add(0,"All Educations");

		// spnrState
		spnrState = (Spinner) findViewById(R.id.spnrState);
		mStateArr = getResources().getStringArray(R.array.arrState );
		adapterState = new ArrayAdapter<String>(AdvanceSearch.this, R.layout.spinner_custom_text, mStateArr);
		spnrState.setAdapter(adapterState);

		listStateCities = new ArrayList<>();

		//spnrCity
		spnrCity= (Spinner) findViewById(R.id.spnrCity);
		arrAllCities = getResources().getStringArray(R.array.arrAllCity);
		adapterSpinnerAllCities =new ArrayAdapter<String>(AdvanceSearch.this, R.layout.spinner_custom_text,arrAllCities);
		// The city spinner shows the full list until a state's cities arrive.
		spnrCity.setAdapter(adapterSpinnerAllCities);

		spnrForAgeMinCriteria =(Spinner)findViewById(R.id.spnrForAgeMinCriteria);
		adapter_spnrForAgeMinCriteria = new ArrayAdapter<String>(this,R.layout.spinner_custom_text,minAgeLabels);
		spnrForAgeMinCriteria.setAdapter(adapter_spnrForAgeMinCriteria);

		spnrForAgeMaxCriteria =(Spinner)findViewById(R.id.spnrForAgeMaxCriteria);
		adapter_spnrForAgeMaxCriteria = new ArrayAdapter<String>(this,R.layout.spinner_custom_text,maxAgeLabels);
		spnrForAgeMaxCriteria.setAdapter(adapter_spnrForAgeMaxCriteria);

		spnrForHeightMinCriteria =(Spinner)findViewById(R.id.spnrForHeightMinCriteria);
		adapter_spnrForHeightMinCriteria =new ArrayAdapter<String>(AdvanceSearch.this,R.layout.spinner_custom_text,mMinHeightArray);
		spnrForHeightMinCriteria.setAdapter(adapter_spnrForHeightMinCriteria);

		spnrForHeightMaxCriteria =(Spinner)findViewById(R.id.spnrForHeightMaxCriteria);
		adapter_spnrForHeightMaxCriteria =new ArrayAdapter<String>(AdvanceSearch.this,R.layout.spinner_custom_text,mMaxHeightArray);
		spnrForHeightMaxCriteria.setAdapter(adapter_spnrForHeightMaxCriteria);

		spnrForIncomeMinCriteria=(Spinner)findViewById(R.id.spnrForIncomeMinCriteria);
		adapter_spnrForIncomeMinCriteria =new ArrayAdapter<String>(AdvanceSearch.this,R.layout.spinner_custom_text,mIncomeArray);
		spnrForIncomeMinCriteria.setAdapter(adapter_spnrForIncomeMinCriteria);

		spnrForMerrageTypeCriteria =(Spinner)findViewById(R.id.spnrForMerrageCriteria);
		adapter_spnrForMarrigeType =  new ArrayAdapter<String>(AdvanceSearch.this, R.layout.spinner_custom_text,mMarrageTypeArrayName);
		spnrForMerrageTypeCriteria.setAdapter(adapter_spnrForMarrigeType);

		spnrForEducationCriteria = (Spinner)findViewById(R.id.spnrForEducationCriteria);
		adapter_spnrForEducationCriteria =  new ArrayAdapter<String>(AdvanceSearch.this,R.layout.spinner_custom_text,educationArray);
		spnrForEducationCriteria.setAdapter(adapter_spnrForEducationCriteria);

		// Load the cities of the chosen state, or fall back to all cities
		spnrState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				// Spinner also reports its initial selection, so this runs once when the screen
				// opens. A real state starts a network fetch, and the placeholder clears any
				// loaded cities and rebinds the full list.
				if(!spnrState.getSelectedItem().toString().trim().equals("Select State")) {
					webCallGetCities(spnrState.getSelectedItem().toString().trim());

				}else{
					listStateCities.clear();
					spnrCity.setAdapter(adapterSpinnerAllCities);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnForSearchCriteria.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both heights are required. The check matches the shown text "Select Height", so
				// the placeholder in the height arrays must read exactly that.
				if(spnrForHeightMinCriteria.getSelectedItem().toString().trim().equals("Select Height")){
					Toast.makeText(AdvanceSearch.this, "Please Select Min Height", Toast.LENGTH_SHORT).show();

				}else if(spnrForHeightMaxCriteria.getSelectedItem().toString().trim().equals("Select Height")){
					Toast.makeText(AdvanceSearch.this, "Please Select Max Height", Toast.LENGTH_SHORT).show();

				}else {
					String selectedcity = spnrCity.getSelectedItem().toString().trim();
					String selectedstate = spnrState.getSelectedItem().toString().trim();


					// Read from educationArray by position instead of from the spinner text, so
					// the replaced first entry reads "All Educations" and maps to "all" below.
					String selectedEducation = educationArray.get(spnrForEducationCriteria.getSelectedItemPosition());



                    String city;
					String state;
					String education;

					if(selectedcity.equalsIgnoreCase("All Cities")) {
						city="all";
					}else{
						// The city spinner is backed by listStateCities once a state's cities
						// load, and by the full city list otherwise, so the chosen item itself
						// is sent. "All Cities" is handled above and sends "all".
						city=  spnrCity.getSelectedItem().toString();
					}

					// The state placeholder maps to "all"; any other choice is sent as its shown
					// text.
					if(selectedstate.equalsIgnoreCase("Select State"))
					{
						state="all";
					}else
					{
						state=spnrState.getSelectedItem().toString();
					}

					if(selectedEducation.equalsIgnoreCase("All Educations"))
					{
						education="all";
					}else
					{
						education=spnrForEducationCriteria.getSelectedItem().toString();
					}

					// With no connection nothing is sent and no message is shown; WebServiceCall
					// checks the connection again itself.
					if (Utils.isInternet(AdvanceSearch.this)) {
						WebServiceCall(city, education, state);
				}
				}

			}
		});
	}

	private void WebServiceCall(String city,String education,String state) {
		if (Utils.isInternet(AdvanceSearch.this)) {
			// The dialog is shown first and then given a custom layout and a transparent window,
			// so only that layout appears. It cannot be cancelled, so only the callbacks close it.
			pDailog = ProgressDialog.show(AdvanceSearch.this, null, null, true);
			pDailog.setContentView(R.layout.progress_splash);
			pDailog.setMessage("Verifying..");
			pDailog.setIndeterminate(false);
			pDailog.setCancelable(false);
			pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			RequestParams params = new RequestParams();

			params.put("city", city);
			params.put("state", state);
			params.put("Gender", gender);
			// Age and height values come from the parallel arrays at the selected positions. For
			// example, max age position 5 sends "55", and height position p sends maxHeghtId[p] or
			// minHeightId[p].
			params.put("maxAge", maxAgeValues.get(spnrForAgeMaxCriteria.getSelectedItemPosition()));
			params.put("minAge", minAgeValues.get(spnrForAgeMinCriteria.getSelectedItemPosition()));
			params.put("maxHeight", maxHeghtId[spnrForHeightMaxCriteria.getSelectedItemPosition()]);
			params.put("minHeight", minHeightId[spnrForHeightMinCriteria.getSelectedItemPosition()]);
			params.put("education", education);
			params.put("token", Utils.TOKEN);


			Log.e("city", city );
			Log.e("state", state );
			Log.e("Gender", gender );
			Log.e("maxAge", maxAgeValues.get(spnrForAgeMaxCriteria.getSelectedItemPosition()) );
			Log.e("minAge", minAgeValues.get(spnrForAgeMinCriteria.getSelectedItemPosition()) );
			Log.e("maxHeight", maxHeghtId[spnrForHeightMaxCriteria.getSelectedItemPosition()] );
			Log.e("minHeight", minHeightId[spnrForHeightMinCriteria.getSelectedItemPosition()] );
			Log.e("education", education );

			// Position 0 means no income limit and sends an empty string instead of an id.
			if(spnrForIncomeMinCriteria.getSelectedItemPosition()==0) {
				params.put("minIncome","");
			}else{
				params.put("minIncome",incomeId[spnrForIncomeMinCriteria.getSelectedItemPosition()]);
				Log.e("minIncome", incomeId[spnrForIncomeMinCriteria.getSelectedItemPosition()]);
			}


			// Position 0 likewise sends an empty marriage type; other positions send the shown
			// label itself, not an id.
			if(spnrForMerrageTypeCriteria.getSelectedItemPosition()==0) {
				params.put("marriage_type", "");
				Log.e("marriage_type", "" );
			}else {
				Log.e("marriage_type", spnrForMerrageTypeCriteria.getSelectedItem().toString() );
				params.put("marriage_type", spnrForMerrageTypeCriteria.getSelectedItem().toString());
			}

			AsyncHttpClient advSearchClient = new AsyncHttpClient();
			// The filters travel as query parameters of a GET request to the base URL joined with
			// the search path.
			advSearchClient.get(Utils.WEBSERVICEURL + Utils.ADVANCE_SEARCH,params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					// A failed request only closes the dialog; the user gets no message.
					pDailog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					Log.e("Adv search response : ", "received, length " + response.length);
					pDailog.dismiss();
					try {
						JSONObject object = new JSONObject(new String(response)); // JSON Response
						// The status is read as a string and must equal "200"; any other value, or
						// an empty Data array, shows a no-data toast.
						if (object.getString("success").equals("200")) {

							JSONArray arrdata = object.getJSONArray("Data");
							if (arrdata.length() != 0) {
								listProfileObj = new ArrayList<>();
								for (int i = 0; i < arrdata.length(); i++) {
									JSONObject dataobj = arrdata.getJSONObject(i);
									profile_pojo = new ProfilePOJO();

									// Each getInt or getString throws if its key is missing. That
									// aborts the whole parse in the catch below, so one incomplete
									// profile drops the entire result.
									profile_pojo.photo_count = dataobj.getInt("photo_count");
									profile_pojo.member_id = dataobj.getString("member_id");
									profile_pojo.p_father_name = dataobj.getString("father_name");
									profile_pojo.p_mother_maiden_name = dataobj.getString("mother_name");
									profile_pojo.p_father_job = dataobj.getString("father_occupation");
									profile_pojo.p_mother_job = dataobj.getString("mother_occupation");
									profile_pojo.self_state = dataobj.getString("self_state");
									profile_pojo.p_contact_no = dataobj.getString("parent_contact_number");
									profile_pojo.profile_id = dataobj.getString("profile_id");
									profile_pojo.mobile_no = dataobj.getString("mobile_no");
									profile_pojo.is_paid = dataobj.getString("is_paid");
									profile_pojo.registration_date = dataobj.getString("registration_date");
									profile_pojo.gender = dataobj.getString("gender");
									profile_pojo.marriage_type = dataobj.getString("marriage_type");
									profile_pojo.s_name = dataobj.getString("self_name");
									profile_pojo.s_height = dataobj.getString("height");
									profile_pojo.s_dob = dataobj.getString("dob");
									profile_pojo.s_education = dataobj.getString("education");
									profile_pojo.s_job = dataobj.getString("self_job");
									profile_pojo.s_job_city = dataobj.getString("job_city");
									profile_pojo.s_designation = dataobj.getString("designation");
									profile_pojo.s_income = dataobj.getString("self_income");
									profile_pojo.s_address = dataobj.getString("self_address");
									profile_pojo.age = dataobj.getString("age");
									// Double-quote characters are stripped from the photo value.
									profile_pojo.photo = dataobj.getString("photo").replace("\"", "");
									profile_pojo.email = dataobj.getString("email");
									profile_pojo.self_city = dataobj.getString("self_city");
									profile_pojo.s_born_time = dataobj.getString("birth_time");
									profile_pojo.s_born_city = dataobj.getString("birth_place");
									profile_pojo.job_type = dataobj.getString("job_type");

									listProfileObj.add(profile_pojo);

								}

								if(fromFree) {
									Intent it = new Intent(AdvanceSearch.this, SearchListFree.class);
									it.putExtra("fromFree",fromFree);
									// The ArrayList goes in as a Serializable extra, so its
									// ProfilePOJO elements are serialized with it.
									it.putExtra("listProfileObj", listProfileObj);
									startActivity(it);
								}else {
									Intent it = new Intent(AdvanceSearch.this,SearchList.class);
									it.putExtra("fromFree",fromFree);
									it.putExtra("listProfileObj", listProfileObj);
									startActivity(it);
								}

							} else {

								Toast.makeText(AdvanceSearch.this,"No Data found", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(AdvanceSearch.this,"No data found",Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						// Parse failures are only logged; no toast appears and no screen opens.
						Log.e("g error", e.toString());
					}
				}
			});

		}

	}

	/**
	 * Fetches the cities of one state and, on success, rebinds the city spinner to them. It is
	 * called from the state spinner listener.
	 */
	private void webCallGetCities(String sStateName) {

		if (Utils.isInternet(AdvanceSearch.this)) {

			// Overwrites the shared dialog field, so the callbacks below close this dialog.
			pDailog = new ProgressDialog(AdvanceSearch.this);
			pDailog.setMessage("Getting Cities..");
			pDailog.setIndeterminate(false);
			pDailog.setCancelable(false);
			pDailog.show();
			RequestParams pramGetCities = new RequestParams();
			pramGetCities.put("state", sStateName);
			pramGetCities.put("token", Utils.TOKEN);

			AsyncHttpClient getCitiesClient = new AsyncHttpClient();
			getCitiesClient.get(Utils.WEBSERVICEURL + Utils.CITIES, pramGetCities,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							pDailog.dismiss();
							Toast.makeText(AdvanceSearch.this, "Try again", Toast.LENGTH_LONG)	.show();
						}

						@Override
						public void onSuccess(int statusCode,Header[] headers,	byte[] response) {
							pDailog.dismiss();
							try {
								JSONObject objGetCities = new JSONObject(new String(response));
								// This service reports its status under the key "error code", not
								// "success" as the search service does. A non-200 code or an empty
								// cities array leaves the previous city list in place.
								if (objGetCities.getString("error code").equals("200")) {
									JSONArray arrGetCitiesIn = objGetCities.getJSONArray("cities");
									if (arrGetCitiesIn.length() != 0) {
										// The list is cleared only after data has arrived, so a
										// failed fetch keeps the old cities. The new adapter below
										// resets the city selection to the state's first city.
										listStateCities.clear();
										citieList = new ArrayList<>();
										for (int i = 0; i < arrGetCitiesIn.length(); i++) {
											JSONObject cityObject = arrGetCitiesIn.getJSONObject(i);
											CitiesPOJO pojo = new CitiesPOJO();
											pojo.city_id = cityObject.getString("city_id");
											pojo.city_name = cityObject.getString("city_name");

											citieList.add(pojo);
											listStateCities.add(cityObject.getString("city_name"));

										}
										adapterSpinnerCities = new ArrayAdapter<String>(
												AdvanceSearch.this,
												R.layout.spinner_custom_text, listStateCities);
										spnrCity.setAdapter(adapterSpinnerCities);

									}
								}
							} catch (Exception ex) {

								// Reached on malformed JSON or a missing key; the dialog is
								// dismissed again and a retry message is shown.
								pDailog.dismiss();
								Toast.makeText(AdvanceSearch.this,"Try again", Toast.LENGTH_LONG).show();
							}
						}
					});
		}

	}

}
