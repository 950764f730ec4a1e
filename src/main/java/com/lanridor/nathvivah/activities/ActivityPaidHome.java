/*
 * Runs the home screen for a signed-in member: a toolbar whose home button opens a navigation
 * drawer, a drawer header with the stored profile number and picture, and four tabs kept in step
 * with a ViewPager. onCreate reads profile_id and gender from SharedPreferenceManager once,
 * between connectDB and closeDB, and keeps them in fields that later drawer actions pass to other
 * screens. A help-center phone number is fetched in the background into helpcenter_no, and the
 * contact action only dials once that number has arrived. Drawer taps go through callActivity,
 * where logout clears the stored login keys before finishing.
 */
package com.lanridor.nathvivah.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.PagerAdapter;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityPaidHome extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;

    private ViewPager viewPager;

    private RequestParams params;

    private TabLayout tabLayout;

    private PagerAdapter adapter;

    private NavigationView navigationView;

    private TextView tvName, tvViewProfile, txtCall;

    private ImageView ivAvataar;

    private SharedPreferenceManager sp;

    private String profileid, gender;

    /**
     * onActivityResult acts only on results that carry INTENT_REQUESTCODE (1234); results with any
     * other request code are ignored.
     */
    private int INTENT_REQUESTCODE = 1234, CALL_REQ = 321;

    /**
     * Stays empty until GetMobileNumber gets a reply whose error code is "200"; while it is empty
     * the contact action does not dial.
     */
    private String helpcenter_no = "";

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        // With home-as-up enabled, the drawer icon sends android.R.id.home to
        // onOptionsItemSelected, which opens the drawer instead of navigating up.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().
                getColor(R.color.primary)));

        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        navigationView = (NavigationView)findViewById(R.id.navigation_drawer);

        sp = new SharedPreferenceManager(this);

        // The header widgets live in the NavigationView's first header view, so they are looked up
        // there and not through the activity's findViewById.
        View headerView = navigationView.getHeaderView(0);
        ivAvataar = (ImageView) headerView.findViewById(R.id.ivAvataar);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        tvViewProfile = (TextView)headerView.findViewById(R.id.tvViewProfile);

        sp = new SharedPreferenceManager(this);
        sp.connectDB();
        this.profileid = sp.getString("profile_id");
        this.gender = sp.getString("gender");
        // isFinish is reset to false here and again in onResume, so it is false whenever this
        // screen is showing.
        sp.setBoolean("isFinish", false);
        sp.closeDB();

        // setMyProfile opens its own connectDB/closeDB pair and reads profile_id again instead of
        // using the field set above.
        setMyProfile();
        // The request is asynchronous, so onCreate carries on at once and helpcenter_no is filled
        // in later by the callback.
        GetMobileNumber();

        tvViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityPaidHome.this, Profile.class);
                intent.putExtra("isMyProfile", true);
                startActivity(intent);
            }
        });

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The drawer is closed before the next screen starts, and returning true
                        // keeps the tapped item shown as checked.
                        menuItem.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        callActivity(menuItem.getItemId());
                        return true;
                    }
                }
        );
        setTabAdapter();
    }

    /**
     * Sends the token as a GET parameter to the help-center endpoint. A JSON reply whose "error
     * code" key (with a space) equals "200" sets helpcenter_no. Any other code, or a body that
     * fails to parse, shows a toast. With no internet the same toast appears and no request is
     * made.
     */
    private void GetMobileNumber() {
        if(Utils.isInternet(this)) {
            params = new RequestParams();
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.HELP_CENTER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.e("response Mobile No : ", new String(response));
                    try {
                        // new String(response) decodes the bytes with the platform default charset
                        // before JSON parsing.
                        JSONObject object = new JSONObject(new String(response));
                        if (object.getString("error code").equals("200")) {
                            helpcenter_no = object.getString("helpcenter_no");
                        } else {
                            Toast.makeText(ActivityPaidHome.this, "Error in loading data", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ActivityPaidHome.this, "Error in loading data", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                }
            });
        } else {
            Toast.makeText(ActivityPaidHome.this, "Error in loading data", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the stored profile id as text, for example "Profile No: 1045", and loads the picture
     * from Utils.IMAGEURL followed by the stored file name, with defaultimg shown until Picasso
     * has the image.
     */
    private void setMyProfile() {
        sp.connectDB();
        String profileid = sp.getString("profile_id");
        String profilepic = sp.getString("profilePic");
        sp.closeDB();
        tvName.setText("Profile No: " + profileid);
        Picasso.with(ActivityPaidHome.this).load(Utils.IMAGEURL + profilepic).placeholder(R.drawable.defaultimg).into(ivAvataar);
    }

    /**
     * Runs after onCreate and on every return to the foreground, so isFinish is false again each
     * time this screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sp.connectDB();
        sp.setBoolean("isFinish", false);
        sp.closeDB();
    }

    /**
     * All four tabs are added before the adapter is built, so getTabCount() returns 4 and that
     * count is passed to PagerAdapter.
     */
    private void setTabAdapter() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        tabLayout.addTab(tabLayout.newTab().setText("NEW ARRIVED"));
        tabLayout.addTab(tabLayout.newTab().setText("RANDOM"));
        tabLayout.addTab(tabLayout.newTab().setText("PREFERED MATCHED"));
        tabLayout.addTab(tabLayout.newTab().setText("FAVOURITE"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets the four labels keep their width instead of being squeezed into the
        // screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Two listeners keep the controls in step: swiping the pager moves the tab indicator, and
        // tapping a tab sets the pager item.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used as the page index, so tab 2 (PREFERED MATCHED) shows
                // pager page 2.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a drawer item id to the screen it opens. Ids with no case fall through and do nothing.
     */
    protected void callActivity(int id) {
        switch (id) {
            case R.id.navigation_update:
                Intent intent = new Intent(ActivityPaidHome.this, UpdateProfilePartOne.class);
                intent.putExtra("isRegister", false);
                startActivity(intent);
                break;
            case R.id.navigation_item_advance_search:
                Intent advanceSearchIntent = new Intent(ActivityPaidHome.this, AdvanceSearch.class);
                startActivity(advanceSearchIntent);
                break;
            case R.id.navigation_item_search:
                Intent searchIntent = new Intent(ActivityPaidHome.this, NormalSearchForm.class);
                startActivity(searchIntent);
                break;
            case R.id.navigation_item_quick_search:
                Intent quickSearchIntent = new Intent(ActivityPaidHome.this, QuickSearch.class);
                startActivity(quickSearchIntent);
                break;
            case R.id.navigation_item_suggetions:
                Intent suggestionsIntent = new Intent(ActivityPaidHome.this, ActivitySuggestions.class);
                startActivity(suggestionsIntent);
                break;
            case R.id.navigation_item_notifications:
                Intent notificationsIntent = new Intent(ActivityPaidHome.this, NotificationListActivity.class);
                startActivity(notificationsIntent);
                break;
            case R.id.navigation_item_logout:
                // Login is started first, then the login flag, member_id, profilePic and
                // profile_id are cleared. finish() takes this screen off the back stack, so Back
                // from Login does not return here.
                Intent loginIntent = new Intent(ActivityPaidHome.this, Login.class);
                startActivity(loginIntent);
                sp.connectDB();
                sp.setBoolean("IsLogin", false);
                sp.setString("member_id", "");
                sp.setString("profilePic", "");
                sp.setString("profile_id", "");
                sp.closeDB();
                finish();
                break;
            case R.id.navigation_item_AddNewPhoto:
                Intent mIntent = new Intent(ActivityPaidHome.this, AlbumSecondActivity.class);
                mIntent.putExtra("isProfile", true);
                // Passes the profileid and gender read in onCreate; they are not read again from
                // storage here.
                mIntent.putExtra("id", profileid);
                mIntent.putExtra("gender", gender);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean retVal;
        switch (item.getItemId())
        {
            case R.id.action_filter:
                // The filter action opens the same QuickSearch screen as the drawer's quick-search
                // item.
                Intent intent	= new Intent(ActivityPaidHome.this, QuickSearch.class);
                startActivity(intent);
                retVal = true;
                break;
            case R.id.action_contact:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. If the number has not loaded, the tap is still reported as handled and
                // nothing happens.
                if(!helpcenter_no.equals("")) {
                    Intent launchIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + helpcenter_no));
                    startActivity(launchIntent);
                    retVal = true;
                } else {
                    retVal = true;
                }
                break;
            case android.R.id.home:
                // Opens the drawer from the start edge, which is left in left-to-right layouts.
                mDrawerLayout.openDrawer(Gravity.START);
                retVal = true;
                break;
            default:
                // Any other item goes to the default handling in AppCompatActivity.
                retVal = super.onOptionsItemSelected(item);
        }

        return retVal;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so Back only closes this screen when the user picks
        // Yes. No just dismisses the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle("Close Application");

        // Setting Dialog Message
        alertDialog.setMessage("Are you sure you want to close the app?");


        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when all three hold: RESULT_OK, request code 1234, and an Intent whose
        // "finish" extra is true. Then the same Intent is passed on as this screen's result and
        // the screen closes, which carries the close request on to the screen that started this
        // one.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUESTCODE) {
            if(data != null) {
                boolean isFinish = data.getBooleanExtra("finish", false);
                if(isFinish){
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }
}
