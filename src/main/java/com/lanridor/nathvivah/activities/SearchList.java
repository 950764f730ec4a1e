package com.lanridor.nathvivah.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.SearchListAdapter;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import java.util.ArrayList;

/**
 * Shows the profile list that QuickSearch passes under listProfileObj, using SearchListAdapter.
 * The fromFree flag from the intent is handed to the adapter, and the up arrow closes the screen
 * like back.
 */
public class SearchList extends AppCompatActivity {
    private ListView lvForProfilesProfilesList;
    private ArrayList<ProfilePOJO> list_profile;
    private SearchListAdapter adapter;
    private boolean fromFree = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list);
        Toolbar toolbar =(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Search List");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        // The field's own false value serves as the default when the extra is missing.
        fromFree = getIntent().getBooleanExtra("fromFree", fromFree);
        lvForProfilesProfilesList = (ListView)findViewById(R.id.lvForProfilesProfilesList);
        // Unchecked cast of the serializable extra; if the extra is absent, the adapter receives
        // null.
        list_profile = (ArrayList<ProfilePOJO>)getIntent().getSerializableExtra("listProfileObj");
        // Unlike the free list, this adapter also gets fromFree.
        adapter = new SearchListAdapter(SearchList.this,list_profile,fromFree);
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
