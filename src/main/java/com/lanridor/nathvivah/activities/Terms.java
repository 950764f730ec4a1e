package com.lanridor.nathvivah.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanridor.nathvivah.R;

/** The terms and conditions that Login asks the member to accept. */
public class Terms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        getSupportActionBar().setTitle("Terms and Condition");
    }
}
