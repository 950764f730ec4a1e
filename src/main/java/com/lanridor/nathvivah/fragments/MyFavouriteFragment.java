/*
 * Lists the favourite profiles stored in the local database. onCreateView stores the views and a
 * DataManager in static fields, then calls the static getData. getData reads every favourites row
 * into a ProfilePOJO, binds a FavouriteListAdapter and toggles the loading, list and no-record
 * panels. Because this state is static, getData works only after onCreateView has run, and it acts
 * on the views of the most recently created instance.
 */
package com.lanridor.nathvivah.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.FavouriteListAdapter;
import com.lanridor.nathvivah.database.DataManager;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteFragment extends Fragment {
	/**
	 * These fields are static so getData can be called without an instance. They refer to whatever
	 * the latest onCreateView inflated.
	 */
	private static FavouriteListAdapter adapter;
	private static RecyclerView lvForFavouritesProfilesList;
	private static List<ProfilePOJO> list_fav_profilePojo;
	private static DataManager dm;
	private static LinearLayout loadingLayout;
	private static LinearLayout noRecordLayout;

	public MyFavouriteFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.favourites_form, container,
				false);
		lvForFavouritesProfilesList = (RecyclerView) rootView
				.findViewById(R.id.lvForFavouritesProfilesList);
		LinearLayoutManager llm = new LinearLayoutManager(getContext(),
				OrientationHelper.VERTICAL, false);
		lvForFavouritesProfilesList.setLayoutManager(llm);
		loadingLayout = (LinearLayout) rootView
				.findViewById(R.id.loadingLayout);
		noRecordLayout = (LinearLayout) rootView
				.findViewById(R.id.noRecordLayout);

		// The list is created here, not in getData, so every getData call appends to it. Calling
		// getData again without a new onCreateView adds each favourite a second time.
		list_fav_profilePojo = new ArrayList<ProfilePOJO>();
		dm = new DataManager(getActivity());
		getData(getActivity());
		return rootView;
	}

	/**
	 * Opens the database and walks the cursor, then closes both before choosing a panel. It
	 * returns the same list object the adapter shows.
	 */
	public static List<ProfilePOJO> getData(Context con) {
		loadingLayout.setVisibility(View.VISIBLE);
		lvForFavouritesProfilesList.setVisibility(View.GONE);
		noRecordLayout.setVisibility(View.GONE);
		dm.open();
		Cursor cur_fav = dm.getAllFavourites();
		// moveToFirst is false on an empty cursor, which skips the loop and leads to the no-record
		// panel.
		if (cur_fav.moveToFirst()) {
			do {
				ProfilePOJO profilepojo = new ProfilePOJO();
				profilepojo.photo = cur_fav.getString(cur_fav
						.getColumnIndex("image"));
				profilepojo.mobile_no = cur_fav.getString(cur_fav
						.getColumnIndex("mobile_no"));
				profilepojo.s_name = cur_fav.getString(cur_fav
						.getColumnIndex("s_name"));
				profilepojo.s_height = cur_fav.getString(cur_fav
						.getColumnIndex("s_height"));
				profilepojo.email = cur_fav.getString(cur_fav
						.getColumnIndex("email_id"));
				profilepojo.s_dob = cur_fav.getString(cur_fav
						.getColumnIndex("dob"));
				profilepojo.self_city = cur_fav.getString(cur_fav
						.getColumnIndex("self_city"));
				profilepojo.self_state = cur_fav.getString(cur_fav
						.getColumnIndex("self_state"));
				profilepojo.age = cur_fav.getString(cur_fav
						.getColumnIndex("s_age"));

				profilepojo.s_address = cur_fav.getString(cur_fav
						.getColumnIndex("s_address"));
				profilepojo.gender = cur_fav.getString(cur_fav
						.getColumnIndex("gender"));
				profilepojo.s_education = cur_fav.getString(cur_fav
						.getColumnIndex("s_education"));

				profilepojo.s_job = cur_fav.getString(cur_fav
						.getColumnIndex("s_job"));
				profilepojo.s_income = cur_fav.getString(cur_fav
						.getColumnIndex("s_income"));
				profilepojo.s_designation = cur_fav.getString(cur_fav
						.getColumnIndex("s_designation"));
				profilepojo.s_job_city = cur_fav.getString(cur_fav
						.getColumnIndex("s_job_city"));

				profilepojo.p_father_name = cur_fav.getString(cur_fav
						.getColumnIndex("p_father_name"));

				profilepojo.p_mother_maiden_name = cur_fav.getString(cur_fav
						.getColumnIndex("p_mother_maiden_name"));
				profilepojo.fathers_home_town = cur_fav.getString(cur_fav
						.getColumnIndex("p_father_hometown"));
				profilepojo.p_father_job = cur_fav.getString(cur_fav
						.getColumnIndex("p_father_occupation"));

				profilepojo.p_mother_job = cur_fav.getString(cur_fav
						.getColumnIndex("p_mother_occupation"));
				profilepojo.p_contact_no = cur_fav.getString(cur_fav
						.getColumnIndex("p_parent_contact_number"));

				profilepojo.mothers_home_town = cur_fav.getString(cur_fav
						.getColumnIndex("p_mother_hometown"));
				profilepojo.member_id = cur_fav.getString(cur_fav
						.getColumnIndex("member_id"));

				profilepojo.profile_id = cur_fav.getString(cur_fav
						.getColumnIndex("profile_id"));

				profilepojo.is_paid = cur_fav.getString(cur_fav
						.getColumnIndex("is_paid"));

				profilepojo.registration_date = cur_fav.getString(cur_fav
						.getColumnIndex("registration_date"));

				profilepojo.marriage_type = cur_fav.getString(cur_fav
						.getColumnIndex("marriage_type"));

				// photo_count is read as text and parsed. A non-numeric or null value throws
				// NumberFormatException, and nothing in this method catches it.
				profilepojo.photo_count = Integer.parseInt(cur_fav
						.getString(cur_fav.getColumnIndex("photo_count")));
				profilepojo.s_born_city = cur_fav.getString(cur_fav
						.getColumnIndex("birth_place"));
                
				profilepojo.s_born_time = cur_fav.getString(cur_fav
						.getColumnIndex("birth_time"));

				// job_type is filled from the s_job column, the same column read into s_job above.
				profilepojo.job_type = cur_fav.getString(cur_fav
						.getColumnIndex("s_job"));

				// Every favourite gets a fixed "-" as its last-visited date instead of a value
				// from the cursor.
				profilepojo.lastvisited_date = "-";
				
				list_fav_profilePojo.add(profilepojo);
			} while (cur_fav.moveToNext());
		}
		cur_fav.close();
		dm.close();
		// The size check runs after the cursor and database are closed. It decides between the
		// no-record panel and binding a new adapter.
		if (list_fav_profilePojo.size() == 0) {
			loadingLayout.setVisibility(View.GONE);
			lvForFavouritesProfilesList.setVisibility(View.GONE);
			noRecordLayout.setVisibility(View.VISIBLE);
		} else {
			adapter = new FavouriteListAdapter(con, list_fav_profilePojo);
			lvForFavouritesProfilesList.setAdapter(adapter);
			loadingLayout.setVisibility(View.GONE);
			lvForFavouritesProfilesList.setVisibility(View.VISIBLE);
			noRecordLayout.setVisibility(View.GONE);
		}
		return list_fav_profilePojo;
	}
}
