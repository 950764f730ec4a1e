package com.lanridor.nathvivah.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.PaidListAdapter;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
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

/**
 * Shows the preferred-match profiles for the stored member_id. It first asks the server for the
 * page count, then loads page 0, then loads further pages as the list is scrolled.
 */
public class PreferedMatchFragment extends Fragment {

    private LinearLayout loadingLayout, noRecordLayout;
    private ProfilePOJO profile_pojo;
    private PaidListAdapter adapter;
    private RecyclerView lvForProfilesProfilesList;
    private List<ProfilePOJO> list_profile;
    private RequestParams params;
    private SharedPreferenceManager prefManager;
    String member_id;
    private String pageCount;
    ArrayList<Integer> pagelist;
    private EndlessScrollRecyclListener endlessScrollListener;


    /**
     * The views and list are set up before GetPageNumber runs, because its callbacks toggle those
     * views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.prefered_match, container, false);

        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        noRecordLayout = (LinearLayout) view.findViewById(R.id.noRecordLayout);
        list_profile = new ArrayList<ProfilePOJO>();
        list_profile.clear();

        prefManager = new SharedPreferenceManager(getActivity());

        lvForProfilesProfilesList = (RecyclerView) view
                .findViewById(R.id.lvForProfilesProfilesList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvForProfilesProfilesList.setLayoutManager(layoutManager);

        prefManager = new SharedPreferenceManager(getActivity());
        prefManager.connectDB();
        // member_id is read between connectDB and closeDB and kept for every later page request.
        member_id = prefManager.getString("member_id");
        prefManager.closeDB();
        // Pages are fetched only after the page count arrives. pagelist is rebuilt inside that
        // request, so onLoadMore relies on it being filled before any items exist to scroll.
        GetPageNumber(member_id);
        endlessScrollListener = new EndlessScrollRecyclListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The listener calls this first with page 2, because the first page it sees counts
                // as page 1. So page - 1 indexes pagelist starting at 1, and pagelist.get(0) was
                // already fetched by callWebService. For example, with PageCnt 3, pagelist is [0,
                // 1, 2]. Pages 2 and 3 fetch server pages 1 and 2. Page 4 fails this check, so
                // nothing is requested.
                if (page - 1 < pagelist.size()) {
                    callWebServiceAfter(pagelist.get(page - 1), member_id);
                }
            }
        };
        lvForProfilesProfilesList.addOnScrollListener(endlessScrollListener);

        lvForProfilesProfilesList.getLayoutManager().canScrollVertically();

        return view;
    }


    /**
     * This loads the first page and replaces the adapter. It also toggles the loading, list and
     * empty views, which the later-page call never touches.
     */
    private void callWebService(final int pageno, String profile_id) {

        if (Utils.isInternet(getActivity())) {

            // A fresh list is made for the first page. Later pages append to this list, and the
            // adapter built below is given it.
            list_profile = new ArrayList<>();
            list_profile.clear();

            loadingLayout.setVisibility(View.VISIBLE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            params = new RequestParams();
            params.put("profile_id", profile_id);
            params.put("token", Utils.TOKEN);
            params.put("page", pageno);
            System.out.println("profile_id " + profile_id);

            AsyncHttpClient client = new AsyncHttpClient();
            String url = Utils.WEBSERVICEURL + Utils.PREFED_PROFILES;
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        Log.e("prefered of Recent : ", "received, length " + response.length);
                        JSONObject mJsonObject = new JSONObject(new String(
                                response));
                        // Any value other than "200", including a missing "Data" array on that
                        // path, leads to the empty view or the catch.
                        if (mJsonObject.getString("success").equals("200")) {
                            JSONArray mJsonArray = mJsonObject
                                    .getJSONArray("Data");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mJsonProfileObject = mJsonArray
                                        .getJSONObject(i);

                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = mJsonProfileObject
                                        .getString("member_id");
                                profile_pojo.p_father_name = mJsonProfileObject
                                        .getString("father_name");
                                profile_pojo.p_mother_maiden_name = mJsonProfileObject
                                        .getString("mother_name");
                                profile_pojo.p_father_job = mJsonProfileObject
                                        .getString("father_occupation");
                                profile_pojo.p_mother_job = mJsonProfileObject
                                        .getString("mother_occupation");
                                profile_pojo.self_state = mJsonProfileObject
                                        .getString("self_state");
                                profile_pojo.p_contact_no = mJsonProfileObject
                                        .getString("parent_contact_number");
                                profile_pojo.profile_id = mJsonProfileObject
                                        .getString("profile_id");
                                profile_pojo.mobile_no = mJsonProfileObject
                                        .getString("mobile_no");
                                profile_pojo.is_paid = mJsonProfileObject
                                        .getString("is_paid");
                                profile_pojo.registration_date = mJsonProfileObject
                                        .getString("registration_date");
                                profile_pojo.gender = mJsonProfileObject
                                        .getString("gender");
                                profile_pojo.marriage_type = mJsonProfileObject
                                        .getString("marriage_type");
                                profile_pojo.s_name = mJsonProfileObject
                                        .getString("self_name");
                                profile_pojo.s_height = mJsonProfileObject
                                        .getString("height");
                                profile_pojo.s_dob = mJsonProfileObject
                                        .getString("dob");
                                profile_pojo.s_education = mJsonProfileObject
                                        .getString("education");
                                profile_pojo.s_job = mJsonProfileObject
                                        .getString("self_job");
                                profile_pojo.s_job_city = mJsonProfileObject
                                        .getString("job_city");
                                profile_pojo.s_designation = mJsonProfileObject
                                        .getString("designation");
                                profile_pojo.s_income = mJsonProfileObject
                                        .getString("self_income");
                                profile_pojo.s_address = mJsonProfileObject
                                        .getString("self_address");
                                profile_pojo.age = mJsonProfileObject
                                        .getString("age");
                                // Double-quote characters are stripped from the photo value before
                                // it is stored.
                                profile_pojo.photo = mJsonProfileObject.getString("photo").replace("\"", "");
                                profile_pojo.email = mJsonProfileObject
                                        .getString("email");
                                profile_pojo.self_city = mJsonProfileObject
                                        .getString("self_city");
                                // photo_count is read as an int, unlike the string fields. A
                                // missing key or a non-integer value throws and ends the loop in
                                // the catch, so rows after it on this page are not added.
                                profile_pojo.photo_count = mJsonProfileObject.getInt("photo_count");
                                profile_pojo.s_born_time = mJsonProfileObject
                                        .getString("birth_time");
                                profile_pojo.s_born_city = mJsonProfileObject
                                        .getString("birth_place");
                                profile_pojo.job_type = mJsonProfileObject
                                        .getString("job_type");


                                // A row is skipped only when ProfilePOJO's equals matches a row
                                // already in the list.
                                if (!list_profile.contains(profile_pojo)) {
                                    list_profile.add(profile_pojo);
                                }

                            }

                            // The adapter is built only after the whole page has been parsed. An
                            // exception inside the loop therefore leaves the loading view showing
                            // and no list set.
                            adapter = new PaidListAdapter(getActivity(),
                                    list_profile, false);
                            lvForProfilesProfilesList.setAdapter(adapter);

                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList
                                    .setVisibility(View.VISIBLE);
                            noRecordLayout.setVisibility(View.GONE);

                        } else {
                            // A non-200 status replaces the list with an empty one and shows the
                            // no-record view.
                            list_profile = new ArrayList<ProfilePOJO>();
                            list_profile.clear();
                            adapter = new PaidListAdapter(getActivity(),
                                    list_profile, false);
                            lvForProfilesProfilesList.setAdapter(adapter);
                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        System.out.println("Prefered response"+e.getMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    loadingLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });

        } else {

            loadingLayout.setVisibility(View.GONE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);

        }

    }

    //for pagination count
    private void GetPageNumber(String profile_id) {

        // With no connection pagelist is not created, and the no-record view is shown.
        if (Utils.isInternet(getActivity())) {

            pagelist = new ArrayList<>();
            pagelist.clear();
            loadingLayout.setVisibility(View.VISIBLE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            params = new RequestParams();
            params.put("profile_id", profile_id);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient client = new AsyncHttpClient();
            String url = Utils.WEBSERVICEURL + Utils.PAGINATION_COUNT_PREFERED;
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try {


                        JSONObject mJsonObject = new JSONObject(new String(response));
                        System.out.println("Response Pref: " + new String(response));
                        // The count endpoint reports its status under "error_code", while the
                        // profile endpoint uses "success". Both are compared as the string "200".
                        if (mJsonObject.getString("error_code").equals("200")) {
                            pageCount = mJsonObject.getString("PageCnt");

                            // pagelist holds the page numbers 0 to PageCnt - 1 in order. A PageCnt
                            // that is not a number throws NumberFormatException, which ends up in
                            // the catch below.
                            for (int i = 0; i < Integer.parseInt(pageCount); i++) {
                                pagelist.add(i);
                            }
                            // A count of zero means there are no pages to fetch, so the empty view
                            // is shown instead of requesting page 0.
                            if (Integer.parseInt(pageCount) == 0) {
                                loadingLayout.setVisibility(View.GONE);
                                lvForProfilesProfilesList.setVisibility(View.GONE);
                                noRecordLayout.setVisibility(View.VISIBLE);
                            } else {

                                // The first page is always pagelist.get(0), which is 0. Later
                                // pages come only from the scroll listener.
                                callWebService(pagelist.get(0), member_id);

                            }
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.getMessage();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    loadingLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });

        } else {

            loadingLayout.setVisibility(View.GONE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);

        }

    }

    /**
     * This loads a later page and appends it to the list already shown. The views are not changed,
     * and a non-200 status is ignored.
     */
    final void callWebServiceAfter(final int pageno, String profile_id) {

        // With no connection nothing is requested. The listener has already set loading, and the
        // item count will not grow, so no further pages are asked for on this list.
        if (Utils.isInternet(getActivity())) {


            params = new RequestParams();
            params.put("profile_id", profile_id);
            params.put("token", Utils.TOKEN);
            params.put("page", pageno);

            AsyncHttpClient client = new AsyncHttpClient();
            String url = Utils.WEBSERVICEURL + Utils.PREFED_PROFILES;
            client.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try {
                        Log.e("prefered response : ", "received, length " + response.length);
                        JSONObject mJsonObject = new JSONObject(new String(
                                response));
                        if (mJsonObject.getString("success").equals("200")) {
                            JSONArray mJsonArray = mJsonObject
                                    .getJSONArray("Data");
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mJsonProfileObject = mJsonArray
                                        .getJSONObject(i);

                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = mJsonProfileObject
                                        .getString("member_id");
                                profile_pojo.photo_count = mJsonProfileObject.getInt("photo_count");
                                profile_pojo.p_father_name = mJsonProfileObject
                                        .getString("father_name");
                                profile_pojo.p_mother_maiden_name = mJsonProfileObject
                                        .getString("mother_name");
                                profile_pojo.p_father_job = mJsonProfileObject
                                        .getString("father_occupation");
                                profile_pojo.p_mother_job = mJsonProfileObject
                                        .getString("mother_occupation");
                                profile_pojo.self_state = mJsonProfileObject
                                        .getString("self_state");
                                profile_pojo.p_contact_no = mJsonProfileObject
                                        .getString("parent_contact_number");
                                profile_pojo.profile_id = mJsonProfileObject
                                        .getString("profile_id");
                                profile_pojo.mobile_no = mJsonProfileObject
                                        .getString("mobile_no");
                                profile_pojo.is_paid = mJsonProfileObject
                                        .getString("is_paid");
                                profile_pojo.registration_date = mJsonProfileObject
                                        .getString("registration_date");
                                profile_pojo.gender = mJsonProfileObject
                                        .getString("gender");
                                profile_pojo.marriage_type = mJsonProfileObject
                                        .getString("marriage_type");
                                profile_pojo.s_name = mJsonProfileObject
                                        .getString("self_name");
                                profile_pojo.s_height = mJsonProfileObject
                                        .getString("height");
                                profile_pojo.s_dob = mJsonProfileObject
                                        .getString("dob");
                                profile_pojo.s_born_time = mJsonProfileObject
                                        .getString("birth_time");
                                profile_pojo.s_born_city = mJsonProfileObject
                                        .getString("birth_place");
                                profile_pojo.s_education = mJsonProfileObject
                                        .getString("education");
                                profile_pojo.s_job = mJsonProfileObject
                                        .getString("self_job");
                                profile_pojo.s_job_city = mJsonProfileObject
                                        .getString("job_city");
                                profile_pojo.s_designation = mJsonProfileObject
                                        .getString("designation");
                                profile_pojo.s_income = mJsonProfileObject
                                        .getString("self_income");
                                profile_pojo.s_address = mJsonProfileObject
                                        .getString("self_address");
                                profile_pojo.age = mJsonProfileObject
                                        .getString("age");
                                profile_pojo.photo = mJsonProfileObject.getString("photo").replace("\"", "");
                                profile_pojo.email = mJsonProfileObject
                                        .getString("email");
                                profile_pojo.self_city = mJsonProfileObject
                                        .getString("self_city");
                                profile_pojo.job_type = mJsonProfileObject
                                        .getString("job_type");


                                if (!list_profile.contains(profile_pojo)) {
                                    list_profile.add(profile_pojo);
                                }

                            }
                            // This works only because callWebService already built the adapter
                            // over the current list_profile and rows are appended to that same
                            // list. The listener cannot call this method before items exist, so
                            // the adapter is set by then.
                            adapter.notifyDataSetChanged();

                        }

                    } catch (Exception e) {
                        System.out.println("Prefered response" + e.getMessage());
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    // The count did not grow, so the listener is told to ask again on a later scroll.
                    endlessScrollListener.loading = false;
                }
            });

        }

    }


    /**
     * This is the AbsListView form of the same paging logic. The constructors with arguments set
     * the threshold and the starting page, and the page counter starts from that starting page.
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener
            implements AbsListView.OnScrollListener {
        // The minimum number of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 25;
        // The current offset index of data you have loaded
        private int currentPage = 0;
        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;

        public EndlessScrollListener() {
        }

        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
            this.startingPageIndex = startPage;
            this.currentPage = startPage;
        }

        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // If the total item count is zero and the previous isn't, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                // The page counter returns to startingPageIndex when the item count drops. An
                // empty list also re-arms loading, so the next rise in count is taken as the first
                // page.
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }

            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the current page
            // number and total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // onLoadMore gets the page after the last one counted. loading then stays set
                // until the count grows.
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        // Defines the process for actually loading more data based on page
        public abstract void onLoadMore(int page, int totalItemsCount);
    }

    /**
     * This is the RecyclerView form of the paging logic, with the threshold fixed at 25 and paging
     * starting at 0. Its onScroll is driven from onScrolled.
     */
    public abstract class EndlessScrollRecyclListener extends RecyclerView.OnScrollListener {
        // The minimum number of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = 25;
        // The current offset index of data you have loaded
        private int currentPage = 0;
        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;
        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;
        // Sets the starting page index
        private int startingPageIndex = 0;

        public EndlessScrollRecyclListener() {

        }


        /**
         * The layout manager must be a LinearLayoutManager or this cast throws. The number of
         * attached children is used as the visible item count.
         */
        @Override
        public void onScrolled(RecyclerView mRecyclerView, int dx,
                               int dy) {
            super.onScrolled(mRecyclerView, dx, dy);
            LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();
            visibleChildCount = mRecyclerView.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            firstVisiblePosition = mLayoutManager
                    .findFirstVisibleItemPosition();

            onScroll(firstVisiblePosition, visibleChildCount, totalItemCount);
        }

        int visibleChildCount;
        int totalItemCount;
        int firstVisiblePosition;


        // This happens many times a second during a scroll, so be wary of the code you place here.
        // We are given a few useful parameters to help us work out if we need to load some more data,
        // but first we check if we are waiting for the previous load to finish.
        public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // If the total item count is zero and the previous isn't, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                // A shrinking count is taken to mean the list was replaced, so counting starts
                // over from startingPageIndex.
                this.currentPage = this.startingPageIndex;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }

            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the current page
            // number and total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                // loading starts true, so the first time the count rises above zero is taken as
                // page 1 having arrived. This moves currentPage from 0 to 1, and the first
                // onLoadMore asks for page 2.
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // With the threshold at 25, a page of 20 rows, 8 visible and the first at position
                // 0, 20 - 8 = 12 <= 25. So the next page is requested at the first scroll callback
                // after the first page appears. Setting loading here blocks repeat requests until
                // the item count grows again or that request fails.
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }


        // Defines the process for actually loading more data based on page
        public abstract void onLoadMore(int page, int totalItemsCount);
    }

}
