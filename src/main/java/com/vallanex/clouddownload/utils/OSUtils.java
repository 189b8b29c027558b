package com.vallanex.clouddownload.utils;

import android.widget.EditText;

/**
 * Focuses a field and shows the soft keyboard, through PopHelper's showInput. The device checks are
 * com.vallanex.download.tool.OSUtils's.
 */
public class OSUtils extends com.vallanex.download.tool.OSUtils {
    public static void showInput(EditText editText) {
        PopHelper.getInstance().showInput(editText, editText.getContext());
    }
}
