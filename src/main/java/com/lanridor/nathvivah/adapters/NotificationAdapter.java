package com.lanridor.nathvivah.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.objects.NotificationObject;

import java.util.ArrayList;
import java.util.List;

/** Shows each notification's title, message and date in row_notification. */
public class NotificationAdapter extends BaseAdapter {
    private final Activity context;
    private List<NotificationObject> list = new ArrayList<>();

    public NotificationAdapter(Activity context) {
        this.context = context;
    }

    public void setList(List<NotificationObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_notification, parent, false);
        }
        NotificationObject notification = list.get(position);
        ((MyTextView) convertView.findViewById(R.id.txtTitle)).setText(notification.push_title);
        ((MyTextView) convertView.findViewById(R.id.txtMessage)).setText(notification.push_message);
        ((MyTextView) convertView.findViewById(R.id.txtDate)).setText(notification.dateadded);
        return convertView;
    }
}
