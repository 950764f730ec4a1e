/*
 * Shows the details of an unsuccessful payment and lets the user retry or leave.
 * InstaPaymentActivity opens it with the txnid, amount, firstname, phone and email as string
 * extras, which fill the text views, plus the PaymentDataPOJO itself, which is held only for the
 * retry button. Retry reopens InstaPaymentActivity with that object and closes this screen;
 * cancel, back and the toolbar up arrow just close it.
 */
package com.lanridor.nathvivah.payment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.objects.PaymentDataPOJO;

public class FailActivity extends AppCompatActivity {

    private TextView tvTransactionId,tvAmount,tvName,tvContact,tvEmail;
    private DisplayMetrics dm;
    private int height;
    private RelativeLayout rl;
    private Button btnRepayment,btnCancel;
    private PaymentDataPOJO paymentDataPOJO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment Fail");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        dm = getResources().getDisplayMetrics();
        height = dm.heightPixels;



        rl = (RelativeLayout)findViewById(R.id.rl);
        tvTransactionId = (TextView)findViewById(R.id.tvTransactionId);
        tvAmount = (TextView)findViewById(R.id.tvAmount);
        tvName = (TextView)findViewById(R.id.tvName);
        tvContact = (TextView)findViewById(R.id.tvContact);
        tvEmail = (TextView)findViewById(R.id.tvEmail);
        btnRepayment = (Button)findViewById(R.id.btnRepayment);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        // Sizes the header to a quarter of the screen height, e.g. a 1920 px tall display gives
        // 480 px; the params object is changed in place here, before the first layout pass, so the
        // new height is picked up when the view is first laid out.
        rl.getLayoutParams().height = height/4;


        // Kept only to hand back on retry; the visible text comes from the separate string extras,
        // so a missing name, contact or email extra leaves that TextView empty.
        paymentDataPOJO =  (PaymentDataPOJO) getIntent().getSerializableExtra("paymentDataPOJO");
        tvTransactionId.setText(getIntent().getStringExtra("txnid"));
        tvAmount.setText(getResources().getString(R.string.rs)+" "+getIntent().getStringExtra("amount"));
        tvName.setText(getIntent().getStringExtra("firstname"));
        tvContact.setText(getIntent().getStringExtra("phone"));
        tvEmail.setText(getIntent().getStringExtra("email"));

        btnRepayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reuses the same PaymentDataPOJO, so the new attempt carries the same txnid
                // and amount; finish() keeps this failure screen out of the back stack.
                Intent it= new Intent(FailActivity.this, InstaPaymentActivity.class);
                it.putExtra("paymentDataPOJO",paymentDataPOJO);
                startActivity(it);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the back key, which here only closes the
                // screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
