/*
 * Binds TranscationListNewObject items to row_transaction rows, filling the paid date, package
 * type, amount, payment mode and transaction id into five MyTextView fields. getView reuses a
 * recycled row when one is passed and inflates one otherwise.
 */
package com.lanridor.nathvivah.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.objects.TranscationListNewObject;

import java.util.List;

/** Shows each past payment (date, plan, amount, mode and transaction id) in row_transaction. */
public class TranscationListAdapter extends ArrayAdapter<TranscationListNewObject> {
    private final Activity context;

    /**
     * ArrayAdapter keeps the given list as its backing list, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public TranscationListAdapter(Activity context, List<TranscationListNewObject> list) {
        super(context, R.layout.row_transaction, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.row_transaction, parent, false);
        }
        TranscationListNewObject transaction = getItem(position);
        ((MyTextView) convertView.findViewById(R.id.txtPaidDate)).setText(transaction.packge_paid_date);
        ((MyTextView) convertView.findViewById(R.id.txtType)).setText(transaction.package_type);
        ((MyTextView) convertView.findViewById(R.id.txtAmount)).setText(
                context.getString(R.string.rs) + " " + transaction.packge_amount);
        ((MyTextView) convertView.findViewById(R.id.txtMode)).setText(transaction.package_transaction_mode);
        ((MyTextView) convertView.findViewById(R.id.txtTransactionId)).setText(transaction.package_transaction_id);
        return convertView;
    }
}
