/*
 * Builds two-button AlertDialogs. The base getCommonDialog wires the positive and negative buttons
 * to the given callbacks. The coloured variant calls it with the left and right arguments swapped,
 * and getCommonDialogs calls it with an empty cancel action and shows the dialog.
 */
package com.vallanex.download.tool;

import android.content.Context;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.vallanex.download.ui.LoadDialog;

public class DialogUtils {

    public static LoadDialog getLoadDigLo(Context context, String msg) {
        LoadDialog dialog = new LoadDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }

    /** A message with two buttons; the left one's text is drawn in leftColor (such as "#999999"). */
    public static AlertDialog getCommonDialog(Context context, String leftColor, boolean cancelable, boolean cancelOnTouchOutside,
                                              String msg, String leftText, String rightText, Runnable left, Runnable right) {
        // The right text and callback become the positive button, and the left ones the negative
        // button, which is the button that gets coloured below.
        AlertDialog dialog = getCommonDialog(context, cancelable, cancelOnTouchOutside, msg, rightText, leftText, right, left);
        // The button exists only after the dialog is shown, so the colour is set on show. An
        // unparseable leftColor throws at that moment, not here.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor(leftColor)));
        return dialog;
    }

    /** A message with an OK and a cancel button, each running its callback. */
    public static AlertDialog getCommonDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                              String msg, String okText, String cancelText, Runnable ok, Runnable cancel) {
        // ok and cancel must not be null, because the click listeners call them without a check.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (d, which) -> ok.run())
                .setNegativeButton(cancelText, (d, which) -> cancel.run())
                .create();
        // This is separate from setCancelable: cancelable governs the back key, and this governs
        // taps outside the dialog.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /** Like getCommonDialog with nothing to do on cancel, and already shown. */
    public static AlertDialog getCommonDialogs(Context context, boolean cancelable, boolean cancelOnTouchOutside,
                                               String msg, String okText, String cancelText, Runnable ok) {
        AlertDialog dialog = getCommonDialog(context, cancelable, cancelOnTouchOutside, msg, okText, cancelText, ok, () -> {
        });
        dialog.show();
        return dialog;
    }
}
