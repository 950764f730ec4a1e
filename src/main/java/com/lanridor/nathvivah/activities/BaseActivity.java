/*
 * Base for the app's activities: onCreate creates a SharedPreferenceManager for this activity and
 * caches the display metrics, so subclasses can use both once super.onCreate has run.
 */
package com.lanridor.nathvivah.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.lanridor.nathvivah.constants.SharedPreferenceManager;

public class BaseActivity extends AppCompatActivity {

    protected SharedPreferenceManager prefManager;
    protected DisplayMetrics metrices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager = new SharedPreferenceManager(this);
        metrices = getResources().getDisplayMetrics();
    }
}
