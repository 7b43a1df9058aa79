/*
 * Requests camera and storage permissions together before BankInfoActivity.captureImage runs, and
 * runs it again from onRequestPermissionsResult once both have been granted.
 */
package com.fentevo.kvbecare.base.activities;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BankInfoActivityPermissionsDispatcher {
  /**
   * Request code 3 ties the system's answer to the single case in onRequestPermissionsResult.
   */
  private static final int REQUEST_CAPTUREIMAGE = 3;

  private static final String[] PERMISSION_CAPTUREIMAGE = new String[] {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private BankInfoActivityPermissionsDispatcher() {
  }

  /**
   * There is no rationale step: if either permission is missing, the system request is shown at
   * once.
   */
  static void captureImageWithPermissionCheck(@NonNull BankInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
      target.captureImage();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
    }
  }

  static void onRequestPermissionsResult(@NonNull BankInfoActivity target, int requestCode,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CAPTUREIMAGE:
      // Both permissions must be granted. A partial grant falls through to the never-ask or denied
      // message.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.captureImage();
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
        target.showNeverAskForCamera();
      } else {
        target.showDeniedForCamera();
      }
      break;
      default:
      break;
    }
  }
}
