/*
 * Holder with six public string fields that stay null until set; it has no behaviour.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One reference given by the employee, from GetEmployeeReferenceDetail.
 */
public class EmployeeReferenceInfo {
    public String ReferenceName;
    public String ReferenceMobileNo;
    public String UserID;
    public String CreatedDate;
    public String Status;
    public String City;
}
