/*
 * Drives the three-step profile form under Robolectric, both for registering a new member and for
 * editing a stored one. This covers the photo from camera, gallery or chooser, then cropping, the
 * chained place spinners and the agent-code dialog. The outside apps are played by the helpers:
 * the camera by writing a JPEG where the capture intent asked for it, and the gallery by returning
 * a file URI. Both results are delivered through the activity shadow's receiveResult. step builds
 * a ProfilePOJO intent so that steps two and three can start directly. next presses a step's
 * button and waits for a given toast, which lets the validation tests walk each check in order.
 * Native graphics mode makes bitmap drawing and JPEG compression real.
 */
package com.lanridor.nathvivah;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanridor.nathvivah.activities.Free;
import com.lanridor.nathvivah.activities.Login;
import com.lanridor.nathvivah.activities.PaymentActivity;
import com.lanridor.nathvivah.activities.SuccessPay;
import com.lanridor.nathvivah.activities.UpdateProfilePartOne;
import com.lanridor.nathvivah.activities.UpdateProfilePartThree;
import com.lanridor.nathvivah.activities.UpdateProfilePartTwo;
import com.lanridor.nathvivah.activities.VerifyOtpForm;
import com.lanridor.nathvivah.imageclasses.ImageCropActivity;
import com.lanridor.nathvivah.objects.ProfilePOJO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /**
     * Used for new registrations. It differs from 9800799819, which step() uses and which is
     * refused as already registered.
     */
    private static final String NEW_MOBILE = "9123456780";

    private static void writeJpeg(File file) throws Exception {
        // A 90 by 120 bitmap filled with one colour and compressed at quality 90 gives a small
        // real JPEG. try-with-resources closes the stream even if compression throws.
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(150, 90, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void grantStorageAndCamera() {
        // Granting these before the tap lets the next started intent be the capture or pick
        // request the tests check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Takes a photo with the camera app: it writes the picture where step one asked. */
    private void takePhoto(UpdateProfilePartOne one) throws Exception {
        grantStorageAndCamera();
        click(one, R.id.ImgCamera);
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app must put a file URI in EXTRA_OUTPUT. The picture is written at that path, and
        // RESULT_OK is sent with no data intent, since the image is already in the requested file.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        shadowOf(one).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private void pickBirthDate(UpdateProfilePartOne one, int year, int month, int day) {
        click(one, R.id.edtdob);
        DatePickerDialog dialog = (DatePickerDialog) waitForDialog();
        // DatePickerDialog months are zero-based, so month 4 is May and 0 is January. settle lets
        // the date listener fill the field.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(0);
    }

    private void choosePlace(UpdateProfilePartOne one, String state, String district, String taluka) {
        // The city and taluka lists load only after their parent is chosen. Each one is awaited
        // until it holds the wanted item, or selecting would find nothing to pick.
        select(one, R.id.spnrState, state);
        waitForItem(one, R.id.spnrCity, district);
        select(one, R.id.spnrCity, district);
        waitForItem(one, R.id.spnrTaluka, taluka);
        select(one, R.id.spnrTaluka, taluka);
    }

    private void fillStepTwo(UpdateProfilePartTwo two) {
        select(two, R.id.spnrEducation, "Engineer");
        select(two, R.id.spnrOccupation, "Private Job");
        select(two, R.id.spnrRas, "Tula");
        // The formatted income is reduced to digits when saved: "Rs.4,50,000/-" is asserted later
        // as "450000".
        type(two, R.id.edtIncome, "Rs.4,50,000/-");
        type(two, R.id.edtDesignation, "Engineer");
        type(two, R.id.edtJobCity, "Pune");
        click(two, R.id.radioNo);
    }

    private void fillStepThree(UpdateProfilePartThree three) {
        type(three, R.id.edtFatherName, "Dattatray Jogi");
        type(three, R.id.edtMotherName, "Sunanda Jogi");
        type(three, R.id.edtFatherJob, "Farmer");
        type(three, R.id.edtMotherJob, "Housewife");
        type(three, R.id.edtPContact, "9876501234");
        type(three, R.id.edtOtherSirName, "Kadam, More");
    }

    @Test
    public void aNewMemberRegistersWithPhotoAndAgentCodeAndLogsIn() throws Exception {
        Login login = host.start(Login.class);
        click(login, R.id.btnForRegister);
        UpdateProfilePartOne one = host.follow(UpdateProfilePartOne.class);
        grantStorageAndCamera();
        click(one, R.id.ImgGallery);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        pickAndCrop(one, pick);
        select(one, R.id.spnrGender, "Male");
        select(one, R.id.spnrMarriageType, "Unmarried");
        type(one, R.id.edtName, "Mahesh Jogi");
        pickBirthDate(one, 1996, 4, 10);
        // The height choice 5'9" is stored as "5.9", as asserted below.
        select(one, R.id.spnrHeight, "5'9\"");
        type(one, R.id.edtSAddress, "12, Station Road");
        choosePlace(one, "Maharashtra", "Pune", "Maval");
        type(one, R.id.edtContact, NEW_MOBILE);
        type(one, R.id.edtPassword, "secret12");
        type(one, R.id.edtConfirmPassword, "secret12");
        click(one, R.id.btnNext);
        UpdateProfilePartTwo two = host.follow(UpdateProfilePartTwo.class);
        fillStepTwo(two);
        click(two, R.id.btnNext);
        UpdateProfilePartThree three = host.follow(UpdateProfilePartThree.class);
        fillStepThree(three);
        ((CheckBox) three.findViewById(R.id.cbAgentCode)).setChecked(true);
        click(three, R.id.btnUpdate);
        // Ticking the agent-code box makes Update open a code dialog. AG100 is accepted here,
        // while the refusal test shows AG999 rejected.
        Dialog agent = waitForDialog();
        ((TextView) agent.findViewById(R.id.etAgentCode)).setText("AG100");
        agent.findViewById(R.id.btnSubmit).performClick();
        PaymentActivity plans = host.follow(PaymentActivity.class);
        final ListView list = (ListView) plans.findViewById(R.id.listViewPaymentOption);
        // More than one plan row is awaited. Continuing on row 0 and confirming the dialog leads
        // straight to SuccessPay.
        host.waitUntil("the plans", 15000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnContinue).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        click(host.follow(SuccessPay.class), R.id.btnGoToLogin);
        host.follow(Login.class);

        // The new member's id comes from the stored preference, and its backend record is checked
        // field by field.
        JSONObject member = backend.store.member(pref("member_id"));
        assertEquals("Mahesh Jogi", member.getString("self_name"));
        assertEquals("5.9", member.getString("height"));
        assertEquals("Maval", member.getString("self_taluka"));
        assertEquals("Dattatray Jogi", member.getString("father_name"));
        assertEquals("AG100", member.getString("agent_code"));
        assertEquals("450000", member.getString("self_income"));
        final File photo = new File(backend.root, member.getString("photo"));
        // The photo arrives at the backend separately from the form data and may land after the
        // screens finish, so its file is awaited.
        host.waitUntil("the photo to arrive by FTP", 15000, photo::isFile);
        VerifyOtpForm otp = logIn(NEW_MOBILE, "secret12");
        type(otp, R.id.etOtpInverifyotpform, backend.store.loginCode(NEW_MOBILE));
        click(otp, R.id.btnSendInverifyotpform);
        host.follow(Free.class);
    }

    @Test
    public void aMemberEditsTheirProfileAndReplacesThePhotoWithTheCamera() throws Exception {
        storeSession("101", "Male");
        // The assertions after Update read this same object, so they rely on the backend store
        // updating the member's record in place.
        final JSONObject stored = backend.store.member("101");
        Free free = host.start(Free.class);
        choose(free, R.id.nav_view, R.id.action_update);
        final UpdateProfilePartOne one = host.follow(UpdateProfilePartOne.class);
        final Spinner taluka = (Spinner) one.findViewById(R.id.spnrTaluka);
        // Step one loads the member asynchronously. Seeing the stored taluka selected means the
        // chained state, city and taluka choice has finished before other fields are read.
        host.waitUntil("the stored taluka", 15000, () -> taluka.getSelectedItem() != null
                && taluka.getSelectedItem().toString().equals(stored.optString("self_taluka")));
        assertEquals(stored.getString("self_name"), text(one, R.id.edtName));
        assertEquals(stored.getString("self_city"), ((Spinner) one.findViewById(R.id.spnrCity)).getSelectedItem().toString());
        takePhoto(one);
        type(one, R.id.edtName, "Aniket S. Shinde");
        type(one, R.id.edtAboutPartner, "Educated, settled in Pune");
        click(one, R.id.btnNext);
        UpdateProfilePartTwo two = host.follow(UpdateProfilePartTwo.class);
        assertEquals(stored.getString("education"), ((Spinner) two.findViewById(R.id.spnrEducation)).getSelectedItem().toString());
        click(two, R.id.btnNext);
        UpdateProfilePartThree three = host.follow(UpdateProfilePartThree.class);
        assertEquals(stored.getString("father_name"), text(three, R.id.edtFatherName));
        type(three, R.id.edtOtherSirName, "Pawar");
        click(three, R.id.btnUpdate);
        // Saving step three finishes it and also finishes step one, so the whole chain closes.
        waitUntilFinishing(three);
        assertTrue(one.isFinishing());
        assertEquals("Aniket S. Shinde", stored.getString("self_name"));
        // Editing does not change the password, and a male member's new photo path is under
        // uploads/male/.
        assertEquals("pass101", stored.getString("password"));
        assertEquals("Educated, settled in Pune", stored.getString("expectation"));
        assertTrue(stored.getString("photo").startsWith("uploads/male/"));
        final File photo = new File(backend.root, stored.getString("photo"));
        host.waitUntil("the new photo to arrive by FTP", 15000, photo::isFile);
    }

    @Test
    public void stepOneChecksItsFieldsInOrder() throws Exception {
        // With isRegister set and no profile, step one starts empty. Each next call expects the
        // message for the next failing check, in the order listed.
        UpdateProfilePartOne one = host.start(UpdateProfilePartOne.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateProfilePartOne.class).putExtra("isRegister", true));
        next(one, "Please Select Profile Image");
        takePhoto(one);
        next(one, "Please Select Gender");
        select(one, R.id.spnrGender, "Female");
        next(one, "Please Select Marital Status");
        select(one, R.id.spnrMarriageType, "Unmarried");
        next(one, "Please Enter Name");
        type(one, R.id.edtName, "Pooja Jadhav");
        next(one, "Please Enter Birth Date");
        pickBirthDate(one, 2000, 0, 5);
        next(one, "Please Select Height");
        select(one, R.id.spnrHeight, "5'2\"");
        next(one, "Please Enter Address");
        type(one, R.id.edtSAddress, "4, Temple Road");
        next(one, "Please Select State");
        select(one, R.id.spnrState, "Goa");
        next(one, "Please Select City");
        waitForItem(one, R.id.spnrCity, "North Goa");
        select(one, R.id.spnrCity, "North Goa");
        // The taluka list is awaited but nothing is chosen from it, and the next message is about
        // the mobile number, so no taluka message is raised here.
        waitForItem(one, R.id.spnrTaluka, "Pernem");
        next(one, "Please Enter Mobile Number");
        // "91234" has five digits and is refused as invalid. Further down, "abc12" has five
        // characters and is refused, while the six-character "abc123" passes.
        type(one, R.id.edtContact, "91234");
        next(one, "Please Enter Valid Mobile Number");
        type(one, R.id.edtContact, NEW_MOBILE);
        next(one, "Please Enter Password");
        type(one, R.id.edtPassword, "abc12");
        next(one, "Password Length Must Be More Than 6 Characters");
        type(one, R.id.edtPassword, "abc123");
        next(one, "Please Enter Confirm Password");
        type(one, R.id.edtConfirmPassword, "abc124");
        // The leading space is part of the expected toast text.
        next(one, " Confirm password does not match with password.");
        type(one, R.id.edtConfirmPassword, "abc123");
        click(one, R.id.btnNext);
        ProfilePOJO profile = (ProfilePOJO) host.follow(UpdateProfilePartTwo.class).getIntent().getSerializableExtra("profileObj");
        // For a female member, the photo field is "uploads/female/" plus the file name of the
        // local photo_path.
        assertEquals("uploads/female/" + new File(profile.photo_path).getName(), profile.photo);
    }

    @Test
    public void tappingThePhotoPicksAnImageThroughTheChooser() throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
        UpdateProfilePartOne one = host.start(UpdateProfilePartOne.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateProfilePartOne.class).putExtra("isRegister", true));
        click(one, R.id.ivPhoto);
        Intent chooser = nextStarted();
        pickAndCrop(one, chooser);
        next(one, "Please Select Gender");
    }

    /** Answers the photo request with a picture and crops it. */
    private void pickAndCrop(UpdateProfilePartOne one, Intent request) throws Exception {
        // The picked image is a JPEG in the cache directory, returned as a file URI in the result
        // data, which opens ImageCropActivity.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picture);
        shadowOf(one).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageCropActivity crop = host.follow(ImageCropActivity.class);
        click(crop, R.id.btnCrop);
        host.finish(crop, 11);
    }

    private void next(Activity step, String toast) {
        // Step three's submit button is Update, while the other steps use Next.
        int button = step instanceof UpdateProfilePartThree ? R.id.btnUpdate : R.id.btnNext;
        click(step, button);
        waitForToast(toast);
    }

    private Intent step(Class<?> type) {
        // A minimal profile lets steps two and three start without step one. Its mobile number is
        // the one refused as already registered.
        ProfilePOJO profile = new ProfilePOJO();
        profile.member_id = "0";
        profile.gender = "Male";
        profile.mobile_no = "9800799819";
        profile.password = "secret12";
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("isRegister", true).putExtra("profileObj", profile);
    }

    @Test
    public void stepsTwoAndThreeCheckTheirRequiredFields() {
        // Each step is expected to check its fields in the order shown, one message per press.
        UpdateProfilePartTwo two = host.start(UpdateProfilePartTwo.class, step(UpdateProfilePartTwo.class));
        next(two, "Please Enter Income");
        type(two, R.id.edtIncome, "300000");
        next(two, "Please Select Education");
        select(two, R.id.spnrEducation, "Graduate");
        next(two, "Please select Job Type");
        select(two, R.id.spnrOccupation, "Business");
        next(two, "Please Enter Job Designation");
        type(two, R.id.edtDesignation, "Owner");
        next(two, "Please Enter Job City");
        UpdateProfilePartThree three = host.start(UpdateProfilePartThree.class, step(UpdateProfilePartThree.class));
        next(three, "Please Enter Father Name");
        type(three, R.id.edtFatherName, "Ramrao Jogi");
        next(three, "Please Enter Mother Maiden Name");
        type(three, R.id.edtMotherName, "Shanta Jogi");
        next(three, "Please Enter Father Job");
        type(three, R.id.edtFatherJob, "Farmer");
        next(three, "Please Enter Mother Job");
        type(three, R.id.edtMotherJob, "Housewife");
        next(three, "Please Enter Parent Contact Number");
        type(three, R.id.edtPContact, "98765");
        next(three, "Please Enter Valid Contact Number");
        type(three, R.id.edtPContact, "9876501234");
        next(three, "Please Enter Other Relatives Surname");
    }

    @Test
    public void aTakenMobileAndAWrongAgentCodeAreRefused() {
        UpdateProfilePartThree three = host.start(UpdateProfilePartThree.class, step(UpdateProfilePartThree.class));
        fillStepThree(three);
        ((CheckBox) three.findViewById(R.id.cbAgentCode)).setChecked(true);
        click(three, R.id.btnUpdate);
        Dialog agent = waitForDialog();
        ((TextView) agent.findViewById(R.id.etAgentCode)).setText("AG999");
        agent.findViewById(R.id.btnSubmit).performClick();
        // A wrong agent code is refused with a toast. Unticking the box lets Update reach the
        // mobile check, which refuses the profile's number as already registered.
        waitForToast("Agent Code Dont Match");
        ((CheckBox) three.findViewById(R.id.cbAgentCode)).setChecked(false);
        click(three, R.id.btnUpdate);
        waitForToast("You have already registered with this Mobile no.");
    }
}
