/*
 * Holds the web-service endpoint, namespace, connection code, token, app version and four SMS
 * sender names as static fields that static getters return, and SMSListener compares incoming SMS
 * senders against the four names.
 */
package com.fentevo.kvbecare.base.appurls;

/**
 * Summary description for application configuration values.
 *
 *
 */
public class ApplicationConfiguration {

    private static String URL = "https://beta229.vendor.example/ClientApp/HRMgmtWebService/MillionMindEMSWebService.asmx";
    private static String CCode = "ConnectionStringName";
    private static String Token = "YOUR_API_TOKEN";
    private static String AppVersion = "1.0.1.1";
    private static String NAMESPACE = "http://vendor.example/";
    private static String SMSSenderName1="AM-SIPLDB";
    private static String SMSSenderName2="AD-SIPLDB";
    private static String SMSSenderName3="IM-SIPLDB";
    /**
     * The fourth name is a substring of the other three, so SMSListener tests it last and it only
     * catches senders the first three did not.
     */
    private static String SMSSenderName4="SIPLDB";

    public static String getSMSSenderName3() {
        return SMSSenderName3;
    }

    /**
     * The only setter, and the fields are static and not final, so the change holds for the whole
     * process and alters which sender SMSListener's third check accepts.
     */
    public static void setSMSSenderName3(String sMSSenderName3) {
        SMSSenderName3 = sMSSenderName3;
    }

    public static String GetNameSpace(){
        return NAMESPACE;
    }
    public static String GetURL() {
        return URL;
    }
    public static String GetCCode() {
        return CCode;
    }
    public  static  String GetToken(){
        return Token;
    }
    public static String getAppVersion() {
        return AppVersion;
    }
    public static String getSMSSenderName1() {
        return SMSSenderName1;
    }
    public static String getSMSSenderName2() {
        return SMSSenderName2;
    }

    public static String getSMSSenderName4() {
        return SMSSenderName4;
    }
}
