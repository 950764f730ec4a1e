/*
 * Drives the account screens end to end under Robolectric against a test backend. It covers login
 * with a one-time code that is either typed or delivered by SMS, password reset and change, the
 * terms, privacy and dial links, logout and profile deletion from both the free and paid homes,
 * and the error messages for bad input. Codes are read from backend.store rather than from the
 * app, and login state is checked directly in the preferences file. Tests that start a home screen
 * first seed a session with storeSession.
 */
package com.lanridor.nathvivah;

import android.content.DialogInterface;
import android.content.Intent;

import com.lanridor.nathvivah.activities.ActivityDeleteProfile;
import com.lanridor.nathvivah.activities.ActivityForgetVerifyOTP;
import com.lanridor.nathvivah.activities.ActivityForgotPassword;
import com.lanridor.nathvivah.activities.ChangePassword;
import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.activities.Login;
import com.lanridor.nathvivah.activities.Paid;
import com.lanridor.nathvivah.activities.SplashScreenActivity;
import com.lanridor.nathvivah.activities.Terms;
import com.lanridor.nathvivah.activities.VerifyOtpForm;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTest {

    private static final String MOBILE = "9800799819";
    private static final String PASSWORD = "pass101";

    /**
     * Reads the "IsLogin" flag straight from the app's preferences, opening and closing them as
     * SharedPreferenceManager requires; it is false when the key is absent.
     */
    private static boolean loggedIn() {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        boolean in = prefs.getBoolean("IsLogin");
        prefs.closeDB();
        return in;
    }

    /** Delivers an SMS to the app as the phone does: an SMS_RECEIVED broadcast with one GSM PDU. */
    private void receiveSms(String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                                   // no service centre address
        pdu.write(0x04);                                   // SMS-DELIVER
        pdu.write(10);                                     // sender: 10 digits, international
        pdu.write(0x91);
        for (byte b : new byte[]{0x19, 0x55, 0x55, 0x10, 0x10}) {
            pdu.write(b);
        }
        pdu.write(0x00);                                   // protocol id
        pdu.write(0x00);                                   // GSM 7-bit alphabet
        for (byte b : new byte[]{0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00}) {
            pdu.write(b);                                  // time stamp
        }
        // The length byte counts characters, not bytes, and only its low 8 bits are written, so a
        // body must stay under 256 characters.
        pdu.write(body.length());
        // Packs each character's 7 bits into a running accumulator and writes a byte whenever 8
        // bits are ready: "AB" gives 0x41 after the second character, and the 6 leftover bits give
        // 0x21.
        int bits = 0, acc = 0;
        for (char c : body.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) {
                pdu.write(acc & 0xff);
            }
        }
        // Flushes the final partial byte; a body of 8 characters fills exactly 7 bytes and leaves
        // nothing to flush.
        if (bits > 0) {
            pdu.write(acc & 0xff);
        }
        // Sent as an ordinary broadcast carrying the pdus array and the 3gpp format extra, which
        // SMS receivers read.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
    }

    @Test
    public void aMemberLogsInWithTheCodeAndReachesTheirHome() {
        host.start(SplashScreenActivity.class);
        submitLogin(host.follow(Login.class), MOBILE, PASSWORD);
        VerifyOtpForm otp = host.follow(VerifyOtpForm.class);
        // No "otp" extra reaches the form, so the code typed next comes from the backend store,
        // not from the app.
        assertFalse(otp.getIntent().hasExtra("otp"));
        type(otp, R.id.etOtpInverifyotpform, backend.store.loginCode(MOBILE));
        click(otp, R.id.btnSendInverifyotpform);
        host.follow(Free.class);
        assertTrue(loggedIn());
    }

    @Test
    public void theLoginCodeComesInBySmsAndIsSubmitted() {
        VerifyOtpForm otp = logIn(MOBILE, PASSWORD);
        String code = backend.store.loginCode(MOBILE);
        receiveSms("Your balance is low.");
        receiveSms("Your parcel has been dispatched and will reach you on Monday.");
        // After the two unrelated messages are handled, the code field must still be empty.
        host.settle(200);
        assertEquals("", text(otp, R.id.etOtpInverifyotpform));
        // %-39s right-pads the prefix to 39 characters, so the code starts at index 39; reaching
        // the Free home shows that the message was accepted.
        receiveSms(String.format("%-39s%s is your code.", "Dear member, your Nath Vivah login code", code));
        host.follow(Free.class);
        assertEquals(code, text(otp, R.id.etOtpInverifyotpform));
    }

    @Test
    public void forgotPasswordSendsACodeThatTheSmsFillsIn() {
        Login login = host.start(Login.class);
        click(login, R.id.btnForgotPassword);
        ActivityForgotPassword forgot = host.follow(ActivityForgotPassword.class);
        type(forgot, R.id.edtMobNo, MOBILE);
        click(forgot, R.id.btnSubmit);
        ActivityForgetVerifyOTP verify = host.follow(ActivityForgetVerifyOTP.class);
        String code = backend.store.resetCode(MOBILE);
        // Same layout as the login message but padded to 71 characters; the field is checked after
        // settling and before the code is submitted.
        receiveSms(String.format("%-71s%s to reset your password.", "Dear member, we had a request to reset your Nath Vivah password. Code", code));
        host.settle(200);
        assertEquals(code, text(verify, R.id.etOtpInverifyotpform));
        click(verify, R.id.btnSendInverifyotpform);
        waitUntilFinishing(verify);
        host.finish(verify, 12345);
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void loginOpensTheTermsThePrivacyPageAndTheSupportNumber() {
        Login login = host.start(Login.class);
        click(login, R.id.tvTerms);
        host.follow(Terms.class);
        click(login, R.id.tvPrivacy);
        // Privacy opens a link through ACTION_VIEW, while the call row only prepares the dialer
        // through ACTION_DIAL.
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        click(login, R.id.lytCall);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel: 5550101010", dial.getDataString());
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() {
        storeSession("101", "Male");
        Free free = host.start(Free.class);
        choose(free, R.id.nav_view, R.id.navigation_item_change_pwd);
        ChangePassword change = host.follow(ChangePassword.class);
        type(change, R.id.edtNewPassword, "newpass1");
        type(change, R.id.edtConformPassword, "newpass1");
        click(change, R.id.btnDone);
        // Changing the password ends the session and returns to Login.
        host.follow(Login.class);
        assertFalse(loggedIn());
        // The new password reaches the code form, and the old one is then refused with the
        // wrong-password message.
        logIn(MOBILE, "newpass1");
        submitLogin(host.start(Login.class), MOBILE, PASSWORD);
        waitForToast("Invalid Mobile No. or Password");
    }

    @Test
    public void aDeletedProfileLeavesTheFreeAndPaidHomesAndCanNoLongerLogIn() {
        storeSession("102", "Female");
        storePref("mobile", "9800807738");
        Free free = host.start(Free.class);
        // Deletes from the free home first as member 102, then from the paid home as member 101,
        // which uses its own menu ids.
        choose(free, R.id.nav_view, R.id.action_delete);
        deleteProfile();
        assertTrue(free.isFinishing());
        storeSession("101", "Male");
        storePref("mobile", MOBILE);
        Paid paid = host.start(Paid.class);
        choose(paid, R.id.paid_nav_view, R.id.action_delete);
        deleteProfile();
        assertTrue(paid.isFinishing());
        // The backend keeps the deleted member with is_delete set to "1", and a later login is
        // refused with a message naming the deletion.
        assertEquals("1", backend.store.member("101").optString("is_delete"));
        submitLogin(host.start(Login.class), MOBILE, PASSWORD);
        waitForToast("This profile has been deleted");
    }

    /**
     * Shared deletion flow: a comment, a confirmed dialog, then the session cleared and Login
     * shown before the delete form finishes.
     */
    private void deleteProfile() {
        ActivityDeleteProfile delete = host.follow(ActivityDeleteProfile.class);
        type(delete, R.id.edtcomments, "Found a match elsewhere");
        click(delete, R.id.btnSubmit);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        host.follow(Login.class);
        assertFalse(loggedIn());
        waitUntilFinishing(delete);
        host.finish(delete, 1234);
    }

    @Test
    public void freeAndPaidLogOut() {
        storeSession("101", "Male");
        Free free = host.start(Free.class);
        choose(free, R.id.nav_view, R.id.action_logout);
        host.follow(Login.class);
        assertFalse(loggedIn());
        assertTrue(free.isFinishing());
        storeSession("101", "Male");
        Paid paid = host.start(Paid.class);
        // The paid home uses a different drawer and logout item id from the free home.
        choose(paid, R.id.paid_nav_view, R.id.navigation_item_logout);
        host.follow(Login.class);
        assertFalse(loggedIn());
        assertTrue(paid.isFinishing());
    }

    @Test
    public void loginChecksItsFieldsBeforeAsking() {
        Login login = host.start(Login.class);
        // Each correction exposes the next check, which shows the order: mobile length, then
        // password length, then the unticked terms.
        type(login, R.id.etMobileNoInLogin, "98007");
        type(login, R.id.etProfileIdInLogin, PASSWORD);
        click(login, R.id.btnForLoginLogin);
        waitForToast("Enter 10 digit mobile number");
        type(login, R.id.etMobileNoInLogin, MOBILE);
        type(login, R.id.etProfileIdInLogin, "pass1");
        click(login, R.id.btnForLoginLogin);
        waitForToast("Password Length Must Be More Than 6 Characters");
        type(login, R.id.etProfileIdInLogin, PASSWORD);
        click(login, R.id.btnForLoginLogin);
        waitForToast("You have not accepted Terms and Conditions");
    }

    @Test
    public void theServerRefusesAWrongPasswordAnUnknownMobileAndAWrongCode() {
        Login login = host.start(Login.class);
        submitLogin(login, MOBILE, "wrongpass");
        waitForToast("Invalid Mobile No. or Password");
        // An unknown mobile gets its own message even with a wrong password.
        submitLogin(login, "9000000000", "wrongpass");
        waitForToast("This mobile number is not registered");
        VerifyOtpForm otp = logIn(MOBILE, PASSWORD);
        // A wrong code keeps the form open and shows a toast.
        type(otp, R.id.etOtpInverifyotpform, "00000");
        click(otp, R.id.btnSendInverifyotpform);
        waitForToast("Invalid OTP Code");
        host.finish(otp, -1);                              // its SMS listener goes: LocalBroadcastManager outlives the test
    }

    @Test
    public void forgotPasswordRefusesAnUnregisteredMobile() {
        ActivityForgotPassword forgot = host.start(ActivityForgotPassword.class);
        type(forgot, R.id.edtMobNo, "9000000000");
        click(forgot, R.id.btnSubmit);
        waitForToast("Enter your Registered Mobile No.");
    }

    @Test
    public void changePasswordRefusesPasswordsThatDiffer() {
        storeSession("101", "Male");
        ChangePassword change = host.start(ChangePassword.class);
        type(change, R.id.edtNewPassword, "newpass1");
        type(change, R.id.edtConformPassword, "newpass2");
        click(change, R.id.btnDone);
        // The mismatch appears as an error on the confirm field rather than as a toast.
        assertEquals("New And Confirm Password Must Be Same",
                ((android.widget.EditText) change.findViewById(R.id.edtConformPassword)).getError().toString());
    }

    @Test
    public void deletingNeedsAComment() {
        ActivityDeleteProfile delete = host.start(ActivityDeleteProfile.class);
        click(delete, R.id.btnSubmit);
        // Even after the dialog is confirmed, an empty comment stops with an error on the comment
        // field.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter Comments", ((android.widget.EditText) delete.findViewById(R.id.edtcomments)).getError().toString());
    }
}
