/*
 * Declares one callback, downloadFile, which takes a list of file link strings in a single call.
 */
package com.norvetia.android.edumarshal.Interface;

import java.util.ArrayList;

public interface IAssignmentListener {
    void downloadFile(ArrayList<String> fileLinks);
}
