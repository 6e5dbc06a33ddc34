/*
 * Hosts the installer screens: it inflates the dashboard layout, keeps its title bar views in
 * public fields, and on first creation puts ScanDevicesOther into the frame layout.
 */
package com.talvevik.installer.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvevik.installer.R;
import com.talvevik.installer.fragments.bhph_other.ScanDevicesOther;

public class DashboardActivity extends AppCompatActivity {

    /**
     * Public so that other code, such as the tests, can read and change the title bar; set only
     * after setContentView in onCreate.
     */
    public TextView txtTitle, txtSave;
    public ImageView imgSearch;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        txtTitle = findViewById(R.id.txtTitle);
        txtSave = findViewById(R.id.txtSave);
        imgSearch = findViewById(R.id.imgSearch);

        // After recreation the fragment manager restores the earlier fragment itself, so a second
        // replace here would throw that fragment away.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new ScanDevicesOther()).commit();
    }

}
