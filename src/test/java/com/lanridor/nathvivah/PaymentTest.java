/*
 * Drives the plan purchase, subscription, notification and suggestion screens end to end against
 * the test backend from AppTest, checking what each screen shows and what the backend stores. The
 * payment tests share one path: openPlans stores a member session and opens the plan list, plans
 * waits for its rows, and pay taps a row's continue button and submits the payment dialog. Tests
 * that swap the static InstamojoPay.payer for a stub rely on the @After method to put back the
 * value this instance captured when it was built. Without that, a stub would outlive its test.
 */
package com.lanridor.nathvivah;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.lanridor.nathvivah.activities.ActivitySuggestions;
import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.activities.Login;
import com.lanridor.nathvivah.activities.MySubscriptionActivity;
import com.lanridor.nathvivah.activities.NotificationListActivity;
import com.lanridor.nathvivah.activities.Paid;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.activities.SplashScreenActivity;
import com.lanridor.nathvivah.activities.SuccessPay;
import com.lanridor.nathvivah.activities.VerifyOtpForm;
import com.lanridor.nathvivah.customview.NonScrollListView;
import com.lanridor.nathvivah.objects.PaymentDataPOJO;
import com.lanridor.nathvivah.payment.FailActivity;
import com.lanridor.nathvivah.payment.InstaPaymentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import instamojo.library.InstamojoPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PaymentTest extends AppTest {

    /**
     * Read at construction, before the test body can assign a stub, so it holds whatever payer was
     * in place before this test ran.
     */
    private final InstamojoPay.Payer unpaid = InstamojoPay.payer;

    @After
    public void billingAnswersUnpaidAgain() {
        // Runs after every test, failing or not. Without it, a stub that reports success would
        // leak into later tests, such as the unpaid one, that keep the default payer.
        InstamojoPay.payer = unpaid;
    }

    /**
     * The session for member 101 must be stored before Free starts. The pay icon then leads to
     * PaymentActivity, which host.follow returns.
     */
    private PaymentActivity openPlans() {
        storeSession("101", "Male");
        Free free = host.start(Free.class);
        click(free, R.id.ic_pay);
        return host.follow(PaymentActivity.class);
    }

    private ListView plans(PaymentActivity payment) {
        // The adapter is filled asynchronously. Rows are read only once it exists and has at least
        // one row, and the wait fails the test if that takes longer than 15000.
        final ListView list = (ListView) payment.findViewById(R.id.listViewPaymentOption);
        host.waitUntil("the plans", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** Chooses a plan and a payment method, and pays. */
    private void pay(PaymentActivity payment, int plan, int method) {
        ListView list = plans(payment);
        // plan is a row position. getView with a null convertView builds a fresh row bound to that
        // position, and its continue button opens the payment dialog.
        list.getAdapter().getView(plan, null, list).findViewById(R.id.btnContinue).performClick();
        Dialog dialog = waitForDialog();
        // method is a radio button id. Passing 0 leaves every option unchecked, so the dialog is
        // submitted with no payment method.
        if (method != 0) {
            ((RadioButton) dialog.findViewById(method)).setChecked(true);
        }
        dialog.findViewById(R.id.btnPayNow).performClick();
    }

    @Test
    public void thePlansAreListed() {
        ListView list = plans(openPlans());
        // Three plans are expected, and the first row is the Silver plan with its 25% discount
        // label.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Silver", text(list.getAdapter().getView(0, null, list), R.id.txtPlanName));
        assertEquals("25% OFF", text(list.getAdapter().getView(0, null, list), R.id.txtOff));
    }

    @Test
    public void anUnpaidInstamojoPaymentShowsTheFailureAndCanBeRepaid() throws Exception {
        // The default payer is left in place, so the Instamojo payment ends on FailActivity. Plan
        // row 0 is shown as Rs. 1500, and the backend still reports member 101 as unpaid ("0").
        pay(openPlans(), 0, R.id.imgInsta);
        host.follow(InstaPaymentActivity.class);
        FailActivity fail = host.follow(FailActivity.class);
        String txnid = text(fail, R.id.tvTransactionId);
        assertTrue(txnid.startsWith("TXN"));
        assertEquals("Rs. 1500", text(fail, R.id.tvAmount));
        assertEquals("0", call("session_check", "member_id", "101").getString("is_paid"));
        click(fail, R.id.btnRepayment);
        InstaPaymentActivity again = host.follow(InstaPaymentActivity.class);
        // Repaying reuses the failed transaction: the new InstaPaymentActivity carries the same
        // TXN-prefixed id in its PaymentDataPOJO extra.
        assertEquals(txnid, ((PaymentDataPOJO) again.getIntent().getSerializableExtra("paymentDataPOJO")).txnid);
        host.follow(FailActivity.class);
    }

    @Test
    public void aPaymentWhoseResultCannotBeReportedShowsTheFailureOnce() {
        // Marks the instamojo_response backend call as down, so the payment's result cannot be
        // reported.
        backend.down.add("instamojo_response");
        pay(openPlans(), 0, R.id.imgInsta);
        host.follow(InstaPaymentActivity.class);
        FailActivity fail = host.follow(FailActivity.class);
        // Switching to a payer that reports a credit shows that even a credited repayment ends on
        // FailActivity while the report call is down.
        InstamojoPay.payer = (order, listener) -> listener.onSuccess("status=Credit");
        click(fail, R.id.btnRepayment);
        host.follow(InstaPaymentActivity.class);
        host.follow(FailActivity.class);
        // Letting pending work settle and then expecting no further activity start checks that the
        // failure screen appears once, with nothing launched after it.
        host.settle(1000);
        assertNull(host.nextStarted(500));
    }

    @Test
    public void aPaidPaymentMakesTheMemberPaidUntilThePlanEnds() throws Exception {
        // Plan row 1 paid with a credited payer leads to SuccessPay. Logging in with the OTP taken
        // from the backend store then lands on Paid. Starting again from the splash screen also
        // lands on Paid, so the paid state survives a fresh launch.
        InstamojoPay.payer = (order, listener) -> listener.onSuccess("status=Credit");
        pay(openPlans(), 1, R.id.imgInsta);
        host.follow(InstaPaymentActivity.class);
        SuccessPay success = host.follow(SuccessPay.class);
        assertEquals("Thanks for your payment. Please login to use your membership.", text(success, R.id.payText));
        click(success, R.id.btnGoToLogin);
        host.follow(Login.class);
        VerifyOtpForm otp = logIn("9800799819", "pass101");
        type(otp, R.id.etOtpInverifyotpform, backend.store.loginCode("9800799819"));
        click(otp, R.id.btnSendInverifyotpform);
        host.follow(Paid.class);
        host.start(SplashScreenActivity.class);
        host.follow(Paid.class);
    }

    @Test
    public void payUAsksForThePaymentAndGoesNoFurther() throws Exception {
        pay(openPlans(), 0, R.id.imgPayu);
        // The PayU choice only records a transaction in the backend. The test waits for exactly
        // one and then checks that no activity is started afterwards.
        host.waitUntil("the PayU payment", 15000, () -> backend.store.transactions.size() == 1);
        JSONObject payment = backend.store.transactions.get(0);
        // Joining the three fields lets one assertion check them together: row 0 is recorded as
        // amount_id 1 with mode PayU for member 101.
        assertEquals("101 1 PayU", payment.getString("member_id") + " " + payment.getString("amount_id") + " " + payment.getString("mode"));
        host.settle(1000);
        assertNull(host.nextStarted(500));
    }

    @Test
    public void payingNeedsAPaymentMethod() {
        pay(openPlans(), 0, 0);
        // Submitting with no radio checked stays on the dialog and shows this toast.
        waitForToast("Please select any one payment method");
    }

    @Test
    public void mySubscriptionShowsThePlanItsUseAndThePayments() throws Exception {
        // Member 101 is made paid before the session is stored. The one contact request sent to
        // member 150 accounts for the 1 in the expected "1/75".
        makePaid("101", "2");
        call("view_contact_request", "send_member_id", "101", "request_member_id", "150");
        storeSession("101", "Male");
        Paid paid = host.start(Paid.class);
        // Lets Paid's start-up work run before the drawer item is chosen.
        host.settle(500);
        choose(paid, R.id.paid_nav_view, R.id.navigation_item_mySubscriptions);
        MySubscriptionActivity subscription = host.follow(MySubscriptionActivity.class);
        host.waitUntil("the subscription", 15000, () -> subscription.findViewById(R.id.llMain).getVisibility() == android.view.View.VISIBLE);
        // The expected date is today, formatted with the same dd-MMM-yyyy pattern and default
        // locale, so the assertion holds only when the payment is recorded with today's date.
        String today = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(new Date());
        assertEquals("Paid Date: " + today, text(subscription, R.id.txtPaidDate));
        assertTrue(text(subscription, R.id.txtExpiryDate).startsWith("Expiry Date: "));
        assertEquals("Remaining Subscriptions: 1/75", text(subscription, R.id.txtMyContacts));
        // The list of payments has one row, for the single payment made by makePaid.
        assertEquals(1, ((NonScrollListView) subscription.findViewById(R.id.nonScrollList)).getAdapter().getCount());
    }

    @Test
    public void mySubscriptionLeavesItsLoadingViewWithNoPlan() {
        storeSession("101", "Male");
        MySubscriptionActivity subscription = host.start(MySubscriptionActivity.class);
        // With no paid plan for member 101, the loading layout must still end GONE rather than
        // stay on screen.
        host.waitUntil("the loading view to go", 15000, () -> subscription.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
    }

    @Test
    public void notificationsSayThereAreNoneWhenTheListIsEmptyRefusedOrFails() {
        // Three backend outcomes are tried in turn: an empty Data list, a 204 code with no list,
        // and null, which marks the notifications call as down. Each pass starts a fresh activity.
        for (String reply : new String[]{"{\"success\":\"200\",\"Data\":[]}", "{\"success\":\"204\"}", null}) {
            if (reply == null) {
                backend.down.add("notifications");
            } else {
                backend.replies.put("notifications", reply);
            }
            NotificationListActivity notifications = host.start(NotificationListActivity.class);
            host.waitUntil("no notifications for " + reply, 15000,
                    () -> notifications.findViewById(R.id.noNotificationLayout).getVisibility() == View.VISIBLE);
            // In each case the loading and list layouts end GONE, alongside the visible empty
            // message.
            assertEquals(View.GONE, notifications.findViewById(R.id.loadingNotificationLayout).getVisibility());
            assertEquals(View.GONE, notifications.findViewById(R.id.listLayout).getVisibility());
        }
    }

    @Test
    public void notificationsAreListed() {
        storeSession("101", "Male");
        Paid paid = host.start(Paid.class);
        choose(paid, R.id.paid_nav_view, R.id.navigation_item_notifications);
        NotificationListActivity notifications = host.follow(NotificationListActivity.class);
        final ListView list = (ListView) notifications.findViewById(R.id.listViewNotification);
        // The backend is expected to hold three notifications for member 101, and the first is
        // titled Welcome.
        host.waitUntil("the notifications", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("Welcome", text(list.getAdapter().getView(0, null, list), R.id.txtTitle));
    }

    @Test
    public void aSuggestionIsSentAndKept() {
        storeSession("101", "Male");
        // The stored name and mobile preferences prefill the form. The name field is asserted to
        // show the stored name.
        storePref("mobile", "9800799819");
        storePref("name", "Aniket Shinde");
        Free free = host.start(Free.class);
        choose(free, R.id.nav_view, R.id.action_suggetions);
        ActivitySuggestions suggestions = host.follow(ActivitySuggestions.class);
        assertEquals("Aniket Shinde", text(suggestions, R.id.edtName));
        type(suggestions, R.id.edtemailid, "aniket@mail.example");
        type(suggestions, R.id.edtsugession, "Please add a search by district.");
        click(suggestions, R.id.btnSubmit);
        // After the success toast the activity finishes, and the backend keeps the suggestion
        // text.
        waitForToast("Suggestions sent sucessfully..");
        assertTrue(suggestions.isFinishing());
        assertEquals("Please add a search by district.", backend.store.suggestions.get(0).optString("suggestion"));
    }

    @Test
    public void suggestionFieldsAreChecked() {
        // No session or preferences are stored, so the form starts empty. Each submit is expected
        // to flag the next field in order: name, mobile, email, then comments.
        ActivitySuggestions suggestions = host.start(ActivitySuggestions.class);
        click(suggestions, R.id.btnSubmit);
        assertEquals("Please enter Name", error(suggestions, R.id.edtName));
        type(suggestions, R.id.edtName, "Aniket");
        // "98007" has five digits, so it fails the ten-digit check. "aniket@" below has no domain
        // and fails the email check.
        type(suggestions, R.id.edtMobNo, "98007");
        click(suggestions, R.id.btnSubmit);
        assertEquals("Please enter 10 digit mobile no", error(suggestions, R.id.edtMobNo));
        type(suggestions, R.id.edtMobNo, "9800799819");
        type(suggestions, R.id.edtemailid, "aniket@");
        click(suggestions, R.id.btnSubmit);
        assertEquals("Please Enter Valid Email Id", error(suggestions, R.id.edtemailid));
        type(suggestions, R.id.edtemailid, "aniket@mail.example");
        click(suggestions, R.id.btnSubmit);
        assertEquals("Please enter comments..", error(suggestions, R.id.edtsugession));
        // Nothing reaches the backend while any field fails its check.
        assertTrue(backend.store.suggestions.isEmpty());
    }

    /**
     * EditText.getError returns null when no error is set. Calling this on a field without an
     * error throws, so use it only where an error is expected.
     */
    private static String error(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError().toString();
    }
}
