/*
 * Declares an interface with no methods, so implementing it requires no callbacks.
 */
package com.norvetia.android.edumarshal.Interface;

public interface IAdminEvents {
}
