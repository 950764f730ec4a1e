/*
 * Shows a randomly ordered, endlessly scrolling list of profiles for the gender and member id read
 * from the shared preference store. onCreateView reads those values and calls GetPageNumber, which
 * asks the pagination service for a page count, builds the page numbers 0 to count-1 in shuffled
 * order and loads the first of them through callWebService, which builds a new list and adapter.
 * As the user scrolls, EndlessScrollRecyclListener calls onLoadMore with page numbers 2, 3 and so
 * on. These map to later entries of the shuffled list and are fetched by callWebServiceAfter,
 * which appends to the same list. The request methods share the params, pagelist, list_profile and
 * adapter fields, so the first page must be in place before later pages are added.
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
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RandomProfilesFragment extends Fragment
{
    private String TAG = "RegisteredUser";
    private LinearLayout loadingLayout;
    private LinearLayout noRecordLayout;
    private RecyclerView lvForProfilesProfilesList;
    private ProfilePOJO profile_pojo;
    /**
     * Profiles in the list. callWebService replaces it with a new list and passes it to a new
     * adapter; callWebServiceAfter appends to that same list.
     */
    private List<ProfilePOJO> list_profile;
    /**
     * Created only in callWebService, on success or on a non-200 reply. callWebServiceAfter only
     * notifies it.
     */
    private PaidListAdapter adapter;
    private SharedPreferenceManager prefManager;
    /**
     * gender and member_id are read once in onCreateView and sent with every profile request,
     * member_id as profile_id. The pagination request sends only gender.
     */
    private String gender;
    private String member_id;
    /**
     * Raw PageCnt string from the pagination reply, parsed to an int in GetPageNumber.
     */
    private String pageCount;
    private LinearLayout lyt_loadMore;
    /**
     * Kept as a field so that the failure handler in callWebServiceAfter can clear its loading
     * flag.
     */
    private EndlessScrollRecyclListener endlessScrollListener;
    private SwipeRefreshLayout swipeView1;
    /**
     * Shared by all three request methods and rebuilt from scratch before each request.
     */
    private RequestParams params;
    /**
     * Page numbers 0 to PageCnt-1 in shuffled order. Listener page n is fetched from index n-1, so
     * index 0 is the first page and later indexes follow as the user scrolls.
     */
    ArrayList<Integer> pagelist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.profileslistforregistereduser, container, false);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingLayout);
        noRecordLayout = (LinearLayout) view.findViewById(R.id.noRecordLayout);
        lyt_loadMore = (LinearLayout) view.findViewById(R.id.lyt_loadMore);

        swipeView1 = (SwipeRefreshLayout) view.findViewById(R.id.swipeView1);
        list_profile = new ArrayList<>();
        list_profile.clear();
        prefManager = new SharedPreferenceManager(getActivity());

        lvForProfilesProfilesList = (RecyclerView) view.findViewById(R.id.lvForProfilesProfilesList);

        // A vertical LinearLayoutManager is required because EndlessScrollRecyclListener casts the
        // layout manager to LinearLayoutManager on every scroll.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvForProfilesProfilesList.setLayoutManager(mLayoutManager);
        prefManager = new SharedPreferenceManager(getActivity());
        // The store is opened before the reads and closed right after, so gender and member_id are
        // fixed for the life of this view.
        prefManager.connectDB();
        gender = prefManager.getString("gender");
        member_id = prefManager.getString("member_id");
        prefManager.closeDB();
        // The request is asynchronous. pagelist is assigned at the start of the call when online,
        // before any scroll can reach onLoadMore.
        GetPageNumber(gender);

        endlessScrollListener = new EndlessScrollRecyclListener()
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount)
            {
                // pages are taken from the shuffled page list in order
                if((page-1)<pagelist.size())
                {
                    // Worked example: pagelist [2, 0, 1] after the first page (2) is shown.
                    // onLoadMore(2) fetches index 1 (page 0), and onLoadMore(3) fetches index 2
                    // (page 1). onLoadMore(4) fails the size check, so nothing is requested and
                    // the listener's loading flag stays set.
                    callWebServiceAfter(pagelist.get(page-1));
                }

            }
        };
        lvForProfilesProfilesList.addOnScrollListener(endlessScrollListener);
        lvForProfilesProfilesList.getLayoutManager().canScrollVertically();

        swipeView1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull-to-refresh only hides the spinner. No request is made, so the list is
                // unchanged.
                swipeView1.setRefreshing(false);
            }
        });
        return view;
    }

    /**
     * Loads the first page and replaces whatever the list showed. It shows the loading layout
     * while waiting and then either the list or the no-record layout.
     */
    private void callWebService(final int pageno)
    {
        if(Utils.isInternet(getActivity()))
        {
            // A new list object, so the adapter created below gets a list without rows from an
            // earlier load.
            list_profile = new ArrayList<>();
            list_profile.clear();
            loadingLayout.setVisibility(View.VISIBLE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            params = new RequestParams();
            params.put("gender", gender);
            params.put("profile_id", member_id);
            params.put("page", pageno);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.RANDOM_PROFILES, params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    String data = new String(response);
                    Log.e("random response : ", "received, length " + data.length());
                    try
                    {
                        JSONObject json_object = new JSONObject(data);
                        // The status is read as a string and compared with "200". Any other value
                        // takes the empty branch below.
                        String msg = json_object.getString("success");
                        if(msg.equals("200"))
                        {
                            JSONArray jsonArray = json_object.getJSONArray("Data");

                            for(int i = 0; i<jsonArray.length(); i++)
                            {
                                JSONObject resp = jsonArray.getJSONObject(i);
                                // A new object for each entry. getString and getInt throw when a
                                // key is missing, which ends the whole page in the catch below:
                                // the error is only logged and the loading layout stays visible.
                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = resp.getString("member_id");
                                profile_pojo.p_father_name = resp.getString("father_name");
                                profile_pojo.p_mother_maiden_name = resp.getString("mother_name");
                                profile_pojo.p_father_job = resp.getString("father_occupation");
                                profile_pojo.p_mother_job = resp.getString("mother_occupation");
                                profile_pojo.self_state = resp.getString("self_state");
                                profile_pojo.p_contact_no = resp.getString("parent_contact_number");
                                profile_pojo.profile_id = resp.getString("profile_id");
                                profile_pojo.mobile_no = resp.getString("mobile_no");
                                profile_pojo.is_paid = resp.getString("is_paid");
                                profile_pojo.registration_date = resp.getString("registration_date");
                                profile_pojo.gender = resp.getString("gender");
                                profile_pojo.marriage_type = resp.getString("marriage_type");
                                profile_pojo.s_name = resp.getString("self_name");
                                profile_pojo.s_height = resp.getString("height");
                                profile_pojo.s_dob = resp.getString("dob");
                                profile_pojo.s_born_time = resp.getString("birth_time");
                                profile_pojo.s_born_city = resp.getString("birth_place");
                                profile_pojo.s_education = resp.getString("education");
                                profile_pojo.s_job = resp.getString("self_job");
                                profile_pojo.s_job_city = resp.getString("job_city");
                                profile_pojo.s_designation = resp.getString("designation");
                                profile_pojo.s_income = resp.getString("self_income");
                                profile_pojo.s_address = resp.getString("self_address");
                                profile_pojo.age = resp.getString("age");
                                // Double-quote characters are stripped from the photo value before
                                // it is stored.
                                profile_pojo.photo = resp.getString("photo").replace("\"", "");
                                profile_pojo.email = resp.getString("email");
                                profile_pojo.self_city = resp.getString("self_city");
                                profile_pojo.photo_count = resp.getInt("photo_count");
                                profile_pojo.job_type = resp.getString("job_type");
                                // Whether a repeated profile is skipped depends on how ProfilePOJO
                                // defines equality.
                                if(!list_profile.contains(profile_pojo))
                                {
                                    list_profile.add(profile_pojo);
                                }

                            }

                            // The adapter is given list_profile itself, so callWebServiceAfter can
                            // append to that list and then notify this adapter.
                            adapter = new PaidListAdapter(getActivity(), list_profile, false);
                            lvForProfilesProfilesList.setAdapter(adapter);

                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.VISIBLE);
                            noRecordLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            // A non-200 reply installs an empty list and adapter, so no rows from
                            // an earlier load remain, and shows the no-record layout.
                            list_profile = new ArrayList<>();
                            list_profile.clear();

                            adapter = new PaidListAdapter(getActivity(), list_profile, false);
                            lvForProfilesProfilesList.setAdapter(adapter);

                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    catch(Exception e)
                    {
                        Log.e("Error :", e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // The list was already hidden when the request started, so only the two status
                    // layouts change.
                    loadingLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            // Offline: no request is made, and the no-record layout is shown at once.
            loadingLayout.setVisibility(View.GONE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the page count for the given gender, builds the shuffled page list and starts the
     * first page load. It is the only path into callWebService.
     */
    private void GetPageNumber(String gender)
    {
        if(Utils.isInternet(getActivity()))
        {
            // A new list, so page numbers from an earlier call are not carried over.
            pagelist = new ArrayList<>();
            pagelist.clear();
            loadingLayout.setVisibility(View.VISIBLE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.GONE);

            params = new RequestParams();
            params.put("gender", gender);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.PAGINATION, params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    String data = new String(response);
                    Log.e("Page count for Random ", data);
                    try
                    {
                        JSONObject json_object = new JSONObject(data);
                        // This service reports status under "error code", while the profile
                        // service uses "success".
                        String msg = json_object.getString("error code");
                        if(msg.equals("200"))
                        {
                            pageCount = json_object.getString("PageCnt");
                            // A PageCnt that is not an integer throws NumberFormatException, and a
                            // PageCnt of 0 makes get(0) below throw. The catch shows no-record.
                            int listvalue = Integer.parseInt(pageCount);

                            // Worked example: PageCnt "3" gives [0, 1, 2]. After the shuffle this
                            // might be [2, 0, 1], and page 2 is loaded first.
                            for (int i = 0; i< listvalue; i++){
                                pagelist.add(i);
                            }

                            // pages are requested in random order
                            Collections.shuffle(pagelist);
                            callWebService(pagelist.get(0));

                        }
                        else
                        {
                            loadingLayout.setVisibility(View.GONE);
                            lvForProfilesProfilesList.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    catch(Exception e)
                    {
                        // Covers a bad JSON reply, a missing key, a non-numeric PageCnt and an
                        // empty page list. All of them end with the no-record layout.
                        Log.e(" GetPageNumber Error :", e.getMessage());
                        loadingLayout.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    loadingLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            loadingLayout.setVisibility(View.GONE);
            lvForProfilesProfilesList.setVisibility(View.GONE);
            noRecordLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The same paging logic as EndlessScrollRecyclListener, but driven by AbsListView.onScroll,
     * which passes the first visible item, the visible count and the total count directly.
     */
    public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener
    {
        // The minimum amount of items to have below your current scroll position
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

        /**
         * Lets a caller set how close to the end, in items, the list may come before the next page
         * is requested.
         */
        public EndlessScrollListener(int visibleThreshold) {
            this.visibleThreshold = visibleThreshold;
        }

        /**
         * Starting at startPage shifts every reported page number. With startPage 1, the first
         * growth in item count makes currentPage 2, so the first request is onLoadMore(3).
         */
        public EndlessScrollListener(int visibleThreshold, int startPage) {
            this.visibleThreshold = visibleThreshold;
            startingPageIndex = startPage;
            currentPage = startPage;
        }
        /**
         * Receives the next page number, counting the first loaded page as 1, and the item count
         * at the time of the request.
         */
        public abstract void onLoadMore(int page, int totalItemsCount);

        @Override
        public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount,
                              int totalItemCount){
            // If the total item count dropped below the previous one, assume the
            // list is invalidated and should be reset back to initial state
            if(totalItemCount < previousTotalItemCount) {
                // Worked example: previous 40, now 10. currentPage returns to its start value and
                // previous becomes 10, so paging starts again from the smaller list.
                currentPage = startingPageIndex;
                previousTotalItemCount = totalItemCount;
                if(totalItemCount == 0) {
                    loading = true;
                }
            }
            // If it’s still loading, we check to see if the data set count has
            // changed, if so we conclude it has finished loading and update the current page
            // number and total item count.
            if (loading && (totalItemCount > previousTotalItemCount)) {
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }

            if (!loading
                    && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Setting loading here blocks further requests until the item count grows past
                // previousTotalItemCount.
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }
    /**
     * Paging listener for the profile RecyclerView. After each scroll it reads positions from the
     * layout manager, feeds them to onScroll, and requests the next page through onLoadMore once
     * the user is near the end. The fragment's failure handler can clear its loading flag.
     */
    public abstract class EndlessScrollRecyclListener extends RecyclerView.OnScrollListener {
        private int previousTotalItemCount = 0;
        private boolean loading = true;
        private int visibleThreshold = 25;
        private int startingPageIndex = 0;
        private int currentPage = 0;
        /**
         * Updated on every scroll from the RecyclerView and its layout manager, then passed to
         * onScroll.
         */
        int totalItemCount;
        int firstVisibleItemPosition;
        int visibleChildCount;

        public EndlessScrollRecyclListener() {
        }

        public abstract void onLoadMore(int page, int totalItemsCount);

        @Override
        public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
            super.onScrolled(mRecyclerView, dx, dy);

            // The cast relies on the LinearLayoutManager set in onCreateView.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

            // The attached child views are used as the visible count, so partly visible rows are
            // included.
            visibleChildCount = mRecyclerView.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            onScroll(firstVisibleItemPosition, visibleChildCount, totalItemCount);
        }

        public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // If the total item count dropped below the previous one, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                // This runs only when a scroll reports fewer items than before. If the count is
                // zero, loading is set so that the next data to arrive is treated as a completed
                // load.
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
                // Worked example: loading starts true and previousTotalItemCount 0. The first
                // scroll after 20 items arrive sets loading false, previous 20 and currentPage 1.
                // Then 20 minus 6 visible gives 14 <= 0 + 25, so onLoadMore(2) runs at once.
                loading = false;
                previousTotalItemCount = totalItemCount;
                currentPage++;
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                // Worked example with the threshold of 25: total 40, visible 6, first visible 10
                // gives 34 <= 35, so the next page is requested. Setting loading right after means
                // no second request is made until the item count grows or that request fails.
                onLoadMore(currentPage + 1, totalItemCount);
                loading = true;
            }
        }
    }

    /**
     * Fetches one more page and appends its profiles to list_profile. It is reached only from
     * onLoadMore, which fires after the list has items, so callWebService has already set
     * list_profile and adapter.
     */
    final void callWebServiceAfter(int pageNumber)
    {
        // Offline: nothing is requested and the listener's loading flag stays set, so no further
        // page is requested until the item count changes.
        if(Utils.isInternet(getActivity()))
        {
            params = new RequestParams();
            params.put("gender", gender);
            params.put("profile_id", member_id);
            params.put("page", pageNumber);
            params.put("token", Utils.TOKEN);
            System.out.println("gender" + gender);
            System.out.println("page" + pageNumber);

            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.RANDOM_PROFILES, params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    String data = new String(response);
                    Log.e("Random Data after", "received, length " + data.length());
                    try
                    {
                        JSONObject json_object = new JSONObject(data);
                        String msg = json_object.getString("success");
                        // A non-200 reply changes nothing. The loading flag stays set because the
                        // item count does not grow.
                        if(msg.equals("200"))
                        {
                            JSONArray jsonArray = json_object.getJSONArray("Data");

                            for(int i = 0; i<jsonArray.length(); i++)
                            {
                                JSONObject resp = jsonArray.getJSONObject(i);
                                profile_pojo = new ProfilePOJO();
                                profile_pojo.member_id = resp.getString("member_id");
                                // photo_count is read second here. Any missing key throws and
                                // drops the whole page, including entries already appended in this
                                // loop; those entries stay in list_profile but the adapter is not
                                // notified.
                                profile_pojo.photo_count = resp.getInt("photo_count");
                                profile_pojo.p_father_name = resp.getString("father_name");
                                profile_pojo.p_mother_maiden_name = resp.getString("mother_name");
                                profile_pojo.p_father_job = resp.getString("father_occupation");
                                profile_pojo.p_mother_job = resp.getString("mother_occupation");
                                profile_pojo.self_state = resp.getString("self_state");
                                profile_pojo.p_contact_no = resp.getString("parent_contact_number");
                                profile_pojo.profile_id = resp.getString("profile_id");
                                profile_pojo.mobile_no = resp.getString("mobile_no");
                                profile_pojo.is_paid = resp.getString("is_paid");
                                profile_pojo.registration_date = resp.getString("registration_date");
                                profile_pojo.gender = resp.getString("gender");
                                profile_pojo.marriage_type = resp.getString("marriage_type");
                                profile_pojo.s_name = resp.getString("self_name");
                                profile_pojo.s_height = resp.getString("height");
                                profile_pojo.s_dob = resp.getString("dob");
                                profile_pojo.s_born_time = resp.getString("birth_time");
                                profile_pojo.s_born_city = resp.getString("birth_place");
                                profile_pojo.s_education = resp.getString("education");
                                profile_pojo.s_job = resp.getString("self_job");
                                profile_pojo.s_job_city = resp.getString("job_city");
                                profile_pojo.s_designation = resp.getString("designation");
                                profile_pojo.s_income = resp.getString("self_income");
                                profile_pojo.s_address = resp.getString("self_address");
                                profile_pojo.age = resp.getString("age");
                                profile_pojo.photo = resp.getString("photo").replace("\"", "");
                                profile_pojo.email = resp.getString("email");
                                profile_pojo.self_city = resp.getString("self_city");
                                profile_pojo.job_type = resp.getString("job_type");
                                // The same equality check as in callWebService, applied against
                                // every profile loaded so far.
                                if(!list_profile.contains(profile_pojo))
                                {
                                    list_profile.add(profile_pojo);
                                }
                            }

                            // The list is changed in place, so only a notify is needed. The larger
                            // item count then lets the listener clear its loading flag on the next
                            // scroll.
                            adapter.notifyDataSetChanged();
                        }

                    }
                    catch(Exception e)
                    {
                        Log.e("Error :", e.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // The count did not grow, so the listener is told to ask again on a later scroll.
                    endlessScrollListener.loading = false;
                }
            });
        }
    }
}
