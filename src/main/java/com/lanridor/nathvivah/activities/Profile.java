/*
 * Loads one member's profile from the web service and fills a long profile screen with it, either
 * for the signed-in member (the isMyProfile extra) or for another member passed in as a serialized
 * ProfilePOJO. onCreate binds the views, reads the signed-in member id from shared preferences and
 * starts the request. The response handler copies every JSON field into the shared profile_pojo
 * and then writes it to the views, masking contact fields unless the profile is the viewer's own
 * or the server reports it already unlocked. The icon row, the share menu item and the unlock
 * button all act on that same profile_pojo, read at click time.
 */
package com.lanridor.nathvivah.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.database.DataManager;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view update happens either in onCreate or in the loopj response callbacks, which loopj
 * delivers on the thread that made the request, here the UI thread; profile_pojo, memberId and
 * ImgPath are the state the callbacks and click listeners share.
 */
public class Profile extends AppCompatActivity {

    /**
     * The profile request toggles rlMain, loadingLayout and noRecordLayout together;
     * btnConatctDetails is the unlock-contact button and llButtons holds the icon row.
     */
    private LinearLayout loadingLayout, noRecordLayout, btnConatctDetails, llButtons;
    private RelativeLayout rlMain;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * The five row icons share, favourite, open the album, open the contact form and open notes
     * for the shown profile.
     */
    private ImageView ivPhotosofProfile, ivProfileInRowProfileList, ivFavouriteInRowProfileList, ivAlbumInRowProfileList, ivContactInRowProfileList,ivNotesInRowProfileList;
    private MyTextView tvNameofProfile, tvHeightofProfile, tvBirthDateofProfile, tvMerrageType, tvEducationofProfile, tvProfessionofProfile, tvIncomeofProfile,
            tvDesignationofProfile, tvFatherNameofProfile, tvMotherNameofProfile, tvParentMobileNoofProfile, tvProfileId,
            tvFatherOccupationofProfile, tvMotherOccupationofProfile, tvCityLivingofProfile, tvStateLivingofProfile, tvJobCity,tvNadhi,tvDevak,tvYoni,tvWarg;

    /**
     * Contact fields in this group (mobile, email, address, uncle and mama contact) are the ones
     * that get masked with X strings for locked profiles.
     */
    private MyTextView tvMobile, tvEmail, tvAddress, tvUncleName, tvUncleContact, tvOtherRelatives, tvSkinTone, tvNativePlace, tvMamaName,
            tvMamaContact, tvRashi, tvGana, tvMangleDosh, tvGotra, tvBirthCity, tvBithTime, tvTaluka, tvVillage, tvGender,
            tvCharan, tvNakshatra,tvAboutPartner,tvBloodGroup,tvJobType,txtSubcast;

    /**
     * Rebuilt for each request, so the profile call and the unlock call never carry each other's
     * keys.
     */
    private RequestParams params;
    private DataManager dm;
    /**
     * Taken from the launching intent; when it is false the intent must also carry a ProfilePOJO
     * under "profileObj".
     */
    private boolean isMyProfile = false;
    /**
     * memberId is the signed-in member's id, sent as the requester in both calls; ImgPath is the
     * photo path exactly as the server returned it, without Utils.IMAGEURL in front, and stays ""
     * until a response has been parsed.
     */
    private String memberId, ImgPath = "";
    /**
     * Starts as an empty object, is replaced by the intent's profile for another member, and is
     * then overwritten field by field by each successful response.
     */
    private ProfilePOJO profile_pojo;
    private SharedPreferenceManager sharedPrefMgr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        // Shows the up arrow, whose clicks reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opened and closed around each use in the favourite listener rather than held open for
        // the activity's life.
        dm = new DataManager(this);
        sharedPrefMgr = new SharedPreferenceManager(this);

        // Gives own-profile mode an object for the response to fill; other-member mode replaces it
        // a few lines below.
        profile_pojo = new ProfilePOJO();

        rlMain = (RelativeLayout) findViewById(R.id.rlMain);
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        noRecordLayout = (LinearLayout) findViewById(R.id.noRecordLayout);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        ivPhotosofProfile = (ImageView) findViewById(R.id.ivPhotosofProfile);
        tvNameofProfile = (MyTextView) findViewById(R.id.tvNameofProfile);
        tvHeightofProfile = (MyTextView) findViewById(R.id.tvHeightofProfile);
        tvBirthDateofProfile = (MyTextView) findViewById(R.id.tvBirthDateofProfile);
        tvMerrageType = (MyTextView) findViewById(R.id.tvMerrageType);
        tvEducationofProfile = (MyTextView) findViewById(R.id.tvEducationofProfile);
        tvProfessionofProfile = (MyTextView) findViewById(R.id.tvProfessionofProfile);
        tvIncomeofProfile = (MyTextView) findViewById(R.id.tvIncomeofProfile);
        tvDesignationofProfile = (MyTextView) findViewById(R.id.tvDesignationofProfile);
        tvFatherNameofProfile = (MyTextView) findViewById(R.id.tvFatherNameofProfile);
        tvFatherOccupationofProfile = (MyTextView) findViewById(R.id.tvFatherOccupationofProfile);
        tvSkinTone=(MyTextView)findViewById(R.id.tvSkinTone);
        tvNativePlace=(MyTextView)findViewById(R.id.tvNativePlace);
        tvJobType=(MyTextView)findViewById(R.id.tvJobType);
        txtSubcast=(MyTextView)findViewById(R.id.txtSubcast);

        tvMotherNameofProfile = (MyTextView) findViewById(R.id.tvMotherNameofProfile);
        tvMotherOccupationofProfile = (MyTextView) findViewById(R.id.tvMotherOccupationofProfile);
        tvRashi = (MyTextView) findViewById(R.id.tvRashi);
        tvGana = (MyTextView) findViewById(R.id.tvGana);
        tvMangleDosh = (MyTextView) findViewById(R.id.tvMangleDosh);
        tvUncleName = (MyTextView) findViewById(R.id.tvUncleName);
        tvMamaName = (MyTextView) findViewById(R.id.tvMamaName);
        tvUncleContact = (MyTextView) findViewById(R.id.tvUncleContact);
        tvMamaContact = (MyTextView) findViewById(R.id.tvMamaContact);
        tvOtherRelatives = (MyTextView) findViewById(R.id.tvOtherRelatives);
        tvMobile = (MyTextView) findViewById(R.id.tvMobileNoofProfile);
        tvEmail = (MyTextView) findViewById(R.id.tvEmail);
        tvTaluka = (MyTextView) findViewById(R.id.tvTaluka);
        tvVillage = (MyTextView) findViewById(R.id.tvVillage);
        tvGender = (MyTextView) findViewById(R.id.tvGender);
        tvCharan = (MyTextView) findViewById(R.id.tvCharan);
        tvNakshatra = (MyTextView) findViewById(R.id.tvNakshtra);
        tvNadhi=(MyTextView)findViewById(R.id.tvNadhi);
        tvDevak=(MyTextView)findViewById(R.id.tvDevak);
        tvYoni=(MyTextView)findViewById(R.id.tvYoni);
        tvWarg=(MyTextView)findViewById(R.id.tvWarg);
        tvGotra=(MyTextView)findViewById(R.id.tvGotra);
        tvAboutPartner=(MyTextView)findViewById(R.id.tvAboutPartner);
        tvBloodGroup=(MyTextView)findViewById(R.id.tvBloodGroup);
        tvBithTime = (com.lanridor.nathvivah.customview.MyTextView) findViewById(R.id.tvBirthTime);
        tvBirthCity = (com.lanridor.nathvivah.customview.MyTextView) findViewById(R.id.tvBirthPlaceofProfile);
        tvAddress = (com.lanridor.nathvivah.customview.MyTextView) findViewById(R.id.tvAddress);



        tvParentMobileNoofProfile = (MyTextView) findViewById(R.id.tvParentMobileNoofProfile);
        tvProfileId = (MyTextView) findViewById(R.id.tvId);
        tvCityLivingofProfile = (MyTextView) findViewById(R.id.tvCityLivingofProfile);
        tvStateLivingofProfile = (MyTextView) findViewById(R.id.tvStateLivingofProfile);
        tvJobCity = (MyTextView) findViewById(R.id.tvJobCity);

        ivProfileInRowProfileList = (ImageView) findViewById(R.id.ivProfileInRowProfileList);
        ivFavouriteInRowProfileList = (ImageView) findViewById(R.id.ivFavouriteInRowProfileList);
        ivAlbumInRowProfileList = (ImageView) findViewById(R.id.ivAlbumInRowProfileList);
        ivContactInRowProfileList = (ImageView) findViewById(R.id.ivContactInRowProfileList);
        ivNotesInRowProfileList=(ImageView)findViewById(R.id.ivNotesInRowProfileList);
        llButtons = (LinearLayout) findViewById(R.id.llButtons);

        btnConatctDetails = (LinearLayout) findViewById(R.id.btnConatctDetails);

        Intent intent = getIntent();
        // Defaults to false when the extra is absent, which sends the code into the other-member
        // branch.
        isMyProfile = intent.getBooleanExtra("isMyProfile", false);
        // The preference store is connected before the read and closed right after; this id is the
        // requester for every call made from this screen.
        sharedPrefMgr.connectDB();
        memberId = sharedPrefMgr.getString("member_id");
        sharedPrefMgr.closeDB();
        // Own profile: the member asks for itself, so self_id and member_id are equal, and the
        // unlock button is hidden since nothing is masked for the owner.
        if(isMyProfile) {
            WebServiceCall(memberId, memberId);
            btnConatctDetails.setVisibility(View.GONE);
        } else
        {
            // Only member_id of the passed object is needed for the request; its other fields
            // serve the listeners until the response overwrites them.
            profile_pojo = (ProfilePOJO)intent.getSerializableExtra("profileObj");
            WebServiceCall(memberId, profile_pojo.member_id);



        }

        // Sends an unlock request from the signed-in member for the shown member;
        // profile_pojo.member_id is read when the button is tapped.
        btnConatctDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewContactDetails(memberId, profile_pojo.member_id);
            }
        });

        // Passes the raw server path to the image screen; tapping before the profile loads sends
        // an empty string.
        ivPhotosofProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Profile.this, ImageDetail.class);
                i.putExtra("img", ImgPath);
                startActivity(i);



            }
        });

        // This icon shares the text summary built by shareMyProfile rather than opening a profile.
        ivProfileInRowProfileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMyProfile(profile_pojo);
            }
        });

        ivFavouriteInRowProfileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send this user to the favourites
                dm.open();

                // A favourite is identified by profile id plus gender, so repeated taps store the
                // same profile at most once.
                boolean boolean_check = dm.isExist(profile_pojo.profile_id.toString(),profile_pojo.gender.toString());
                Log.e("Boolean Value","" + boolean_check);
                if(boolean_check)
                {
                    Toast.makeText(getApplicationContext(), "Profile already exist in Favourites", Toast.LENGTH_LONG).show();
                }
                else {
                    dm.open();
                    dm.insertIntoFavourites(profile_pojo);
                    Toast.makeText(getApplicationContext(), "Profile added in Favourites", Toast.LENGTH_LONG).show();
                    dm.close();
                }
                dm.close();

            }
        });

        // Opens the album for the shown member, identified by member_id and gender, with isProfile
        // false.
        ivAlbumInRowProfileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send this user to the album view activity

                String id = profile_pojo.member_id.toString();
                String gender = profile_pojo.gender.toString();
                Intent i = new Intent(Profile.this, AlbumSecondActivity.class);
                i.putExtra("id", id);
                i.putExtra("gender", gender);
                i.putExtra("isProfile", false);
                startActivity(i);


            }
        });

        ivContactInRowProfileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send this user to the contact form activity.
                Intent i = new Intent(Profile.this, ContactForm.class);
                // The contact form receives the profile's name and the parent name and number
                // straight from profile_pojo.
                i.putExtra("ProfileName",profile_pojo.s_name);
                i.putExtra("parentContact",profile_pojo.p_contact_no);
                i.putExtra("parentName",profile_pojo.p_father_name);
                startActivity(i);
            }
        });

        ivNotesInRowProfileList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String memberIdforMemberContact;
                // Notes are keyed by the shown member's member_id.
                memberIdforMemberContact=profile_pojo.member_id.toString();

                Intent i=new Intent(Profile.this,Notes.class);
                i.putExtra("memberIdforMemberContact",memberIdforMemberContact);
                startActivity(i);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);

        // only visible this share item when personal visit.
        if(isMyProfile) {
            // The share item is switched on only on the member's own profile; otherwise it keeps
            // the visibility set in the menu resource.
            menu.findItem(R.id.action_share).setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        // Home acts as back; share sends the same summary as the row icon; any other id goes to
        // the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                shareMyProfile(profile_pojo);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void shareMyProfile(ProfilePOJO profilePojo) {
        // Seven fields joined one per line, then a download note; Java string concatenation prints
        // a null field as "null", so a profile_id of "P12" gives the first line "Profile No: P12".
        String shareBody = "Profile No: " + profilePojo.profile_id + "\n" +
                "Name: " + profilePojo.s_name + "\n" +
                "BirthDate: " + profilePojo.s_dob + "\n" +
                "Address: " + profilePojo.s_address + "\n" +
                "Education: " + profilePojo.s_education + "\n" +
                "Job: " + profilePojo.s_designation + "\n" +
                "Job City: " + profilePojo.s_job_city +
                "\n\nTo View full profile download LingayatReshimgathi app at https://play.google.com/store/apps/details?id=com.lanridor.nathvivah";
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        // The chooser lets the user pick any app that accepts text/plain sends.
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }
    private void WebServiceCall(ProfilePOJO obj) {
        llButtons.setVisibility(View.VISIBLE);
        Picasso.with(this)
                .load(Utils.IMAGEURL + obj.photo)
                .placeholder(R.drawable.defaultimg)
                .into(ivPhotosofProfile);

        collapsingToolbar.setTitle(obj.s_name);
        tvNameofProfile.setText( obj.s_name);
        tvHeightofProfile.setText(obj.s_height);
        tvBirthDateofProfile.setText(obj.s_dob);
        tvMerrageType.setText(obj.marriage_type);
        tvEducationofProfile.setText(obj.s_education);
        tvProfessionofProfile.setText(obj.s_job);
        tvIncomeofProfile.setText(obj.s_income);
        tvDesignationofProfile.setText(obj.s_designation);
        tvFatherNameofProfile.setText(obj.p_father_name);
        tvFatherOccupationofProfile.setText(obj.p_father_job);

        tvMotherNameofProfile.setText(obj.p_mother_maiden_name);
        tvMotherOccupationofProfile.setText(obj.p_mother_job);

        tvParentMobileNoofProfile.setText( obj.p_contact_no);
        tvProfileId.setText(obj.profile_id);
        tvCityLivingofProfile.setText(obj.self_city);
        tvStateLivingofProfile.setText(obj.self_state);
        tvJobCity.setText(obj.s_job_city);
        ImgPath = obj.photo.toString();


        tvRashi.setText(obj.rashi);
        tvGana.setText(obj.gana);
        tvMangleDosh.setText(obj.gana);
        tvUncleName.setText(obj.unclename);
        tvMamaName.setText(obj.mamasName);

        tvMobile.setText(obj.mobile_no);
        tvEmail.setText(obj.email);
        tvTaluka.setText(obj.taluka);
        tvVillage.setText(obj.village);
        tvGender.setText(obj.gender);
        tvCharan.setText(obj.charan);
        tvNakshatra.setText(obj.nakshtra);
        tvBirthCity.setText( obj.s_born_city);
        tvBithTime.setText(obj.s_born_time);
    }

    /**
     * id is the requester (sent as self_id) and memberId the profile to fetch; this parameter
     * shadows the field of the same name. Without internet nothing is requested and the three
     * layouts keep their current visibility.
     */
    private void WebServiceCall(String id, String memberId) {
        if(Utils.isInternet(Profile.this) == true) {
            // Only the loading layout shows while the request is in flight.
            rlMain.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            noRecordLayout.setVisibility(View.GONE);
            params = new RequestParams();
            params.put("self_id", id);
            params.put("member_id", memberId);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient(); // create AsyncHttpClient object
            // A GET with self_id, member_id and token as query parameters.
            client.get(Utils.WEBSERVICEURL + Utils.getMyProfile_New, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    Log.e("my profile response", "received, length " + response.length);
                    try {
                        // Any malformed JSON, or any key below that is absent, throws a
                        // JSONException that the catch turns into the no-record view.
                        JSONObject obj = new JSONObject(new String(response));
                        // The success flag is compared as the string "200"; any other value shows
                        // the no-record view.
                        if(obj.getString("success").equals("200")) {
                            JSONArray array = obj.getJSONArray("Data");

                            // Every element writes into the same profile_pojo, so with several
                            // elements the last one wins, and an empty array leaves the fields as
                            // they were before the call.
                            for(int ii = 0; ii < array.length(); ii++){
                                JSONObject profileObj = array.getJSONObject(ii);
                                profile_pojo.member_id = profileObj.getString("member_id");
                                profile_pojo.profile_id = profileObj.getString("profile_id");
                                profile_pojo.password = profileObj.getString("password");
                                profile_pojo.mobile_no = profileObj.getString("mobile_no");
                                profile_pojo.is_paid = profileObj.getString("is_paid");
                                profile_pojo.registration_date = profileObj.getString("registration_date");
                                profile_pojo.gender = profileObj.getString("gender");
                                profile_pojo.marriage_type = profileObj.getString("marriage_type");
                                profile_pojo.s_name = profileObj.getString("self_name");
                                profile_pojo.s_height = profileObj.getString("height");
                                profile_pojo.s_dob = profileObj.getString("dob");
                                profile_pojo.s_education = profileObj.getString("education");
                                profile_pojo.s_job = profileObj.getString("self_job");
                                profile_pojo.s_job_city = profileObj.getString("job_city");
                                profile_pojo.s_designation = profileObj.getString("designation");
                                profile_pojo.s_income = profileObj.getString("self_income");
                                profile_pojo.s_address = profileObj.getString("self_address");
                                profile_pojo.age = profileObj.getString("age");
                                // Double quotes are stripped from the photo path before it is used
                                // in a URL or handed to the image screen.
                                profile_pojo.photo = profileObj.getString("photo").replace("\"", "");
                                profile_pojo.email = profileObj.getString("email");
                                profile_pojo.p_father_name = profileObj.getString("father_name");
                                profile_pojo.p_mother_maiden_name = profileObj.getString("mother_name");
                                profile_pojo.p_father_job = profileObj.getString("father_occupation");
                                profile_pojo.p_mother_job = profileObj.getString("mother_occupation");
                                profile_pojo.self_state = profileObj.getString("self_state");
                                profile_pojo.p_contact_no = profileObj.getString("parent_contact_number");
                                profile_pojo.self_city = profileObj.getString("self_city");

                                profile_pojo.skinTone = profileObj.getString("skin_tone");

                                profile_pojo.unclename = profileObj.getString("uncle_name");
                                profile_pojo.unclecontactno = profileObj.getString("uncle_contact_number");
                                profile_pojo.otherSirName = profileObj.getString("other_relatives");




                                profile_pojo.s_born_time = profileObj.getString("birth_time");
                                profile_pojo.s_born_city = profileObj.getString("birth_place");
                                profile_pojo.Native_Place=profileObj.getString("self_native_place");

                               profile_pojo.rashi=profileObj.getString("rashi");
                                profile_pojo.nadhi=profileObj.getString("nadhi");
                                profile_pojo.gana=profileObj.getString("gana");
                                profile_pojo.nadhi=profileObj.getString("nadhi");
                                profile_pojo.devak=profileObj.getString("devak");
                                profile_pojo.yoni=profileObj.getString("yoni");
                                profile_pojo.warg=profileObj.getString("warg");
                                profile_pojo.gotra=profileObj.getString("gotra");

                                profile_pojo.mangalDosh=profileObj.getString("mangal_dosh");
                                profile_pojo.mamasName=profileObj.getString("mama_name");
                                profile_pojo.mamasContact=profileObj.getString("mama_contact");


                                 profile_pojo.taluka = profileObj.getString("self_taluka");
                                 profile_pojo.village = profileObj.getString("self_village");
                                profile_pojo.charan = profileObj.getString("charan");
                                profile_pojo.nakshtra = profileObj.getString("nakshatra");

                                profile_pojo.s_expectation = profileObj.getString("expectation");
                                profile_pojo.s_bloodGroup=profileObj.getString("self_blood_group");
                                profile_pojo.job_type=profileObj.getString("job_type");

                                profile_pojo.is_view_count=profileObj.getString("is_view_count");
                                profile_pojo.subcaste=profileObj.getString("subcaste");

                                 // Kept in step with the parsed photo so the image screen opens
                                 // the same picture shown here.
                                 ImgPath = profile_pojo.photo.toString();
                            }

                            // Loaded after the loop, so only the final element's photo is
                            // requested; the placeholder shows until it arrives or if it fails.
                            Picasso.with(Profile.this)
                                    .load(Utils.IMAGEURL + profile_pojo.photo.toString())
                                    .placeholder(R.drawable.defaultimg)
                                    .into(ivPhotosofProfile);

                            collapsingToolbar.setTitle(profile_pojo.s_name);
                            // Unlocked (is_view_count "Yes", any case) shows real contacts and
                            // hides the unlock button; own profile shows real contacts and leaves
                            // the button hidden as set in onCreate; anything else, such as "No"
                            // for another member, shows fixed X masks and reveals the button.
                            if (profile_pojo.is_view_count.equalsIgnoreCase("Yes")) {
                                tvMobile.setText(profile_pojo.mobile_no);
                                tvEmail.setText(profile_pojo.email);
                                tvAddress.setText(profile_pojo.s_address);
                                tvUncleContact.setText(profile_pojo.unclecontactno);
                                tvMamaContact.setText(profile_pojo.mamasContact);
                                tvParentMobileNoofProfile.setText( profile_pojo.p_contact_no);
                                btnConatctDetails.setVisibility(View.GONE);
                            } else if (isMyProfile) {
                                tvMobile.setText(profile_pojo.mobile_no);
                                tvEmail.setText(profile_pojo.email);
                                tvAddress.setText(profile_pojo.s_address);
                                tvUncleContact.setText(profile_pojo.unclecontactno);
                                tvMamaContact.setText(profile_pojo.mamasContact);
                                tvParentMobileNoofProfile.setText( profile_pojo.p_contact_no);
                            } else {
                                tvMobile.setText("XXXXXXXXXX");
                                tvEmail.setText("XXXX@XXXX.XXX");
                                tvAddress.setText("XXXXXXXXXX");
                                tvUncleContact.setText("XXXXXXXXXX");
                                tvMamaContact.setText("XXXXXXXXXX");
                                tvParentMobileNoofProfile.setText("XXXXXXXXXX");

                                btnConatctDetails.setVisibility(View.VISIBLE);
                            }

                            // The remaining fields are written the same way whether or not
                            // contacts are masked.
                            tvNameofProfile.setText( profile_pojo.s_name);
                            tvHeightofProfile.setText(profile_pojo.s_height);
                            tvBirthDateofProfile.setText(profile_pojo.s_dob);
                            tvMerrageType.setText(profile_pojo.marriage_type);
                            tvEducationofProfile.setText(profile_pojo.s_education);
                            tvProfessionofProfile.setText(profile_pojo.s_job);
                            tvIncomeofProfile.setText(profile_pojo.s_income);
                            tvDesignationofProfile.setText(profile_pojo.s_designation);
                            tvFatherNameofProfile.setText(profile_pojo.p_father_name);
                            tvMotherOccupationofProfile.setText(profile_pojo.p_mother_job);
                            tvMotherNameofProfile.setText(profile_pojo.p_mother_maiden_name);
                            tvFatherOccupationofProfile.setText(profile_pojo.p_father_job);

                            tvJobCity.setText(profile_pojo.s_job_city);
                            tvProfileId.setText(profile_pojo.profile_id);
                            tvCityLivingofProfile.setText(profile_pojo.self_city);
                            tvNativePlace.setText(profile_pojo.Native_Place);
                            tvStateLivingofProfile.setText(profile_pojo.self_state);
                            tvRashi.setText(profile_pojo.rashi);
                            tvGana.setText(profile_pojo.gana);
                            tvDevak.setText(profile_pojo.devak);
                            tvNadhi.setText(profile_pojo.nadhi);
                            tvYoni.setText(profile_pojo.yoni);
                            tvWarg.setText(profile_pojo.warg);
                            tvSkinTone.setText(profile_pojo.skinTone);
                            tvGotra.setText(profile_pojo.gotra);
                            tvOtherRelatives.setText(profile_pojo.otherSirName);
                            tvUncleName.setText(profile_pojo.unclename);
                            tvMamaName.setText(profile_pojo.mamasName);
                            tvBirthCity.setText( profile_pojo.s_born_city);
                            tvBithTime.setText(profile_pojo.s_born_time);
                            tvTaluka.setText(profile_pojo.taluka);
                            tvVillage.setText(profile_pojo.village);
                            tvGender.setText(profile_pojo.gender);
                            tvCharan.setText(profile_pojo.charan);
                            tvNakshatra.setText(profile_pojo.nakshtra);
                            tvAboutPartner.setText(profile_pojo.s_expectation);


                            tvBloodGroup.setText(profile_pojo.s_bloodGroup);
                            tvJobType.setText(profile_pojo.job_type);

                            txtSubcast.setText(profile_pojo.subcaste);

                            // Only an exact lowercase "y" reads as Yes; "n", "Y" or any other
                            // value reads as No.
                            if(profile_pojo.mangalDosh.equals("y")){
                                tvMangleDosh.setText("Yes");
                            }
                            else if(profile_pojo.mangalDosh.equals("n")){
                                tvMangleDosh.setText("No");
                            }
                            else {
                                tvMangleDosh.setText("No");
                            }



                            // The body is revealed only after every field is set, so a parse
                            // failure midway never leaves a half-filled screen visible.
                            rlMain.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.GONE);
                        }
                        else {
                            // A reply whose success flag is not "200" is treated like no matching
                            // profile.
                            rlMain.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            noRecordLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // The exception is logged and the screen falls back to the no-record view
                        // instead of staying on loading.
                        Log.e("Error_profile", e.toString());
                        rlMain.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        noRecordLayout.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responce, Throwable error) {
                    // Network errors and non-2xx replies end the same way as a missing profile.
                    rlMain.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    noRecordLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * memberId is the requester and member_id the profile to unlock; this memberId parameter
     * shadows the field, though the click listener passes the field's value. Without internet
     * nothing is sent.
     */
    private void viewContactDetails(String memberId, String member_id) {
        if(Utils.isInternet(Profile.this) == true) {
            // Loading is shown over the current body; rlMain stays visible during this call.
            loadingLayout.setVisibility(View.VISIBLE);
            params = new RequestParams();
            params.put("send_member_id", memberId);
            params.put("request_member_id", member_id);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient(); // create AsyncHttpClient object
            client.get(Utils.WEBSERVICEURL + Utils.view_contact_request, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] response) {
                    // called when response HTTP status is "200 OK"
                    Log.e("viewContactResponse", new String(response));
                    try {
                        JSONObject obj = new JSONObject(new String(response));
                        // 200 means the unlock succeeded, 201 that this profile was unlocked
                        // before, and 205 that the member's allowance of unlocks is used up.
                        if(obj.getString("error_code").equals("200")) {
                            Toast.makeText(Profile.this, "sucess", Toast.LENGTH_SHORT).show();
                            loadingLayout.setVisibility(View.GONE);
                            // Reloading the profile lets the new response carry is_view_count
                            // "Yes", which replaces the X masks with real contact values and hides
                            // the button.
                            WebServiceCall(memberId, profile_pojo.member_id);
                        }
                        else if(obj.getString("error_code").equals("201")) {
                            Toast.makeText(Profile.this, "You have already viewed this profile", Toast.LENGTH_SHORT).show();
                            loadingLayout.setVisibility(View.GONE);
                        }
                        else if(obj.getString("error_code").equals("205")) {
                            Toast.makeText(Profile.this, " : Your view contact request is over", Toast.LENGTH_SHORT).show();
                            loadingLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A parse error only logs and hides loading; the profile on screen is left
                        // as it was.
                        Log.e("Error_viewContact", e.toString());
                        loadingLayout.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responce, Throwable error) {
                    // A failed unlock request only hides loading, keeping the masked profile and
                    // the button in place.
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }
}
