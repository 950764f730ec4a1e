package com.lanridor.nathvivah.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.FreeListAdapter;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import java.util.ArrayList;

/**
 * Shows the profile list that QuickSearch sends when fromFree was true, through FreeListAdapter.
 * fromFree is read from the intent but only stored, because this adapter takes just the context
 * and the list.
 */
public class SearchListFree extends AppCompatActivity {
    private ListView lvForProfilesProfilesList;
    private ArrayList<ProfilePOJO> list_profile;
    private FreeListAdapter adapter;
    private boolean fromFree = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_free);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        // Stored for this screen only; nothing shown here reads it after this line.
        fromFree = getIntent().getBooleanExtra("fromFree", fromFree);
        lvForProfilesProfilesList = (ListView)findViewById(R.id.lvForProfilesProfilesList);
        // Read with the same key QuickSearch writes; if the extra is absent, the list is null.
        list_profile = (ArrayList<ProfilePOJO>)getIntent().getSerializableExtra("listProfileObj");
        // Uses the two-argument FreeListAdapter, so no flag reaches the rows.
        adapter = new FreeListAdapter(SearchListFree.this,list_profile);
        lvForProfilesProfilesList.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;
        switch (item.getItemId()) {
            // Up arrow behaves as back; other items go to the superclass.
            case android.R.id.home:
                this.onBackPressed();
                value = true;
                break;
            default:
                value = super.onOptionsItemSelected(item);
        }

        return value;
    }

}
