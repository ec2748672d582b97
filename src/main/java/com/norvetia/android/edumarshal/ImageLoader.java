package com.norvetia.android.edumarshal;

import android.content.Context;

import java.io.File;

public class ImageLoader {
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }
}
