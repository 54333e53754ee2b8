/*
 * Builds the about screen: it sets a toolbar with an up arrow, shows the application label from
 * the package manager and fills a formatted version string from the installed package's
 * versionName.
 */
package com.quadatro.vivamerchant.activities;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quadatro.vivamerchant.R;

/**
 * Shows the application's name and the version of the installed package. Opened from settings.
 */
public class AboutActivity extends AppCompatActivity {

    public TextView appNameText, versionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up arrow is enabled only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        appNameText = findViewById(R.id.txtAppName);
        versionText = findViewById(R.id.txtAppVersion);

        appNameText.setText(getApplicationInfo().loadLabel(getPackageManager()));

        // Starts empty, so a failed lookup still shows the version line, just with no number.
        String version = "";
        try {
            // Flags 0: only the basic package info, which already holds versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText(getString(R.string.tlpmerchant_about_version_x, version));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
