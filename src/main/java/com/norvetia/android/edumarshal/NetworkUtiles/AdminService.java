/*
 * Empty class with no fields or methods; it holds no state.
 */
package com.norvetia.android.edumarshal.NetworkUtiles;

public class AdminService {
}
