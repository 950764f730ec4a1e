/*
 * Shows the signed-in member's subscription summary and a list of past payments. onCreate reads
 * member_id from the preference store and the name and image path from intent extras, then
 * fetchTransactionDetails requests transaction_details with a GET. The async handler fills the
 * header views and builds a TranscationListAdapter over the list field, switching from the loading
 * layout to the main layout. getDateFormat rewrites the server's dates for display.
 */
package com.lanridor.nathvivah.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.adapters.TranscationListAdapter;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.customview.NonScrollListView;
import com.lanridor.nathvivah.objects.MySubscriptionObject;
import com.lanridor.nathvivah.objects.TranscationListNewObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MySubscriptionActivity extends AppCompatActivity {

    private LinearLayout llMain;
    private LinearLayout loadingLayout;
    private SharedPreferenceManager prefmanager;
    private String memberId;
    /**
     * Rebuilt on each fetch with member_id and the shared service token.
     */
    private RequestParams params;
    private NonScrollListView nonScrollList;
    private TranscationListAdapter transactionAdapter;
    /**
     * Created once in onCreate and only appended to, so each successful fetch adds its rows after
     * any earlier ones.
     */
    private List<TranscationListNewObject> list;
    private String ImgPath;
    private ImageView imgProfile;
    private String self_name;
    private TextView txtProfileID;
    private TextView txtName;
    private TextView txtPaidDate;
    private TextView txtExpiryDate;
    private TextView txtMyContacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_subscription);

        prefmanager = new SharedPreferenceManager(this);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Subscription");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
        llMain = (LinearLayout)findViewById(R.id.llMain);

        prefmanager.connectDB();
        memberId  = prefmanager.getString("member_id");
        prefmanager.closeDB();

        self_name = getIntent().getStringExtra("self_name");
        ImgPath = getIntent().getStringExtra("ImgPath");

        list = new ArrayList<>();
        imgProfile = (ImageView)findViewById(R.id.imgProfile);
        txtProfileID = (TextView)findViewById(R.id.txtProfileID);
        txtName = (TextView)findViewById(R.id.txtName);
        txtPaidDate = (TextView)findViewById(R.id.txtPaidDate);
        txtExpiryDate = (TextView)findViewById(R.id.txtExpiryDate);
        txtMyContacts = (TextView)findViewById(R.id.txtMyContacts);
        nonScrollList = (NonScrollListView) findViewById(R.id.nonScrollList);


        // The fetch is asynchronous; onCreate returns while the loading layout decides what is
        // visible.
        fetchTransactionDetails(memberId);
    }

    private void fetchTransactionDetails(String memberId){
        // Without a connection neither layout is toggled and no request is made.
        if (Utils.isInternet(MySubscriptionActivity.this)) {
            // The main layout stays hidden until the response handler decides what to show.
            llMain.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            params = new RequestParams();
            params.put("member_id",memberId);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.transaction_details, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    Log.e("viewContactResponse",new String(response));


                    try {
                        JSONObject object = new JSONObject(new String(response));
                        // This service reports status under "error_code" with an underscore,
                        // unlike the login service's "error code".
                        String errorCode = object.getString("error_code");
                        MySubscriptionObject obj = null;
                        if (errorCode.equals("200")) {
                            obj = new MySubscriptionObject();
                            obj.paid_date = object.getString("paid_date");
                            obj.expiry_date = object.getString("expiry_date");
                            obj.transaction_id = object.getString("transaction_id");
                            obj.amount = object.getString("amount");
                            obj.transaction_mode = object.getString("transaction_mode");
                            obj.type = object.getString("type");
                            obj.viewer_count = object.getString("viewer_count");
                            obj.no_of_listing = object.getString("no_of_listing");
                            obj.num_of_remaining_days = object.getString("num_of_remaining_days");

                            // Each entry in the Data array becomes one row. A missing key in any
                            // entry throws, skips the views below and lands in the catch.
                            JSONArray array = object.getJSONArray("Data");

                                for (int i = 0; i < array.length(); i++) {
                                    TranscationListNewObject transaction = new TranscationListNewObject();
                                    JSONObject inner_obj = array.getJSONObject(i);
                                    transaction.packge_paid_date = inner_obj.getString("paid_date");
                                    transaction.package_transaction_id = inner_obj.getString("transaction_id");
                                    transaction.packge_amount = inner_obj.getString("amount");
                                    transaction.package_transaction_mode = inner_obj.getString("transaction_mode");
                                    transaction.package_type = inner_obj.getString("type");
                                    list.add(transaction);
                                    Log.e("viewContactRespon", inner_obj.getString("transaction_id"));
                                }

                            // The adapter is created after the loop, so it receives the complete
                            // list.
                            transactionAdapter = new TranscationListAdapter(MySubscriptionActivity.this, list);
                            nonScrollList.setAdapter(transactionAdapter);

                            // Picasso shows the placeholder drawable while the image at IMAGEURL
                            // plus ImgPath loads.
                            Picasso.with(MySubscriptionActivity.this).load(Utils.IMAGEURL + ImgPath).placeholder(R.drawable.defaultimg).into(imgProfile);
                            // The member id is shown with an "MV" prefix, so 1234 appears as
                            // MV1234.
                            txtProfileID.setText("MV" + memberId);
                            txtName.setText(self_name);
                            // getDateFormat can throw ParseException; if either date does not
                            // match yyyy-MM-dd, the catch runs and none of the remaining lines
                            // here execute.
                            txtPaidDate.setText("Paid Date: " + getDateFormat(obj.paid_date));
                            // The remaining-days count from the server is appended in parentheses
                            // after the formatted expiry date.
                            txtExpiryDate.setText("Expiry Date: " + getDateFormat(obj.expiry_date) +"(" + obj.num_of_remaining_days + ")");
                            // Shown as viewer_count over no_of_listing, so 3 and 10 appear as
                            // "3/10".
                            txtMyContacts.setText("Remaining Subscriptions: " + obj.viewer_count + "/" + obj.no_of_listing);
                            llMain.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        } else {
                            // For any other code the main layout is shown with its views left as
                            // inflated.
                            llMain.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // On a parse or format error both layouts are hidden, so the screen shows
                        // neither loading nor content.
                        Log.e("Error_viewContact", e.toString());
                        llMain.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // An HTTP or network failure shows the main layout unfilled, the same as a
                    // non-200 code.
                    llMain.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Parses the text with the yyyy-MM-dd pattern, then reuses the same formatter with
     * applyPattern to print dd-MMM-yyyy, which turns the month number into its short name in the
     * default locale. parse reads from the start of the string and throws ParseException if that
     * start does not match.
     */
    public static String getDateFormat(String date) throws ParseException {
        final String OLD_FORMAT = "yyyy-MM-dd";
        final String NEW_FORMAT = "dd-MMM-yyyy";

        String oldDateString = date;
        String newDateString;


        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = sdf.parse(oldDateString);
        sdf.applyPattern(NEW_FORMAT);
        newDateString = sdf.format(d);
        return newDateString;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, works the same as the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
