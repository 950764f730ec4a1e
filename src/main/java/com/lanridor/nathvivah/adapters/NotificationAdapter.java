/*
 * Binds NotificationObject items to row_notification rows. setList replaces the adapter's
 * contents. getView reuses a recycled row when the list passes one and writes the title, message
 * and date into its three MyTextView fields.
 */
package com.lanridor.nathvivah.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.objects.NotificationObject;

import java.util.List;

/** Shows each notification's title, message and date in row_notification. */
public class NotificationAdapter extends ArrayAdapter<NotificationObject> {
    private final Activity context;

    public NotificationAdapter(Activity context) {
        super(context, R.layout.row_notification);
        this.context = context;
    }

    /**
     * Replaces rather than appends: clear empties the adapter first, so an empty list leaves no
     * rows.
     */
    public void setList(List<NotificationObject> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent but without attaching gives the row correct layout parameters
        // while leaving it to the list to add.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_notification, parent, false);
        }
        NotificationObject notification = getItem(position);
        ((MyTextView) convertView.findViewById(R.id.txtTitle)).setText(notification.push_title);
        ((MyTextView) convertView.findViewById(R.id.txtMessage)).setText(notification.push_message);
        ((MyTextView) convertView.findViewById(R.id.txtDate)).setText(notification.dateadded);
        return convertView;
    }
}
