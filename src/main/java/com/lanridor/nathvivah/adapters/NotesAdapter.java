/*
 * Shows a list of notes in a ListView, one row per ProfileDbPOJO, with the note text and its date.
 * getView inflates a row only when there is no recycled view to reuse and keeps the looked-up text
 * views in a ViewHolder stored as the row's tag.
 */
package com.lanridor.nathvivah.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.objects.ProfileDbPOJO;

import java.util.List;

public class NotesAdapter extends ArrayAdapter<ProfileDbPOJO> {

    private final List<ProfileDbPOJO> list;
    private final Activity context;
    /**
     * One holder field is shared by all getView calls. It refers to the row currently being bound.
     */
    ViewHolder viewHolder = null;
    protected List<ProfileDbPOJO> list_fav_profile_db_pojo;


    public NotesAdapter(Activity context, List<ProfileDbPOJO> list) {
        super(context, R.layout.row_notes_form, list);
        this.context = context;
        this.list = list;

    }

    static class ViewHolder {

        protected MyTextView notesText;
        protected MyTextView dateText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // On the first use of a row its views are looked up and saved as the tag. Later binds read
        // them back from the tag.
        if (convertView == null) {
            LayoutInflater inflator = context.getLayoutInflater();
            convertView = inflator.inflate(R.layout.row_notes_form, null);
            viewHolder = new ViewHolder();

            viewHolder.notesText = (MyTextView) convertView.findViewById(R.id.tvForNotesInRowNotesForm);
            viewHolder.dateText = (MyTextView) convertView.findViewById(R.id.tvDate);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }


        // Both values are set on every bind, so a recycled row never keeps an earlier note.
        viewHolder.notesText.setText(list.get(position).notes.toString());
        viewHolder.dateText.setText(list.get(position).notesDate.toString());

        return convertView;

    }
}
