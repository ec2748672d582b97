/*
 * Declares one callback, applyFilter, which receives the whole list of AdvancedFilters entries in
 * one call.
 */
package com.norvetia.android.edumarshal.Interface;

import com.norvetia.android.edumarshal.model.AdvancedFilters;

import java.util.ArrayList;

public interface IAdvancedFilterListener {
    void applyFilter(ArrayList<AdvancedFilters> advancedFilters);

}
