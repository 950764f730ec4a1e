/*
 * Shows a paged list of profiles fetched from a web service, filtered by the gender stored in
 * shared preferences. When the view is created, GetPageNumber asks the pagination endpoint for a
 * page count, fills pagelist with page numbers and has callWebService load page 0 into a new
 * adapter behind a progress dialog. Scrolling near the end calls callWebServiceAfter to append the
 * next page, and pull-to-refresh calls GetNewRecords to put newer profiles at the top. All of
 * these read and change the shared list_profile, the adapter and the visibility of the list and
 * no-record layouts. The three data handlers map the same JSON fields into ProfilePOJO.
 */
package com.lanridor.nathvivah.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.adapters.FreeListAdapter;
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

/**
 * The non-default constructor below needs this. A fragment the system recreates goes through the
 * empty constructor, so onCreateView takes appContext from the activity again.
 */
@SuppressLint("ValidFragment")
public class FreeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private LinearLayout noRecordLayout;
    /**
     * Rows on screen. callWebService replaces this list, callWebServiceAfter appends to it, and
     * GetNewRecords inserts at its front.
     */
    private List<ProfilePOJO> list_profile;
    /**
     * Scratch reference reused by every parsing loop; each row still gets its own new ProfilePOJO
     * before it is added.
     */
    private ProfilePOJO profile_pojo;
    /**
     * Set by the second constructor, then overwritten from getActivity() in onCreateView, so a
     * recreated fragment still gets a value.
     */
    private Free appContext;
    private ListView lvForProfilesProfilesList;
    private FreeListAdapter adapter;
    private ProgressDialog pDialog;
    /**
     * Shared by GetPageNumber and callWebServiceAfter; each call builds a fresh RequestParams
     * before using it.
     */
    private RequestParams params;
    private String profileid, memberID, gender;
    private LinearLayout lyt_loadMore;
    private SwipeRefreshLayout swipeView1;
    private SharedPreferenceManager sp;
    /**
     * Kept as a field so callWebServiceAfter's failure handler can reset its loading flag.
     */
    private Free.EndlessScrollListener endlessScrollListener;
    private String helpcenter_no = "";


    /**
     * Raw PageCnt string from the pagination response; it is parsed only to size pagelist.
     */
    private String pageCount;
    /**
     * Server page numbers 0 to PageCnt-1 in order. onLoadMore indexes it with page - 1.
     */
    private ArrayList<Integer> pagelist;

    public FreeFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public FreeFragment(Free appContext) {
        // Only matters until onCreateView runs, because that method assigns appContext again.
        this.appContext = appContext;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without a bundle both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_free, container, false);
        // Has to be set before GetPageNumber below, because that method checks the network through
        // appContext.
        appContext = (Free) getActivity();
        lvForProfilesProfilesList = (ListView) view.findViewById(R.id.lvFreeListing);
        noRecordLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        // An empty list until a page loads keeps the refresh handler from calling GetNewRecords,
        // which needs a first row.
        list_profile = new ArrayList<ProfilePOJO>();
        list_profile.clear();
        // The three values are read between connectDB and closeDB. gender is the filter sent with
        // every request in this class.
        sp = new SharedPreferenceManager(getContext().getApplicationContext());
        sp.connectDB();
        profileid = sp.getString("profile_id");
        memberID = sp.getString("member_id");
        gender = sp.getString("gender");
        sp.setBoolean("isFinish", false);
        sp.closeDB();
        // Called after the list and no-record views are found, because it sets their visibility
        // straight away. The request is asynchronous, so the listeners below are attached before
        // its response is handled.
        GetPageNumber(gender);
        lyt_loadMore = (LinearLayout) view.findViewById(R.id.lyt_loadMore);
        swipeView1 = (SwipeRefreshLayout) view.findViewById(R.id.swipeView1);
        endlessScrollListener = new Free.EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Example: with PageCnt 3, pagelist is [0, 1, 2]. page 2 gives index 1 and fetches
                // server page 1. page 4 gives index 3, which is not below 3, so nothing is
                // requested.
                if ((page - 1) < pagelist.size()) {
                    Log.e("Call After", (page - 1) + " " + pagelist.size());
                    if (Utils.isInternet(appContext)) {
                        callWebServiceAfter(pagelist.get(page - 1));
                    } else
                        Toast.makeText(appContext, "Check Internet Connection..", Toast.LENGTH_SHORT).show();

                }
            }
        };

        swipeView1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // GetNewRecords reads list_profile.get(0), so with no rows the spinner is just
                // stopped and no request is made.
                if (list_profile != null && list_profile.size() != 0) {
                    swipeView1.setRefreshing(true);
                    GetNewRecords();
                } else
                    swipeView1.setRefreshing(false);
            }
        });

        // Scrolling is the only trigger for later pages; the first page comes from GetPageNumber.
        lvForProfilesProfilesList.setOnScrollListener(endlessScrollListener);

        return view;
    }

    /**
     * First step of loading. It fetches the page count for the gender, rebuilds pagelist and then
     * hands off to callWebService for the first page. Without a network connection it only shows
     * the no-record layout.
     */
    private void GetPageNumber(String gender) {
        if (Utils.isInternet(appContext)) {
            // Both lists start empty so a repeated call does not add page numbers or rows to old
            // ones.
            list_profile = new ArrayList<>();
            list_profile.clear();
            pagelist = new ArrayList<>();
            pagelist.clear();
            // Both layouts stay hidden while the count request is pending; each outcome below
            // makes one of them visible.
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            params = new RequestParams();
            params.put("gender", gender);
            params.put("token", Utils.TOKEN);
            Log.e("", "GetPageNumber: gender=" + gender);
            AsyncHttpClient client = new AsyncHttpClient();

            client.get(Utils.WEBSERVICEURL + Utils.PAGINATION, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.e("response Get : ", new String(bytes));
                    try {
                        JSONObject jObject = new JSONObject(new String(bytes));
                        // This endpoint reports status under "error code", while the data
                        // endpoints use "success".
                        if (jObject.getString("error code").equals("200")) {
                            pageCount = jObject.getString("PageCnt");
                            // Example: PageCnt "3" gives pagelist [0, 1, 2], and page 0 is loaded
                            // next.
                            for (int j = 0; j < Integer.parseInt(pageCount); j++) {
                                pagelist.add(j);
                            }
                            // With PageCnt "0", pagelist is empty and get(0) throws. A PageCnt
                            // that is not an integer throws in parseInt. Both cases end in the
                            // catch below and show the no-record layout.
                            callWebService(pagelist.get(0));
                        } else {
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads one page as a fresh listing. It replaces list_profile and the adapter, so earlier rows
     * are dropped, and it blocks input with a dialog until the response arrives.
     */
    private void callWebService(int pageno) {
        if (Utils.isInternet(appContext)) {
            // A new list rather than the old one, so rows from a previous listing never mix with
            // this page.
            list_profile = new ArrayList<ProfilePOJO>();
            list_profile.clear();
            // Not cancelable, and drawn with a custom layout on a transparent window. The finally
            // block and onFailure are the only places that close it.
            pDialog = ProgressDialog.show(appContext, null, null, true);
            pDialog.setContentView(R.layout.progress_splash);
            pDialog.setMessage("Loading..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // The list stays hidden until parsing finishes, so a half-filled page is never shown.
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            Log.e("g pageNo  :", pageno + "\t gender=" + gender);
            RequestParams params = new RequestParams();
            params.put("gender", gender);
            params.put("page", pageno);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.FETCHDATA, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.e("response  : ", "received, length " + bytes.length);

                    try {
                        JSONObject jObject = new JSONObject(new String(bytes));
                        // The data endpoints report status under "success"; any other value is
                        // treated as an empty listing.
                        if (jObject.getString("success").equals("200")) {
                            JSONArray jarray = jObject.getJSONArray("Data");
                            for (int j = 0; j < jarray.length(); j++) {
                                // Any missing key or non-integer photo_count throws a
                                // JSONException. That skips the rest of the page and the
                                // setAdapter call, and the catch empties list_profile and shows
                                // the no-record layout. The same field mapping is repeated in
                                // GetNewRecords and callWebServiceAfter and has to stay in step
                                // with it.
                                JSONObject json = jarray.getJSONObject(j);
                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = json.getString("member_id");
                                profile_pojo.p_father_name = json.getString("father_name");
                                profile_pojo.p_mother_maiden_name = json.getString("mother_name");
                                profile_pojo.p_father_job = json.getString("father_occupation");
                                profile_pojo.p_mother_job = json.getString("mother_occupation");
                                profile_pojo.self_state = json.getString("self_state");
                                profile_pojo.p_contact_no = json.getString("parent_contact_number");
                                profile_pojo.profile_id = json.getString("profile_id");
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
                                profile_pojo.s_designation = json.getString("designation");
                                profile_pojo.s_income = json.getString("self_income");
                                profile_pojo.s_address = json.getString("self_address");
                                profile_pojo.age = json.getString("age");
                                // Double-quote characters are removed from the photo value before
                                // it is stored.
                                profile_pojo.photo = json.getString("photo").replace("\"", "");
                                profile_pojo.email = json.getString("email");
                                profile_pojo.self_city = json.getString("self_city");
                                profile_pojo.photo_count = json.getInt("photo_count");
                                profile_pojo.job_type=json.getString("job_type");
                                list_profile.add(profile_pojo);
                            }
                            // Each full load builds a new adapter over the new list. The later
                            // append and refresh paths only notify this adapter.
                            adapter = new FreeListAdapter(appContext, list_profile);
                            lvForProfilesProfilesList.setAdapter(adapter);
                            lvForProfilesProfilesList.setVisibility(View.VISIBLE);
                            noRecordLayout.setVisibility(View.GONE);
                        } else {
                            // An empty adapter is set, so the list holds no rows from an earlier
                            // load while the no-record layout shows.
                            list_profile = new ArrayList<ProfilePOJO>();
                            list_profile.clear();
                            adapter = new FreeListAdapter(appContext, list_profile);
                            lvForProfilesProfilesList.setAdapter(adapter);
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e("Error  free :", e.toString());
                        // Rows parsed before the failure are removed, so an empty list_profile
                        // also keeps pull-to-refresh from running.
                        list_profile.clear();
                        noRecordLayout.setVisibility(View.VISIBLE);
                    } finally {
                        // Runs whether parsing succeeded or threw, so the non-cancelable dialog
                        // always closes after a response.
                        pDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // The dialog is not cancelable, so it has to be closed here
                    pDialog.dismiss();
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });
        } else {
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh path. It asks the GetLatestProfiles endpoint for profiles relative to the
     * current first row and puts any that come back at the top. It needs a non-empty list_profile,
     * which onRefresh checks, and it stops the refresh spinner on every outcome.
     */
    private void GetNewRecords() {
        if (Utils.isInternet(appContext)) {
            RequestParams params = new RequestParams();
            params.put("gender", gender);
            // The first row's member_id is what the GetLatestProfiles request is keyed on. The
            // front insertion below (reverse, append, reverse) keeps that row the latest one added.
            params.put("member_id", list_profile.get(0).member_id);
            params.put("token", Utils.TOKEN);
            Log.e("member_id ", list_profile.get(0).member_id);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.GetLatestProfiles, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.e("response  : ", "received, length " + bytes.length);
                    try {
                        JSONObject jObject = new JSONObject(new String(bytes));
                        if (jObject.getString("success").equals("200")) {
                            JSONArray jarray = jObject.getJSONArray("Data");
                            // Example: the list is [A, B, C] and Data is [X, Y]. Reversing gives
                            // [C, B, A], appending gives [C, B, A, X, Y], and the second reverse
                            // gives [Y, X, A, B, C]. The last item in Data ends up first.
                            Collections.reverse(list_profile);
                            for (int j = 0; j < jarray.length(); j++) {
                                JSONObject json = jarray.getJSONObject(j);
                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = json.getString("member_id");
                                profile_pojo.p_father_name = json.getString("father_name");
                                profile_pojo.p_mother_maiden_name = json.getString("mother_name");
                                profile_pojo.p_father_job = json.getString("father_occupation");
                                profile_pojo.p_mother_job = json.getString("mother_occupation");
                                profile_pojo.self_state = json.getString("self_state");
                                profile_pojo.p_contact_no = json.getString("parent_contact_number");
                                profile_pojo.profile_id = json.getString("profile_id");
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
                                profile_pojo.s_designation = json.getString("designation");
                                profile_pojo.s_income = json.getString("self_income");
                                profile_pojo.s_address = json.getString("self_address");
                                profile_pojo.age = json.getString("age");
                                profile_pojo.photo = json.getString("photo").replace("\"", "");
                                profile_pojo.email = json.getString("email");
                                profile_pojo.self_city = json.getString("self_city");
                                profile_pojo.photo_count = json.getInt("photo_count");
                                profile_pojo.job_type=json.getString("job_type");
                                list_profile.add(profile_pojo);
                            }
                            Collections.reverse(list_profile);
                            // The existing adapter is notified in place; no new adapter is built
                            // on refresh.
                            adapter.notifyDataSetChanged();
                        } else
                            Toast.makeText(appContext, "New profiles coming soon..", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Log.e("Error :", e.toString());
                    } finally {
                        // Stops the spinner whether parsing succeeded or threw.
                        swipeView1.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    swipeView1.setRefreshing(false);
                }
            });
        } else {
            Toast.makeText(appContext, "No Internet connection..", Toast.LENGTH_LONG).show();
            // Without a connection the spinner started by onRefresh has to be stopped here, or it
            // keeps spinning.
            swipeView1.setRefreshing(false);
        }
    }

    /**
     * Appends one server page to the end of list_profile for the scroll listener. Unlike
     * callWebService, it shows no dialog and keeps the current adapter and rows.
     */
    private void callWebServiceAfter(int pageno) {
        System.out.println("Page No" + pageno);
        if (Utils.isInternet(appContext)) {
            // Writes the shared params field; the request is built from this fresh instance.
            params = new RequestParams();
            params.put("gender", gender);
            params.put("page", pageno);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();

            client.get(Utils.WEBSERVICEURL + Utils.FETCHDATA, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    Log.e("response  : ", "received, length " + bytes.length);
                    try {
                        JSONObject jObject = new JSONObject(new String(bytes));
                        if (jObject.getString("success").equals("200")) {
                            JSONArray jarray = jObject.getJSONArray("Data");
                            for (int j = 0; j < jarray.length(); j++) {

                                JSONObject json = jarray.getJSONObject(j);
                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = json.getString("member_id");
                                profile_pojo.p_father_name = json.getString("father_name");
                                profile_pojo.p_mother_maiden_name = json.getString("mother_name");
                                profile_pojo.p_father_job = json.getString("father_occupation");
                                profile_pojo.p_mother_job = json.getString("mother_occupation");
                                profile_pojo.self_state = json.getString("self_state");
                                profile_pojo.p_contact_no = json.getString("parent_contact_number");
                                profile_pojo.profile_id = json.getString("profile_id");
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
                                profile_pojo.s_designation = json.getString("designation");
                                profile_pojo.s_income = json.getString("self_income");
                                profile_pojo.s_address = json.getString("self_address");
                                profile_pojo.age = json.getString("age");
                                profile_pojo.photo = json.getString("photo").replace("\"", "");
                                profile_pojo.email = json.getString("email");
                                profile_pojo.self_city = json.getString("self_city");
                                profile_pojo.photo_count = json.getInt("photo_count");
                                profile_pojo.job_type=json.getString("job_type");
                                list_profile.add(profile_pojo);
                            }
                            // The rows become visible only after this notify, once the whole page
                            // has been appended.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // Rows added before the exception stay in list_profile; the notify below
                        // shows them.
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Clears the scroll listener's loading flag after a failed request.
                    endlessScrollListener.loading = false;
                }

            });
        } else {
            // No request is made, so nothing is appended for this page.
            Toast.makeText(appContext, "No Internet Available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Paging helper driven only by onScroll. It counts a page as loaded when the item count grows,
     * and asks for the next page when the user scrolls within visibleThreshold items of the end.
     * Subclasses supply onLoadMore.
     */
    public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
        /**
         * How many items may remain below the visible ones before the next page is requested.
         */
        private int visibleThreshold = 25;
        /**
         * Last page counted as loaded. onLoadMore receives currentPage + 1.
         */
        private int currentPage = 0;
        /**
         * Item count at the last completed load. A larger count ends loading, and a smaller one
         * resets paging.
         */
        private int previousTotalItemCount = 0;
        /**
         * Starts true, so the first rise in item count is counted as the first page rather than
         * triggering a request.
         */
        private boolean loading = true;
        private int startingPageIndex = 0;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        /**
         * startPage sets both the starting index and the current page, so a reset returns to that
         * page and not to 0.
         */
        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
            this.startingPageIndex = startPage;
            this.currentPage = startPage;
        }

        /**
         * Example with threshold 25 and start 0: the first callback with 20 items sets loading
         * false, previousTotalItemCount 20 and currentPage 1. With 8 visible from position 0, 20 -
         * 8 = 12 <= 0 + 25, so onLoadMore(2, 20) runs and loading becomes true. When the count
         * reaches 40, currentPage becomes 2.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // If the total item count has shrunk, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    // With an empty list the next rise in count has to be counted as a load; only
                    // then can a request be made.
                    this.loading = true;
                }
            }
            // If it's still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the current page
            // number and total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }
            // If it isn't currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // loading is set straight after the call, so later scroll callbacks do not request
                // the same page again before the count grows.
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * page is the next page number after currentPage, and totalItemsCount is the item count
         * when the threshold was reached.
         */
        public abstract void onLoadMore(int page, int totalItemsCount);
    }
}
