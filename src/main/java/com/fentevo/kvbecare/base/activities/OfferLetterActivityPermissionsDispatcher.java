/*
 * Gates three OfferLetterActivity operations behind the WRITE_EXTERNAL_STORAGE permission. Each
 * operation runs at once when the permission is already held; otherwise the activity is asked to
 * show a rationale, or the system is asked directly. Each operation has its own request code, so
 * onRequestPermissionsResult can tell which operation was waiting, and the activity must forward
 * its result callback to that method. For PDF reading and PDF deletion, the arguments are kept in
 * a request object in a static field until that callback runs, and the field is then cleared. The
 * download operation takes no arguments, so its result branch calls getDownloadURL again and needs
 * no stored request.
 */
package com.fentevo.kvbecare.base.activities;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.fentevo.kvbecare.base.models.PDFInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OfferLetterActivityPermissionsDispatcher {
    /**
     * Holds the deletion request and its list from the moment permission is asked until
     * onRequestPermissionsResult. A second call before the result replaces the first, so only the
     * latest list is deleted.
     */
    private static GrantableRequest PENDING_DELETEOFFERPDFWITHPERMISSION;
    /**
     * Does the same job as the field above for the PDF reading request and its Context.
     */
    private static GrantableRequest PENDING_PDFREADEROFFERLETTER;
    /**
     * The three codes must stay distinct, because the result switch routes on the code alone.
     */
    private static final int REQUEST_DELETEOFFERPDFWITHPERMISSION = 15;
    private static final int REQUEST_GETDOWNLOADURL = 16;
    private static final int REQUEST_PDFREADEROFFERLETTER = 14;
    /**
     * Each operation checks and requests its own array, and the static block below fills them in.
     * All three currently hold the same single permission.
     */
    private static final String[] PERMISSION_DELETEOFFERPDFWITHPERMISSION;
    private static final String[] PERMISSION_GETDOWNLOADURL;
    private static final String[] PERMISSION_PDFREADEROFFERLETTER;

    /**
     * Holds the activity weakly and the PDF list strongly, so a pending request never keeps a
     * finished activity alive while the list survives until grant.
     */
    private static final class OfferLetterActivityDeleteOfferPdfWithPermissionPermissionRequest implements GrantableRequest {
        private final WeakReference<OfferLetterActivity> weakTarget;
        private final ArrayList<PDFInfo> pdfLists;

        private OfferLetterActivityDeleteOfferPdfWithPermissionPermissionRequest(OfferLetterActivity target, ArrayList<PDFInfo> pdfLists) {
            this.weakTarget = new WeakReference<>(target);
            this.pdfLists = pdfLists;
        }

        /**
         * Called when the user accepts the rationale. It asks the system again under the deletion
         * code, and does nothing if the activity has already been collected.
         */
        public void proceed() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, OfferLetterActivityPermissionsDispatcher.PERMISSION_DELETEOFFERPDFWITHPERMISSION, REQUEST_DELETEOFFERPDFWITHPERMISSION);
            }
        }

        /**
         * Called when the rationale is declined. It reports a denial through the activity and
         * makes no request.
         */
        public void cancel() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }
        }

        /**
         * Runs the deletion with the list that was captured when the permission check first
         * failed.
         */
        public void grant() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                target.deleteOfferPdfWithPermission(this.pdfLists);
            }
        }
    }

    /**
     * Has no grant method, because the result handler calls getDownloadURL directly once the
     * permission is given.
     */
    private static final class OfferLetterActivityGetDownloadURLPermissionRequest implements PermissionRequest {
        private final WeakReference<OfferLetterActivity> weakTarget;

        private OfferLetterActivityGetDownloadURLPermissionRequest(OfferLetterActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, OfferLetterActivityPermissionsDispatcher.PERMISSION_GETDOWNLOADURL, REQUEST_GETDOWNLOADURL);
            }
        }

        public void cancel() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }
        }
    }

    private static final class OfferLetterActivityPDFReaderOfferLetterPermissionRequest implements GrantableRequest {
        /**
         * The Context is held by a strong reference until the pending field is cleared, unlike the
         * activity, which is held weakly.
         */
        private final Context context;
        private final WeakReference<OfferLetterActivity> weakTarget;

        private OfferLetterActivityPDFReaderOfferLetterPermissionRequest(OfferLetterActivity target, Context context) {
            this.weakTarget = new WeakReference<>(target);
            this.context = context;
        }

        public void proceed() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, OfferLetterActivityPermissionsDispatcher.PERMISSION_PDFREADEROFFERLETTER, REQUEST_PDFREADEROFFERLETTER);
            }
        }

        public void cancel() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForCamera();
            }
        }

        public void grant() {
            OfferLetterActivity target = this.weakTarget.get();
            if (target != null) {
                target.PDFReaderOfferLetter(this.context);
            }
        }
    }

    static {
        PERMISSION_PDFREADEROFFERLETTER = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        PERMISSION_DELETEOFFERPDFWITHPERMISSION = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        PERMISSION_GETDOWNLOADURL = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    private OfferLetterActivityPermissionsDispatcher() {
    }

    /**
     * There are three outcomes. If the permission is held, getDownloadURL runs now. If a rationale
     * is due, the activity gets a request it can proceed with or cancel. Otherwise the system
     * dialog is shown at once, and the answer arrives in onRequestPermissionsResult.
     */
    static void getDownloadURLWithPermissionCheck(OfferLetterActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETDOWNLOADURL)) {
            target.getDownloadURL();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETDOWNLOADURL)) {
            target.showRationaleForCamera(new OfferLetterActivityGetDownloadURLPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GETDOWNLOADURL, REQUEST_GETDOWNLOADURL);
        }
    }

    static void PDFReaderOfferLetterWithPermissionCheck(OfferLetterActivity target, Context context) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PDFREADEROFFERLETTER)) {
            target.PDFReaderOfferLetter(context);
            return;
        }
        // Stored before either branch, so the rationale path and the direct request both find it
        // when the result comes back.
        PENDING_PDFREADEROFFERLETTER = new OfferLetterActivityPDFReaderOfferLetterPermissionRequest(target, context);
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PDFREADEROFFERLETTER)) {
            target.showRationaleForCamera(PENDING_PDFREADEROFFERLETTER);
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_PDFREADEROFFERLETTER, REQUEST_PDFREADEROFFERLETTER);
        }
    }

    static void deleteOfferPdfWithPermissionWithPermissionCheck(OfferLetterActivity target, ArrayList<PDFInfo> pdfLists) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION)) {
            target.deleteOfferPdfWithPermission(pdfLists);
            return;
        }
        // As with PDF reading, the request is saved before asking, so the list is still available
        // in the result callback.
        PENDING_DELETEOFFERPDFWITHPERMISSION = new OfferLetterActivityDeleteOfferPdfWithPermissionPermissionRequest(target, pdfLists);
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION)) {
            target.showRationaleForCamera(PENDING_DELETEOFFERPDFWITHPERMISSION);
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION, REQUEST_DELETEOFFERPDFWITHPERMISSION);
        }
    }

    /**
     * Must receive every permission result the activity gets. Codes that match none of the three
     * fall to the default case and are ignored.
     */
    static void onRequestPermissionsResult(OfferLetterActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PDFREADEROFFERLETTER:
                // On a grant, the stored request runs; if no request was stored, nothing runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_PDFREADEROFFERLETTER != null) {
                        PENDING_PDFREADEROFFERLETTER.grant();
                    }
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PDFREADEROFFERLETTER)) {
                    target.showDeniedForCamera();
                } else {
                    target.showNeverAskForCamera();
                }
                // Cleared in every outcome, so a later result with this code cannot rerun an old
                // request.
                PENDING_PDFREADEROFFERLETTER = null;
                break;
            case REQUEST_DELETEOFFERPDFWITHPERMISSION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_DELETEOFFERPDFWITHPERMISSION != null) {
                        PENDING_DELETEOFFERPDFWITHPERMISSION.grant();
                    }
                } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DELETEOFFERPDFWITHPERMISSION)) {
                    target.showDeniedForCamera();
                } else {
                    target.showNeverAskForCamera();
                }
                PENDING_DELETEOFFERPDFWITHPERMISSION = null;
                break;
            case REQUEST_GETDOWNLOADURL:
                // The grant check is inverted here: only a denial is handled inside the branch,
                // and a grant falls through to getDownloadURL.
                if (!PermissionUtils.verifyPermissions(grantResults)) {
                    if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETDOWNLOADURL)) {
                        target.showDeniedForCamera();
                        break;
                    } else {
                        target.showNeverAskForCamera();
                        break;
                    }
                }
                target.getDownloadURL();
                break;
            default:
                break;
        }
    }
}
