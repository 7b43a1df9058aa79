/*
 * Holder with two public string fields that stay null until set.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One leave application type from EMSMaster (CallType 14).
 */
public class ApplicationInfo {
    public String ApplicationType;
    public String ApplicationTypeDisplay;
}
