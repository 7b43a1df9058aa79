/*
 * Holder with eight public string fields, dates and counts included, that stay null until set.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One leave from GetLeaveReport, with its status.
 */
public class LeaveType {
    public String AppliedDate;
    public String LeaveType;
    public String LeaveFrom;
    public String LeaveTo;
    public String LeavePeriod;
    public String LeaveDays;
    public String FinalApprovedDate;
    public String FinalStatus;
}
