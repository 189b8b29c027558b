// Stand-in for Kongzue DialogV3 (com.kongzue.dialog), not served by the registries: a waiting dialog on android.app.ProgressDialog.
package com.kongzue.dialog.v3;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public class WaitDialog extends TipDialog {
    public static TipDialog show(AppCompatActivity activity, String message) {
        ProgressDialog d = new ProgressDialog(activity);
        d.setMessage(message);
        WaitDialog w = new WaitDialog();
        w.showDialog(d);
        return w;
    }
}
