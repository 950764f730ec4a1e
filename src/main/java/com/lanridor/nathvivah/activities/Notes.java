/*
 * Lists, adds and deletes the locally stored notes for one member, whose id comes from the
 * "memberIdforMemberContact" extra. getData opens DataManager, copies that member's notes from a
 * Cursor into list_notes_profile_db_pojo, closes the database and sets a new NotesAdapter. It also
 * switches between the list and a "no records" layout. Adding through a dialog and deleting
 * through a long-press context menu both write through DataManager. Each then clears the list and
 * calls getData again, so the screen is reloaded from the database after every change.
 */
package com.lanridor.nathvivah.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.NotesAdapter;
import com.lanridor.nathvivah.database.DataManager;
import com.lanridor.nathvivah.objects.ProfileDbPOJO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Notes extends AppCompatActivity {

	private FloatingActionButton add_notes;
	private LinearLayout noRecordLayout;
	private ListView lvForNotes;
	private String memberId;
	/**
	 * getData appends to this list, so every caller clears it first; otherwise rows would appear
	 * twice.
	 */
	private List<ProfileDbPOJO> list_notes_profile_db_pojo;
	private NotesAdapter adapter;
	private DataManager dm;
	private ProfileDbPOJO profile_db_pojo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes_form);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Notes");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lvForNotes = (ListView) findViewById(R.id.lvForNotes);
		add_notes = (FloatingActionButton) findViewById(R.id.add_Note);
		noRecordLayout = (LinearLayout) findViewById(R.id.noRecordLayout);
		list_notes_profile_db_pojo = new ArrayList<ProfileDbPOJO>();
		// Must exist before getData runs, because getData opens it.
		dm = new DataManager(Notes.this);
		// Used both to query this member's notes and as the profile_id of new notes.
		memberId = getIntent().getStringExtra("memberIdforMemberContact");

		getData();
		// Long-pressing a row then leads to onCreateContextMenu.
		registerForContextMenu(lvForNotes);
		dm = new DataManager(Notes.this);
		add_notes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDailog();
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item id 0 is the value onContextItemSelected checks before deleting.
		menu.add(0, 0, 0, "Delete");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		if (item.getItemId() == 0) {
			// The adapter position indexes the list directly; this holds because the adapter is
			// built on this same list in cursor order.
			int listPosition = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
			dm.open();
			// Passes both the member's profile id and the note's own row id.
			dm.deleteNote(
					list_notes_profile_db_pojo.get(listPosition).profile_id,
					list_notes_profile_db_pojo.get(listPosition).database_id);
			dm.close();
			// The list is reloaded from the database rather than having one item removed, so it
			// matches what is stored.
			list_notes_profile_db_pojo.clear();
			getData();
			adapter.notifyDataSetChanged();
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void getData() {
		dm.open();
		Cursor cursor = dm.getPerticularNotes(memberId);

		// An empty result shows noRecordLayout in place of the list, but an adapter is still set
		// below.
		if (cursor.getCount() == 0) {
			noRecordLayout.setVisibility(View.VISIBLE);
			lvForNotes.setVisibility(View.GONE);
		} else {
			noRecordLayout.setVisibility(View.GONE);
			lvForNotes.setVisibility(View.VISIBLE);
		}

		if (cursor.moveToFirst()) {
			do {
				ProfileDbPOJO pojo = new ProfileDbPOJO();
				// Columns are looked up by name on each row; the row id column becomes
				// database_id, which the delete path later uses.
				pojo.database_id = cursor.getString(cursor
						.getColumnIndex("notes_table_row_id"));
				pojo.profile_id = cursor.getString(cursor
						.getColumnIndex(DataManager.NOTES_TABLE_PROFILE_ID));
				pojo.notes = cursor.getString(cursor
						.getColumnIndex("message"));
				pojo.notesDate = cursor.getString(cursor
						.getColumnIndex("notes_date"));
				list_notes_profile_db_pojo.add(pojo);
			} while (cursor.moveToNext());
		}
		// The cursor is closed before the database it came from.
		cursor.close();
		dm.close();
		// Each call replaces the adapter field with one built on the refreshed list.
		adapter = new NotesAdapter(Notes.this, list_notes_profile_db_pojo);
		lvForNotes.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private void showDailog() {
		final Dialog dialog = new Dialog(Notes.this);
		dialog.setTitle("Add Notes");
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.menu_dialog);

		final EditText etAddNotes = (EditText) dialog
				.findViewById(R.id.addNotes);
		final Button addbtn = (Button) dialog.findViewById(R.id.addbtn);
		Button cancelbtn = (Button) dialog.findViewById(R.id.cancelbtn);

		addbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text is ignored and the dialog stays open; the text is not trimmed, so
				// spaces alone still save a note.
				if (etAddNotes.getText().toString().length() != 0) {
					profile_db_pojo = new ProfileDbPOJO();

					profile_db_pojo.profile_id = memberId;
					profile_db_pojo.notes = etAddNotes.getText().toString();
					Calendar calendar = Calendar.getInstance();
					// Stored as day/month/year without zero padding; Calendar.MONTH counts from 0,
					// so day 5 with MONTH 2 gives "5/3/" followed by the year.
					String dateAndTime = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH))
							+"/"+
									String.valueOf(calendar.get(Calendar.MONTH)+1)+"/"+
									String.valueOf(calendar.get(Calendar.YEAR));
					profile_db_pojo.notesDate =dateAndTime;
					dm.open();
					dm.insertIntoNotes(profile_db_pojo);
					dm.close();
					dialog.dismiss();
					list_notes_profile_db_pojo.clear();
					// The reload runs after the dialog closes, so the new note appears in the list
					// at once.
					getData();
					adapter.notifyDataSetChanged();
				}
			}
		});
		cancelbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
