package com.norvetia.android.edumarshal.model;

import android.graphics.Bitmap;

public class BitmapModelClass {
    private Bitmap name;

    public BitmapModelClass(Bitmap name) {
        this.name = name;
    }

    public Bitmap getName() {
        return name;
    }
}
