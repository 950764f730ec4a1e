/*
 * Runs the main signed-in screen: a navigation drawer whose header shows the member's profile
 * number and photo, a five-tab pager, and a toolbar menu for search and contacting the help
 * centre. onCreate builds the toolbar and drawer, then reads stored profile values through
 * SharedPreferenceManager, wrapping each access in connectDB/closeDB. It also starts two
 * asynchronous GET requests. One fills helpcenter_no; the other fills ImgPath and self_name and
 * redraws the header avatar. Until each response arrives, those fields keep their initial values.
 * Drawer items open other screens, logout clears the stored login values, and a delete-profile
 * result can close this screen and pass the result on to its caller.
 */
package com.lanridor.nathvivah.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.PagerAdapter;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the drawer listener so that taps on navigation menu items reach
 * onNavigationItemSelected below.
 */
public class Paid extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private PagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * INTENT_REQUESTCODE tags the delete-profile request, so onActivityResult reacts only to
     * results coming back from that screen.
     */
    private int INTENT_REQUESTCODE = 1234,CALL_REQ=321;
    /**
     * Both are read from storage in onCreate and passed to the photo album screen when the
     * add-photo drawer item is chosen.
     */
    private String gender, profileid;
    private SharedPreferenceManager sp;
    private RequestParams params;
    private TextView tvName, txtCall, tvViewProfile;
    private ImageView ivAvataar;
    private ProfilePOJO profile_pojo;
    /**
     * Stays empty until GetMobileNumber gets a response with code 200. onOptionsItemSelected
     * checks for the empty string before showing the contact dialog.
     */
    private String helpcenter_no="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_paid);

        // The toggle links the drawer to the toolbar's navigation button, and syncState draws the
        // indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.paid_nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Header views are looked up inside the first header of the NavigationView, not in the
        // activity layout.
        View view = navigationView.getHeaderView(0);
        ivAvataar = (ImageView) view.findViewById(R.id.imgProfile);
        tvName = (TextView) view.findViewById(R.id.txtName);
        tvViewProfile = (TextView) view.findViewById(R.id.txtViewProfile);

        // sp must be assigned before setMyProfile runs, because that method reads from it straight
        // away.
        sp = new SharedPreferenceManager(this);

        setMyProfile();

        // Returns immediately; helpcenter_no is filled in later by the response callback.
        GetMobileNumber();

        tvViewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Paid.this, Profile.class);
                // The extra tells Profile to show the signed-in member's own profile.
                i.putExtra("isMyProfile", true);
                startActivity(i);
            }
        });


        sp = new SharedPreferenceManager(this);
        sp.connectDB();
        profileid = sp.getString("profile_id");
        gender = sp.getString("gender");
        // Writes isFinish as false on creation, as onResume also does on every return to this
        // screen.
        sp.setBoolean("isFinish", false);
        sp.closeDB();
        setTabAdapter();
    }

    /**
     * Sends a GET with the token to the help-centre endpoint. A response whose "error code" is
     * "200" stores helpcenter_no. Any other code, a parse error, or no connection shows the same
     * toast, while an HTTP failure is ignored silently.
     */
    private void GetMobileNumber(){
        if(Utils.isInternet(this)){
            params=new RequestParams();
            params.put("token",Utils.TOKEN);
            AsyncHttpClient client=new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL+Utils.HELP_CENTER,params,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.e("response Mobile No : ", new String(response));
                    try {
                        JSONObject object=new JSONObject(new String(response));
                        // getString throws if either key is missing. The catch below turns that
                        // into the same error toast.
                        if(object.getString("error code").equals("200")){
                            helpcenter_no=object.getString("helpcenter_no");
                        }else {
                            Toast.makeText(Paid.this, "Error in loading data", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception ex){
                        Toast.makeText(Paid.this, "Error in loading data", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                }
            });
        }else{
            Toast.makeText(Paid.this, "Error in loading data", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both are filled by WebServiceCall and handed to the subscriptions screen. Until then,
     * self_name is null and ImgPath is empty.
     */
    private String self_name,ImgPath="";

    /**
     * Static, so it can be called from any AppCompatActivity. It shows a dialog with the member's
     * photo and id, a call button that opens the dialer with helpcenter_no, and a cancel icon.
     * Pressing the call button leaves the dialog open.
     */
    public static void showDialogForPay(final String helpcenter_no, final AppCompatActivity activity,String photo,String member_id) {

        final Dialog dialog = new Dialog(activity, R.style.dialogstyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.contactus_dialog);

        ImageView profile = (ImageView) dialog.findViewById(R.id.Profile);
        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
        TextView txtProfileId = (TextView) dialog.findViewById(R.id.txtProfileId);
        Button btnCallNow = (Button) dialog.findViewById(R.id.btnCallNow);
        // Prefixes the member id for display; for example, member_id "42" shows as "MV42".
        txtProfileId.setText("MV"+member_id);
        // Shows the default image while the photo at IMAGEURL plus the stored path is loading.
        Picasso.with(activity).load(Utils.IMAGEURL + photo).placeholder(R.drawable.defaultimg).into(profile);

        btnCallNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent dialerIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.fromParts("tel", helpcenter_no, null));
                activity.startActivity(dialerIntent);

            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Adds five tab labels and builds the pager with the same tab count, so each tab position maps
     * to one page. The two listeners below keep tabs and pages in step in both directions.
     */
    private void setTabAdapter() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("NEW ARRIVED"));
        tabLayout.addTab(tabLayout.newTab().setText("RANDOM"));
        tabLayout.addTab(tabLayout.newTab().setText("PREFERRED MATCHED"));
        tabLayout.addTab(tabLayout.newTab().setText("FAVOURITE"));
        tabLayout.addTab(tabLayout.newTab().setText("MY CONTACTS"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Scrollable mode lets all five labels fit on narrow screens instead of being squeezed.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new PagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // A swipe between pages moves the selected tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tap on a tab moves the pager to the page at the same index.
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
     * Reads profile_id, member_id and profilePic from storage and shows the profile number. It
     * then starts the profile request with member_id and loads the stored photo into the header.
     * The request can later replace that photo with the one from the server.
     */
    private void setMyProfile() {
        sp.connectDB();
        String profile_id = sp.getString("profile_id");
        String member_id=sp.getString("member_id");
        String profilePic = sp.getString("profilePic");
        sp.closeDB();

        System.out.println("Profile No: "+profile_id);

        tvName.setText("Profile No: "+profile_id);
        // Asynchronous; on success it overwrites ImgPath and self_name and reloads ivAvataar.
        WebServiceCall(member_id);
        Picasso.with(this).load(Utils.IMAGEURL + profilePic).placeholder(R.drawable.defaultimg).into(ivAvataar);

    }

    @Override
    protected void onResume() {
        super.onResume();
        sp.connectDB();
        sp.setBoolean("isFinish", false);
        sp.closeDB();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_paid);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // With the drawer closed, back asks for confirmation. "Yes" finishes this activity,
            // and "No" only closes the dialog.
            AlertDialog.Builder alertB = new AlertDialog.Builder(this);
            alertB.setTitle("Close Application");
            alertB.setMessage("Are you sure you want to close the app?");
            alertB.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertB.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alertB.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true, so the filter and home cases report the item as consumed.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_filter:
                startActivity(new Intent(Paid.this, QuickSearch.class));
                break;
            case R.id.action_contact:
                // Does nothing until the help-centre number has loaded. The photo and member id
                // are read fresh from storage each time the item is tapped.
                if(!helpcenter_no.equals("")){
                        sp.connectDB();
                        String profilePic = sp.getString("profilePic");
                        String member_id=sp.getString("member_id");
                        sp.closeDB();
                        showDialogForPay(helpcenter_no,this,profilePic,member_id);
                }
                // The return value comes from the superclass whether or not the dialog was shown.
                handled = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout_paid);
        // Closes the drawer first, so it is closed when the user comes back from the opened
        // screen.
        drawer.closeDrawer(GravityCompat.START);

        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.action_delete:
                intent = new Intent(Paid.this, ActivityDeleteProfile.class);
                // Started for a result so that onActivityResult can close this screen after the
                // profile is deleted.
                startActivityForResult(intent, INTENT_REQUESTCODE);
                break;
            case R.id.navigation_item_suggetions:
                intent = new Intent(Paid.this, ActivitySuggestions.class);
                startActivity(intent);
                break;
            case R.id.navigation_item_logout:
                // Opens Login and then clears the login flag and stored ids. finish removes this
                // screen so that back from Login does not return to it.
                intent = new Intent(Paid.this, Login.class);
                startActivity(intent);
                sp.connectDB();
                sp.setBoolean("IsLogin", false);
                sp.setString("member_id", "");
                sp.setString("profilePic", "");
                sp.setString("profile_id", "");
                sp.closeDB();
                finish();
                break;
            case R.id.navigation_item_mySubscriptions:
                intent = new Intent(Paid.this, MySubscriptionActivity.class);
                // Passes the values last loaded by WebServiceCall: an empty path and a null name
                // if that request has not succeeded yet.
                intent.putExtra("ImgPath", ImgPath);
                intent.putExtra("self_name", self_name);
                startActivity(intent);
                break;
            case R.id.navigation_item_AddNewPhoto:
                intent = new Intent(Paid.this, AlbumSecondActivity.class);
                intent.putExtra("isProfile", true);
                intent.putExtra("id", profileid);
                intent.putExtra("gender",gender);
                startActivity(intent);
                break;
            case R.id.navigation_update:
                intent = new Intent(Paid.this, UpdateProfilePartOne.class);
                intent.putExtra("isRegister", false);
                startActivity(intent);
                break;
            case R.id.navigation_item_change_pwd:
                intent = new Intent(Paid.this, ChangePassword.class);
                startActivity(intent);
                break;
            case R.id.navigation_item_quick_search:
                intent = new Intent(Paid.this, QuickSearch.class);
                intent.putExtra("fromFree", false);
                startActivity(intent);
                break;
            case R.id.navigation_item_advance_search:
                intent = new Intent(Paid.this, AdvanceSearch.class);
                intent.putExtra("fromFree", false);
                startActivity(intent);
                break;
            case R.id.navigation_item_search:
                intent = new Intent(Paid.this, NormalSearchForm.class);
                startActivity(intent);
                break;
            case R.id.navigation_item_notifications:
                intent = new Intent(Paid.this, NotificationListActivity.class);
                startActivity(intent);
                break;
        }

        // Returning true marks the tapped item as handled for every id, including ones with no
        // matching case.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful delete-profile result whose data has "finish" set to true closes this
        // screen. It then forwards the same intent as this activity's own result. Null data or a
        // missing extra leaves the screen open.
        if (resultCode == RESULT_OK && requestCode == INTENT_REQUESTCODE) {
            if (data != null && data.getBooleanExtra("finish", false)) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Sends a GET with member_id and the token to the profile endpoint. When "success" is "200",
     * it takes the first object in "Data", stores its photo and self_name, and reloads the header
     * avatar. Other codes are ignored. Parse errors, such as an empty Data array where
     * getJSONObject(0) throws, are only logged, and network failures are ignored.
     */
    private void WebServiceCall(String member_id){
        if (Utils.isInternet(this)) {
            params = new RequestParams();
            params.put("member_id", member_id);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.GET_PROFILE, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.e("my profile response", "received, length " + response.length);
                    try {
                        JSONArray jsonArray = null;
                        JSONObject object = new JSONObject(new String(response));
                        if (object.getString("success").equals("200")) {
                            jsonArray = object.getJSONArray("Data");
                            final JSONObject finalJsonObject = jsonArray.getJSONObject(0);
                            System.out.println("path =" + Utils.IMAGEURL + ImgPath);
                            // From here on, ImgPath holds the server's photo path, which is passed
                            // on to the subscriptions screen.
                            ImgPath = finalJsonObject.getString("photo");
                            self_name = finalJsonObject.getString("self_name");

                            // Replaces the stored-path image loaded in setMyProfile with the photo
                            // returned by the server.
                            Picasso.with(Paid.this).load(Utils.IMAGEURL + ImgPath).placeholder(R.drawable.defaultimg).into(ivAvataar);

                        }
                    } catch (Exception ex) {
                        Log.e("Error", ex.toString());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                }
            });
        }
    }
}
