/*
 * Fills a ListView-style list with membership plans (PaymentType), one activity_membership_pkg row
 * each. A row shows the title, the price after a rupee prefix, the struck-through actual amount,
 * the discount, the type and the description. The list starts empty until setList replaces it and
 * notifies observers. Rows are recycled through a ViewHolder stored in the view's tag. A tap on a
 * row's continue button is passed to the RecyclerViewClickListener with that row's position.
 */
package com.lanridor.nathvivah.adapters;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.customview.MyTextView;
import com.lanridor.nathvivah.interfaces.RecyclerViewClickListener;
import com.lanridor.nathvivah.objects.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class PaymentModeAdapter extends BaseAdapter {
    private PaymentActivity context;
    /**
     * Starts as an empty list, so getCount returns 0 before setList is called.
     */
    private List<PaymentType> list = new ArrayList<>();
    private int[] paymentImg = {R.drawable.ic_payment, R.drawable.ic_payment};
    private RecyclerViewClickListener listener;

    public PaymentModeAdapter(PaymentActivity context, RecyclerViewClickListener listener) {
        this.context = context;
        this.listener = listener;

    }

    /**
     * Keeps the caller's list reference rather than copying it. Passing null makes the next
     * getCount throw a NullPointerException.
     */
    public void setList(List<PaymentType> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    public List<PaymentType> getList() {
        return list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and its views are looked up only when there is no recycled view.
        // Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = context.getLayoutInflater().inflate(R.layout.activity_membership_pkg, parent, false);
            holder.planName = (MyTextView) convertView.findViewById(R.id.txtPlanName);
            holder.price = (MyTextView) convertView.findViewById(R.id.txtPrice);
            holder.strikePrice = (MyTextView) convertView.findViewById(R.id.txtSrach);
            holder.discount = (MyTextView) convertView.findViewById(R.id.txtOff);
            holder.planType = (MyTextView) convertView.findViewById(R.id.txtMonth);
            holder.discount = (MyTextView) convertView.findViewById(R.id.txtOff);
            holder.description = (MyTextView) convertView.findViewById(R.id.txtDesc);
            holder.continueButton = (TextView) convertView.findViewById(R.id.btnContinue);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.planName.setText(list.get(position).payment_title);
        // The text is the rupee string resource, a space, then the amount field.
        holder.price.setText(context.getResources().getString(R.string.rupee)+" "+list.get(position).pay_amount);
        holder.strikePrice.setText(context.getResources().getString(R.string.rupee)+" "+list.get(position).actual_amount);
        // The strike-through paint flag is set again on every bind.
        holder.strikePrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // A discount field of "20" displays as "20% OFF".
        holder.discount.setText(list.get(position).discount+"% OFF");
        holder.planType.setText(list.get(position).type);
        holder.description.setText(list.get(position).description);
        // An amount_id of "-1" marks a plan without a discounted price, so the struck-through
        // price and the discount label are both hidden.
        if(list.get(position).amount_id.equals("-1")){
            holder.discount.setVisibility(View.GONE);
            holder.strikePrice.setVisibility(View.GONE);
        } else {
            // recycled rows may still be hidden from an earlier item
            holder.discount.setVisibility(View.VISIBLE);
            holder.strikePrice.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on each bind, so a recycled row reports the position it
        // currently shows.
        holder.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.itemClicked(view,position);
            }
        });
        return convertView;
    }

    /**
     * Static holder that caches the row's child views so getView skips findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        MyTextView planName;
        MyTextView strikePrice;
        MyTextView price;
        MyTextView discount;
        MyTextView planType;
        MyTextView description;
        TextView continueButton;

    }
}
