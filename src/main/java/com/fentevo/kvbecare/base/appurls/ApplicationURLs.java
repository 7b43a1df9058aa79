/*
 * Builds the full address of every e-care API call by appending a method name to one base URL, and
 * exposes each address as a public constant for callers. Every constant is a compile-time string,
 * so the compiler inlines it into the classes that read it, and changing BASE_URL or a path means
 * recompiling those callers too. Token is a separate copy from the one in
 * ApplicationConfiguration, and changing one leaves the other as it is.
 */
package com.fentevo.kvbecare.base.appurls;

/**
 * Summary description for Application URL directory.
 *
 *
 */
public class ApplicationURLs {

    /**
     * Must end with a slash, since each path below is appended without one; dropping it would
     * merge the last segment with the method name.
     */
    private static final String BASE_URL = "https://api.client.example/api/ECareAPI/";

    public static final String Token = "YOUR_API_TOKEN";

    public static final String GET_DEVICE_ID = BASE_URL + "GetDeviceID";

    public static final String MARK_ATTENDANCE = BASE_URL + "MarkAttendance";

    public static final String APPLY_JOB = BASE_URL + "ApplyJob";

    public static final String GET_JOB_INFO = BASE_URL + "GetJobInfo";

    public static final String GET_BANK_DETAIL = BASE_URL + "GetBankDetail";

    public static final String GET_EMPLOYEE_FAMILY_DETAIL = BASE_URL + "GetEmployeeFamilyDetail";

    public static final String GET_EMPLOYEE_REFERENCE_DETAIL = BASE_URL + "GetEmployeeReferenceDetail";

    public static final String GET_EMPLOYEE_PROFILE_PIC = BASE_URL + "GetEmployeeProfilePic";

    public static final String UPDATE_PROFILE_PIC = BASE_URL + "UpdateProfilePic";

    public static final String FORGET_PASSWORD = BASE_URL + "ForgetPassword";

    public static final String SAVE_EMPLOYEE_REFERENCE = BASE_URL + "SaveEmployeeReference";

    public static final String SAVE_FAMILY_INFO = BASE_URL + "SaveFamilyInfo";

    public static final String GET_DESIGNATION = BASE_URL +"GetDesignation";

    public static final String CHANGE_PASSWORD = BASE_URL +"ChangePassword";

    public static final String GetLeaveRegister = BASE_URL +"GetLeaveRegister";

    /**
     * The path is sent exactly as written, so keep its spelling and lower-case start when renaming
     * the constant.
     */
    public static final String leaveEntry = BASE_URL +"leaveEntry";

    public static final String GET_ESICPF_INFO = BASE_URL + "GetESICPFInfo";

    public static final String GetVerifyOTP = BASE_URL + "GetVerifyOTP";

    public static final String SendOTP = BASE_URL + "SendOTP";

    public static final String LOGIN = BASE_URL + "Login";

    public static final String TripDetails = BASE_URL + "TripDetails";

    public static final String Trip = BASE_URL + "Trip";

    /**
     * GET_DATA resolves to GetEMSDataForMobile, not to a path named after the constant.
     */
    public static final String GET_DATA = BASE_URL +  "GetEMSDataForMobile";

    public static final String GET_USER_DOC_DETAILS = BASE_URL + "GetEmpDocDetails";

    public static final String GET_AADHAR_SCANNED_INFO = BASE_URL + "GetAadharScannedInfo";

    public static final String DELETE_FAMILY_INFO = BASE_URL + "DeleteFamilyInfo";

    public static final String SAVE_BANK_INFO = BASE_URL + "SaveBankInfo";

    /**
     * A second bank-save endpoint beside SAVE_BANK_INFO; the two point at different paths.
     */
    public static final String SaveBankInfo_New = BASE_URL + "SaveBankInfo_New";

    public static final String GET_NOTIFICATION_DATA = BASE_URL + "GetNotificationData";

    public static final String EndTrip = BASE_URL + "EndTrip";

    public static final String GET_LEAVE_REPORT = BASE_URL + "GetLeaveReport";

    public static final String AndroidVersion = BASE_URL +  "AndroidVersion";

    public static final String GET_LEAVE_DETAIL_REPORT = BASE_URL +  "GetLeaveApplictionDetailReport";

    public static final String EMSMaster = BASE_URL +  "EMSMaster";

    public static final String GET_DOWNLOAD_URLS = BASE_URL + "GetDownLoadURLS";

    public static final String AADHAR_SCANNED_INFO = BASE_URL + "AadharScannedInfo";

    /**
     * The constant name and the path differ: the request goes to SaveEmployeeDocumentDetails.
     */
    public static final String SAVE_CANDIDATE_DOCUMENT_DETAILS = BASE_URL + "SaveEmployeeDocumentDetails";

    public static final String GET_DOCUMENT_IMAGE = BASE_URL + "GetDocumentImage";

    public static final String SAVE_UPDATE_CANDIDATE_BASIC_INFO =BASE_URL+ "SaveUpdateCandidateBasicInfo";

    public static final String SUBMIT_QUERY = BASE_URL + "SubmitQuery";

    public static final String GET_VOICEOFASSOCIATE_DATA = BASE_URL + "GetVoiceOfAssociateData";

    public static final String UPLOAD_RESUME = BASE_URL + "UploadResume";
}
