/*
 * Wraps Android SharedPreferences so screens can read and write candidate, login, OTP, trip and
 * attendance values by name. Each accessor opens its named private preferences file on every call
 * and returns a fallback when the key is absent: "" for strings, false for flags, 0 for the trip
 * ID and "OUT" for attendance. parseJsonResult is the one writer for the "Candidate" file. It
 * wipes that file, then copies a server JSON record into it, renaming several fields on the way.
 * No method here writes the "Empolyee", "StartTrip" or "OTPMobileNo" values it reads.
 */
package com.fentevo.kvbecare.base.SharedPrefsManager;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferenceManager {

	/**
	 * The only instance state; every non-static method resolves its preferences file through this
	 * context.
	 */
	private Context context;
	
	public SharedPreferenceManager(Context context){
		this.context=context;
	}
	
	/**
	 * Becomes true only after parseJsonResult commits a full record, and false again once
	 * removeSharedPreference clears the "Candidate" file.
	 */
	public boolean getSharedPreferenceExistence(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getBoolean("Initialized", false);
	}
	
	public String getEmpolyeeCode()
	{
		SharedPreferences prefs=context.getSharedPreferences("Empolyee", Context.MODE_PRIVATE);
		return prefs.getString("Ecode", "");
	}
	
	public String getEmpolyeePassword()
	{
		SharedPreferences prefs=context.getSharedPreferences("Empolyee", Context.MODE_PRIVATE);
		return prefs.getString("Password", "");
	}
	
	/**
	 * Static so callers can read the trip ID with just a Context, without building a manager;
	 * returns 0 when no trip ID is stored.
	 */
	public static int getTripID(Context context){
		SharedPreferences prefs=context.getSharedPreferences("StartTrip", Context.MODE_PRIVATE);
		return prefs.getInt("TripID", 0);
	}
	
	/**
	 * Tests only whether the key exists, not its value, so a stored false would still report true;
	 * parseJsonResult is the only writer here and always stores true.
	 */
	public boolean getIsCandidateBasicInfoUpdateStatus(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.contains("BasicInfoUpdateStatus");
	}
	
	public String getCandidateCode(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("CandidateCode", "");
		
	}
	
	public String getCandidateID(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("CandidateID", "");
		
	}
	
	public String getCandidateName(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("CandidateName", "");
		
	}
	
	public String getCandidateFatherName(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("FatherName", "");
	}
	
	public String getCandidateDOB(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("DOB", "");
		
	}
	
	public String getCandidateGender(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("Gender", "");
	}
	
	/**
	 * Reads "Email", which parseJsonResult fills from the JSON field "EMail".
	 */
	public String getCandidateEmail(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("Email", "");
	}
	
	public String getCandidateAddress1(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("Address1", "");
	}
	
	public String getCandidateAddress2(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("Address2", "");
	}
	
	public String getCandidateStateCode(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("StateCode", "");
	}
	
	public String getCandidateCityCode(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("CityCode", "");
	}

	public String getAppointmentURL(){
		SharedPreferences prefs = context.getSharedPreferences("Candidate",Context.MODE_PRIVATE);
		return prefs.getString("AppointmentURL", "");
	}
	public String getCandidatePincode(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("Pincode", "");
	}
	
	/**
	 * Filled by parseJsonResult from the JSON field "Mobile".
	 */
	public String getCandidateContactNo(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("ContactNo", "");
	}
	
	public String getCandidateAlternateContactNo(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("AlternateContactNo", "");
	}
	
	public String getCandidatePermanentAddress(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("PermanentAddress", "");
	}
	
	/**
	 * Filled by parseJsonResult from the JSON field "Pincode".
	 */
	public String getCandidatePermanentPincode(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("PermanentPincode", "");
	}
	
	public String getCandidatePermanentLandmark(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("PermanentLandmark", "");
	}
	
	public String getCandidatePresentAddress(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("PresentAddress", "");
	}
	
	/**
	 * Filled by parseJsonResult from the JSON field "CorrespondencePincode".
	 */
	public String getCandidatePresentPincode(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("PresentPincode", "");
	}
	
	public String getCandidatePresentLandmark(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("PresentLandmark", "");
	}
	
	public String getCandidateESCI(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("ESICNo", "");
	}
	
	public String getCandidateUAN_NO(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("UANNo", "");
	}
	
	/**
	 * Stored as the integer part of a JSON number, so a server value of 12.0 comes back as "12".
	 */
	public String getCandidateRecruiterID(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("RecruiterID", "");
	}
	
	public String getCandidateKeySkillIDs(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("KeySkillIDs", "");
	}
	
	public String getCandidateDLNo(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("DLNo", "");
	}
	
	public String getCandidateDLExpiryDate(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("DLExpiryDate", "");
	}

	public String getCandidateType(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("CandidateType", "");
	}

	public String getNotification(){
		SharedPreferences prefs=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("Notification", "");
	}

	public  String getOTPNo(){
		SharedPreferences prefs=context.getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
		return prefs.getString("MobileNo", "");
	}

	public String getClearOTP(){
		SharedPreferences prefs=context.getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
		return prefs.getString("OTPClear", "");
	}

	public boolean isAadharCardScanned(){
		SharedPreferences prefs = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getBoolean("isAadharCardScanned", false);
	}

	public String getAadharNumber(){
		SharedPreferences prefs = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return  prefs.getString("AadharNumber","");
	}

	/**
	 * Reads "MarriageStatus", which parseJsonResult fills from the JSON field "MaritalStatus".
	 */
	public String getMarriageStatus(){
		SharedPreferences prefs = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("MarriageStatus","");
	}

	public String getClietEmpCode(){
		SharedPreferences prefs = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		return prefs.getString("ClientEmpCode","");
	}

	/**
	 * Empties the whole "Candidate" file, including the "Initialized" and "BasicInfoUpdateStatus"
	 * flags. commit() writes synchronously, so later reads in the same flow see the empty file.
	 */
	public void removeSharedPreference(){
		SharedPreferences sp = context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Clears both the OTP mobile number and the "OTPClear" value at once.
	 */
	public void removeOTPMobileNoSharedPreference(){
		SharedPreferences sp = context.getSharedPreferences("OTPMobileNo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * Clearing first means an error response or bad JSON leaves no earlier candidate behind. With
	 * {"Error":"x"}, or a string that fails to parse, the file ends up empty and
	 * getSharedPreferenceExistence returns false.
	 */
	public void parseJsonResult(String _jsonString){
		try{
			// Committed at once, so the clear sticks even if parsing below throws.
			removeSharedPreference();
			JSONObject json_data=new JSONObject(_jsonString);
			// Any "Error" key, whatever its value, skips the copy and leaves the file empty.
			if(!json_data.has("Error")){
				SharedPreferences sp=context.getSharedPreferences("Candidate", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putBoolean("Initialized", true);
				editor.putBoolean("BasicInfoUpdateStatus", true);
				// getString returns the text "null" for a JSON null, and that text is stored as
				// "". Any listed key missing from the JSON makes getString or getInt throw
				// JSONException before commit, so none of these puts are saved.
				editor.putString("CandidateCode", json_data.getString("CandidateCode").equalsIgnoreCase("null")?"":json_data.getString("CandidateCode"));
				// getInt also accepts a numeric string, so "45" or 45 both store "45". A value
				// that is not a number throws and discards the whole edit.
				editor.putString("CandidateID", String.valueOf(json_data.getInt("CandidateID")).equalsIgnoreCase("null")?"":String.valueOf(json_data.getInt("CandidateID")));
				// Stored under "CandidateID_EMS"; no getter in this class reads that key.
				editor.putString("CandidateID_EMS", String.valueOf(json_data.getInt("CandidateID_EMS")).equalsIgnoreCase("null")?"":String.valueOf(json_data.getInt("CandidateID_EMS")));
				editor.putString("CandidateName", json_data.getString("CandidateName").equalsIgnoreCase("null")?"":json_data.getString("CandidateName"));
				editor.putString("FatherName",json_data.getString("FatherName").equalsIgnoreCase("null")?"":json_data.getString("FatherName"));
				editor.putString("DOB", json_data.getString("DOB").equalsIgnoreCase("null")?"":json_data.getString("DOB"));
				editor.putString("Gender", json_data.getString("Gender").equalsIgnoreCase("null")?"":json_data.getString("Gender"));
				editor.putString("Email",json_data.getString("EMail").equalsIgnoreCase("null")?"":json_data.getString("EMail"));
				editor.putString("ContactNo", json_data.getString("Mobile").equalsIgnoreCase("null")?"":json_data.getString("Mobile"));
				editor.putString("PermanentAddress",json_data.getString("PermanentAddress1").equalsIgnoreCase("null")?"":json_data.getString("PermanentAddress1"));
				editor.putString("PermanentPincode", json_data.getString("Pincode").equalsIgnoreCase("null")?"":json_data.getString("Pincode"));
				// The present address is taken from the second permanent address field of the
				// JSON, "PermanentAddress2".
				editor.putString("PresentAddress", json_data.getString("PermanentAddress2").equalsIgnoreCase("null")?"":json_data.getString("PermanentAddress2"));
				editor.putString("ClientEmpCode", json_data.getString("ClientEmpCode").equalsIgnoreCase("null")?"":json_data.getString("ClientEmpCode"));
				editor.putString("CityCode", json_data.getString("CityCode").equalsIgnoreCase("null")?"":json_data.getString("CityCode"));
				editor.putString("StateCode", json_data.getString("StateCode").equalsIgnoreCase("null")?"":json_data.getString("StateCode"));
				editor.putString("AppointmentURL",json_data.getString("AppointmentURL").equalsIgnoreCase("null")?"":json_data.getString("AppointmentURL"));
				editor.putString("CandidateType",json_data.getString("CandidateType").equalsIgnoreCase("null")?"":json_data.getString("CandidateType"));
				editor.putString("AadharNumber",json_data.getString("AadharNumber").equalsIgnoreCase("null")?"":json_data.getString("AadharNumber"));
				editor.putString("ESICNo",json_data.getString("ESICNo").equalsIgnoreCase("null")?"":json_data.getString("ESICNo"));
				editor.putString("UANNo",json_data.getString("UANNo").equalsIgnoreCase("null")?"":json_data.getString("UANNo"));
				editor.putString("Notification",json_data.getString("Notification").equalsIgnoreCase("null")?"":json_data.getString("Notification"));
				editor.putString("MarriageStatus",json_data.getString("MaritalStatus").equalsIgnoreCase("null")?"":json_data.getString("MaritalStatus"));
				// getDouble then an int cast drops any fraction: 7.9 becomes "7".
				editor.putString("RecruiterID",String.valueOf((int)json_data.getDouble("RecruiterID")).equalsIgnoreCase("null")?"":String.valueOf((int)json_data.getDouble("RecruiterID")));
				editor.putString("PresentPincode",json_data.getString("CorrespondencePincode").equalsIgnoreCase("null") ? "" :json_data.getString("CorrespondencePincode") );
				// Only reached when every field above parsed, so the record is saved all at once
				// or not at all, on top of the earlier clear.
				editor.commit();
			}
		}catch(JSONException e){
			// Parse failures are only logged; callers get no signal and must check
			// getSharedPreferenceExistence to see whether a record was stored.
			e.printStackTrace();
		}
	}
	
	public String getAttendance(){
		SharedPreferences sp=context.getSharedPreferences("Attendance", Context.MODE_PRIVATE);
		// Defaults to "OUT" when nothing has been stored or after
		// removeAttendanceSharedPreference.
		return sp.getString("attend", "OUT");
	}
	
	public void setAttendance(String attendance){
		// A null argument is ignored, so the earlier attendance value stays in place.
		if(attendance!=null){
			SharedPreferences sp=context.getSharedPreferences("Attendance", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("attend", attendance);
			editor.commit();
		}
	}
	
	/**
	 * Clears the attendance file, so the next getAttendance returns "OUT".
	 */
	public void removeAttendanceSharedPreference(){
		SharedPreferences sp=context.getSharedPreferences("Attendance", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.clear();
		editor.commit();
	}
}
