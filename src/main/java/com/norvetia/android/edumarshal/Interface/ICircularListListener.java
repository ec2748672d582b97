/*
 * Declares one query, isActivityRunning, that the implementer answers with a boolean.
 */
package com.norvetia.android.edumarshal.Interface;

public interface ICircularListListener {
    boolean isActivityRunning();
}
