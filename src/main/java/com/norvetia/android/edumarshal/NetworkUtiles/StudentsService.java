/*
 * Empty class with no fields or methods; it does nothing.
 */
package com.norvetia.android.edumarshal.NetworkUtiles;

public class StudentsService {
}
