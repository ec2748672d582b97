/*
 * Image compression helper for uploads; the upload screens create it before posting a file.
 */
package com.norvetia.android.edumarshal.Util;

public class CompressImageUtil {
}
