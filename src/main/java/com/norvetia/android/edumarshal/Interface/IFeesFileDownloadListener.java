/*
 * Declares one callback, downloadFile, which takes both a url and a file name as strings.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IFeesFileDownloadListener {
    void downloadFile(String url,String fileName);
}
