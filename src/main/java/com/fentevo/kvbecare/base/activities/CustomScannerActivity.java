package com.fentevo.kvbecare.base.activities;

// zxing-android-embedded's capture screen, named by UpdateInfoActivity's IntentIntegrator.
public class CustomScannerActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
