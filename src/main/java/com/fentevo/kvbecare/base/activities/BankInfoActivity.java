/*
 * captureImage and onActivityResult share photoFile. captureImage creates a new file in the app's
 * Pictures folder and starts the camera with request code 100, and onActivityResult decodes that
 * same file when the camera returns. A result is therefore ignored until a capture has been
 * started. showDeniedForCamera and showNeverAskForCamera are the dispatcher's replies when the
 * user refuses permission.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.fentevo.kvbecare.R;
import com.fentevo.kvbecare.base.app.Application;
import com.fentevo.kvbecare.base.supportclasses.AlertDialogManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app and shows it. The button goes through
 * BankInfoActivityPermissionsDispatcher, which needs CAMERA and WRITE_EXTERNAL_STORAGE.
 */
public class BankInfoActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult to tell the camera's reply apart from other results.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    AlertDialogManager alertDialogManager;
    Button button_capture_photo;
    ImageView image_bank_photo;
    /**
     * Set by captureImage before the camera starts, and still null before the first capture, which
     * onActivityResult checks for.
     */
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_info);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.letters_bank_title));
        }
        alertDialogManager = new AlertDialogManager(this);
        image_bank_photo = (ImageView) findViewById(R.id.image_bank_photo);
        button_capture_photo = (Button) findViewById(R.id.button_capture_photo);
        button_capture_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankInfoActivityPermissionsDispatcher.captureImageWithPermissionCheck(BankInfoActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The camera app writes the full image into photoFile through EXTRA_OUTPUT.
     */
    void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Day, month, year, hour, minute and second give 14 digits, so captures made in different
        // seconds get distinct file names.
        String timeStamp = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.ENGLISH).format(new Date());
        photoFile = new File(folder, timeStamp + "_bank_photo.jpg");
        // The camera app receives a content URI from the FileProvider with this authority, not a
        // raw path; getUriForFile throws IllegalArgumentException if no provider with that
        // authority covers the folder.
        Uri fileProvider = FileProvider.getUriForFile(this, "com.fentevo.kvbecare.fileprovider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
        // If no app can take pictures, nothing starts and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the image view unchanged.
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && photoFile != null) {
            // Decoded at 1/8 size so a full camera photo does not run out of memory.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), options);
            image_bank_photo.setImageBitmap(bitmap);
        }
    }

    /**
     * Called by the dispatcher when the user refuses the permission request.
     */
    void showDeniedForCamera() {
        Application.showToast(getResources().getString(R.string.letters_camera_permission_denied));
    }

    /**
     * Called by the dispatcher when the user refused with never ask again, so only the app's
     * settings can grant the permission now.
     */
    void showNeverAskForCamera() {
        alertDialogManager.showAppSettingsDialog(getResources().getString(R.string.letters_camera_permission_never_ask_again));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BankInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
