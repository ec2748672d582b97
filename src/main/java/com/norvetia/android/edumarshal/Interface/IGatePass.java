/*
 * Declares one callback, downloadForm, which takes a gate pass file name and then its file path.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IGatePass {
    void downloadForm(String gatePassFileName, String gatePassFilePath);
}
