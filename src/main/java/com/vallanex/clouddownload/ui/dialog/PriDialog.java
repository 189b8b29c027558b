/*
 * Dialog with an agreement checkbox, two text links, a confirm button and a close button. Tapping
 * the whole row toggles the checkbox, so the row acts as a larger tap target. The links open
 * StatementAct and PriAct on top of the dialog without closing it. The context is assumed to be an
 * Activity, which both the link launches and the close button rely on.
 */
package com.vallanex.clouddownload.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.act.PriAct;
import com.vallanex.clouddownload.ui.act.StatementAct;
import com.vallanex.download.tool.ToastUtil;

/**
 * Consent dialog. Confirm, once the checkbox is ticked, runs the callback and dismisses; close
 * finishes the activity and ends the process.
 */
public class PriDialog extends Dialog {

    private CheckBox cb;
    private TextView btn;
    private IPriDialogCallBack iPriDialogCallBack;
    private Context mContext;
    private LinearLayout lin;
    private TextView serviceTextView;
    private TextView priTextView;
    private TextView closeBtn;

    public interface IPriDialogCallBack {
        void callBack();
    }

    /**
     * The callback must be non-null, because confirm calls it without a check.
     */
    public PriDialog(@NonNull Context context, IPriDialogCallBack callBack) {
        super(context, R.style.loadingDialogStyle2);
        this.iPriDialogCallBack = callBack;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_pri);
        cb = findViewById(R.id.dialog_pri_ck);
        btn = findViewById(R.id.dialog_pri_btn);
        closeBtn = findViewById(R.id.dialog_pri_close_btn);
        serviceTextView = findViewById(R.id.dialog_pri_service_text);
        priTextView = findViewById(R.id.dialog_pri_pri_text);
        lin = findViewById(R.id.dialog_pri_lin);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.setChecked(!cb.isChecked());
            }
        });

        serviceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), StatementAct.class);
                // Starting from an Activity context means no new-task flag is needed on the
                // intent.
                mContext.startActivity(intent);
            }
        });

        priTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PriAct.class);
                mContext.startActivity(intent);
            }
        });


        // The callback runs only once the checkbox is ticked.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is unticked, a toast asks the user to agree and the dialog stays
                // open.
                if (!cb.isChecked()) {
                    ToastUtil.showToast(mContext, "请先阅读并勾选同意用户协议和隐私政策");
                    return;
                }
                // The callback runs while the dialog is still showing; if it throws, dismiss is
                // not reached.
                iPriDialogCallBack.callBack();
                dismiss();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If mContext is not an Activity, the cast throws and the catch swallows it, so
                // the process is not ended either.
                try {
                    ((Activity) mContext).finish();
                    // The activity is finished first, then the process is killed outright.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
