/*
 * Declares one callback, downloadFile, which receives a list of path strings.
 */
package com.norvetia.android.edumarshal.Interface;

import java.util.ArrayList;

public interface ITeacherEventListener {
    void downloadFile(ArrayList<String> path);
}
