// Stand-in for Kongzue DialogV3 (com.kongzue.dialog), not served by the registries: the handle WaitDialog.show returns.
package com.kongzue.dialog.v3;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {
}
