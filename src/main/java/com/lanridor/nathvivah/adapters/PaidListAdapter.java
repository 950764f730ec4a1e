/*
 * Shows a list of profile records as RecyclerView rows inflated from temp_row_profile. Each row
 * has text fields, a photo loaded by Picasso, and tap targets that start other activities, open a
 * share chooser or save the profile to favourites. The fromFree flag gives a restricted mode: the
 * icon strip and name are hidden, and the photo and contact taps open PaymentActivity instead of
 * Profile. Favourites go through one DataManager, which is opened and closed around each lookup or
 * insert. The photo and row heights are set both when a holder is built and on every bind.
 */
package com.lanridor.nathvivah.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.activities.AlbumSecondActivity;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.activities.Notes;
import com.lanridor.nathvivah.activities.Profile;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.database.DataManager;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PaidListAdapter extends RecyclerView.Adapter<PaidListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * The hosting Activity is used to inflate rows, start activities, show toasts and give Picasso
     * its context.
     */
    private final Activity context;

    private ProgressDialog pDialog;
    /**
     * Rows are read straight from this list by position; this class never calls notify methods, so
     * the caller must do so after changing it.
     */
    private final List<ProfilePOJO> list;
    private DataManager dm;
    /**
     * These are overwritten from metrices whenever a holder is built or a row is bound.
     */
    private int screenHeight, screenWidth;
    private DisplayMetrics metrices;
    /**
     * When true, the profile and contact taps lead to PaymentActivity, and the name and icon strip
     * are hidden on bind.
     */
    private boolean fromFree;

    /**
     * The DataManager is created once here and shared by every favourite click. The display
     * metrics are read once, so later screen-size changes are not picked up by this instance.
     */
    public PaidListAdapter(Activity context, List<ProfilePOJO> list, boolean fromFree) {
        this.context = context;
        this.list = list;
        dm = new DataManager(context);
        metrices = this.context.getResources().getDisplayMetrics();
        this.fromFree = fromFree;
    }

    @Override
    public PaidListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.temp_row_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.favouriteSelected = list.get(position).favouriteSelected;
        if(fromFree) {
            viewHolder.LL_IconOption.setVisibility(View.GONE);
            viewHolder.fullName.setVisibility(View.GONE);
        }
        viewHolder.profile_id.setText(list.get(position).profile_id);
        viewHolder.fullName.setText(list.get(position).s_name);

        viewHolder.job.setText("Job: " + list.get(position).job_type);
        // Turns a dotted height into feet and inches, for example "5.6" becomes 5'6".
        viewHolder.height.setText(list.get(position).s_height.replace(".", "'") + "\"");
        viewHolder.education.setText("Education: " + list.get(position).s_education);
        viewHolder.age.setText(list.get(position).age);
        viewHolder.txtMaritialStatus.setText("Status: " + list.get(position).marriage_type);
        viewHolder.expectation.setVisibility(View.GONE);
        viewHolder.txtJobCity.setText("Job City: " + list.get(position).s_job_city);
        // Concatenating with "" makes setText get a string; an int argument would be looked up as
        // a resource id.
        viewHolder.txtPhotoCount.setText("" + list.get(position).photo_count);

        // The URL is Utils.IMAGEURL followed by the photo field, and defaultimg is shown until the
        // download finishes.
        Picasso.with(context).load(Utils.IMAGEURL + list.get(position).photo.toString())
                .placeholder(R.drawable.defaultimg)
                .into(viewHolder.ProfilePic);


        // Each click listener captures the position passed to this bind and reads
        // list.get(position) when tapped. Rebinding the holder replaces the listeners.
        viewHolder.ProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromFree) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, Profile.class);
                    intent.putExtra("isMyProfile", false);
                    intent.putExtra("profileObj", list.get(position));
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text summary from the profile's fields; a null field would throw
                // on toString() before the chooser opens.
                String body = "Profile No: " + list.get(position).profile_id.toString()
                        + "\nName: " + list.get(position).s_name.toString()
                        + "\nBirthDate: " + list.get(position).s_dob.toString()
                        + "\nBirth Place: " + list.get(position).s_born_city.toString()
                        + "\nBirth Time: " + list.get(position).s_born_time.toString()
                        + "\nEducation: " + list.get(position).s_education.toString()
                        + "\nJob: " + list.get(position).s_designation.toString()
                        + "\nJob City: " + list.get(position).s_job_city.toString()
                        + "\n\nTo View full profile download Nath Vivah app at https://play.google.com/store/apps/details?id=com.lanridor.nathvivah";

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
                context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
        viewHolder.imgFev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is closed before the toast or insert; insertData opens it again for
                // the write, so a profile with the same id and gender is never added twice.
                dm.open();
                boolean isExist = dm.isExist(list.get(position).profile_id.toString(), list.get(position).gender.toString());
                dm.close();
                Log.e("Boolean Value", isExist + "");
                if (isExist) {
                    Toast.makeText(context, "Profile already exist in Favourites", Toast.LENGTH_LONG).show();
                } else {
                    insertData(position);
                }
            }
        });
        viewHolder.txtPhotoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album is keyed by member_id, not profile_id, together with the gender.
                String memberID = list.get(position).member_id.toString();
                String gender = list.get(position).gender.toString();
                Intent intent = new Intent(context, AlbumSecondActivity.class);
                intent.putExtra("id", memberID);
                intent.putExtra("gender", gender);
                intent.putExtra("isProfile", false);
                context.startActivity(intent);
            }
        });
        viewHolder.imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromFree) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context, Profile.class);
                    intent.putExtra("isMyProfile", false);
                    intent.putExtra("profileObj", list.get(position));
                    context.startActivity(intent);
                }
            }
        });
        viewHolder.imgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notes is opened for the member id only; no other profile data is passed.
                String memberID = list.get(position).member_id.toString();
                Intent intent = new Intent(context, Notes.class);
                intent.putExtra("memberIdforMemberContact", memberID);
                context.startActivity(intent);
            }
        });

        // The height is divided before multiplying, so integer division truncates first. For
        // example, 1925 px gives 1925/10 = 192, then 192*6 = 1152 px for both the photo and the
        // row container.
        screenWidth = metrices.widthPixels;
        screenHeight = metrices.heightPixels;
        viewHolder.ProfilePic.getLayoutParams().width = screenWidth;
        viewHolder.ProfilePic.getLayoutParams().height = (screenHeight / 10) * 6;
        viewHolder.lytMain.getLayoutParams().height = (screenHeight / 10) * 6;
    }

    /**
     * The caller has already checked isExist; this method only opens, inserts the whole record,
     * shows a toast and closes.
     */
    private void insertData(int position) {
        dm.open();
        dm.insertIntoFavourites(list.get(position));
        Toast.makeText(context, "Profile added in Favourites", Toast.LENGTH_LONG).show();
        dm.close();
    }

    @Override
    public int getItemCount() {
        // Prints the size to standard output on every call, and RecyclerView calls this often.
        System.out.println("getItemCount = " + list.size());
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when rows above it are added or
        // removed.
        return position;
    }

    /**
     * This is a non-static inner class because its constructor reads the adapter's metrices and
     * writes its screen-size fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ProfilePic;
        protected MyTextView imgShare;
        protected LinearLayout LL_IconOption;
        protected ImageView imgAlbum;
        protected MyTextView imgContact;
        protected MyTextView imgNote;
        protected MyTextView profile_id;
        protected MyTextView fullName;
        protected MyTextView expectation;
        protected MyTextView job;
        protected MyTextView height;
        protected MyTextView education;
        protected MyTextView age;
        protected RelativeLayout lytMain;
        protected MyTextView txtMaritialStatus;
        protected MyTextView imgFev;
        protected MyTextView txtJobCity;
        protected Boolean favouriteSelected = false;
        protected TextView txtPhotoCount;

        /**
         * Looks up every child view once per inflated row, so bind does no findViewById calls. It
         * also applies the same full-width, six-tenths-height sizing as bind.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            ProfilePic = (ImageView) convertView.findViewById(R.id.defaultImageView1);
            imgShare = (MyTextView) convertView.findViewById(R.id.img_ShareIcon1);
            imgFev = (MyTextView) convertView.findViewById(R.id.img_Favourite1);
            imgAlbum = (ImageView) convertView.findViewById(R.id.Img_Album1);
            imgNote = (MyTextView) convertView.findViewById(R.id.img_NoteIcon1);
            imgContact = (MyTextView) convertView.findViewById(R.id.img_Contacts1);
            profile_id = (MyTextView) convertView.findViewById(R.id.txt_profileID1);
            fullName = (MyTextView) convertView.findViewById(R.id.txt_name1);
            expectation = (MyTextView) convertView.findViewById(R.id.txt_expectation1);
            job = (MyTextView) convertView.findViewById(R.id.txt_job1);
            height = (MyTextView) convertView.findViewById(R.id.txt_height1);
            education = (MyTextView) convertView.findViewById(R.id.txt_education1);
            age = (MyTextView) convertView.findViewById(R.id.txt_age1);
            lytMain = (RelativeLayout) convertView.findViewById(R.id.lytMain1);
            txtMaritialStatus = (MyTextView) convertView.findViewById(R.id.txt_MaritialStatus1);
            txtJobCity = (MyTextView) convertView.findViewById(R.id.txtJobCity1);
            txtPhotoCount = (TextView) convertView.findViewById(R.id.txtPhotoCount1);
            LL_IconOption = (LinearLayout) convertView.findViewById(R.id.LL_IconOption1);
            screenWidth = metrices.widthPixels;
            screenHeight = metrices.heightPixels;
            ProfilePic.getLayoutParams().width = screenWidth;
            ProfilePic.getLayoutParams().height = (screenHeight / 10) * 6;
            lytMain.getLayoutParams().height = (screenHeight / 10) * 6;
        }
    }

    @Override
    public void onClick(View v) {
    }
}
