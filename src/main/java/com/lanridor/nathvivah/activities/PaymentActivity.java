/*
 * Shows the membership plans fetched from the server as a list, and starts a payment for the plan
 * the user taps. onCreate checks connectivity and calls GetPaymentType, which fills
 * paymentModeList and attaches pAdapter to the list view. A tap goes through the adapter's
 * listener, which either ends the screen (a zero-price plan, or free registration) or opens
 * showPaymentType. That dialog calls isValidUserInstaMojo or isValidUser with the plan's
 * amount_id, and each sends the stored member id to the server. The progress dialogs are fields:
 * one request callback shows them and a later callback dismisses them.
 */
package com.lanridor.nathvivah.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.PaymentModeAdapter;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.interfaces.RecyclerViewClickListener;
import com.lanridor.nathvivah.objects.PaymentDataPOJO;
import com.lanridor.nathvivah.objects.PaymentType;
import com.lanridor.nathvivah.payment.InstaPaymentActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Opened with connectDB and closed with closeDB around each read of "member_id".
     */
    private SharedPreferenceManager sp;
    /**
     * pDialog is shown by the two payment-start requests and pDialog1 by the plan-list request.
     * Each new request overwrites the field, so a callback dismisses the most recently shown
     * dialog.
     */
    private ProgressDialog pDialog, pDialog1;
    /**
     * Rebuilt by GetPaymentType. Adapter click positions index straight into it, so its order must
     * match the rows shown. In registration mode index 0 is the locally added free plan.
     */
    private ArrayList<PaymentType> paymentModeList;
    private PaymentModeAdapter pAdapter;
    /**
     * Only scratch space for the parsing loop in GetPaymentType. Each server entry gets a new
     * instance, which is then stored in paymentModeList.
     */
    private PaymentType paymentType;
    private Toolbar mToolbar;
    private ListView listViewPaymentMode;
    /**
     * Request code 2230, passed to startActivityForResult when the InstaPaymentActivity screen is
     * launched.
     */
    private int intentCode = 2230;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_option);
        /* Toolbar initialization */
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Membership Package");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
        listViewPaymentMode = (ListView) findViewById(R.id.listViewPaymentOption);
        sp = new SharedPreferenceManager(this);
        // When offline, the list is never requested and this screen offers no retry, so the user
        // sees an empty list. pAdapter is only assigned further down this method, so the response
        // handler must not run before onCreate returns.
        if (Utils.isInternet(this))
            GetPaymentType();
        else
            Toast.makeText(this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
        // The position passed to itemClicked indexes paymentModeList. The "isRegister" intent
        // extra selects which branch handles the click.
        pAdapter = new PaymentModeAdapter(this, new RecyclerViewClickListener() {
            @Override
            public void itemClicked(final View view, final int position) {
                // Outside registration, a plan whose pay_amount is exactly the string "0" just
                // closes the screen. This is a string comparison, so a value such as "0.00" would
                // go on to payment.
                if (!getIntent().getBooleanExtra("isRegister", false)) {
                    if (paymentModeList.get(position).pay_amount.equals("0")) {
                        finish();
                    } else if (Utils.isInternet(PaymentActivity.this))
                        showPaymentType(position);
                    else
                        Toast.makeText(PaymentActivity.this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
                } else {
                    // In registration mode, position 0 is the synthetic free plan that
                    // GetPaymentType puts first. It is confirmed with a dialog and never reaches
                    // the payment flow.
                    if (position == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this,R.style.AppCompatAlertDialogStyle);
                        builder.setTitle("");
                        builder.setMessage("Proceed with Free Registration");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens SuccessPay with "FromFree" set, then finishes, so Back
                                // does not return to the plan list.
                                Intent intent = new Intent(PaymentActivity.this, SuccessPay.class);
                                intent.putExtra("FromFree", true);
                                startActivity(intent);
                                finish();

                            }
                        });
                        // Tapping "No" only lets the builder's default behaviour close the dialog,
                        // leaving the user on the list.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else if (Utils.isInternet(PaymentActivity.this)) {
                        showPaymentType(position);
                    } else
                        Toast.makeText(PaymentActivity.this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            // The toolbar's up arrow, enabled in onCreate, behaves the same as the system Back
            // key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Starts a gateway payment for one plan. It shows a progress dialog, then calls
     * INITIALIZE_PAYMENT with the member id, plan id and token. When "error code" is "200", it
     * copies "payment_data" into a PaymentDataPOJO. Any other code shows a toast.
     */
    private void isValidUser(final String amount_id) {
        // A ProgressDialog must be built on the UI thread. This is called from a click handler, so
        // it runs at once, before the request is sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog = ProgressDialog.show(PaymentActivity.this, null, null, true);
                pDialog.setContentView(R.layout.progress_splash);
                pDialog.setMessage("Verifying..");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        });
        // The member id is read from shared storage between an open and a close call. An empty or
        // missing id is sent as is.
        sp.connectDB();
        String  memberId = sp.getString("member_id");
        sp.closeDB();
        RequestParams params = new RequestParams();
        params.put("member_id", memberId);
        params.put("amount_id", amount_id);
        params.put("token", Utils.TOKEN);
        final AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 100000 ms, that is 100 seconds, before onFailure fires.
        client.setTimeout(100000);
        client.get(Utils.WEBSERVICEURL + Utils.INITIALIZE_PAYMENT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network or HTTP failure, the dialog is dismissed and the error is
                        // only logged; the user sees no message.
                        pDialog.dismiss();
                        Log.e("Login WS Failed", "Login WS Failed" + error.toString());
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, final byte[] response) {
                try {

                    JSONObject jObj = new JSONObject(new String(response));
                    // The status is read from the key "error code", with a space, and compared as
                    // the string "200". A missing key throws and lands in the catch block.
                    if (jObj.getString("error code").equals("200")) {
                        JSONObject paymentObj = jObj.getJSONObject("payment_data");
                        PaymentDataPOJO paymentDataPOJO = new PaymentDataPOJO();
                        paymentDataPOJO.txnid = paymentObj.getString("txnid");
                        // getInt reads the amount as an integer, and String.valueOf turns it back
                        // into text, so a server value of 499 is stored as "499".
                        paymentDataPOJO.amount = String.valueOf(paymentObj.getInt("amount"));
                        paymentDataPOJO.firstname = paymentObj.getString("firstname");
                        paymentDataPOJO.phone = paymentObj.getString("phone");
                        paymentDataPOJO.email = paymentObj.getString("email");
                        paymentDataPOJO.productinfo = paymentObj.getString("productinfo");
                        // Every double-quote character is removed from the success and failure
                        // URLs, so a value wrapped in quotes loses them.
                        paymentDataPOJO.surl = paymentObj.getString("surl").replace("\"", "");
                        paymentDataPOJO.furl = paymentObj.getString("furl").replace("\"", "");
                        // The plan's amount_id goes with the transaction data under the name
                        // paymentTypeId.
                        paymentDataPOJO.paymentTypeId = amount_id;
                        System.out.println("txnid  List" + paymentDataPOJO.txnid);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PaymentActivity.this, "Payment method not found..", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("Error: ", e.toString());
                    // JSON parse errors and missing keys end up here and are shown to the user as
                    // a toast holding the exception message.
                    Toast.makeText(PaymentActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                } finally {
                    // The finally block dismisses the dialog whatever the outcome, so the screen
                    // is never left blocked.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            Log.e("response : ", new String(response));
                        }
                    });
                }
            }
        });
    }

    /**
     * Same request and parsing as isValidUser, but sent to the INSTA_MOJO endpoint. On "200" it
     * hands the filled PaymentDataPOJO to InstaPaymentActivity.
     */
    private void isValidUserInstaMojo(final String amount_id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog =ProgressDialog.show(PaymentActivity.this, null, null, true);
                pDialog.setContentView(R.layout.progress_splash);
                pDialog.setMessage("Verifying..");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        });
        sp.connectDB();
        String  memberId = sp.getString("member_id");
        sp.closeDB();
        RequestParams params = new RequestParams();
        params.put("member_id", memberId);
        params.put("amount_id", amount_id);
        params.put("token", Utils.TOKEN);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(100000);
        client.get(Utils.WEBSERVICEURL + Utils.INSTA_MOJO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the dialog is closed and the error is logged; no message is
                        // shown and no screen is opened.
                        pDialog.dismiss();
                        Log.e("Login WS Failed", "Login WS Failed" + error.toString());
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, final byte[] response) {
                try {

                    JSONObject jObj = new JSONObject(new String(response));
                    // The same "error code" key, with a space, as in isValidUser.
                    if (jObj.getString("error code").equals("200")) {
                        JSONObject paymentObj = jObj.getJSONObject("payment_data");
                        PaymentDataPOJO paymentDataPOJO = new PaymentDataPOJO();
                        paymentDataPOJO.txnid = paymentObj.getString("txnid");
                        paymentDataPOJO.amount = String.valueOf(paymentObj.getInt("amount"));
                        paymentDataPOJO.firstname = paymentObj.getString("firstname");
                        paymentDataPOJO.phone = paymentObj.getString("phone");
                        paymentDataPOJO.email = paymentObj.getString("email");
                        paymentDataPOJO.productinfo = paymentObj.getString("productinfo");
                        paymentDataPOJO.surl = paymentObj.getString("surl").replace("\"", "");
                        paymentDataPOJO.furl = paymentObj.getString("furl").replace("\"", "");
                        paymentDataPOJO.paymentTypeId = amount_id;
                        System.out.println("txnid  List" + paymentDataPOJO.txnid);
                        // The whole PaymentDataPOJO travels as the "paymentDataPOJO" extra.
                        Intent intent=new Intent(PaymentActivity.this, InstaPaymentActivity.class);
                        intent.putExtra("paymentDataPOJO",paymentDataPOJO);
                        startActivityForResult(intent, intentCode);
                        // finish runs right after launch, so this screen leaves the back stack
                        // while the payment screen is open.
                        finish();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PaymentActivity.this, "Payment method not found..", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("Error: ", e.toString());
                    Toast.makeText(PaymentActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This dismiss runs even after finish above, closing the dialog the
                            // screen showed when the request started.
                            pDialog.dismiss();
                            Log.e("response : ", new String(response));
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the plan list from PAYMENT_TYPE, sending only the token. It fills paymentModeList,
     * optionally starting with a free entry, and binds the adapter to the list view.
     */
    private void GetPaymentType() {
        // A new list is created on each call, so repeated loads never duplicate entries.
        paymentModeList = new ArrayList<>();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pDialog1 = ProgressDialog.show(PaymentActivity.this, null, null, true);
                pDialog1.setContentView(R.layout.progress_splash);
                pDialog1.setMessage("Verifying..");
                pDialog1.setIndeterminate(false);
                pDialog1.setCancelable(false);
                pDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        });
        RequestParams params = new RequestParams();
        params.put("token", Utils.TOKEN);
        final AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(100000);
        client.get(Utils.WEBSERVICEURL + Utils.PAYMENT_TYPE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, final Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog1.dismiss();
                        Log.e("Login WS Failed", "Login WS Failed" + error.toString());
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, final byte[] response) {
                // The dialog is dismissed as soon as any response arrives, before parsing, so a
                // parse error does not leave it on screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog1.dismiss();
                        Log.e("response : ", new String(response));
                    }
                });
                try {
                    JSONObject jObj = new JSONObject(new String(response));
                    // This endpoint reports its status under "error_code", with an underscore. A
                    // server message is shown when it is not "200".
                    if (jObj.getString("error_code").equals("200")) {
                        JSONArray jArr = jObj.getJSONArray("payments");
                        // During registration a free plan is offered as the first entry
                        if (getIntent().getBooleanExtra("isRegister", false)) {
                            PaymentType type = new PaymentType();
                            // The free entry uses amount_id "-1" and pay_amount "0". The
                            // registration click branch handles position 0 without a request, so
                            // this id is never sent.
                            type.amount_id = "-1";
                            type.pay_amount = "0";
                            type.status = "1";
                            type.type = "Free Registration";
                            type.description = "A) Free profiles view only";
                            type.discount = "0";
                            type.actual_amount = "0";
                            paymentModeList.add(type);
                        }
                        // Server entries are added in the order received, after the free entry if
                        // there is one. Any missing key throws and stops the list from being shown
                        // at all.
                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject paymentObj = jArr.getJSONObject(i);
                            paymentType = new PaymentType();
                            paymentType.amount_id = paymentObj.getString("amount_id");
                            paymentType.pay_amount = paymentObj.getString("pay_amount");
                            paymentType.status = paymentObj.getString("status");
                            paymentType.type = paymentObj.getString("type");
                            paymentType.description = paymentObj.getString("description");
                            paymentType.payment_title = paymentObj.getString("payment_title");
                            paymentType.actual_amount = paymentObj.getString("actual_amount");
                            paymentType.discount = paymentObj.getString("discount");
                            paymentModeList.add(paymentType);
                        }
                        // The list is handed to the adapter before the adapter is attached, so the
                        // first draw already has the rows.
                        pAdapter.setList(paymentModeList);
                        listViewPaymentMode.setAdapter(pAdapter);
                    } else {
                        Toast.makeText(PaymentActivity.this, "" + jObj.getString("message"), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("Error: ", e.toString());
                    Toast.makeText(PaymentActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Opens a dialog for choosing the gateway for the plan at pos. The chosen radio button decides
     * which request runs, using that plan's amount_id.
     */
    private void showPaymentType(final int pos) {
        final Dialog paymentDialog;
        paymentDialog = new Dialog(this, R.style.dialogstyle);
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentDialog.setContentView(R.layout.payment_mode);
        RadioGroup radioGroup = (RadioGroup) paymentDialog.findViewById(R.id.selectPayMode);
        Button payNowButton = (Button) paymentDialog.findViewById(R.id.btnPayNow);
        final RadioButton instaButton = (RadioButton) paymentDialog.findViewById(R.id.imgInsta);
        final RadioButton payuButton = (RadioButton) paymentDialog.findViewById(R.id.imgPayu);
        ImageView cancelButton = (ImageView) paymentDialog.findViewById(R.id.imgCancel);
        // The cancel image only closes the dialog; no request is made.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentDialog.dismiss();
            }
        });
        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two named radio buttons are checked. The dialog closes only after a
                // request starts, so with neither one selected it stays open and shows a toast.
                if (instaButton.isChecked()) {
                    isValidUserInstaMojo(paymentModeList.get(pos).amount_id);
                    paymentDialog.dismiss();
                } else if (payuButton.isChecked()) {
                    // The payuButton choice goes through isValidUser and the INITIALIZE_PAYMENT
                    // endpoint.
                    isValidUser(paymentModeList.get(pos).amount_id);
                    paymentDialog.dismiss();
                } else {
                    Toast.makeText(PaymentActivity.this, "Please select any one payment method", Toast.LENGTH_LONG).show();
                }
            }
        });
        paymentDialog.show();
    }
}
