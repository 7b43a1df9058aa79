/*
 * Holder whose numeric fields are doubles, so unset balances read as 0.0 rather than null.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One row of GetLeaveRegister: the balances of a leave type for the chosen year.
 */
public class LeaveRegister {
    public String LeaveType;
    public double OpeningLeave;
    public double AllotedLeave;
    public double AvailedLeave;
    public double BalanceLeave;
}
