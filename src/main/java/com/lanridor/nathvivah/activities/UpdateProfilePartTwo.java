/*
 * Second profile-editing step: it fills the education, job-type and horoscope spinners from
 * string-array resources and, when editing while online, prefills every input from the ProfilePOJO
 * passed in the intent. On Next it checks the required fields, copies every input back into that
 * object and passes the object with the isRegister flag to UpdateProfilePartThree. A "finish"
 * result coming back from that screen is handed up to this screen's caller and this screen closes,
 * so the chain of screens unwinds together. Back and the toolbar home arrow return the same
 * "finish" result.
 */
package com.lanridor.nathvivah.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.ProfilePOJO;

public class UpdateProfilePartTwo extends AppCompatActivity {

    /**
     * Request code for the UpdateProfilePartThree launch; onActivityResult acts only on results
     * that carry it.
     */
    private static final int TO_CHKOUT = 2;
    private RadioButton radioYes, radioNo;
    private Button nextButton;
    private EditText edtGotra, edtDevak;
    private EditText edtOccupation, edtIncome, edtDesignation, edtJobCity, edtOtherEducation;
    private Spinner spnrOccupation, spnrGana, spnrCharan, spnrNakshtra;
    private Spinner spnrRaas, spnrNadhi, spnrYoni, spnrWarg, spnrEducation;
    /**
     * Each array is also the item list of its spinner's adapter, so an array index equals a
     * spinner position, which setData relies on when it reselects stored values.
     */
    private String[] arrEducation, arrOccupation;

    private String[] arrGana, arrCharan, arrNakshtra, arrNadhi, arrYoni, arrWarg, arrRaas;
    private ArrayAdapter<String> adapterSpinnerCharan, adapterSpinnerGana, adapterSpinnerNakshtra, adapterSpinnerRaas;
    private ArrayAdapter<String> adapterNadhi, adapterYoni, adapterWarg, adapterSpinnerEducation, adapterSpinnerOccupation;
    /**
     * Comes from the "profileObj" intent extra; the radio handlers and the Next handler write into
     * it without a null check, so the extra is required.
     */
    private ProfilePOJO profileObj;
    /**
     * Read with a default of false, so a missing extra is treated as editing and not as
     * registering.
     */
    private Boolean isRegister;

    /**
     * Set in onCreate, so it points at the most recently created instance.
     */
    public static UpdateProfilePartTwo updateProfilePartTwo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_profile_part_two);
        updateProfilePartTwo=this;

        new SharedPreferenceManager(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable background = new ColorDrawable(getResources().getColor(R.color.primary));
        getSupportActionBar().setBackgroundDrawable(background);


        isRegister = getIntent().getBooleanExtra("isRegister", false);
        // Stays null if the starting intent has no "profileObj" extra.
        profileObj = (ProfilePOJO) getIntent().getSerializableExtra("profileObj");

        radioYes = (RadioButton) findViewById(R.id.radioYes);
        radioNo = (RadioButton) findViewById(R.id.radioNo);

        spnrOccupation = (Spinner) findViewById(R.id.spnrOccupation);

        edtIncome = (EditText) findViewById(R.id.edtIncome);
        edtDesignation = (EditText) findViewById(R.id.edtDesignation);
        edtJobCity = (EditText) findViewById(R.id.edtJobCity);
        edtDevak = (EditText) findViewById(R.id.edtDevak);
        edtGotra = (EditText) findViewById(R.id.edtGotra);
        edtOtherEducation = (EditText) findViewById(R.id.edtOtherEducation);
        edtOccupation = (EditText) findViewById(R.id.edtOcuppation);
        spnrGana = ((Spinner) findViewById(R.id.spnrGana));
        spnrCharan = ((Spinner) findViewById(R.id.spnrCharan));
        spnrNakshtra = ((Spinner) findViewById(R.id.spnrNakshatra));
        spnrRaas = ((Spinner) findViewById(R.id.spnrRas));
        spnrNadhi = ((Spinner) findViewById(R.id.spnrNadhi));
        spnrYoni = ((Spinner) findViewById(R.id.spnrYoni));
        spnrWarg = ((Spinner) findViewById(R.id.spnrWarg));

        spnrEducation = (Spinner) findViewById(R.id.spnrEducation);
        // Position 0 of these arrays is treated as "nothing chosen": validation rejects it for
        // education and job type, and saving turns it into an empty or blank value for the
        // horoscope fields.
        arrEducation = getResources().getStringArray(R.array.educationArrayName);
        arrGana = getResources().getStringArray(R.array.arrGan);
        arrCharan = getResources().getStringArray(R.array.arrCharan);
        arrNakshtra = getResources().getStringArray(R.array.arrNakshtra);
        arrRaas = getResources().getStringArray(R.array.arrRaas);
        arrNadhi = getResources().getStringArray(R.array.arrNadhi);
        arrYoni = getResources().getStringArray(R.array.arrYoni);
        arrWarg = getResources().getStringArray(R.array.arrWarg);


        adapterSpinnerGana = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrGana);
        spnrGana.setAdapter(adapterSpinnerGana);

        adapterSpinnerCharan = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrCharan);
        spnrCharan.setAdapter(adapterSpinnerCharan);

        adapterSpinnerNakshtra = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrNakshtra);
        spnrNakshtra.setAdapter(adapterSpinnerNakshtra);

        adapterSpinnerRaas = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrRaas);
        spnrRaas.setAdapter(adapterSpinnerRaas);

        adapterSpinnerEducation = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrEducation);
        spnrEducation.setAdapter(adapterSpinnerEducation);

        adapterNadhi = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrNadhi);
        spnrNadhi.setAdapter(adapterNadhi);

        adapterYoni = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrYoni);
        spnrYoni.setAdapter(adapterYoni);

        adapterWarg = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrWarg);
        spnrWarg.setAdapter(adapterWarg);

        // occupation spinner
        arrOccupation = getResources().getStringArray(R.array.JobType);
        adapterSpinnerOccupation = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, arrOccupation);
        spnrOccupation.setAdapter(adapterSpinnerOccupation);

        // Prefill runs only when editing and online; otherwise every spinner stays at position 0
        // and every text box stays empty.
        if (!isRegister && Utils.isInternet(this))
            setData();

        nextButton = (Button) findViewById(R.id.btnNext);

        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    // Checks run in this order and only the first failure shows a toast; nothing
                    // is written to profileObj until all of them pass.
                    if (edtIncome.getText().toString().trim().equals(""))
                        Toast.makeText(UpdateProfilePartTwo.this, "Please Enter Income", Toast.LENGTH_SHORT).show();
                    else if (spnrEducation.getSelectedItemPosition() == 0)
                        Toast.makeText(UpdateProfilePartTwo.this, "Please Select Education", Toast.LENGTH_SHORT).show();
                    else if (spnrOccupation.getSelectedItemPosition() == 0)
                        Toast.makeText(UpdateProfilePartTwo.this, "Please select Job Type", Toast.LENGTH_SHORT).show();
                    else if (edtDesignation.getText().toString().trim().equals(""))
                        Toast.makeText(UpdateProfilePartTwo.this, "Please Enter Job Designation", Toast.LENGTH_SHORT).show();
                    else if (edtJobCity.getText().toString().trim().equals(""))
                        Toast.makeText(UpdateProfilePartTwo.this, "Please Enter Job City", Toast.LENGTH_SHORT).show();
                    else {

                        // Education and job type are saved as their display strings, which setData
                        // later matches by exact equality.
                        profileObj.s_education = spnrEducation.getSelectedItem().toString();
                        profileObj.s_job = edtOccupation.getText().toString();
                        profileObj.job_type = spnrOccupation.getSelectedItem().toString();

                        // Strips currency decoration, so "Rs.1,50,000/-" is saved as "150000".
                        profileObj.s_income = edtIncome.getText().toString().replace("Rs.", "").replace("/-", "").replace(",", "");
                        profileObj.s_designation = edtDesignation.getText().toString();
                        profileObj.s_job_city = edtJobCity.getText().toString().trim();
                        profileObj.devak = edtDevak.getText().toString().trim();
                        profileObj.gotra = edtGotra.getText().toString().trim();
                        profileObj.other_education = edtOtherEducation.getText().toString().trim();

                        // Raas, charan, gana and nakshtra are optional: position 0 is saved as an
                        // empty string.
                        if (spnrRaas.getSelectedItemPosition() == 0)
                            profileObj.rashi = "";
                        else
                            profileObj.rashi = spnrRaas.getSelectedItem().toString();

                        if (spnrCharan.getSelectedItemPosition() == 0)
                            profileObj.charan = "";
                        else
                            profileObj.charan = spnrCharan.getSelectedItem().toString();
                        if (spnrGana.getSelectedItemPosition() == 0)
                            profileObj.gana = "";
                        else
                            profileObj.gana = spnrGana.getSelectedItem().toString();

                        if (spnrNakshtra.getSelectedItemPosition() == 0)
                            profileObj.nakshtra = "";
                        else
                            profileObj.nakshtra = spnrNakshtra.getSelectedItem().toString();

                        // Nadhi, yoni and warg save a single space for position 0, not an empty
                        // string; setData selects nothing new for that value unless an array entry
                        // equals " ".
                        if (spnrNadhi.getSelectedItemPosition() == 0)
                            profileObj.nadhi = " ";
                        else
                            profileObj.nadhi = spnrNadhi.getSelectedItem().toString();
                        if (spnrYoni.getSelectedItemPosition() == 0)
                            profileObj.yoni = " ";
                        else
                            profileObj.yoni = spnrYoni.getSelectedItem().toString();

                        if (spnrWarg.getSelectedItemPosition() == 0)
                            profileObj.warg = " ";
                        else
                            profileObj.warg = spnrWarg.getSelectedItem().toString();

                        // The object is passed with the flag, so part three continues from these
                        // values; the result comes back under TO_CHKOUT.
                        Intent intent = new Intent(UpdateProfilePartTwo.this, UpdateProfilePartThree.class);
                        intent.putExtra("isRegister", isRegister);
                        intent.putExtra("profileObj", profileObj);
                        startActivityForResult(intent, TO_CHKOUT);
                    }
                }
            }
        });
        // The two radio buttons are kept exclusive by hand: each click checks one, clears the
        // other and stores "y" or "n" in mangalDosh.
        radioYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                radioYes.setChecked(true);
                radioNo.setChecked(false);
                profileObj.mangalDosh = "y";
            }
        });

        radioNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                radioYes.setChecked(false);
                radioNo.setChecked(true);
                profileObj.mangalDosh = "n";


            }
        });

    }


    /**
     * Each loop scans one array for the first entry exactly equal to the stored value and selects
     * that position; a value with no match, including null, leaves the spinner where it is.
     */
    private void setData() {
        for (int i = 0; i < arrEducation.length; i++) {
            if (arrEducation[i].equals(profileObj.s_education)) {
                spnrEducation.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrCharan.length; i++) {
            if (arrCharan[i].equals(profileObj.charan)) {
                spnrCharan.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrRaas.length; i++) {
            if (arrRaas[i].equals(profileObj.rashi)) {
                spnrRaas.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrNakshtra.length; i++) {
            if (arrNakshtra[i].equals(profileObj.nakshtra)) {
                spnrNakshtra.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrGana.length; i++) {
            if (arrGana[i].equals(profileObj.gana)) {
                spnrGana.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrNadhi.length; i++) {
            if (arrNadhi[i].equals(profileObj.nadhi)) {
                spnrNadhi.setSelection(i);
                break;
            }
        }
        for (int i = 0; i < arrYoni.length; i++) {
            if (arrYoni[i].equals(profileObj.yoni)) {
                spnrYoni.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrWarg.length; i++) {
            if (arrWarg[i].equals(profileObj.warg)) {
                spnrWarg.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < arrOccupation.length; i++) {
            if (arrOccupation[i].equals(profileObj.job_type)) {
                spnrOccupation.setSelection(i);
                break;
            }
        }
        // Text boxes take stored values as they are, so a saved income shows without the stripped
        // "Rs." or commas.
        edtOccupation.setText(profileObj.s_job);
        edtIncome.setText(profileObj.s_income);
        edtDesignation.setText(profileObj.s_designation);
        edtJobCity.setText(profileObj.s_job_city);
        edtGotra.setText(profileObj.gotra);
        edtOtherEducation.setText(profileObj.other_education);
        edtDevak.setText(profileObj.devak);

        // mangalDosh must be non-null here; any value other than "y" checks No.
        if (profileObj.mangalDosh.equals("y")) {
            radioYes.setChecked(true);
            radioNo.setChecked(false);

        } else {
            radioNo.setChecked(true);
            radioYes.setChecked(false);

        }

    }
    /**
     * The toolbar home arrow goes through onBackPressed, so it returns the same "finish" result as
     * the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Returns RESULT_OK with "finish" set to true to the screen that started this one.
     */
    @Override
    public void onBackPressed()
    {
            super.onBackPressed();
            Intent intent = new Intent();
            intent.putExtra("finish", true);
            setResult(RESULT_OK, intent);
            finish();
    }

    /**
     * Only an OK result from part three with "finish" set to true is passed up unchanged, and this
     * screen closes; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == TO_CHKOUT) {
            if (data != null && data.getBooleanExtra("finish", false)) {
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }
}
