/*
 * Holds one report card section's name, a file name and a list of blob ids; the fields are
 * package-private and the list is kept by reference, so the caller and this object share it.
 */
package com.norvetia.android.edumarshal.model;

import java.util.ArrayList;

public class ReportCardModel {
    String secName;

    String fileName;
    ArrayList<String> blobId;

    public String getSecName() {
        return secName;
    }

    public void setSecName(String secName) {
        this.secName = secName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public ArrayList<String> getBlobId() {
        return blobId;
    }

    public void setBlobId(ArrayList<String> blobId) {
        this.blobId = blobId;
    }
}
