/*
 * Dialog that lists strings in a vertical RecyclerView and hands the chosen one back to the
 * caller. The adapter's callback forwards the string to editCall and then dismisses the dialog.
 * Touches that reach the dialog's own onTouchEvent also dismiss it.
 */
package com.vallanex.clouddownload.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.adapter.ItemSelectAdapter;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.List;

public class ItemSelectDialog extends Dialog {

    private Context mContext;
    private RecyclerView mRv;
    ItemSelectAdapter iAdapter;

    public ItemSelectDialog(@NonNull Context context, List<String> items, final NetWorkHelper.INetCallBack editCall) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
        // The adapter is built in the constructor, before onCreate attaches it. If editCall
        // throws, dismiss is skipped and the exception goes back to the adapter.
        iAdapter = new ItemSelectAdapter(mContext, items, new NetWorkHelper.INetCallBack() {
            @Override
            public void onResponse(String response) throws Exception {
                editCall.onResponse(response);
                dismiss();
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_type_select);
        mRv = findViewById(R.id.dialog_type_select_rv);
        mRv.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL,false));
        mRv.setAdapter(iAdapter);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog.onTouchEvent only gets touches no child view handled, such as taps outside the
        // window or on empty space, and each of them closes the dialog.
        dismiss();
        return super.onTouchEvent(event);
    }
}
