/*
 * Offers a lazily created shared instance, built on the first getInstance call, plus a static
 * settings list that any caller can read or change.
 */
package com.norvetia.android.edumarshal.Util;

import com.norvetia.android.edumarshal.model.EdumarshalAppSettings;

import java.util.ArrayList;

public class GenericSingleton {
    public static ArrayList<EdumarshalAppSettings> settings = new ArrayList<>();
    private  static GenericSingleton instance;
    public static GenericSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new GenericSingleton();
        }
        return instance;
    }
}
