/*
 * Fetches notifications from the web service when the activity is created and shows them in a
 * list. fetchNotifications first shows only the loading layout, then sends the token in an
 * asynchronous GET. On success it turns each "Data" entry into a NotificationObject and, if there
 * are any, shows the list through a new NotificationAdapter. Three layouts share the screen and
 * the callbacks choose among them. The finally block derives the empty state from whether the list
 * layout became visible, and onFailure sets it directly.
 */
package com.lanridor.nathvivah.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.NotificationAdapter;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.database.DataManager;
import com.lanridor.nathvivah.objects.NotificationObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity{

    /**
     * Replaced by a new list at the start of each fetch, before the request, so the callbacks fill
     * an empty list.
     */
    private List<NotificationObject> notificationList;
    private ListView listViewNotification;
    private NotificationAdapter pAdapter;
    private DataManager dbManager;
    private LinearLayout noNotificationLayout;
    private LinearLayout loadingNotificationLayout;
    private RelativeLayout listLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listLayout= (RelativeLayout) findViewById(R.id.listLayout);
        noNotificationLayout = (LinearLayout) findViewById(R.id.noNotificationLayout);
        loadingNotificationLayout = (LinearLayout) findViewById(R.id.loadingNotificationLayout);
        listViewNotification =(ListView)findViewById(R.id.listViewNotification);


        fetchNotifications();

    }
    /**
     * Each call resets the screen to its loading state and starts a new request.
     */
    public void fetchNotifications(){
        // Starting state: only the loading layout is visible until a callback runs.
        noNotificationLayout.setVisibility(View.GONE);
        loadingNotificationLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);

        notificationList = new ArrayList<NotificationObject>();
        RequestParams params= new RequestParams();
        params.put("token", Utils.TOKEN);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Utils.WEBSERVICEURL + Utils.NOTIFICATION, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // A body that is not JSON, or that has no "success" key, throws into
                            // the catch; listLayout is still hidden, so the finally block shows
                            // the empty state.
                            JSONObject obj = new JSONObject(
                                    new String(responseBody));

                            // Only a "200" success with notifications shows the list. Anything
                            // else shows noNotificationLayout once the finally block runs.
                            if (obj.getString("success").equals("200")) {
                                JSONArray array = obj
                                        .getJSONArray("Data");
                                // An empty "Data" array leaves the list layout hidden, so the
                                // finally block shows noNotificationLayout.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject inner_obj = array.getJSONObject(i);


                                    NotificationObject notification = new NotificationObject();

                                    // All four keys are read with getString; one missing key
                                    // throws before listLayout is made visible, so entries parsed
                                    // before it are not shown either.
                                    notification.push_id = inner_obj.getString("push_id");
                                    notification.push_title = inner_obj.getString("push_title");
                                    notification.push_message = inner_obj.getString("push_message");
                                    notification.dateadded  = inner_obj.getString("dateadded");
                                    notificationList.add(notification);
                                }

                                // The visibility set here is what the finally block reads.
                                listLayout.setVisibility(notificationList.isEmpty() ? View.GONE : View.VISIBLE);
                                // A new adapter for each fetch, given the whole list through
                                // setList.
                                pAdapter = new NotificationAdapter(NotificationListActivity.this);
                                pAdapter.setList(notificationList);
                                listViewNotification.setAdapter(pAdapter);
                            }
                        } catch (Exception e) {
                            // Errors are only logged; the finally block still replaces the loading
                            // layout.
                            Log.e("fetchNotifications : ", e.getMessage());
                        }
                        finally{
                            // Runs after success and after caught errors alike; for example 3
                            // entries make the list visible and hide the empty layout, while 0
                            // entries leave the list hidden and show it.
                            noNotificationLayout.setVisibility(listLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            loadingNotificationLayout.setVisibility(View.GONE);
                        }

                    }

                    // On failure the loading layout gives way to noNotificationLayout.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // listLayout has been hidden since fetchNotifications began, so only the
                        // empty layout remains visible.
                        noNotificationLayout.setVisibility(View.VISIBLE);
                        loadingNotificationLayout.setVisibility(View.GONE);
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
}
