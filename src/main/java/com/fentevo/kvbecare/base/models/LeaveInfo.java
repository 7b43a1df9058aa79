/*
 * Holder with a single public string field that stays null until set.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One leave type from EMSMaster (CallType 13).
 */
public class LeaveInfo {
    public String Leave;
}
