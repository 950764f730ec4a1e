/*
 * Shows profiles for the free tier in a ListView, with the name and the bottom action bar hidden.
 * getView reuses row views through a ViewHolder stored as the view's tag. It fills in each row's
 * text and photo. Tapping the photo opens a pay dialog built by showDialogForPay, which shows the
 * picture and the first word of the name and leads to PaymentActivity. Tapping the photo count
 * opens the member's album directly, with no payment step.
 */
package com.lanridor.nathvivah.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.activities.AlbumSecondActivity;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.database.DataManager;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FreeListAdapter extends ArrayAdapter<ProfilePOJO> {

    private final List<ProfilePOJO> list;
    private final Activity context;
    /**
     * One holder field is shared by all getView calls. It only ever refers to the row currently
     * being bound.
     */
    private ViewHolder viewHolder;
    private DisplayMetrics metrices;
    private int screenHeight;
    private int screenWidth;

    public FreeListAdapter(Activity context, List<ProfilePOJO> list) {
        // The layout passed to super is the same one getView inflates itself, so ArrayAdapter's
        // own view building is not used.
        super(context, R.layout.row_profiles_list, list);
        this.viewHolder = null;
        this.context = context;
        this.list = list;
        new DataManager(context);
        this.metrices = this.context.getResources().getDisplayMetrics();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views looked up only when there is no recycled view.
        // Otherwise the holder saved as the tag is reused, which skips repeated findViewById
        // calls.
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            // The row is inflated with no parent, which is why the InflateParams lint warning is
            // suppressed.
            convertView = inflator.inflate(R.layout.row_profiles_list, null);

            viewHolder = new ViewHolder();
            viewHolder.favourite=list.get(position).favouriteSelected;

            viewHolder.profilePic = (ImageView) convertView.findViewById(R.id.rlForSingleObjectProfilesListRowForRegistered);
            viewHolder.notesIcon = (ImageView) convertView.findViewById(R.id.ivNotesInRowProfileList);
            viewHolder.albumIcon = (ImageView) convertView.findViewById(R.id.ivAlbumInRowProfileList);
            viewHolder.contactIcon = (ImageView) convertView.findViewById(R.id.ivContactInRowProfileList);
            viewHolder.favouriteIcon = (ImageView) convertView.findViewById(R.id.ivFavouriteInRowProfileList);
            viewHolder.photoIcon = (ImageView) convertView.findViewById(R.id.ivProfileInRowProfileList);

            viewHolder.photoIcon = (ImageView) convertView.findViewById(R.id.ivProfileInRowProfileList);
            viewHolder.profileId = (MyTextView) convertView.findViewById(R.id.tvForIdProfileListRowForRegistered);
            viewHolder.fullName = (MyTextView) convertView.findViewById(R.id.tvForFullNameProfileListRowForRegistered);
            viewHolder.maritalStatus = (MyTextView) convertView.findViewById(R.id.txtMaritialStatus);
            viewHolder.occupation = (MyTextView) convertView.findViewById(R.id.tvForOccupationProfileListRowForRegistered);
            viewHolder.height = (MyTextView) convertView.findViewById(R.id.tvForHeightProfileListRowForRegistered);
            viewHolder.education = (MyTextView) convertView.findViewById(R.id.tvForEducationProfileListRowForRegistered);
            viewHolder.lytBottom = (LinearLayout) convertView.findViewById(R.id.lytBottom);
            viewHolder.age = (MyTextView) convertView.findViewById(R.id.tvForAgeProfileListRowForRegistered);
            viewHolder.jobCity = (MyTextView) convertView.findViewById(R.id.txtJobCity);
            viewHolder.photoCount = (TextView) convertView.findViewById(R.id.txtPhotoCount1);
            this.screenWidth = this.metrices.widthPixels;
            this.screenHeight = this.metrices.heightPixels;
            // The photo is sized like a paid card: full screen width and six tenths of the height,
            // for example 1152 pixels on a 1920-pixel screen.
            viewHolder.profilePic.getLayoutParams().width = screenWidth;
            viewHolder.profilePic.getLayoutParams().height = (screenHeight / 10) * 6;

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The bottom bar and the full name are hidden on every bind, so recycled rows stay hidden
        // too.
        viewHolder.lytBottom.setVisibility(View.GONE);
        viewHolder.profileId.setText(list.get(position).profile_id.toString());
        viewHolder.fullName.setVisibility(View.GONE);
        viewHolder.occupation.setText("Job: " + list.get(position).job_type.toString());
        viewHolder.height.setText(list.get(position).s_height.toString());
        viewHolder.education.setText("Education: " + list.get(position).s_education.toString());
        viewHolder.jobCity.setText("Job City: " + list.get(position).s_job_city.toString());
        viewHolder.age.setText(list.get(position).age.toString());
        viewHolder.maritalStatus.setText("Marital Status: " + list.get(position).marriage_type.toString());
        viewHolder.photoCount.setText("Marital Status: " + list.get(position).marriage_type.toString());
        viewHolder.photoCount.setText("" + list.get(position).photo_count);
        // Picasso shows defaultimg in the photo view until the image from IMAGEURL plus the photo
        // name has loaded.
        Picasso.with(context).load(Utils.IMAGEURL + list.get(position).photo.toString()).placeholder(R.drawable.defaultimg).into(viewHolder.profilePic);


        // Tapping the photo shows the pay dialog for this profile instead of opening the profile.
        viewHolder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForPay(list.get(position).photo.toString(), list.get(position).s_name);

            }
        });
        // Tapping the photo count opens the member's album with the member id and gender, with
        // isProfile false.
        viewHolder.photoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String member_id = list.get(position).member_id.toString();
                String gender = list.get(position).gender.toString();
                Intent i = new Intent(context, AlbumSecondActivity.class);
                i.putExtra("id", member_id);
                i.putExtra("gender", gender);
                i.putExtra("isProfile",false);
                context.startActivity(i);
            }
        });

        return convertView;
    }

    /**
     * The holder is a static nested class, so it keeps no reference to the adapter.
     */
    static class ViewHolder {
        protected ImageView profilePic, notesIcon, albumIcon, contactIcon, favouriteIcon, photoIcon;
        protected MyTextView profileId, fullName, occupation, height, education, age;
        private LinearLayout lytBottom;
        protected MyTextView maritalStatus;
        protected MyTextView jobCity;
        protected TextView photoCount;
        protected Boolean favourite;
    }


    /**
     * Builds a dialog with no title bar on the payment_dialog_new layout, showing the photo and
     * first name plus Pay Now and cancel controls.
     */
    private void showDialogForPay(String photo, String name) {
        final Dialog dialog = new Dialog(context, R.style.dialogstyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_dialog_new);

        ImageView imgView = (ImageView) dialog.findViewById(R.id.Profile);
        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
        TextView txtName = (TextView) dialog.findViewById(R.id.txtName);

        Button btnPayNow = (Button) dialog.findViewById(R.id.btnPayNow);

        // Only the text before the first space is shown: "Asha Patil" becomes "Asha", and a name
        // with no space is shown whole.
        String[] parts = name.split(" ");
        txtName.setText(parts[0]);

        Picasso.with(context).load(Utils.IMAGEURL + photo).placeholder(R.drawable.defaultimg).into(imgView);

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // PaymentActivity is started before the dialog is dismissed, so the dialog closes
                // whether or not the user goes on to pay.
                context.startActivity(new Intent(context, PaymentActivity.class));
                dialog.dismiss();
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

}
