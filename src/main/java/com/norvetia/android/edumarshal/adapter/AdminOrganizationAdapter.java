/*
 * Declares an empty adapter class with no fields or methods.
 */
package com.norvetia.android.edumarshal.adapter;

public class AdminOrganizationAdapter {
}
