/*
 * Holder for one recruiter; AutoCompleteAdapter filters and shows it by RECRUITER_NAME.
 */
package com.fentevo.kvbecare.base.models;

/**
 * A recruiter row of the local master data.
 */
public class Recruiter {
    public String RECRUITER_CODE;
    public String RECRUITER_NAME;
}
