/*
 * Renders each profile in a search result list as a card row and wires the row's icons to actions.
 * getView inflates row_profile_2 only when no recycled view is passed in, caches its child views
 * in a ViewHolder stored as the view tag, then fills text and image from the ProfilePOJO at that
 * position. It also reattaches click listeners that open the profile, payment, album, notes or
 * share screens. The fromFree flag, fixed at construction, hides the icon row and sends image and
 * contact taps to the payment screen instead of the profile. Favourites go through a DataManager
 * that is opened and closed around each use.
 */
package com.lanridor.nathvivah.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.lanridor.nathvivah.objects.ProfileDbPOJO;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<ProfilePOJO> {
    private final Activity context;
    protected List<ProfileDbPOJO> list_fav_profile_db_pojo;
    private final List<ProfilePOJO> list;
    /**
     * One instance is shared by all rows and is opened and closed around each favourite action.
     */
    private DataManager dm;
    private int screenWidth, screenHeight;
    private DisplayMetrics metrices;
    /**
     * Holds the child views of one inflated row, so findViewById runs only when a row is first
     * created, not each time it is rebound on scroll.
     */
    static class ViewHolder {
        protected ImageView defaultImage, shareIcon, favouriteIcon,albumIcon,noteIcon,contactsIcon;
        protected MyTextView profileId, name, job, height,education, maritalStatus,
                age, expectation,jobCity;
        protected Boolean favouriteSelected;
        protected RelativeLayout mainLayout;
        protected TextView photoCount;
        protected LinearLayout iconOption;
    }
    /**
     * Points at the holder of the row most recently bound; it is reassigned on each getView call
     * rather than kept per row.
     */
    private ViewHolder viewHolder = null;
    public long selectedCount = 0;
    private int lastPosition = -1;
    /**
     * Set once in the constructor; when true, every row hides its icon bar, and image or contacts
     * taps open PaymentActivity.
     */
    private boolean fromFree;
    public SearchListAdapter(Activity context, List<ProfilePOJO> list,boolean fromFree) {
        super(context, R.layout.row_profile_2, list);
        this.context = context;
        this.list = list;
        this.dm=new DataManager(context);
        // Row sizes are computed from these pixel dimensions when a row is first inflated.
        metrices = this.context.getResources().getDisplayMetrics();
        this.fromFree=fromFree;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A null view means there is no recycled row, so a new one is inflated and its holder
        // built; otherwise the holder saved in the tag is reused.
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.row_profile_2, null);
            viewHolder = new ViewHolder();
            viewHolder.favouriteSelected = list.get(position).favouriteSelected;
            viewHolder.defaultImage =(ImageView)view.findViewById(R.id.defaultImageView);
            viewHolder.shareIcon =(ImageView)view.findViewById(R.id.img_ShareIcon);
            viewHolder.favouriteIcon =(ImageView)view.findViewById(R.id.img_Favourite);
            viewHolder.albumIcon =(ImageView)view.findViewById(R.id.Img_Album);
            viewHolder.noteIcon =(ImageView)view.findViewById(R.id.img_NoteIcon);
            viewHolder.contactsIcon =(ImageView)view.findViewById(R.id.img_Contacts);
            viewHolder.profileId = (MyTextView) view.findViewById(R.id.txt_profileID);
            viewHolder.name =(MyTextView) view.findViewById(R.id.txt_name);
            viewHolder.expectation=(MyTextView) view.findViewById(R.id.txt_expectation);
            viewHolder.job =(MyTextView) view.findViewById(R.id.txt_job);
            viewHolder.height =(MyTextView) view.findViewById(R.id.txt_height);
            viewHolder.education=(MyTextView) view.findViewById(R.id.txt_education);
            viewHolder.age=(MyTextView) view.findViewById(R.id.txt_age);
            viewHolder.mainLayout=(RelativeLayout) view.findViewById(R.id.lytMain);
            viewHolder.maritalStatus=(MyTextView)view.findViewById(R.id.txt_MaritialStatus);
            viewHolder.jobCity = (MyTextView) view.findViewById(R.id.txtJobCity);
            viewHolder.photoCount = (TextView) view.findViewById(R.id.txtPhotoCount);
            viewHolder.iconOption = (LinearLayout) view.findViewById(R.id.LL_IconOption);
            screenWidth = metrices.widthPixels;
            screenHeight = metrices.heightPixels;
            viewHolder.defaultImage.getLayoutParams().width = screenWidth;
            // Integer division truncates before the multiply: a 1925-pixel-tall screen gives
            // 1925/10 = 192, times 6 = 1152, about 60% of the screen. The main layout gets the
            // same height so the image fills it.
            viewHolder.defaultImage.getLayoutParams().height = (screenHeight/10)*6;
            viewHolder.mainLayout.getLayoutParams().height = (screenHeight/10)*6;
            // Storing the holder as the tag lets the else branch recover it when this view is
            // recycled.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Only hides the bar; fromFree is constant for the adapter, so every row in a free list
        // gets the same treatment.
        if(fromFree){
            viewHolder.iconOption.setVisibility(View.GONE);
        }
        // Each field is set again on every bind, because a recycled row still shows the previous
        // profile's values.
        viewHolder.profileId.setText(list.get(position).profile_id.toString());
        viewHolder.name.setText(list.get(position).s_name.toString());
        viewHolder.job.setText("Job: " + list.get(position).job_type.toString());
        // Turns a height stored with a dot into feet-and-inches form, so 5.6 becomes 5'6".
        viewHolder.height.setText(list.get(position).s_height.replace(".", "'") + "\"");
        viewHolder.education.setText("Education: " + list.get(position).s_education.toString());
        viewHolder.age.setText(list.get(position).age.toString());
        viewHolder.maritalStatus.setText("Status: " + list.get(position).marriage_type.toString());
        // The expectation line is hidden in every row of this list.
        viewHolder.expectation.setVisibility(View.GONE);
        viewHolder.jobCity.setText("Job City: " + list.get(position).s_job_city.toString());
        viewHolder.photoCount.setText("" + list.get(position).photo_count);
        // Picasso loads the photo by joining Utils.IMAGEURL with the stored file name and shows
        // defaultimg until it arrives. It also cancels any earlier load into this recycled
        // ImageView.
        Picasso.with(context)
                .load(Utils.IMAGEURL + list.get(position).photo.toString())
                .placeholder(R.drawable.defaultimg)
                .into(viewHolder.defaultImage);
        // Listeners are replaced on every bind, so a recycled row acts on its current position,
        // which each listener captures from the final parameter.
        viewHolder.defaultImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fromFree){
                    Intent actIntent=new Intent(context,PaymentActivity.class);
                    context.startActivity(actIntent);
                }else {
                    Intent actIntent = new Intent(context, Profile.class);
                    actIntent.putExtra("isMyProfile", false);
                    // Passes the whole ProfilePOJO as an extra, so the type must be Serializable
                    // or Parcelable.
                    actIntent.putExtra("profileObj", list.get(position));
                    context.startActivity(actIntent);
                }
            }
        });
        viewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a plain-text summary from the profile's fields plus a download note; a
                // null field here throws when toString is called on it.
                String shareBody = "Profile No: " + list.get(position).profile_id.toString() +
                        "\nName: " + list.get(position).s_name.toString() +
                        "\nBirth Date: " + list.get(position).s_dob.toString() +
                        "\nBirth Place: " + list.get(position).s_born_city.toString() +
                        "\nBirth Time: " + list.get(position).s_born_time.toString() +
                        "\nEducation: " + list.get(position).s_education.toString() +
                        "\nJob: " + list.get(position).s_designation.toString() +
                        "\nJob City: " + list.get(position).s_job_city.toString() +
                        "\n\nTo View full profile download Matrimony app at https://play.google.com/store/apps/details?id=com.example.matrimony";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick which app sends the text.
                context.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            }
        });
        viewHolder.favouriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager is opened for the duplicate check, which is keyed on profile id and
                // gender. insertData opens and closes it again itself before this outer close
                // runs.
                dm.open();
                boolean isExist=dm.isExist(list.get(position).profile_id.toString(), list.get(position).gender.toString());
                Log.e("Boolean Value",""+isExist);
                if (isExist){
                    Toast.makeText(context,"Profile already exist in Favourites",Toast.LENGTH_LONG).show();
                }else {
                    insertData(position);
                }
                dm.close();
            }
        });
        viewHolder.photoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album is looked up by member_id and gender, not profile_id, and isProfile is
                // sent as false.
                String id = list.get(position).member_id.toString();
                String gender = list.get(position).gender.toString();
                Intent actIntent = new Intent(context, AlbumSecondActivity.class);
                actIntent.putExtra("id", id);
                actIntent.putExtra("gender", gender);
                actIntent.putExtra("isProfile", false);
                context.startActivity(actIntent);
            }
        });
        viewHolder.contactsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fromFree){
                    Intent actIntent=new Intent(context,PaymentActivity.class);
                    context.startActivity(actIntent);
                }else {
                    Intent actIntent = new Intent(context, Profile.class);
                    actIntent.putExtra("isMyProfile", false);
                    actIntent.putExtra("profileObj", list.get(position));
                    context.startActivity(actIntent);
                }
            }
        });
        viewHolder.noteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notes receives the member_id under the memberIdforMemberContact key.
                String id = list.get(position).member_id.toString();
                Intent intent=new Intent(context,Notes.class);
                intent.putExtra("memberIdforMemberContact",id);
                context.startActivity(intent);
            }
        });
        lastPosition = position;
        return view;
    }
    /**
     * Inserts the whole ProfilePOJO into favourites and confirms with a toast. It does no
     * duplicate check itself, so the favourite listener calls isExist before it.
     */
    protected void insertData(int pos){
        dm.open();
        dm.insertIntoFavourites(list.get(pos));
        Toast.makeText(context,"Profile added in Favourites",Toast.LENGTH_LONG).show();
        dm.close();
    }
}
