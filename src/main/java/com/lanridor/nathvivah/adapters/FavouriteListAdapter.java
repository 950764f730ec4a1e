/*
 * Turns a list of profiles into full-screen cards in a RecyclerView and handles every button on
 * each card. onCreateViewHolder inflates a card and its ViewHolder sizes the photo from the screen
 * metrics. onBindViewHolder fills in the text and photo and wires the taps: open the profile or
 * the payment screen, share a text summary, open the album, open notes, or remove the profile from
 * favourites. A removal goes through checkData, which deletes the matching rows through
 * DataManager, reloads the list from MyFavouriteFragment.getData and redraws every row.
 */
package com.lanridor.nathvivah.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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
import com.lanridor.nathvivah.fragments.MyFavouriteFragment;
import com.lanridor.nathvivah.objects.ProfileDbPOJO;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The list field is not final because checkData replaces it with freshly loaded favourites after
 * each removal.
 */
public class FavouriteListAdapter extends RecyclerView.Adapter<FavouriteListAdapter.ViewHolder> implements View.OnClickListener {

    private List<ProfilePOJO> list;
    private final Context context;
    private DataManager dm;
    /**
     * Holds whatever deletePerticularRecord returned for the last matching row in checkData. It
     * stays 0 until a match is found.
     */
    public long selectedCount = 0;
    private DisplayMetrics metrices;
    /**
     * The screen size is written by each ViewHolder constructor from metrices and then used to
     * size that holder's photo.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * When set, a row hides its icon strip, and taps on the photo or the contact icon open
     * PaymentActivity instead of Profile.
     */
    private boolean fromFree;
    private int lastPosition = -1;
    protected List<ProfileDbPOJO> list_fav_profile_db_pojo;
    protected boolean favouriteSelected = false;


    /**
     * The DataManager is only created here. checkData and insertData open it before each use and
     * close it afterwards.
     */
    public FavouriteListAdapter(Context context, List<ProfilePOJO> list) {

        this.context = context;
        this.list = list;
        dm = new DataManager(context);
        this.metrices = this.context.getResources().getDisplayMetrics();
        this.fromFree = fromFree;
    }

    @Override
    public FavouriteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the row view itself once the holder
        // is returned.
        View v = inflater.inflate(R.layout.temp_row_profile, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(FavouriteListAdapter.ViewHolder viewHolder, final int position) {
        // Every bind resets the favourite icon to the top ic_dislike drawable, because a reused
        // holder may still show the state of an earlier row.
        Drawable dr = context.getResources().getDrawable(R.drawable.ic_dislike);
        viewHolder.imgFev.setCompoundDrawablesWithIntrinsicBounds(null, dr, null, null);
        viewHolder.favouriteSelected = list.get(position).favouriteSelected;
        if (fromFree) {
            viewHolder.LL_IconOption.setVisibility(View.GONE);
        }
        viewHolder.profile_id.setText(list.get(position).profile_id);
        viewHolder.fullName.setText(list.get(position).s_name);
        viewHolder.job.setText("Job: " + list.get(position).job_type);
        // The dot in the stored height becomes a foot mark and an inch mark is appended, so "5.6"
        // is shown as 5'6".
        viewHolder.height.setText(list.get(position).s_height.replace(".", "'") + "\"");
        viewHolder.education.setText("Education: " + list.get(position).s_education);
        viewHolder.age.setText(list.get(position).age);
        viewHolder.txtMaritialStatus.setText("Status: " + list.get(position).marriage_type);
        viewHolder.expectation.setVisibility(View.GONE);
        viewHolder.txtJobCity.setText("Job City: " + list.get(position).s_job_city);
        viewHolder.txtPhotoCount.setText("" + list.get(position).photo_count);
        // Picasso loads IMAGEURL followed by the photo name into this row's picture and shows
        // defaultimg until the load finishes.
        Picasso.with(context).load(Utils.IMAGEURL + list.get(position).photo.toString()).placeholder(R.drawable.defaultimg).into(viewHolder.ProfilePic);
        viewHolder.ProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromFree) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Profile.class);
                    intent.putExtra("isMyProfile", false);
                    // The whole profile is passed as an extra.
                    intent.putExtra("profileObj",list.get(position));
                    context.startActivity(intent);
                }
            }
        });
        // Builds a plain-text summary of the profile and the store link, then opens a system
        // chooser titled "Share using" so the user picks the app that receives it.
        viewHolder.imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String shareBody = "Profile No: " + list.get(position).profile_id.toString() + "\n" +
                        "Name: " + list.get(position).s_name.toString() + "\n" +
                        "BirthDate: " + list.get(position).s_dob.toString() + "\n" +
                        "Birth Place: " + list.get(position).s_born_city.toString() + "\n" +
                        "Birth Time: " + list.get(position).s_born_time.toString() + "\n" +
                        "Education: " + list.get(position).s_education.toString() + "\n" +
                        "Job: " + list.get(position).s_designation.toString() + "\n" +
                        "Job City: " + list.get(position).s_job_city.toString() + "\n\n" +
                        "To View full profile download Nath Vivah app at https://play.google.com/store/apps/details?id=com.lanridor.nathvivah";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                context.startActivity(Intent.createChooser(sharingIntent,"Share using"));
            }
        });

        // Tapping the favourite icon on this card removes the profile from the stored favourites.
        viewHolder.imgFev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData(position);
            }
        });
        // Tapping the photo count opens the album for this member. It passes the member id and
        // gender, with isProfile false.
        viewHolder.txtPhotoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String member_id = list.get(position).member_id.toString();
                String gender = list.get(position).gender.toString();
                Intent intent = new Intent(context, AlbumSecondActivity.class);
                intent.putExtra("id", member_id);
                intent.putExtra("gender", gender);
                intent.putExtra("isProfile", false);
                context.startActivity(intent);
            }
        });
        // Follows the same routing as the photo tap: PaymentActivity when fromFree is set,
        // otherwise the full profile.
        viewHolder.imgContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromFree) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, Profile.class);
                    intent.putExtra("isMyProfile", false);
                    intent.putExtra("profileObj",list.get(position));
                    context.startActivity(intent);
                }
            }
        });
        // The notes screen receives the member id under the key memberIdforMemberContact.
        viewHolder.imgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String member_id = list.get(position).member_id.toString();
                Intent intent = new Intent(context, Notes.class);
                intent.putExtra("memberIdforMemberContact",member_id);
                context.startActivity(intent);
            }
        });

        lastPosition = position;
    }

    /**
     * Opens the database only for this insert and closes it after the toast, so no connection
     * stays open between calls.
     */
    private void insertData(int position) {
        dm.open();
        dm.insertIntoFavourites(list.get(position));
        Toast.makeText(context, "Profile added in Favourites", Toast.LENGTH_LONG).show();
        dm.close();

    }

    @Override
    public int getItemCount() {
        System.out.println("getItemCount = " + list.size());
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the same profile gets a different id after the list
        // changes.
        return position;
    }

    /**
     * Left empty because each clickable view gets its own listener in onBindViewHolder.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * View holder class
     *
     * @see android.support.v7.widget.RecyclerView.ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ProfilePic;
        protected MyTextView imgShare;
        protected MyTextView imgFev;
        protected ImageView imgAlbum;
        protected MyTextView imgNote;
        protected MyTextView imgContact;
        protected MyTextView profile_id;
        protected MyTextView fullName;
        protected MyTextView expectation;
        protected MyTextView job;
        protected MyTextView height;
        protected MyTextView education;
        protected MyTextView age;
        protected RelativeLayout lytMain;
        protected MyTextView txtMaritialStatus;
        protected MyTextView txtJobCity;
        protected TextView txtPhotoCount;
        protected LinearLayout LL_IconOption;
        /**
         * Copied from the profile's favouriteSelected flag on every bind.
         */
        protected Boolean favouriteSelected = false;

        public ViewHolder(View itemView) {
            super(itemView);

            ProfilePic = (ImageView) itemView.findViewById(R.id.defaultImageView1);
            imgShare = (MyTextView) itemView.findViewById(R.id.img_ShareIcon1);
            imgFev = (MyTextView) itemView.findViewById(R.id.img_Favourite1);
            imgAlbum = (ImageView) itemView.findViewById(R.id.Img_Album1);
            imgNote = (MyTextView) itemView.findViewById(R.id.img_NoteIcon1);
            imgContact = (MyTextView) itemView.findViewById(R.id.img_Contacts1);
            profile_id = (MyTextView) itemView.findViewById(R.id.txt_profileID1);
            fullName = (MyTextView) itemView.findViewById(R.id.txt_name1);
            expectation = (MyTextView) itemView.findViewById(R.id.txt_expectation1);
            job = (MyTextView) itemView.findViewById(R.id.txt_job1);
            height = (MyTextView) itemView.findViewById(R.id.txt_height1);
            education = (MyTextView) itemView.findViewById(R.id.txt_education1);
            age = (MyTextView) itemView.findViewById(R.id.txt_age1);
            lytMain = (RelativeLayout) itemView.findViewById(R.id.lytMain1);
            txtMaritialStatus = (MyTextView) itemView.findViewById(R.id.txt_MaritialStatus1);
            txtJobCity = (MyTextView) itemView.findViewById(R.id.txtJobCity1);
            txtPhotoCount = (TextView) itemView.findViewById(R.id.txtPhotoCount1);
            LL_IconOption = (LinearLayout) itemView.findViewById(R.id.LL_IconOption1);
            // This is an inner class, so every holder writes the adapter's shared screenWidth and
            // screenHeight fields.
            screenWidth = metrices.widthPixels;
            screenHeight = metrices.heightPixels;
            ProfilePic.getLayoutParams().width = screenWidth;
            // The photo fills the screen width and six tenths of the height. Integer division
            // comes first, so 1920 pixels gives 192 * 6 = 1152, and 1925 also gives 1152.
            ProfilePic.getLayoutParams().height = (screenHeight / 10) * 6;
            // The card container gets the same height as the photo, so the card is exactly as tall
            // as the picture.
            lytMain.getLayoutParams().height = (screenHeight / 10) * 6;

        }
    }

    /**
     * Walks every stored favourite and deletes each row whose member_id equals the one on the
     * tapped card. It then reloads the list and redraws the whole adapter.
     */
    protected void checkData(int position) {

        dm.open();
        Cursor cursor = dm.getAllFavourites();
        if (cursor.moveToFirst()) {
            do {
                ProfileDbPOJO obj = new ProfileDbPOJO();

                obj.member_id = cursor.getString(cursor.getColumnIndex("member_id"));

                // The cursor value is the receiver of equals, so a profile with a null member_id
                // simply matches nothing.
                if (obj.member_id.equals(list.get(position).member_id)) {
                    selectedCount = dm.deletePerticularRecord(obj.member_id);
                }
            }

            while (cursor.moveToNext());
        }
        // The cursor is closed before the DataManager, so the cursor is released while its
        // database is still open.
        cursor.close();
        dm.close();

        Toast.makeText(context, "Record Deleted Successfully", Toast.LENGTH_LONG).show();
        // clear() empties the list object that was passed to the constructor before the field is
        // pointed at the reloaded data.
        list.clear();
        list = MyFavouriteFragment.getData(context);
        // A full refresh is used because the whole list was swapped and no per-item change is
        // known.
        this.notifyDataSetChanged();
    }
}
