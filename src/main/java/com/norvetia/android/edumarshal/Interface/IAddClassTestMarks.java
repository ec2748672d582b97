/*
 * Declares an interface with no methods, so implementers owe no callbacks.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IAddClassTestMarks {
}
