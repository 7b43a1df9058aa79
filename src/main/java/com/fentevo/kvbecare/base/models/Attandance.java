/*
 * Holder with three public string fields that stay null until set.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One attendance row from GetESICPFInfo (Type Attendance).
 */
public class Attandance {
    public String AttendanceDate;
    public String InTime;
    public String OutTime;
}
