/*
 * Declares one callback, selectedBatch, which reports a boolean selected state.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IEconnectActivity {
    void selectedBatch(boolean selected);
}
