/*
 * Declares one callback, downloadFile, which takes the file as a single String.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IAdmitCard {
    void downloadFile(String file);
}
