/*
 * Declares two download callbacks: downloadFile takes only a URL, and downloadForm takes a file
 * name, then a URL.
 */
package com.norvetia.android.edumarshal.Interface;

public interface INoDuesForm {
    void downloadFile(String fileUrl);

    void downloadForm(String fileName, String fileUrl);
}
