/*
 * Declares a class with no fields or methods.
 */
package com.norvetia.android.edumarshal.model;

public class HostelDetailsModel {

}
