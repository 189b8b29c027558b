// Stand-in for Kongzue DialogV3 (com.kongzue.dialog), not served by the registries: message dialog on android.app.AlertDialog.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class MessageDialog extends BaseDialog {
    private OnDialogButtonClickListener okListener;

    public static MessageDialog show(AppCompatActivity activity, String title, String message) {
        return show(activity, title, message, "确定", null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okText) {
        return show(activity, title, message, okText, null);
    }

    public static MessageDialog show(AppCompatActivity activity, String title, String message, String okText, String cancelText) {
        MessageDialog md = new MessageDialog();
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(okText, null);
        // The cancel button here only closes the dialog, since this stub has no cancel-button
        // listener, unlike DialogV3's MessageDialog.
        if (cancelText != null) b.setNegativeButton(cancelText, null);
        AlertDialog d = b.create();
        md.showDialog(d);
        // Replaces the button's auto-dismiss so the listener decides: true keeps the dialog open.
        d.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (md.okListener == null || !md.okListener.onClick(md, v)) md.doDismiss();
        });
        return md;
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }
}
