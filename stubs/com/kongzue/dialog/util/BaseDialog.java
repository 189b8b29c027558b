// Stand-in for Kongzue DialogV3 (com.kongzue.dialog), not served by the registries: common base over android.app.Dialog.
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {
    /** True while the dialog is on screen. */
    public boolean isShow;
    protected Dialog dialog;

    protected void showDialog(Dialog d) {
        dialog = d;
        d.setOnDismissListener(x -> isShow = false);
        d.show();
        isShow = true;
    }

    public void doDismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
