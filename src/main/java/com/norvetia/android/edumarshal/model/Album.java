/*
 * Holds one gallery album entry: a cover Bitmap, an album name and an id string.
 */
package com.norvetia.android.edumarshal.model;

import android.graphics.Bitmap;

public class Album {
    /**
     * Despite its name this holds a Bitmap, not text; getName returns that same bitmap reference.
     */
    private Bitmap name;
    String alName;
    String galid;
    public Album(Bitmap name,String alName,String galid){

        this.name=name;
        this.alName = alName;
        this.galid = galid;

    }

    public Bitmap getName() {
        return name;
    }

    public void setName(Bitmap name) {
        this.name = name;
    }

    public String getAlName() {
        return alName;
    }

    public void setAlName(String alName) {
        this.alName = alName;
    }
   /**
    * getGalId and setGalId read and write the galid field.
    */
   public String getGalId() {
        return galid;
    }

    public void setGalId(String galid) {
        this.galid = galid;
    }

}
