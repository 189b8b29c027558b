/*
 * Holds the request code 1010 that file-selection launches and their result handling use to
 * recognize each other.
 */
package com.vallanex.clouddownload.utils;

public class ActivityCommon {

    public static final int FILE_SELECT_CODE = 1010;

}
