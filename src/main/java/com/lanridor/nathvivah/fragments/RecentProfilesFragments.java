/*
 * Loads a list of recent profiles from a web service into a vertical RecyclerView, and lets
 * pull-to-refresh add newer profiles at the top. onCreateView reads gender and member_id from the
 * preference store, then callWebService sends the first GET to RECENT_PROFILES, fills list_profile
 * and creates the PaidListAdapter. GetNewRecords relies on that state: it uses the first profile's
 * member_id in its request and calls notifyDataSetChanged on adapter. It is reached only through
 * the refresh listener, and only once the list is non-empty. Both requests run asynchronously and
 * switch between the loading, list and no-record layouts when they finish.
 */
package com.lanridor.nathvivah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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

public class RecentProfilesFragments extends Fragment {

    /**
     * Profiles being shown, handed to the adapter; callWebService replaces it with a new list,
     * while GetNewRecords reorders and extends it in place before notifying the adapter.
     */
    private List<ProfilePOJO> list_profile;
    /**
     * Scratch holder shared by both parsing loops; each loop pass assigns a fresh ProfilePOJO
     * before filling and adding it.
     */
    private ProfilePOJO profile_pojo;
    private RecyclerView lvForProfilesProfilesList;
    /**
     * Parameters for the first load only; GetNewRecords builds its own local set.
     */
    private RequestParams params;
    /**
     * Both are read from preferences in onCreateView before the first request; member_id is sent
     * under the key "profile_id".
     */
    private String gender, member_id;
    private LinearLayout loadingLayout, lyt_loadMore, noRecordLayout;
    private SharedPreferenceManager prefManager;
    private SwipeRefreshLayout swipeView1;
    /**
     * Stays null until the first response is parsed, whether it reports success or not.
     */
    private PaidListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profileslistforregistereduser, container, false);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        noRecordLayout = (LinearLayout) view.findViewById(R.id.noRecordLayout);

        // Initialising here means the refresh listener's size check has a list even when
        // callWebService returns early offline.
        list_profile = new ArrayList<>();
        list_profile.clear();

        prefManager = new SharedPreferenceManager(getActivity());

        lvForProfilesProfilesList = (RecyclerView) view.findViewById(R.id.lvForProfilesProfilesList);
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvForProfilesProfilesList.setLayoutManager(recyclerViewLayoutManager);

        lyt_loadMore = (LinearLayout) view.findViewById(R.id.lyt_loadMore);
        swipeView1 = (SwipeRefreshLayout) view.findViewById(R.id.swipeView1);

        prefManager = new SharedPreferenceManager(getActivity());
        // The store is opened before the reads and closed after; both values must be set before
        // callWebService runs, because it sends them.
        prefManager.connectDB();
        gender = prefManager.getString("gender");
        member_id = prefManager.getString("member_id");
        prefManager.closeDB();

        // Starts the first asynchronous load; onCreateView returns the view without waiting for
        // it.
        callWebService();

        // Pull-to-refresh only fetches newer profiles once a list has been loaded
        swipeView1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // GetNewRecords reads list_profile.get(0) and uses adapter, and both exist only
                // after a load that produced at least one profile; otherwise the spinner is turned
                // off at once.
                if (list_profile != null && list_profile.size() != 0) {
                    swipeView1.setRefreshing(true);
                    GetNewRecords();
                } else {
                    swipeView1.setRefreshing(false);
                }
            }
        });

        return view;
    }

    /**
     * Fetches profiles newer than the current top entry and merges them at the head of
     * list_profile; the refresh indicator is cleared on every path (offline, success, failure).
     */
    private void GetNewRecords() {
        if (!Utils.isInternet(getActivity())) {
            Toast.makeText(getActivity(), "No Internet connection..", Toast.LENGTH_LONG).show();
            swipeView1.setRefreshing(false);
        } else {
            // Gender is read again from preferences on each refresh, so the request uses the value
            // stored at that moment.
            prefManager.connectDB();
            gender = prefManager.getString("gender");
            prefManager.closeDB();

            final RequestParams params = new RequestParams();
            params.put("gender", gender);
            // The member_id of the profile at index 0, the top of the list, is the reference sent
            // to the service.
            params.put("member_id", list_profile.get(0).member_id);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient serviceCall = new AsyncHttpClient();
            serviceCall.get(Utils.WEBSERVICEURL + Utils.GetLatestProfiles, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.e("response  : ", "received, length " + response.length);
                    try {
                        JSONObject obj = new JSONObject(new String(response));
                        // The success flag is compared as the string "200"; any other value keeps
                        // the list as it is and shows a toast.
                        if (obj.getString("success").equals("200")) {

                            JSONArray mainArray = obj.getJSONArray("Data");

                            // Append the new profiles to the reversed list so that they end up at the top
                            Collections.reverse(list_profile);

                            // Each element of Data is mapped field by field; a missing key or a
                            // bad type throws JSONException and ends the whole loop in the catch
                            // below.
                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject sObj = mainArray.getJSONObject(i);

                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = sObj.getString("member_id");
                                profile_pojo.p_father_name = sObj.getString("father_name");
                                profile_pojo.p_mother_maiden_name = sObj.getString("mother_name");
                                profile_pojo.p_father_job = sObj.getString("father_occupation");
                                profile_pojo.p_mother_job = sObj.getString("mother_occupation");
                                profile_pojo.self_state = sObj.getString("self_state");
                                profile_pojo.p_contact_no = sObj.getString("parent_contact_number");
                                profile_pojo.profile_id = sObj.getString("profile_id");
                                profile_pojo.mobile_no = sObj.getString("mobile_no");
                                profile_pojo.is_paid = sObj.getString("is_paid");
                                profile_pojo.registration_date = sObj.getString("registration_date");
                                profile_pojo.gender = sObj.getString("gender");
                                profile_pojo.marriage_type = sObj.getString("marriage_type");
                                profile_pojo.s_name = sObj.getString("self_name");
                                profile_pojo.s_height = sObj.getString("height");
                                profile_pojo.s_dob = sObj.getString("dob");
                                profile_pojo.s_born_time = sObj.getString("birth_time");
                                profile_pojo.s_born_city = sObj.getString("birth_place");
                                profile_pojo.s_education = sObj.getString("education");
                                profile_pojo.s_job = sObj.getString("self_job");
                                profile_pojo.s_job_city = sObj.getString("job_city");
                                profile_pojo.s_designation = sObj.getString("designation");
                                profile_pojo.s_income = sObj.getString("self_income");
                                profile_pojo.s_address = sObj.getString("self_address");
                                profile_pojo.age = sObj.getString("age");
                                // Removes every double-quote character from the photo value before
                                // it is stored.
                                profile_pojo.photo = sObj.getString("photo").replace("\"", "");
                                profile_pojo.email = sObj.getString("email");
                                profile_pojo.self_city = sObj.getString("self_city");
                                // photo_count is read as an int, unlike the other fields, so a
                                // non-numeric value throws here.
                                profile_pojo.photo_count = sObj.getInt("photo_count");
                                profile_pojo.job_type = sObj.getString("job_type");
                                // No duplicate check is made here, unlike the first load.
                                list_profile.add(profile_pojo);
                            }

                            // Worked example: list [A,B,C] reversed to [C,B,A], response [X,Y]
                            // appended to give [C,B,A,X,Y], then reversed to [Y,X,A,B,C]. The new
                            // items end up on top, in the reverse of the response order.
                            Collections.reverse(list_profile);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "New profiles coming soon..", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // The finally block below stops the refresh indicator whether parsing
                        // succeeded or threw.
                        Log.e("Error :", e.toString());
                    } finally {
                        swipeView1.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On an HTTP failure only the indicator is cleared; the list and adapter are
                    // left unchanged.
                    swipeView1.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Performs the initial load. It replaces list_profile and the adapter, and sets which of the
     * three layouts is visible for each outcome.
     */
    private void callWebService() {
        // When offline no request is made, adapter stays unset and the no-record layout is shown.
        if (!Utils.isInternet(getActivity())) {
            loadingLayout.setVisibility(View.GONE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        } else {
            // A new empty list replaces any earlier one, so a repeated call starts from scratch.
            list_profile = new ArrayList<>();
            list_profile.clear();
            loadingLayout.setVisibility(View.VISIBLE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            params = new RequestParams();
            params.put("gender", gender);
            // The stored member_id is sent under the parameter name "profile_id".
            params.put("profile_id", member_id);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient serviceCall = new AsyncHttpClient();
            serviceCall.get(Utils.WEBSERVICEURL + Utils.RECENT_PROFILES, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.e("response of Recent : ", "received, length " + response.length);
                    try {
                        JSONObject obj = new JSONObject(new String(response));
                        if (obj.getString("success").equals("200")) {
                            JSONArray mainArray = obj.getJSONArray("Data");

                            for (int i = 0; i < mainArray.length(); i++) {
                                JSONObject sObj = mainArray.getJSONObject(i);

                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = sObj.getString("member_id");
                                profile_pojo.p_father_name = sObj.getString("father_name");
                                profile_pojo.p_mother_maiden_name = sObj.getString("mother_name");
                                profile_pojo.p_father_job = sObj.getString("father_occupation");
                                profile_pojo.p_mother_job = sObj.getString("mother_occupation");
                                profile_pojo.self_state = sObj.getString("self_state");
                                profile_pojo.p_contact_no = sObj.getString("parent_contact_number");
                                profile_pojo.profile_id = sObj.getString("profile_id");
                                profile_pojo.mobile_no = sObj.getString("mobile_no");
                                profile_pojo.is_paid = sObj.getString("is_paid");
                                profile_pojo.registration_date = sObj.getString("registration_date");
                                profile_pojo.gender = sObj.getString("gender");
                                profile_pojo.marriage_type = sObj.getString("marriage_type");
                                profile_pojo.s_name = sObj.getString("self_name");
                                profile_pojo.s_height = sObj.getString("height");
                                profile_pojo.s_dob = sObj.getString("dob");
                                profile_pojo.s_born_time = sObj.getString("birth_time");
                                profile_pojo.s_education = sObj.getString("education");
                                profile_pojo.s_job = sObj.getString("self_job");
                                profile_pojo.s_job_city = sObj.getString("job_city");
                                profile_pojo.s_designation = sObj.getString("designation");
                                profile_pojo.s_income = sObj.getString("self_income");
                                profile_pojo.s_address = sObj.getString("self_address");
                                profile_pojo.age = sObj.getString("age");
                                profile_pojo.photo = sObj.getString("photo").replace("\"", "");
                                profile_pojo.email = sObj.getString("email");
                                profile_pojo.self_city = sObj.getString("self_city");
                                profile_pojo.photo_count = sObj.getInt("photo_count");
                                profile_pojo.s_born_city = sObj.getString("birth_place");
                                profile_pojo.job_type = sObj.getString("job_type");

                                // List.contains relies on ProfilePOJO's equals, so a profile is
                                // left out when the list already holds an equal one.
                                if(!list_profile.contains(profile_pojo))
                                    list_profile.add(profile_pojo);
                            }

                            // A new adapter is built and attached on each successful load,
                            // wrapping the filled list.
                            adapter = new PaidListAdapter(getActivity(), list_profile, false);
                            lvForProfilesProfilesList.setAdapter(adapter);
                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.VISIBLE);
                            noRecordLayout.setVisibility(View.GONE);
                        } else {
                            // For a non-200 reply an empty adapter is still attached, but the list
                            // stays empty, so the refresh guard keeps GetNewRecords from running.
                            list_profile = new ArrayList<>();
                            list_profile.clear();
                            adapter = new PaidListAdapter(getActivity(), list_profile, false);
                            lvForProfilesProfilesList.setAdapter(adapter);
                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // On a parse error the list is cleared and the no-record layout shown; the
                        // RecyclerView stays hidden, as it was set before the request.
                        Log.e("Error :", e.toString());
                        list_profile.clear();
                        loadingLayout.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On an HTTP failure the no-record layout replaces the loading layout, and
                    // adapter stays as it was before this call.
                    loadingLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
