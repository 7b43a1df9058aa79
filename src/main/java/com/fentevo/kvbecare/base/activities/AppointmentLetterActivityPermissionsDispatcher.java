/*
 * Gates three AppointmentLetterActivity actions behind the write-external-storage permission. Each
 * ...WithPermissionCheck method runs its action at once when the permission is already held;
 * otherwise it lets the activity show its rationale, or it asks the system directly. For the two
 * actions that take arguments, the call is captured in a static pending request so that
 * onRequestPermissionsResult can replay it after a grant. The download action takes no arguments,
 * so the result handler calls it again directly. Results are told apart by request codes 0, 1 and
 * 2, and each pending field is cleared once its result arrives.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.fentevo.kvbecare.base.models.PDFInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AppointmentLetterActivityPermissionsDispatcher {
  /**
   * Used both when requesting and in the switch of onRequestPermissionsResult; it must differ from
   * the other codes here so each result reaches the right case.
   */
  private static final int REQUEST_PDFREADEROFFERLETTER = 0;

  /**
   * Static, so one pending call is shared by every instance of the activity, and a newer
   * unanswered check overwrites an older one. It is set before requesting, then granted and nulled
   * in onRequestPermissionsResult.
   */
  private static GrantableRequest PENDING_PDFREADEROFFERLETTER;

  private static final String[] PERMISSION_PDFREADEROFFERLETTER = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private static final int REQUEST_DELETEOFFERPDFWITHPERMISSION = 1;

  private static GrantableRequest PENDING_DELETEOFFERPDFWITHPERMISSION;

  private static final String[] PERMISSION_DELETEOFFERPDFWITHPERMISSION = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  /**
   * Has no pending field, unlike the other two actions, because getDownloadURL takes no arguments
   * to remember.
   */
  private static final int REQUEST_GETDOWNLOADURL = 2;

  private static final String[] PERMISSION_GETDOWNLOADURL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private AppointmentLetterActivityPermissionsDispatcher() {
  }

  /**
   * The pending request is stored before either the rationale or the system request starts,
   * because the grant path can only replay the call through that stored object, context included.
   */
  static void PDFReaderOfferLetterWithPermissionCheck(@NonNull AppointmentLetterActivity target,
      Context context) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PDFREADEROFFERLETTER)) {
      target.PDFReaderOfferLetter(context);
    } else {
      PENDING_PDFREADEROFFERLETTER = new AppointmentLetterActivityPDFReaderOfferLetterPermissionRequest(target, context);

      // A true result means the system advises explaining first. The activity gets the request
      // object and later calls proceed to re-request or cancel to show the denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PDFREADEROFFERLETTER)) {
        target.showRationaleForCamera(PENDING_PDFREADEROFFERLETTER);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_PDFREADEROFFERLETTER, REQUEST_PDFREADEROFFERLETTER);
      }
    }
  }

  /**
   * Follows the same flow as the offer-letter check, with the list captured as passed, so the
   * replay deletes exactly those entries.
   */
  static void deleteOfferPdfWithPermissionWithPermissionCheck(
      @NonNull AppointmentLetterActivity target, ArrayList<PDFInfo> pdfLists) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION)) {
      target.deleteOfferPdfWithPermission(pdfLists);
    } else {
      PENDING_DELETEOFFERPDFWITHPERMISSION = new AppointmentLetterActivityDeleteOfferPdfWithPermissionPermissionRequest(target, pdfLists);

      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION)) {
        target.showRationaleForCamera(PENDING_DELETEOFFERPDFWITHPERMISSION);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION, REQUEST_DELETEOFFERPDFWITHPERMISSION);
      }
    }
  }

  /**
   * The request object built for the rationale is not stored; after a grant, the result switch
   * calls getDownloadURL itself.
   */
  static void getDownloadURLWithPermissionCheck(@NonNull AppointmentLetterActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETDOWNLOADURL)) {
      target.getDownloadURL();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETDOWNLOADURL)) {
        target.showRationaleForCamera(new AppointmentLetterActivityGetDownloadURLPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_GETDOWNLOADURL, REQUEST_GETDOWNLOADURL);
      }
    }
  }

  /**
   * A grant replays the stored call. A denial shows the never-ask message when the system no
   * longer offers a rationale, and the denied message otherwise. Unknown request codes are
   * ignored.
   */
  static void onRequestPermissionsResult(@NonNull AppointmentLetterActivity target,
      int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_PDFREADEROFFERLETTER:
      // verifyPermissions is true only when every entry in grantResults is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        // If nothing was stored, for example because static state was lost, the replay is skipped
        // rather than throwing, so the action does not run.
        if (PENDING_PDFREADEROFFERLETTER != null) {
          PENDING_PDFREADEROFFERLETTER.grant();
        }
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PDFREADEROFFERLETTER)) {
        target.showNeverAskForCamera();
      } else {
        target.showDeniedForCamera();
      }
      // Cleared on every outcome, so a later result cannot replay a stale call.
      PENDING_PDFREADEROFFERLETTER = null;
      break;
      case REQUEST_DELETEOFFERPDFWITHPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        if (PENDING_DELETEOFFERPDFWITHPERMISSION != null) {
          PENDING_DELETEOFFERPDFWITHPERMISSION.grant();
        }
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION)) {
        target.showNeverAskForCamera();
      } else {
        target.showDeniedForCamera();
      }
      PENDING_DELETEOFFERPDFWITHPERMISSION = null;
      break;
      case REQUEST_GETDOWNLOADURL:
      // No arguments were stored for this action, so it is re-invoked directly on the activity.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.getDownloadURL();
      } else {
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETDOWNLOADURL)) {
          target.showNeverAskForCamera();
        } else {
          target.showDeniedForCamera();
        }
      }
      break;
      default:
      break;
    }
  }

  /**
   * Holds the arguments of a deferred call. The weak reference stops the static pending field from
   * keeping a destroyed activity alive, and each method returns silently once the activity has
   * been collected.
   */
  private static final class AppointmentLetterActivityPDFReaderOfferLetterPermissionRequest implements GrantableRequest {
    private final WeakReference<AppointmentLetterActivity> weakTarget;

    private final Context context;

    private AppointmentLetterActivityPDFReaderOfferLetterPermissionRequest(
        @NonNull AppointmentLetterActivity target, Context context) {
      this.weakTarget = new WeakReference<>(target);
      this.context = context;
    }

    @Override
    public void proceed() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      // Re-issues the same request code, so the answer lands in the matching case of
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_PDFREADEROFFERLETTER, REQUEST_PDFREADEROFFERLETTER);
    }

    @Override
    public void cancel() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }

    @Override
    public void grant() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      target.PDFReaderOfferLetter(context);
    }
  }

  /**
   * Holds the list for a deferred delete, with the same weak-target behaviour as the offer-letter
   * request.
   */
  private static final class AppointmentLetterActivityDeleteOfferPdfWithPermissionPermissionRequest implements GrantableRequest {
    private final WeakReference<AppointmentLetterActivity> weakTarget;

    private final ArrayList<PDFInfo> pdfLists;

    private AppointmentLetterActivityDeleteOfferPdfWithPermissionPermissionRequest(
        @NonNull AppointmentLetterActivity target, ArrayList<PDFInfo> pdfLists) {
      this.weakTarget = new WeakReference<>(target);
      this.pdfLists = pdfLists;
    }

    @Override
    public void proceed() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION, REQUEST_DELETEOFFERPDFWITHPERMISSION);
    }

    @Override
    public void cancel() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }

    @Override
    public void grant() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      target.deleteOfferPdfWithPermission(pdfLists);
    }
  }

  /**
   * Has only proceed and cancel, with no grant, because the result handler runs getDownloadURL
   * itself.
   */
  private static final class AppointmentLetterActivityGetDownloadURLPermissionRequest implements PermissionRequest {
    private final WeakReference<AppointmentLetterActivity> weakTarget;

    private AppointmentLetterActivityGetDownloadURLPermissionRequest(
        @NonNull AppointmentLetterActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_GETDOWNLOADURL, REQUEST_GETDOWNLOADURL);
    }

    @Override
    public void cancel() {
      AppointmentLetterActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForCamera();
    }
  }
}
