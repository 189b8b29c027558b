/*
 * Hint dialog with an OK button that only dismisses and an optional button for downloading a
 * page's images. That button is hidden when the image list is null or empty; otherwise its label
 * shows the count. Clicking it records a statistics event and opens ImgListAct with the list. The
 * one-argument constructor leaves the list null, so that button is always hidden.
 */
package com.vallanex.clouddownload.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.act.ImgListAct;
import com.vallanex.download.tool.BaiduMTJUtils;

import java.util.List;

public class BrowHintDialog extends Dialog {

    private Context mContext;
    private List<String> mImgList;

    public BrowHintDialog(@NonNull Context context) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
    }

    public BrowHintDialog(@NonNull Context context, List<String> mImgList) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
        this.mImgList = mImgList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_brow_hint);
        Button btn = findViewById(R.id.ac_brow_hint_ok);
        Button downloadImgBtn = findViewById(R.id.ac_brow_download_img_btn);

        // With three images, for example, the label carries the number 3.
        if (mImgList == null || mImgList.size() == 0) {
            downloadImgBtn.setVisibility(View.GONE);
        } else {
            downloadImgBtn.setText("点击下载网页中的" + mImgList.size() + "张图片");
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        downloadImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the image list.
                BaiduMTJUtils.add(mContext,"download_img_action","hint");
                ImgListAct.startAct(mContext, mImgList);
            }
        });

    }

}
