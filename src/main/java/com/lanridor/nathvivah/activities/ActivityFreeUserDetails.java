/*
 * Shows a read-only summary of one profile, received as a Serializable ProfilePOJO under the
 * "object" extra. The photo is sized from the display metrics and loaded from IMAGEURL plus the
 * profile's photo name. Tapping the bottom bar opens PaymentActivity with "isRegister" set to
 * false, and the toolbar's up arrow closes the screen.
 */
package com.lanridor.nathvivah.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.squareup.picasso.Picasso;

public class ActivityFreeUserDetails extends AppCompatActivity {

    private DisplayMetrics metrices;

    private ProfilePOJO profilePojo;
    protected ImageView ProfilePic;
    protected MyTextView profile_id;
    protected MyTextView fullName;
    protected MyTextView txtMaritialStatus;
    protected MyTextView job, height, education, age, txtJobCity;
    protected Boolean favouriteSelected;
    private LinearLayout lytBottom;
    /**
     * Taken from the display metrics and used only to size the profile photo.
     */
    private int screenWidth, screenHeight;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_free_details);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile Detail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));


        metrices = this.getResources().getDisplayMetrics();

        // The extra must hold a ProfilePOJO whose displayed fields are all non-null, because each
        // one is read below with toString().
        profilePojo = (ProfilePOJO) getIntent().getSerializableExtra("object");

        ProfilePic = (ImageView) findViewById(R.id.profile_photo);

        profile_id = (MyTextView) findViewById(R.id.txt_profile_id);
        fullName = (MyTextView) findViewById(R.id.txt_name);
        txtMaritialStatus = (MyTextView) findViewById(R.id.txtMaritialStatus);
        job = (MyTextView) findViewById(R.id.txt_occupation);
        height = (MyTextView) findViewById(R.id.txt_height);
        education = (MyTextView) findViewById(R.id.txt_education);
        age = (MyTextView) findViewById(R.id.txt_age);
        txtJobCity = (MyTextView) findViewById(R.id.txtJobCity);

        lytBottom = (LinearLayout) findViewById(R.id.lytBottom);

        screenWidth = metrices.widthPixels;
        screenHeight = metrices.heightPixels;

        // The photo spans the full screen width and about six tenths of the height. The division
        // happens first, so the remainder is dropped: a height of 1925 gives 192 * 6 = 1152.
        ProfilePic.getLayoutParams().width = screenWidth;
        ProfilePic.getLayoutParams().height = ((screenHeight / 10) * 6);

        profile_id.setText("Profile Number: " + profilePojo.profile_id.toString());
        job.setText("Job: " + profilePojo.s_designation.toString());
        height.setText("Height: " + profilePojo.s_height.toString());
        education.setText("Education: " + profilePojo.s_education.toString());
        txtJobCity.setText("Job City: " + profilePojo.s_job_city.toString());
        age.setText("Age: " + profilePojo.age.toString());
        txtMaritialStatus.setText("Marital Status: " + profilePojo.marriage_type.toString());

        // The placeholder drawable is shown while Picasso loads the image into ProfilePic.
        Picasso.with(this).load(Utils.IMAGEURL + profilePojo.photo.toString())
                .placeholder(R.drawable.defaultimg)
                .into(ProfilePic);

        lytBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same PaymentActivity is given "isRegister" false here, which separates this
                // entry point from a launch with the flag set to true.
                Intent i = new Intent(ActivityFreeUserDetails.this,PaymentActivity.class);
                i.putExtra("isRegister",false);
                startActivity(i);
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home closes the screen. There is no break, and the method returns true for every
            // item, so no item is passed to the superclass.
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
