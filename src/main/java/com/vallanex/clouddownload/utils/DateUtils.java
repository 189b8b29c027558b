package com.vallanex.clouddownload.utils;

/**
 * The app's name for com.vallanex.download.tool.DateUtils, which holds the members.
 */
public class DateUtils extends com.vallanex.download.tool.DateUtils {
}
