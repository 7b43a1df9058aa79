/*
 * Holder for a file name and path, both null until set.
 */
package com.fentevo.kvbecare.base.models;

/**
 * A letter PDF saved on the device.
 */
public class PDFInfo {
    public String fileName;
    public String filePath;
}
