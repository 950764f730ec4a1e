/*
 * Runs the first screen of a two-step profile form, used both to register a new member and to edit
 * an existing one, as chosen by the boolean "isRegister" intent extra. In edit mode it fetches the
 * stored profile from the MY_PROFILE web service, fills the views and locks the contact, gender
 * and marital-status fields. In both modes the state spinner drives a cascade: choosing a state
 * loads that state's cities from the server, and choosing a city then loads its talukas. A profile
 * photo comes either from the camera, written to a file on external storage, or from a picker
 * followed by ImageCropActivity, and onActivityResult records its path and file name. The Next
 * button checks fields in a fixed order, copies them into the shared ProfilePOJO and hands that
 * object to UpdateProfilePartTwo.
 */
package com.lanridor.nathvivah.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.imageclasses.ImageCropActivity;
import com.lanridor.nathvivah.objects.CitiesPOJO;
import com.lanridor.nathvivah.objects.ProfilePOJO;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form state lives in fields shared between UI listeners and network callbacks. profileObj is the
 * one record that the profile download fills and the Next button rewrites, while imageSelected and
 * isRegister decide which checks Next applies.
 */
public class UpdateProfilePartOne extends BaseActivity {

    /**
     * Request code for image picks from the gallery or the chooser. That result is never used as
     * the photo itself: it is forwarded to ImageCropActivity, whose answer comes back under
     * IMAGE_CROP.
     */
    private final int GALLERY_REQUEST = 21;
    /**
     * Content URI of the last picked image. onActivityResult sets it and passes it to the crop
     * screen as a string.
     */
    private Uri picUri;

    private ImageView ivPhoto;
    private EditText edtName, edtSkinTone, edtEmail, edtBirthcity, edtContact, edtPassword,
            edtConfirmPassword, edtSAddress, edtVillage, edtAboutPartner, edtSubcast, edtNativePlace;
    private TextView txtLogin, txtshowpass;
    private Spinner spnrGender, spnrHeight, spnrState, spnrCity, spnrBloodGroup,
            spnrMarriedType, spnrTaluka;

    private ArrayAdapter<String> adapterGender, adapterBloodGroup, adapterMarriageType, adapterSpinnerNoBirthCities,
            adapterTaluka, adapterSpinnerState, adapterSpinnerHeight, adapterSpinnerBirthCities;

    /**
     * maxHeghtId runs index-parallel to arrHeight. The label the user sees at spinner position i
     * is stored as maxHeghtId[i], and loading a profile searches this array to turn the stored
     * value back into a position.
     */
    private String[] maxHeghtId, arrGender, arrBloodGroup, arrMarriageType, arrNoCities, arrHeight, arrState;

    private TextView edtDOB, ImgCamera, ImgGallery;
    private TextView edtBirthTime;
    private RequestParams params;

    private Calendar calendar;
    /**
     * Date the DOB picker opens on. It starts as today and is overwritten by each pick.
     */
    private int pYear, pMonth, pDay;

    private TextInputLayout txtPassword, txtConfmPassword, inputBirthTime;
    private View view1, view2;

    private Button nextButton;

    /**
     * IMAGE_CROP is the request code for ImageCropActivity, and TO_CHKOUT is the code used when
     * starting UpdateProfilePartTwo. Camera captures use the literal 111 in both
     * dispatchTakePictureIntent and onActivityResult, so the two must be changed together.
     */
    private static final int IMAGE_CROP = 11, TO_CHKOUT = 1, IMAGE_PHOTO = 1;

    /**
     * photoFileName is a bare file name without a directory; Next appends it to an uploads folder
     * in profileObj.photo. age is copied into profileObj on Next and is set either by the date
     * picker or by the downloaded profile.
     */
    String dobDisplay, photoFileName, age, selectedTaluka, cropPhotoPath, cameraPhotoPath;
    /**
     * True for a new registration and false for editing. It is read once in onCreate and then
     * decides whether the profile is downloaded, whether the mobile and password checks run, and
     * whether city and taluka lists preselect saved values.
     */
    private Boolean isRegister;
    private ProgressDialog pDailog;
    /**
     * imageSelected must be true before Next accepts the form. It is set by a camera or crop
     * result, or by a successful profile download, where the existing server photo counts.
     */
    private Boolean imageSelected = false, isCamera = false;


    private SharedPreferenceManager sharedPrefMgr;
    private ProfilePOJO profileObj;
    /**
     * City records from the latest cities response. Its order matches listBirthCities and
     * therefore the spnrCity positions, so the city listener can look up city_name by position.
     */
    private List<CitiesPOJO> citieList;
    private ArrayList<String> listBirthCities, talukaList;
    private int mHour, mMinute;
    /**
     * Request code for the runtime permission request in checkAndRequestPermissions.
     * onRequestPermissionsResult matches on it.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 104;

    /**
     * Static reference to the most recently created instance. The toasts in onCreate and
     * WebServiceCall also use it as their Context.
     */
    public static UpdateProfilePartOne updateProfilePartOne;

    @SuppressLint("NewApi")
    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile_part_one);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        updateProfilePartOne = this;
        sharedPrefMgr = new SharedPreferenceManager(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle("Profile");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

        // Seeds pYear, pMonth and pDay with today's date. The first DOB picker opens on these
        // values, with the month zero-based as Calendar gives it.
        calendar = Calendar.getInstance();
        pYear = calendar.get(Calendar.YEAR);
        pMonth = calendar.get(Calendar.MONTH);
        pDay = calendar.get(Calendar.DAY_OF_MONTH);

        txtshowpass = (TextView) findViewById(R.id.txtshowpass);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        txtLogin = (TextView) findViewById(R.id.txtLogin);
        ImgCamera = (TextView) findViewById(R.id.ImgCamera);
        ImgGallery = (TextView) findViewById(R.id.ImgGallery);

        edtName = (EditText) findViewById(R.id.edtName);
        edtSkinTone = (EditText) findViewById(R.id.edtSkinTone);
        edtNativePlace = (EditText) findViewById(R.id.edtNativePlace);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtBirthcity = (EditText) findViewById(R.id.edtBirthCity);
        edtDOB = (TextView) findViewById(R.id.edtdob);

        edtBirthTime = (TextView) findViewById(R.id.edtBirthTime);
        inputBirthTime = (TextInputLayout) findViewById(R.id.inputBirthTime);

        edtSubcast = (EditText) findViewById(R.id.edtSubcast);

        edtContact = (EditText) findViewById(R.id.edtContact);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtSAddress = (EditText) findViewById(R.id.edtSAddress);
        edtVillage = (EditText) findViewById(R.id.edtVillage);
        edtAboutPartner = (EditText) findViewById(R.id.edtAboutPartner);

        txtPassword = (TextInputLayout) findViewById(R.id.txtPassword);
        txtConfmPassword = (TextInputLayout) findViewById(R.id.txtConfrmPass);
        view1 = (View) findViewById(R.id.view1);
        view2 = (View) findViewById(R.id.view2);

        // Each fixed-choice spinner is backed by a string-array resource. The Next checks treat
        // position 0 as no choice for gender, marital status, state and city.
        spnrGender = (Spinner) findViewById(R.id.spnrGender);
        arrGender = getResources().getStringArray(R.array.gender);
        adapterGender = new ArrayAdapter<>(this, R.layout.spinner_custom_text, arrGender);
        spnrGender.setAdapter(adapterGender);

        spnrBloodGroup = (Spinner) findViewById(R.id.spnrBlood);
        arrBloodGroup = getResources().getStringArray(R.array.bloodGroup);
        adapterBloodGroup = new ArrayAdapter<>(this, R.layout.spinner_custom_text, arrBloodGroup);
        spnrBloodGroup.setAdapter(adapterBloodGroup);

        spnrMarriedType = (Spinner) findViewById(R.id.spnrMarriageType);
        arrMarriageType = getResources().getStringArray(R.array.marriageType);
        adapterMarriageType = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrMarriageType);
        spnrMarriedType.setAdapter(adapterMarriageType);

        maxHeghtId = getResources().getStringArray(R.array.maxheightArrayid);
        spnrHeight = (Spinner) findViewById(R.id.spnrHeight);
        arrHeight = getResources().getStringArray(R.array.maxheightArray);
        adapterSpinnerHeight = new ArrayAdapter<>(this, R.layout.spinner_custom_text, arrHeight);
        spnrHeight.setAdapter(adapterSpinnerHeight);

        spnrState = (Spinner) findViewById(R.id.spnrState);
        arrState = getResources().getStringArray(R.array.arrBirthState);
        adapterSpinnerState = new ArrayAdapter<>(this, R.layout.spinner_custom_text, arrState);
        spnrState.setAdapter(adapterSpinnerState);

        spnrTaluka = (Spinner) findViewById(R.id.spnrTaluka);

        // The city spinner starts with the arrNoBirthCity resource. webCallGetCities swaps in the
        // server list after a state is chosen, and the state listener swaps this adapter back when
        // the state returns to "Select State".
        spnrCity = (Spinner) findViewById(R.id.spnrCity);
        arrNoCities = getResources().getStringArray(R.array.arrNoBirthCity);
        adapterSpinnerNoBirthCities = new ArrayAdapter<>(this, R.layout.spinner_custom_text, arrNoCities);
        spnrCity.setAdapter(adapterSpinnerNoBirthCities);

        // Sizes the photo view to 40 percent of the screen height from metrices. For example, 1920
        // pixels give (int)(1920 * 0.4) = 768.
        int imageHeight = (int) (metrices.heightPixels * 0.4);
        ivPhoto.requestLayout();
        ivPhoto.getLayoutParams().height = imageHeight;

        listBirthCities = new ArrayList<>();
        profileObj = new ProfilePOJO();

        // The extra defaults to false, so an Intent without "isRegister" opens the screen in edit
        // mode.
        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // With photoPathAvailable false, Next leaves profileObj.photo as it is. Only a camera or
        // crop result sets it to true, and only then is the photo field rebuilt from
        // photoFileName.
        profileObj.photoPathAvailable = false;

        // Edit mode loads the stored profile and disables the fields that registration fixes.
        // Without a connection the form stays empty and only a toast is shown.
        if (!isRegister) {
            if (Utils.isInternet(this)) {
                WebServiceCall();
                lockRegistrationFields();
            } else {
                Toast.makeText(updateProfilePartOne, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
            }
        }


        txtshowpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = txtshowpass.getText().toString();

                // The link's own label holds the toggle state. "Show Password" switches both
                // password fields to visible text and relabels the link, and "Hide Password"
                // reverses this; any other label does nothing.
                if (text.equals("Show Password")) {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    edtConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    txtshowpass.setText("Hide Password");

                } else if (text.equals("Hide Password")) {
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    edtConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    txtshowpass.setText("Show Password");
                }
            }
        });

        nextButton = (Button) findViewById(R.id.btnNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check stops at the first failure and shows one toast, so the order here is
                // the order in which the user is told about problems. Registration-only checks on
                // mobile number and passwords run after all the shared checks have passed.
                if (!imageSelected) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Select Profile Image", Toast.LENGTH_SHORT).show();
                } else if (spnrGender.getSelectedItemPosition() == 0) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Select Gender", Toast.LENGTH_SHORT).show();
                    spnrGender.setFocusable(true);
                } else if (spnrMarriedType.getSelectedItemPosition() == 0) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Select Marital Status", Toast.LENGTH_SHORT).show();
                } else if (edtName.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                    edtName.setFocusable(true);
                    edtName.setCursorVisible(true);
                } else if (edtDOB.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Enter Birth Date", Toast.LENGTH_SHORT).show();
                    edtDOB.setFocusable(true);
                } else if (spnrHeight.getSelectedItem().toString().trim().equals("Select Height")) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Select Height", Toast.LENGTH_SHORT).show();
                    spnrHeight.setFocusable(true);
                } else if (!edtEmail.getText().toString().trim().equals("")
                        && !Utils.isValidEmaillId(edtEmail.getText().toString().trim())) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Enter Valid Email Id", Toast.LENGTH_SHORT).show();
                    edtEmail.setFocusable(true);
                    edtEmail.setCursorVisible(true);
                } else if (edtSAddress.getText().toString().trim().equals("")) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Enter Address", Toast.LENGTH_SHORT).show();
                    edtSAddress.setFocusable(true);
                } else if (spnrState.getSelectedItemPosition() == 0) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Select State", Toast.LENGTH_SHORT).show();
                    spnrState.setFocusable(true);
                } else if (spnrCity.getSelectedItemPosition() == 0) {
                    Toast.makeText(UpdateProfilePartOne.this, "Please Select City", Toast.LENGTH_SHORT).show();
                    spnrCity.setFocusable(true);
                } else {
                    // Mobile and password rules apply only when registering; each failure returns
                    // before anything is written to profileObj. In edit mode these fields are
                    // hidden or locked and are copied as they stand.
                    if (isRegister) {
                        if (edtContact.getText().toString().trim().equals("")) {
                            Toast.makeText(UpdateProfilePartOne.this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                            edtContact.setFocusable(true);
                            edtContact.setCursorVisible(true);
                            return;
                        } else if (edtContact.getText().toString().trim().length() != 10) {
                            Toast.makeText(UpdateProfilePartOne.this, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                            edtContact.setFocusable(true);
                            edtContact.setCursorVisible(true);
                            return;
                        } else if (edtPassword.getText().toString().trim().equals("")) {
                            Toast.makeText(UpdateProfilePartOne.this, "Please Enter Password", Toast.LENGTH_SHORT).show();
                            edtPassword.setFocusable(true);
                            edtPassword.setCursorVisible(true);
                            return;
                        } else if (edtPassword.getText().toString().trim().length() < 6) {
                            Toast.makeText(UpdateProfilePartOne.this, "Password Length Must Be More Than 6 Characters", Toast.LENGTH_SHORT).show();
                            edtPassword.setFocusable(true);
                            edtPassword.setCursorVisible(true);
                            return;
                        } else if (edtConfirmPassword.getText().toString().trim().equals("")) {
                            Toast.makeText(UpdateProfilePartOne.this, "Please Enter Confirm Password", Toast.LENGTH_SHORT).show();
                            edtConfirmPassword.setFocusable(true);
                            edtConfirmPassword.setCursorVisible(true);
                            return;
                        } else if (!edtPassword.getText().toString().trim().equals(edtConfirmPassword.getText().toString().trim())) {
                            Toast.makeText(UpdateProfilePartOne.this, " Confirm password does not match with password.", Toast.LENGTH_SHORT).show();
                            edtPassword.setCursorVisible(true);
                            return;
                        }
                    }


                    // A new registration is sent with member_id "0" and is_paid "0". In edit mode
                    // both keep the values taken from the downloaded profile.
                    if (isRegister) {
                        profileObj.member_id = "0";
                        profileObj.is_paid = "0";
                    }
                    profileObj.gender = spnrGender.getSelectedItem().toString();
                    profileObj.marriage_type = spnrMarriedType.getSelectedItem().toString();
                    profileObj.s_name = edtName.getText().toString();
                    profileObj.email = edtEmail.getText().toString();
                    profileObj.subcaste = edtSubcast.getText().toString();

                    profileObj.s_dob = edtDOB.getText().toString();
                    profileObj.s_born_time = edtBirthTime.getText().toString();
                    profileObj.s_born_city = edtBirthcity.getText().toString();
                    profileObj.skinTone = edtSkinTone.getText().toString();
                    // Stores the height id, not the label. If spinner position 3 is selected,
                    // s_height becomes maxHeghtId[3], which is the entry WebServiceCall later
                    // searches for when it restores the spinner.
                    profileObj.s_height = maxHeghtId[spnrHeight.getSelectedItemPosition()];

                    // Position 0 of the taluka list is stored as an empty string. Any other
                    // position stores the taluka label taken from the server.
                    if (spnrTaluka.getSelectedItemPosition() == 0) {
                        profileObj.taluka = "";
                    } else {
                        profileObj.taluka = spnrTaluka.getSelectedItem().toString();
                    }

                    // Position 0 of the blood-group spinner becomes an empty string instead of its
                    // label.
                    if (spnrBloodGroup.getSelectedItemPosition() == 0) {
                        profileObj.s_bloodGroup = "";
                    } else {
                        profileObj.s_bloodGroup = spnrBloodGroup.getSelectedItem().toString();
                    }
                    profileObj.s_expectation = edtAboutPartner.getText().toString();

                    profileObj.s_address = edtSAddress.getText().toString();
                    profileObj.self_state = spnrState.getSelectedItem().toString();
                    profileObj.self_city = spnrCity.getSelectedItem().toString();
                    profileObj.village = edtVillage.getText().toString();
                    profileObj.Native_Place = edtNativePlace.getText().toString();

                    // Age is not recomputed here. It holds whatever the date picker or the
                    // downloaded profile last set, so a DOB restored from the server keeps the
                    // server's age.
                    profileObj.age = age;

                    if (isRegister) {
                        profileObj.mobile_no = edtContact.getText().toString();
                        profileObj.password = edtPassword.getText().toString();
                    } else {
                        profileObj.mobile_no = edtContact.getText().toString();
                        profileObj.password = edtPassword.getText().toString();
                    }

                    // Only a new camera or crop photo rebuilds the server path. For example,
                    // photoFileName "abc.jpg" with gender "Male" gives "uploads/male/abc.jpg", and
                    // any other gender gives "uploads/female/abc.jpg".
                    if (profileObj.photoPathAvailable) {
                        if (profileObj.gender.equalsIgnoreCase("Male")) {
                            profileObj.photo = "uploads/male/" + photoFileName;
                        } else {
                            profileObj.photo = "uploads/female/" + photoFileName;
                        }
                    }

                    // The whole profile travels to the second screen as an Intent extra under
                    // "profileObj", together with the same isRegister flag. Part Two answers under
                    // TO_CHKOUT.
                    Intent intent = new Intent(UpdateProfilePartOne.this, UpdateProfilePartTwo.class);
                    intent.putExtra("isRegister", isRegister);
                    intent.putExtra("profileObj", profileObj);
                    startActivityForResult(intent, TO_CHKOUT);
                }

            }
        });

        // Choosing a state starts the city download. A Spinner also reports its initial selection
        // after an adapter is set and after a selection is made in code, so this also fires on
        // start-up and when WebServiceCall restores the saved state.
        spnrState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Going back to the "Select State" entry empties the city list and puts back the
                // fixed no-city adapter, so the city check on Next fails until a real state is
                // chosen again.
                if (spnrState.getSelectedItem().toString().trim().equals("Select State")) {
                    listBirthCities.clear();
                    spnrCity.setAdapter(adapterSpinnerNoBirthCities);
                } else {
                    if (Utils.isInternet(UpdateProfilePartOne.this))
                        webCallGetCities(spnrState.getSelectedItem().toString().trim());
                    else
                        Toast.makeText(UpdateProfilePartOne.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a city starts the taluka download. The city name comes from citieList at the
        // same position, which relies on webCallGetCities filling citieList and the adapter's list
        // in the same order.
        spnrCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spnrCity.getSelectedItem().toString().trim().equals("Select District")) {
                    if (Utils.isInternet(UpdateProfilePartOne.this))
                        webCallGetTaluka(citieList.get(position).city_name);
                    else
                        Toast.makeText(UpdateProfilePartOne.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // selectedTaluka keeps the last non-zero choice, so going back to position 0 does not
        // clear it. Next reads the spinner directly instead of this field.
        spnrTaluka.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    selectedTaluka = spnrTaluka.getSelectedItem().toString();
                }
                Log.d("", "onItemSelected: Taluka" + selectedTaluka);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Tapping the photo opens a system chooser limited to gallery and ACTION_GET_CONTENT apps,
        // because isCamera is set false. The picked image then goes through the crop screen.
        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCamera = false;

                startActivityForResult(getPickImageChooserIntent(isCamera), GALLERY_REQUEST);

            }
        });
        ImgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android M onward the camera starts only if all three permissions are
                // already held. Otherwise permissions are requested and nothing resumes the
                // capture afterward, so the user has to tap again once they are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkAndRequestPermissions()) {
                        dispatchTakePictureIntent();

                    }
                } else {
                    dispatchTakePictureIntent();
                }


            }
        });


        ImgGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Same permission gate as the camera. Once permissions are held, the picker
                    // targets the MediaStore external images collection, and its result also goes
                    // through the crop screen.
                    if (checkAndRequestPermissions()) {
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                        startActivityForResult(i, GALLERY_REQUEST);

                    }
                } else {
                    // Below Android M no runtime permission is needed, so a plain ACTION_PICK
                    // limited to image MIME types is used.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, GALLERY_REQUEST);
                }
            }

        });

        // Picks the date dialog by the selected gender label: id 2 for "Male" and id 22 for
        // "Female", each with its own latest allowed date. Any other selection only shows a toast.
        edtDOB.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                if (spnrGender.getSelectedItem().toString().equalsIgnoreCase("Male")) {
                    showDialog(2);
                } else if (spnrGender.getSelectedItem().toString().equalsIgnoreCase("Female")) {
                    showDialog(22);
                } else
                    Toast.makeText(UpdateProfilePartOne.this, "Please gender first", Toast.LENGTH_LONG).show();
            }
        });

        edtBirthTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mcurrentTime = Calendar.getInstance();
                mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(UpdateProfilePartOne.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Hour and minute are joined without zero padding. Picking 9:05 shows
                        // "9:5", and this text goes to profileObj.s_born_time unchanged.
                        edtBirthTime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }
        });

        // Same time picker as the field above, opened from the surrounding TextInputLayout so that
        // taps on the wrapper also work. It writes to the same edtBirthTime.
        inputBirthTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar mcurrentTime = Calendar.getInstance();
                mHour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                mMinute = mcurrentTime.get(Calendar.MINUTE);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(UpdateProfilePartOne.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        edtBirthTime.setText(selectedHour + ":" + selectedMinute);
                    }
                }, mHour, mMinute, false);
                mTimePicker.show();
            }
        });
    }

    /**
     * Starts the camera with a target file made in advance, so the full-size image is written to
     * cameraPhotoPath instead of returned as a thumbnail. onActivityResult reads that path under
     * request code 111.
     */
    private void dispatchTakePictureIntent() {
        // Create native camera intent
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // setUpPhotoFile already stores the path, and assigning it again here keeps
            // cameraPhotoPath equal to the target file.
            photoFile = setUpPhotoFile();
            cameraPhotoPath = photoFile.getAbsolutePath();
            ivPhoto.setImageURI(Uri.parse(cameraPhotoPath));
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        } catch (IOException ex) {
            ex.printStackTrace();
            cameraPhotoPath = null;
        }
        // Attach the File URI for our photo
        startActivityForResult(takePictureIntent, 111);
    }

    /**
     * Creates the capture target and records its absolute path in cameraPhotoPath as a side
     * effect, so later steps can find it.
     */
    private File setUpPhotoFile() throws IOException {
        File f = createImageFile();
        cameraPhotoPath = f.getAbsolutePath();
        return f;
    }

    /**
     * Builds a unique JPEG in the app's image folder named
     * "<profile_id>_<yyyyMMdd_HHmmss>_<random>.jpg". File.createTempFile adds the random digits
     * and creates the empty file.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        prefManager.connectDB();

        // The profile id is read between connectDB and closeDB on the inherited prefManager.
        String imageFileName = prefManager.getString("profile_id") + "_";
        prefManager.closeDB();

        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        String date = dateFormat.format(new Date());

        String timeStamp = date + "_";
        // If getAlbumDir returns null because external storage is not mounted, createTempFile
        // falls back to the system temporary directory.
        File image = File.createTempFile(imageFileName + timeStamp,
                ".jpg", getAlbumDir());
        return image;
    }

    /**
     * Returns "<external storage>/NathVivah/Images", creating it when missing, or null when
     * external storage is not mounted read/write.
     */
    private File getAlbumDir() {
        File storageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String temPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + File.separator
                    + "NathVivah"
                    + File.separator + "Images";
            storageDir = new File(temPath);

            if (storageDir != null) {
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
            }

        } else {
            Log.v(getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
        }
        return storageDir;
    }

    /**
     * Loads the talukas of one city and fills spnrTaluka. In edit mode it also preselects the
     * saved profileObj.taluka. A progress dialog blocks input until either callback dismisses it.
     */
    private void webCallGetTaluka(String city_name) {
        if (Utils.isInternet(UpdateProfilePartOne.this)) {
            // A non-cancelable progress dialog with the custom progress_splash layout on a
            // transparent window. The pDailog field is shared with the other requests, so a later
            // request replaces the reference.
            pDailog = ProgressDialog.show(this, null, null, true);
            pDailog.setContentView(R.layout.progress_splash);
            pDailog.setMessage("Getting Taluka..");
            pDailog.setIndeterminate(false);
            pDailog.setCancelable(false);
            pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // GET parameters are the city name and the shared Utils.TOKEN, sent to WEBSERVICEURL +
            // GET_TALUKA.
            RequestParams params = new RequestParams();
            params.put("city_name", city_name);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.GET_TALUKA,
                    params, new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode,
                                              Header[] headers,
                                              byte[] response) {
                            pDailog.dismiss();
                            try {
                                // A fresh list per response, so talukas from a previously chosen
                                // city never mix with the new ones.
                                talukaList = new ArrayList<>();
                                System.out.println("methodeGetTaluka =" + new String(response));
                                JSONObject obj = new JSONObject(new String(response));
                                // The status sits in the "error code" key as a string. "200" with
                                // a non-empty "taluka" array replaces the spinner's adapter, while
                                // an empty array leaves the old adapter in place.
                                if (obj.getString("error code").equals("200")) {
                                    JSONArray mainArray = obj.getJSONArray("taluka");
                                    if (mainArray.length() != 0) {
                                        for (int i = 0; i < mainArray.length(); i++) {
                                            JSONObject jsonObject = mainArray.getJSONObject(i);
                                            CitiesPOJO cities = new CitiesPOJO();
                                            cities.taluka_id = jsonObject.getString("taluka_id");
                                            cities.taluka = jsonObject.getString("taluka");
                                            talukaList.add(jsonObject.getString("taluka"));
                                        }
                                        adapterTaluka = new ArrayAdapter<>(UpdateProfilePartOne.this, R.layout.spinner_custom_text, talukaList);
                                        spnrTaluka.setAdapter(adapterTaluka);
                                        // In edit mode the first taluka whose text equals the
                                        // saved one exactly is selected. With no match the spinner
                                        // stays at position 0, which Next stores as an empty
                                        // taluka.
                                        if (!isRegister) {
                                            if (talukaList.size() != 0) {
                                                for (int i = 0; i < talukaList.size(); i++) {
                                                    if (talukaList.get(i).equals(profileObj.taluka)) {
                                                        spnrTaluka.setSelection(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(UpdateProfilePartOne.this, "Unable To Load Birth City", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                                // A "204" status empties the list and shows the server's "message"
                                // text. The adapter set earlier is left as it was.
                                if (obj.getString("error code").equals("204")) {
                                    talukaList.clear();
                                    Toast.makeText(UpdateProfilePartOne.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception ex) {
                                // JSON errors are only logged, so a malformed response leaves the
                                // spinner unchanged without telling the user.
                                Log.d("", "methodeGetTaluka error: " + ex.getMessage());
                            }
                        }

                        // Network or HTTP failure dismisses the dialog and asks the user to try
                        // again, with no automatic retry.
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] errorResponse,
                                              Throwable throwable) {
                            pDailog.dismiss();
                            Toast.makeText(UpdateProfilePartOne.this, "Try again", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Used in edit mode: the mobile field can no longer take focus or clicks, and the gender and
     * marital-status spinners stop responding to taps.
     */
    private void lockRegistrationFields() {

        edtContact.setFocusable(false);
        edtContact.setFocusableInTouchMode(false);
        edtContact.setClickable(false);
        spnrMarriedType.setClickable(false);
        spnrGender.setClickable(false);
    }

    /**
     * Handles three flows: a camera capture (111), a picked image that is sent on to cropping
     * (GALLERY_REQUEST), and the cropped file that comes back (IMAGE_CROP). Cancelled results are
     * ignored, so the previous photo state remains.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode,
                imageReturnedIntent);

        // The camera branch does not need the returned Intent, because the image was written to
        // the file passed in EXTRA_OUTPUT.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            // The path is copied before handleBigCameraPhoto runs, because that method clears
            // cameraPhotoPath when it finishes.
            profileObj.photo_path = cameraPhotoPath;
            handleBigCameraPhoto();
            profileObj.photoPathAvailable = true;
            imageSelected = true;
        }

        // The picker and crop flows both need the returned Intent, for its data URI or its "image"
        // extra, so a null Intent skips them.
        if (resultCode == RESULT_OK && imageReturnedIntent != null) {
            switch (requestCode) {
                case IMAGE_CROP:
                    // ImageCropActivity returns the absolute path of the cropped file in the
                    // "image" extra. It becomes the photo path that Part Two receives.
                    cropPhotoPath = imageReturnedIntent.getStringExtra("image");

                    profileObj.photo_path = cropPhotoPath;
                    profileObj.photoPathAvailable = true;

                    // Keeps only the part after the last slash. "/sdcard/x/crop1.jpg" gives
                    // "crop1.jpg", which Next joins to the uploads folder.
                    photoFileName = cropPhotoPath.substring(
                            cropPhotoPath.lastIndexOf("/") + 1);
                    System.out.println("IMAGE_CROP mCurrentPhotoPath= " + cameraPhotoPath);
                    cameraPhotoPath = cropPhotoPath.substring(
                            cropPhotoPath.lastIndexOf("/") + 1);

                    Bitmap bitmap = BitmapFactory.decodeFile(cropPhotoPath);

                    ivPhoto.setImageBitmap(BitmapFactory.decodeFile(cropPhotoPath));
                    imageSelected = true;
                    break;
                case GALLERY_REQUEST:

                    // The picked content URI is passed on as a string under "uri", with "type" set
                    // to 0. The crop result returns under IMAGE_CROP.
                    picUri = imageReturnedIntent.getData();
                    String imageUri = picUri.toString();
                    Intent cropIntent = new Intent(this, ImageCropActivity.class);
                    cropIntent.putExtra("uri", imageUri);
                    cropIntent.putExtra("type", 0);
                    startActivityForResult(cropIntent, IMAGE_CROP);

                    break;


            }
        }

    }

    /**
     * Shows the captured photo, adds it to the media index and records its file name. The path is
     * then cleared so a later result cannot reuse it.
     */
    private void handleBigCameraPhoto() {
        if (cameraPhotoPath != null) {
            setPic();
            galleryAddPic();
            cameraPhotoPath = null;
        }
    }

    private void setPic() {

		/* Get the size of the image */
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only reads the image dimensions into bmOptions
        // and allocates no pixels. The flag is then cleared so the next call decodes the full
        // image.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cameraPhotoPath, bmOptions);

        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPurgeable = true;

		/* Decode the JPEG file into a Bitmap */
        Bitmap bitmap = BitmapFactory.decodeFile(cameraPhotoPath, bmOptions);

        // The view is loaded from the file path, so it shows the photo the camera wrote.
        ivPhoto.setImageURI(Uri.parse(cameraPhotoPath));

    }

    /**
     * Broadcasts a media-scanner request for the captured file so gallery apps can list it. It
     * also sets photoFileName, which Next uses to build profileObj.photo.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        File f = new File(cameraPhotoPath);
        photoFileName = f.getName();
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Create a chooser intent to select the source to get image from.<br/>
     * The source can be camera's (ACTION_IMAGE_CAPTURE) or gallery's (ACTION_GET_CONTENT).<br/>
     * All possible sources are added to the intent chooser.<br/>
     */
    public Intent getPickImageChooserIntent(Boolean isCam) {

        getCaptureImageOutputUri();

        // Collects one explicit Intent per installed app that can handle the chosen action:
        // ACTION_IMAGE_CAPTURE when isCam is true, otherwise ACTION_GET_CONTENT for images.
        List<Intent> allIntents = new ArrayList<>();
        PackageManager packageManager = getPackageManager();
        if (isCam) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            for (ResolveInfo res : listCam) {
                Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);
                allIntents.add(intent);
            }
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
            for (ResolveInfo res : listGallery) {
                Intent intent = new Intent(galleryIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(res.activityInfo.packageName);

                allIntents.add(intent);
            }
        }

        // prefer the system documents picker as the main intent, otherwise use the last one
        Intent mainIntent = allIntents.get(allIntents.size() - 1);
        // The system documents picker becomes the chooser's main entry when it is present,
        // otherwise the last app found. When no app resolves, the list is empty and get(size - 1)
        // throws.
        for (Intent intent : allIntents) {
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                mainIntent = intent;
                break;
            }
        }
        // The main intent is removed so it is not listed twice, once as the chooser target and
        // once among the initial intents.
        allIntents.remove(mainIntent);

        // Create a chooser from the main  intent
        Intent chooserIntent = Intent.createChooser(mainIntent, "Select Image");

        // Add all other intents
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        // The returned chooser lists the main intent together with the remaining apps supplied
        // through EXTRA_INITIAL_INTENTS.
        return chooserIntent;
    }

    /**
     * Get URI to image received from capture by camera.
     */
    private Uri getCaptureImageOutputUri() {
        // Builds "pickImageResult.jpeg" inside the app's external cache directory. It returns null
        // when that directory is not available, for example when external storage is not mounted.
        Uri outputFileUri = null;
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            outputFileUri = Uri.fromFile(new File(cacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }

    /**
     * Builds the managed DOB dialogs requested through showDialog. The Activity creates each id
     * once and then reuses it, so the latest allowed date and the initial date are fixed when the
     * dialog is first shown.
     */
    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        DatePickerDialog.OnDateSetListener dateListener = null;
        switch (id) {

            // Dialog for male profiles, capped at today minus 21 years.
            case 2:
                dateListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        pYear = year;
                        pMonth = month;
                        pDay = day;

                        // The day and the one-based month are written without padding and followed
                        // by a space. Picking 5 January 1995 (month index 0) shows "5-1-1995 ".
                        dobDisplay = pDay + "-" + (pMonth + 1) + "-" + pYear + " ";

                        edtDOB.setText(dobDisplay);

                        // Passes the zero-based month that the picker reports on to Utils.getAge.
                        // The result is kept as a string for profileObj.age.
                        age = String.valueOf(Utils.getAge(pYear, pMonth, pDay));

                    }
                };
                dialog = new DatePickerDialog(this, dateListener,
                        pYear, pMonth, pDay);
                // Moves today back 21 years while keeping the time of day. For example, on the
                // 10th of a month the newest selectable birth date is the 10th of that month 21
                // years earlier.
                Calendar latestMaleDob = Calendar.getInstance();
                latestMaleDob.set(Calendar.YEAR, (latestMaleDob.get(Calendar.YEAR)) - 21);
                ((DatePickerDialog) dialog).getDatePicker().setMaxDate(latestMaleDob.getTimeInMillis());
                break;
            // Dialog for female profiles, the same as id 2 but capped at today minus 18 years.
            case 22:
                dateListener = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        pYear = year;
                        pMonth = month;
                        pDay = day;

                        dobDisplay = pDay + "-" + (pMonth + 1) + "-" + pYear + " ";

                        edtDOB.setText(dobDisplay);

                        age = String.valueOf(Utils.getAge(pYear, pMonth, pDay));

                    }
                };
                dialog = new DatePickerDialog(this, dateListener,
                        pYear, pMonth, pDay);
                Calendar latestFemaleDob = Calendar.getInstance();
                latestFemaleDob.set(Calendar.YEAR, (latestFemaleDob.get(Calendar.YEAR)) - 18);
                ((DatePickerDialog) dialog).getDatePicker().setMaxDate(latestFemaleDob.getTimeInMillis());
                break;
        }
        return dialog;
    }


    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Downloads the logged-in member's profile, rebuilds profileObj from it and fills the form.
     * The request is asynchronous, so the returned object is the one held before the response
     * replaces it.
     */
    private ProfilePOJO WebServiceCall() {
        sharedPrefMgr = new SharedPreferenceManager(UpdateProfilePartOne.this);
        if (Utils.isInternet(this)) {
            pDailog = ProgressDialog.show(this, null, null, true);
            pDailog.setContentView(R.layout.progress_splash);
            pDailog.setMessage("Loading Profile..");
            pDailog.setIndeterminate(false);
            pDailog.setCancelable(false);
            pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            sharedPrefMgr.connectDB();
            // The member id is read from the preference store between connectDB and closeDB, and
            // sent with Utils.TOKEN.
            String id = sharedPrefMgr.getString("member_id");
            sharedPrefMgr.closeDB();

            params = new RequestParams();
            params.put("member_id", id);
            params.put("token", Utils.TOKEN);

            AsyncHttpClient client = new AsyncHttpClient();

            // android-async-http delivers these callbacks through the looper of the thread that
            // made the request, here the UI thread, which is why views are updated directly inside
            // them.
            client.get(Utils.WEBSERVICEURL + Utils.MY_PROFILE, params, new
                    AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            try {
                                JSONObject obj = new JSONObject(new String(response));
                                // This service reports status in "success" rather than "error
                                // code". Anything other than "200" shows the slow-connection toast
                                // and leaves the form empty.
                                if (obj.getString("success").equals("200")) {
                                    JSONArray dataArray = obj.getJSONArray("Data");
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        // Every pass reads element 0 of "Data" and replaces
                                        // profileObj with a new object, so the form always shows
                                        // the first record.
                                        JSONObject jobj = dataArray.getJSONObject(0);
                                        profileObj = new ProfilePOJO();

                                        profileObj.member_id = jobj.getString("member_id");
                                        profileObj.profile_id = jobj.getString("profile_id");
                                        profileObj.code = jobj.getString("code");
                                        profileObj.password = jobj.getString("password");
                                        profileObj.mobile_no = jobj.getString("mobile_no");
                                        profileObj.is_paid = jobj.getString("is_paid");
                                        profileObj.registration_date = jobj.getString("registration_date");
                                        profileObj.gender = jobj.getString("gender");
                                        profileObj.skinTone = jobj.getString("skin_tone");
                                        profileObj.s_bloodGroup = jobj.getString("self_blood_group");
                                        profileObj.marriage_type = jobj.getString("marriage_type");
                                        profileObj.s_name = jobj.getString("self_name");
                                        profileObj.s_height = jobj.getString("height");
                                        profileObj.s_dob = jobj.getString("dob");
                                        profileObj.s_education = jobj.getString("education");
                                        profileObj.s_job = jobj.getString("self_job");
                                        profileObj.s_job_city = jobj.getString("job_city");
                                        profileObj.s_designation = jobj.getString("designation");
                                        profileObj.s_income = jobj.getString("self_income");
                                        profileObj.s_address = jobj.getString("self_address");
                                        profileObj.age = jobj.getString("age");
                                        // Double quotes are stripped from the photo value before
                                        // it is joined to Utils.IMAGEURL.
                                        profileObj.photo = jobj.getString("photo").replace("\"", "");
                                        profileObj.email = jobj.getString("email");
                                        profileObj.p_father_name = jobj.getString("father_name");
                                        profileObj.p_mother_maiden_name = jobj.getString("mother_name");
                                        profileObj.p_father_job = jobj.getString("father_occupation");
                                        profileObj.p_mother_job = jobj.getString("mother_occupation");
                                        profileObj.self_state = jobj.getString("self_state");
                                        profileObj.p_contact_no = jobj.getString("parent_contact_number");
                                        profileObj.self_city = jobj.getString("self_city");
                                        profileObj.agentCode = jobj.getString("agent_code");
                                        profileObj.s_born_time = jobj.getString("birth_time");
                                        profileObj.s_born_city = jobj.getString("birth_place");

                                        profileObj.unclename = jobj.getString("uncle_name");
                                        profileObj.unclecontactno = jobj.getString("uncle_contact_number");
                                        profileObj.rashi = jobj.getString("rashi");
                                        profileObj.nadhi = jobj.getString("nadhi");
                                        profileObj.gana = jobj.getString("gana");
                                        profileObj.mangalDosh = jobj.getString("mangal_dosh");
                                        profileObj.gotra = jobj.getString("gotra");
                                        profileObj.taluka = jobj.getString("self_taluka");
                                        profileObj.village = jobj.getString("self_village");

                                        profileObj.mamasName = jobj.getString("mama_name");
                                        profileObj.mamasContact = jobj.getString("mama_contact");
                                        profileObj.charan = jobj.getString("charan");
                                        profileObj.nakshtra = jobj.getString("nakshatra");
                                        profileObj.s_expectation = jobj.getString("expectation");
                                        profileObj.job_type = jobj.getString("job_type");
                                        profileObj.Native_Place = jobj.getString("self_native_place");
                                        profileObj.other_education = jobj.getString("other_education");
                                        profileObj.devak = jobj.getString("devak");
                                        profileObj.yoni = jobj.getString("yoni");
                                        profileObj.warg = jobj.getString("warg");
                                        profileObj.otherSirName = jobj.getString("other_relatives");
                                        profileObj.subcaste = jobj.getString("subcaste");

                                    }

                                    // The server photo satisfies the Next check for an image, so
                                    // an edit can be saved without choosing a new one.
                                    if (!imageSelected)
                                        imageSelected = true;
                                    // Keeps the server's photo path on Next unless the user picks
                                    // a new image, which sets photoPathAvailable to true.
                                    profileObj.photoPathAvailable = false;

                                    // Picasso shows the defaultimg drawable until the remote photo
                                    // has loaded into ivPhoto.
                                    Picasso.with(UpdateProfilePartOne.this).load(Utils.IMAGEURL + profileObj.photo)
                                            .placeholder(R.drawable.defaultimg).into(ivPhoto);


                                    // Spinners are restored by matching the saved text against the
                                    // resource labels, ignoring case. A value that matches no
                                    // label leaves the spinner at position 0.
                                    for (int i = 0; i < arrBloodGroup.length; i++) {
                                        Log.e("array Gender", arrBloodGroup[i]);
                                        if (profileObj.s_bloodGroup.equalsIgnoreCase(arrBloodGroup[i])) {
                                            spnrBloodGroup.setSelection(i);
                                            break;
                                        }
                                    }

                                    for (int i = 0; i < arrGender.length; i++) {
                                        Log.e("array Gender", arrGender[i]);
                                        if (profileObj.gender.equalsIgnoreCase(arrGender[i])) {
                                            spnrGender.setSelection(i);
                                            break;
                                        }
                                    }

                                    for (int i = 0; i < arrGender.length; i++) {
                                        Log.e("array Gender", arrGender[i]);
                                        if (profileObj.gender.equalsIgnoreCase(arrGender[i])) {
                                            spnrGender.setSelection(i);
                                            break;
                                        }
                                    }


                                    for (int i = 0; i < arrMarriageType.length; i++) {
                                        Log.e("marriage Type array", arrMarriageType[i]);
                                        if (profileObj.marriage_type.equalsIgnoreCase(arrMarriageType[i])) {
                                            spnrMarriedType.setSelection(i);
                                            break;
                                        }
                                    }

                                    edtSubcast.setText(profileObj.subcaste);
                                    edtName.setText(profileObj.s_name);
                                    edtContact.setText(profileObj.mobile_no);
                                    edtEmail.setText(profileObj.email);
                                    edtSkinTone.setText(profileObj.skinTone);
                                    // The gender spinner is disabled as well as made unclickable
                                    // by lockRegistrationFields, because gender also decides the
                                    // upload folder and which DOB limit applies.
                                    spnrGender.setEnabled(false);
                                    edtPassword.setText("");
                                    edtConfirmPassword.setText("");
                                    edtContact.setEnabled(false);
                                    edtContact.setClickable(false);
                                    edtBirthcity.setText(profileObj.s_born_city);
                                    edtBirthTime.setText(profileObj.s_born_time);
                                    edtNativePlace.setText(profileObj.Native_Place);

                                    // Password fields, their separators and the show/hide link are
                                    // hidden in edit mode. Next still copies the cleared password
                                    // text into profileObj.
                                    txtPassword.setVisibility(View.GONE);
                                    txtConfmPassword.setVisibility(View.GONE);
                                    view1.setVisibility(View.GONE);
                                    view2.setVisibility(View.GONE);
                                    txtshowpass.setVisibility(View.GONE);

                                    // Height is restored through its id. The position whose
                                    // maxHeghtId entry equals the saved s_height is selected.
                                    for (int i = 0; i < maxHeghtId.length; i++) {
                                        if (maxHeghtId[i].equals(profileObj.s_height)) {
                                            spnrHeight.setSelection(i);
                                            break;
                                        }
                                    }

                                    dobDisplay = profileObj.s_dob;

                                    edtDOB.setText(dobDisplay);

                                    age = profileObj.age;

                                    edtSAddress.setText(profileObj.s_address);


                                    // Selecting the saved state makes the state listener call
                                    // webCallGetCities. That call then preselects
                                    // profileObj.self_city, and the city listener in turn loads
                                    // and preselects the taluka.
                                    for (int i = 0; i < arrState.length; i++) {
                                        if (arrState[i].equals(profileObj.self_state)) {
                                            spnrState.setSelection(i);
                                            break;
                                        }
                                    }

                                    edtVillage.setText(profileObj.village);
                                    edtAboutPartner.setText(profileObj.s_expectation);

                                    // The dialog is dismissed only after all views are filled, so
                                    // the user cannot edit a half-loaded form.
                                    pDailog.dismiss();

                                } else {
                                    // A parse error or any other exception while filling the form
                                    // ends up here, with the same toast as a non-200 status.
                                    Toast.makeText(UpdateProfilePartOne.this, "Ops internet is too slow",
                                            Toast.LENGTH_LONG).show();
                                    pDailog.dismiss();
                                }

                            } catch (Exception ex) {
                                Log.d("Error", "onSuccess: " + ex.getMessage());
                                pDailog.dismiss();
                                Toast.makeText(UpdateProfilePartOne.this, "Ops internet is too slow",
                                        Toast.LENGTH_LONG).show();

                            }

                        }

                        // A failed request only closes the dialog and shows no message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            pDailog.dismiss();

                        }
                    }
            );
        } else
            Toast.makeText(updateProfilePartOne, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
        // Returns right after the request is queued, before onSuccess runs.
        return profileObj;

    }

    /**
     * Loads the cities of one state into spnrCity and citieList. In edit mode it also preselects
     * the saved profileObj.self_city, and that selection in turn starts the taluka download.
     */
    private void webCallGetCities(String stateName) {
        if (Utils.isInternet(this)) {
            pDailog = ProgressDialog.show(this, null, null, true);
            pDailog.setContentView(R.layout.progress_splash);
            pDailog.setMessage("Getting City..");
            pDailog.setIndeterminate(false);
            pDailog.setCancelable(false);
            pDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RequestParams params = new RequestParams();
            params.put("state", stateName);
            params.put("token", Utils.TOKEN);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.CITIES,
                    params, new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode,
                                              Header[] headers,
                                              byte[] response) {
                            pDailog.dismiss();
                            try {
                                // citieList is replaced on every response so that the city
                                // listener looks up positions in the current list only.
                                citieList = new ArrayList<>();
                                JSONObject obj = new JSONObject(new String(response));
                                if (obj.getString("error code").equals("200")) {
                                    JSONArray mainArray = obj.getJSONArray("cities");
                                    if (mainArray.length() != 0) {
                                        // The shared display list is cleared only when the new
                                        // array has entries. An empty or failed response keeps the
                                        // previous cities on screen.
                                        listBirthCities.clear();
                                        for (int i = 0; i < mainArray.length(); i++) {
                                            JSONObject jsonObject = mainArray.getJSONObject(i);
                                            CitiesPOJO cities = new CitiesPOJO();
                                            cities.city_id = jsonObject.getString("city_id");
                                            cities.city_name = jsonObject.getString("city_name");
                                            citieList.add(cities);
                                            listBirthCities.add(jsonObject.getString("city_name"));
                                        }
                                        // citieList and listBirthCities are filled in the same
                                        // loop, so position i in the spinner and in citieList
                                        // refer to the same city.
                                        adapterSpinnerBirthCities = new ArrayAdapter<>(UpdateProfilePartOne.this, R.layout.spinner_custom_text, listBirthCities);
                                        spnrCity.setAdapter(adapterSpinnerBirthCities);
                                        // Exact text match against the saved city; with no match
                                        // the spinner stays at position 0.
                                        if (!isRegister) {
                                            if (listBirthCities.size() != 0) {
                                                for (int i = 0; i < listBirthCities.size(); i++) {
                                                    if (listBirthCities.get(i).equals(profileObj.self_city)) {
                                                        spnrCity.setSelection(i);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                Toast.makeText(UpdateProfilePartOne.this, "Unable To Load Birth City", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] errorResponse,
                                              Throwable throwable) {
                            pDailog.dismiss();
                            Toast.makeText(UpdateProfilePartOne.this, "Try again", Toast.LENGTH_LONG).show();
                        }
                    });
        }
    }

    /**
     * Returns true only when camera, read-storage and write-storage permissions are all granted.
     * Otherwise it requests the missing ones and returns false, and the caller then does not open
     * the camera or gallery.
     */
    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int readExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only missing permissions are requested. If only WRITE_EXTERNAL_STORAGE is missing, the
        // system dialog asks for that one alone.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Logs whether all three permissions are held. When the camera permission was refused and a
     * rationale should be shown, it explains and offers to ask again; the pending camera or
     * gallery action is not restarted here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("TAG", "Permission callback called-------");
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();

                // Entries start as granted, and the loop below overwrites only the permissions
                // actually in this result. If only CAMERA was requested and denied, CAMERA becomes
                // denied while the other two stay granted.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty result, for example when the request was interrupted, skips the check
                // entirely.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        Log.d("", "phone state & location services permission granted");
                    } else {
                        Log.d("TAG", "Some permissions are not granted ask again ");
                        // explain why the camera permission is needed and ask again
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            // OK calls checkAndRequestPermissions again, which requests only what
                            // is still missing. Cancel does nothing.
                            showDialogOK("Camera Services Permission required for this app",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    checkAndRequestPermissions();
                                                    break;
                                                case DialogInterface.BUTTON_NEGATIVE:

                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * The same listener handles both buttons and tells them apart by the "which" value.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into "<external storage>/NathVivah/media" and
     * returns the full path.
     */
    private String saveBitmap(Bitmap bm) {

        String fName = "";

        try {
            String fPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NathVivah/media/";

            File file = new File(fPath);

            if (!file.exists())
                file.mkdirs();

            // The file name is the current time in milliseconds, for example "1700000000000.jpg",
            // and any existing file with that name is deleted first.
            fName = fPath + new Date().getTime() + ".jpg";

            file = new File(fName);
            if (file.exists())
                file.delete();

            FileOutputStream fout = new FileOutputStream(fName);
            // JPEG at quality 100 keeps the most detail this format allows. The stream is flushed
            // and closed only when compress returns without an exception.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);

            fout.flush();
            fout.close();

        } catch (Exception e) {
            // On any exception the message is printed and the method still returns fName: empty if
            // the failure came before the name was built, otherwise the path, whether or not the
            // write finished.
            System.out.println(e.getMessage());
        }

        return fName;

    }
}
