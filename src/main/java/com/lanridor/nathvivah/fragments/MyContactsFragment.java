/*
 * Shows the contacts list for the member id stored in preferences in a RecyclerView, switching
 * between loading, list and no-record panels. onCreateView builds the views, reads gender and
 * member_id from the shared preference store and calls callWebService, which a swipe-to-refresh
 * also triggers. callWebService replaces list_profile, fetches the contact list by member_id,
 * parses each JSON entry into a ProfilePOJO and binds a fresh PaidListAdapter. GetNewRecords
 * instead fetches the latest profiles and puts them in front of the list the current adapter
 * already holds. For that reason it needs callWebService to have filled list_profile and set
 * adapter first.
 */
package com.lanridor.nathvivah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.PaidListAdapter;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyContactsFragment extends Fragment { 

	/**
	 * Rebuilt as a new list on every callWebService call. The adapter made at the end of a
	 * successful load holds this same reference, which is why GetNewRecords can reorder and extend
	 * it in place and then only notify.
	 */
	private List<ProfilePOJO> list_profile;
	private PaidListAdapter adapter;
	private RecyclerView lvForProfilesProfilesList;
	/**
	 * Scratch holder shared by both parsers: each JSON entry gets a new object assigned here just
	 * before it is added to list_profile.
	 */
	private ProfilePOJO profile_pojo;
	private SharedPreferenceManager prefManager;
	private LinearLayout lyt_loadMore;
	private SwipeRefreshLayout swipeView1;
	/**
	 * Parameters of the most recent contact-list request, rebuilt on each call.
	 */
	private RequestParams params;
	private LinearLayout loadingLayout;
	private LinearLayout noRecordLayout;
	private String gender;
	/**
	 * Sent as send_member_id. It is read once in onCreateView, so a later change in preferences is
	 * not seen until the view is created again.
	 */
	private String member_id;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.profileslistforregistereduser,
				container, false);
		loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
		noRecordLayout = (LinearLayout) view.findViewById(R.id.noRecordLayout);
		
		list_profile = new ArrayList<ProfilePOJO>();
		list_profile.clear();
		prefManager = new SharedPreferenceManager(getActivity());
		lvForProfilesProfilesList = (RecyclerView) view
				.findViewById(R.id.lvForProfilesProfilesList);
		LinearLayoutManager llm = new LinearLayoutManager(getContext(),
				OrientationHelper.VERTICAL, false);
		lvForProfilesProfilesList.setLayoutManager(llm);
		lyt_loadMore = (LinearLayout) view.findViewById(R.id.lyt_loadMore);
		swipeView1 = (SwipeRefreshLayout) view.findViewById(R.id.swipeView1);
		// A pull reloads the contact list, whose loading layout takes over from the spinner.
		// GetNewRecords is not used here: it fetches new arrivals by gender, not contacts.
		swipeView1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeView1.setRefreshing(false);
				callWebService();
			}
		});
		
		 prefManager = new SharedPreferenceManager(getActivity());
		 // connectDB must come before the reads and closeDB after them. Both values must be loaded
		 // before callWebService, which sends member_id.
		 prefManager.connectDB();
		 gender=prefManager.getString("gender");
		 member_id=prefManager.getString("member_id");
		 prefManager.closeDB();
		 callWebService();
		
		return view;
	}
	
	/**
	 * Fetches the newest profiles for the stored gender, sending the member_id of the first listed
	 * profile, and puts them at the top of the list. list_profile must hold at least one entry,
	 * because get(0) runs before the request and outside any catch. adapter must already exist for
	 * the notify call.
	 */
	private void GetNewRecords() {
		
		if (Utils.isInternet(getActivity())) {
			prefManager.connectDB();
			gender=prefManager.getString("gender");
			prefManager.closeDB();
			RequestParams params = new RequestParams();
			params.put("gender", gender);
			params.put("member_id", list_profile.get(0).member_id);
			params.put("token", Utils.TOKEN);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Utils.WEBSERVICEURL + Utils.GetLatestProfiles,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							swipeView1.setRefreshing(false);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							Log.e("response  : ", "received, length " + response.length);
							try {
								JSONObject obj = new JSONObject(new String(response));

								// This endpoint reports its status under "success", while the
								// contact list uses "error_code". Any other value only shows a
								// toast and leaves the list as it was.
								if (obj.getString("success").equals("200")) {
									JSONArray jsonArr = obj.getJSONArray("Data");
									 // Add the new stuff to beginning
									Collections.reverse(list_profile);
									for (int i = 0; i < jsonArr.length(); i++) {
										JSONObject jsonInnerObj = jsonArr.getJSONObject(i);
										profile_pojo = new ProfilePOJO();
										profile_pojo.member_id = jsonInnerObj.getString("member_id");
										profile_pojo.p_father_name = jsonInnerObj.getString("father_name");
										profile_pojo.p_mother_maiden_name = jsonInnerObj.getString("mother_name");
										profile_pojo.p_father_job = jsonInnerObj.getString("father_occupation");
										profile_pojo.p_mother_job = jsonInnerObj.getString("mother_occupation");
										profile_pojo.self_state = jsonInnerObj.getString("self_state");
										profile_pojo.p_contact_no = jsonInnerObj.getString("parent_contact_number");		
										profile_pojo.profile_id = jsonInnerObj.getString("profile_id");
										profile_pojo.mobile_no = jsonInnerObj.getString("mobile_no");
										profile_pojo.is_paid = jsonInnerObj.getString("is_paid");
										profile_pojo.registration_date = jsonInnerObj.getString("registration_date");									
										profile_pojo.gender = jsonInnerObj.getString("gender");
										profile_pojo.marriage_type = jsonInnerObj.getString("marriage_type");
										profile_pojo.s_name = jsonInnerObj.getString("self_name");
										profile_pojo.s_height = jsonInnerObj.getString("height");
										profile_pojo.s_dob = jsonInnerObj.getString("dob");
										profile_pojo.s_born_time = jsonInnerObj.getString("birth_time");
										profile_pojo.s_born_city = jsonInnerObj.getString("birth_place");
										profile_pojo.s_education = jsonInnerObj.getString("education");
										profile_pojo.s_job = jsonInnerObj.getString("self_job");
										profile_pojo.s_job_city = jsonInnerObj.getString("job_city");
										profile_pojo.s_designation = jsonInnerObj.getString("designation");
										profile_pojo.s_income = jsonInnerObj.getString("self_income");
										profile_pojo.s_address = jsonInnerObj.getString("self_address");
										profile_pojo.age = jsonInnerObj.getString("age");
										// Every double-quote character is removed from the photo
										// value before it is stored.
										profile_pojo.photo = jsonInnerObj.getString("photo").replace("\"", "");
										profile_pojo.email = jsonInnerObj.getString("email");
										profile_pojo.self_city = jsonInnerObj.getString("self_city");
										profile_pojo.photo_count = jsonInnerObj.getInt("photo_count");
										profile_pojo.job_type = jsonInnerObj.getString("job_type");
										list_profile.add(profile_pojo);
									}
									// Reversing, appending and reversing back puts the new entries
									// in front, in reverse response order. For example, list [A,
									// B] with response [X, Y] becomes [B, A], then [B, A, X, Y],
									// then [Y, X, A, B].
									Collections
											.reverse(list_profile);

									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(getActivity(),"New profiles coming soon..",Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Log.e("Error :", e.toString());
							}finally{
							
								// Runs whether parsing worked or threw, so the spinner stops
								// either way; onFailure stops it too.
								swipeView1.setRefreshing(false);
							}
						}
					});
		} else {
			Toast.makeText(getActivity(), "No Internet connection..",
					Toast.LENGTH_LONG).show();
			swipeView1.setRefreshing(false);
		}

	}
	
	/**
	 * Reloads the contact list from scratch. It shows only the loading panel and requests the
	 * contacts for member_id; on reply it shows either the list or the no-record panel. Without a
	 * connection it goes straight to the no-record panel and shows no message.
	 */
	private void callWebService() {
		if (Utils.isInternet(getActivity())) {
			list_profile  = new ArrayList<ProfilePOJO>();
			list_profile.clear();
			loadingLayout.setVisibility(View.VISIBLE);
			lvForProfilesProfilesList.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.GONE);
			params = new RequestParams();
			params.put("send_member_id",member_id);
			params.put("token", Utils.TOKEN);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Utils.WEBSERVICEURL +Utils.view_contact_list, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// The list was already hidden when the request started, so only the
							// loading panel is swapped here. The adapter from an earlier load, if
							// any, stays attached.
							loadingLayout.setVisibility(View.GONE);
							noRecordLayout.setVisibility(View.VISIBLE);
						}

						
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							Log.e("response of Recent : ", "received, length " + response.length);
							try {

							 JSONObject obj=new JSONObject(new String(response));

							    // Success is the string "200" under "error_code". A missing key
							    // throws and ends in the catch below.
							    if(obj.getString("error_code").equals("200"))
							    {
							   JSONArray jsonArr=obj.getJSONArray("Data");
										for (int i = 0; i < jsonArr.length(); i++) {
											JSONObject jsonInnerObj = jsonArr
													.getJSONObject(i);
											profile_pojo = new ProfilePOJO();
									// A missing key makes getString or getInt throw, which ends
									// the loop. The catch below logs it and shows the no-record
									// view instead.
									profile_pojo.member_id = jsonInnerObj
											.getString("member_id");
									profile_pojo.p_father_name = jsonInnerObj
											.getString("father_name");
									profile_pojo.p_mother_maiden_name = jsonInnerObj
											.getString("mother_name");
									profile_pojo.p_father_job = jsonInnerObj
											.getString("father_occupation");
									profile_pojo.p_mother_job = jsonInnerObj
											.getString("mother_occupation");
									profile_pojo.self_state = jsonInnerObj.getString("self_state");
									profile_pojo.p_contact_no = jsonInnerObj
													.getString("parent_contact_number");
									
									profile_pojo.profile_id = jsonInnerObj
											.getString("profile_id");
									profile_pojo.mobile_no = jsonInnerObj
											.getString("mobile_no");
									profile_pojo.is_paid = jsonInnerObj
													.getString("is_paid");
									profile_pojo.registration_date = jsonInnerObj
													.getString("registration_date");
									
									profile_pojo.gender = jsonInnerObj
											.getString("gender");
									profile_pojo.marriage_type = jsonInnerObj
													.getString("marriage_type");

									
									profile_pojo.s_name = jsonInnerObj.getString("self_name");
									profile_pojo.s_height = jsonInnerObj
													.getString("height");
									
									profile_pojo.s_dob = jsonInnerObj.getString("dob");
									profile_pojo.s_born_time = jsonInnerObj
											.getString("birth_time");
									profile_pojo.s_education = jsonInnerObj
													.getString("education");
									profile_pojo.s_job = jsonInnerObj
													.getString("self_job");
									profile_pojo.s_job_city = jsonInnerObj
													.getString("job_city");
									profile_pojo.s_designation = jsonInnerObj
													.getString("designation");
									profile_pojo.s_income = jsonInnerObj
													.getString("self_income");
									profile_pojo.s_address = jsonInnerObj
													.getString("self_address");
									
									profile_pojo.age = jsonInnerObj
											.getString("age");
									
									profile_pojo.photo = jsonInnerObj
											.getString("photo").replace("\"", "");
									
									
									profile_pojo.email = jsonInnerObj
											.getString("email");
									profile_pojo.self_city = jsonInnerObj
											.getString("self_city");
									profile_pojo.photo_count = jsonInnerObj
											.getInt("photo_count");
									profile_pojo.s_born_city = jsonInnerObj.getString("birth_place");
									profile_pojo.job_type = jsonInnerObj.getString("job_type");
									// contains compares through ProfilePOJO.equals, so whether
									// repeated entries are dropped depends on how that class
									// compares them.
									if(!list_profile.contains(profile_pojo)){
										list_profile.add(profile_pojo);
									}
										}

										// A new adapter is built on each load rather than
										// notifying the old one, because list_profile is now a
										// different list object from the one the old adapter
										// holds.
										adapter=new PaidListAdapter(getActivity(), list_profile,false);
										lvForProfilesProfilesList.setAdapter(adapter);
										loadingLayout.setVisibility(View.GONE);
										lvForProfilesProfilesList.setVisibility(View.VISIBLE);
										noRecordLayout.setVisibility(View.GONE);
							    }else{
							    	// An empty adapter is attached even though the list stays
							    	// hidden, so rows from an earlier load no longer back the
							    	// view.
							    	list_profile  = new ArrayList<ProfilePOJO>();
							    	list_profile.clear();
							    	adapter=new PaidListAdapter(getActivity(), list_profile,false);
							    	lvForProfilesProfilesList.setAdapter(adapter);
									loadingLayout.setVisibility(View.GONE);
									lvForProfilesProfilesList.setVisibility(View.GONE);
									noRecordLayout.setVisibility(View.VISIBLE);
									
							    }
							} catch (Exception e) {
								// Any parse error discards the whole load. The list keeps the
								// hidden state set when the request began.
								Log.e("Error :", e.toString());
								loadingLayout.setVisibility(View.GONE);
								noRecordLayout.setVisibility(View.VISIBLE);
							}
						}
					});
		} else {
			// With no connection, no request is made and the previous list object and adapter are
			// left untouched.
			loadingLayout.setVisibility(View.GONE);
			lvForProfilesProfilesList.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.VISIBLE);
		}
	}
}
