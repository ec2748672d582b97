/*
 * Runs on a background thread, loads the app's store details page with Jsoup and returns the text
 * shown next to the "Current Version" label, or an empty string on any failure.
 */
package com.norvetia.android.edumarshal.adapter;

import android.os.AsyncTask;

import org.jsoup.Jsoup;

public class VersionChecker extends AsyncTask<String, String, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            // Takes the first element owning the label text, goes up to its first parent and
            // returns the text of the last element under it; the request times out after 60000 ms.
            String latestVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=com.norvetia.android.edumarshal&hl=en")
                    .timeout(60000)
                    .get()
                    .getElementsContainingOwnText("Current Version")
                    .parents()
                    .first()
                    .getAllElements()
                    .last()
                    .text();
            return latestVersion;
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached on any exception, including when no label is found, because first() on empty
        // Elements returns null.
        return "";
    }
    
}
