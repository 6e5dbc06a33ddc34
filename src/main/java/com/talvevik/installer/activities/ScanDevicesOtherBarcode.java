/*
 * Scans a single barcode with the camera and returns its text to the caller as the result extra
 * SERIAL_NUMBER, then closes. The scanner view follows the activity lifecycle: onResume starts the
 * camera preview and onPause stops it. barcodeResult is the decode callback.
 */
package com.talvevik.installer.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.talvevik.installer.R;

public class ScanDevicesOtherBarcode extends AppCompatActivity implements BarcodeCallback {

    /**
     * Extra key that the caller reads from the result Intent to get the scanned text.
     */
    public static final String SERIAL_NUMBER = "serialNumber";

    private DecoratedBarcodeView barcodeView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_devices_other_barcode);

        barcodeView = findViewById(R.id.barcodeView);
        // Registers this activity for one decode only, so barcodeResult runs at most once per
        // scan.
        barcodeView.decodeSingle(this);

        // Asks for the camera only when it is not yet granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
    }

    protected void onResume() {
        super.onResume();
        // Starts the preview each time the activity comes to the front, including the first time
        // after onCreate.
        barcodeView.resume();
    }

    protected void onPause() {
        super.onPause();
        // Releases the camera while another screen is in front.
        barcodeView.pause();
    }

    public void barcodeResult(BarcodeResult result) {
        // RESULT_OK with the decoded text under SERIAL_NUMBER, for example "SN-300" for a CODE_128
        // label.
        setResult(RESULT_OK, new Intent().putExtra(SERIAL_NUMBER, result.getText()));
        finish();
    }

}
