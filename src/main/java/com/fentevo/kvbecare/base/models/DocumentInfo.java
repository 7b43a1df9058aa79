/*
 * Holder with four public string fields that stay null until set.
 */
package com.fentevo.kvbecare.base.models;

/**
 * One uploaded document from GetEmpDocDetails.
 */
public class DocumentInfo {
    public String DocType;
    public String SubDocType;
    public String Caption;
    public String CandidateDocID;
}
