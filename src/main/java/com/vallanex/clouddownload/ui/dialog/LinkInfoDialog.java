/*
 * Dialog that lists parsed VideoInfo entries through LinkInfoAdapter. While the list is empty it
 * shows a loading view, and it also shows the save-path folder, an image-download button and a
 * close icon. Picking an entry records the source page's host as a statistics event and dismisses
 * the dialog. The reload overloads and refImgUI use views and the adapter created in onCreate, so
 * they must only be called after the dialog has been shown.
 */
package com.vallanex.clouddownload.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.inf.ICallBack;
import com.vallanex.clouddownload.ui.act.ImgListAct;
import com.vallanex.clouddownload.ui.adapter.LinkInfoAdapter;
import com.vallanex.clouddownload.ui.view.MaxHeightRecyclerView;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.mingle.widget.LoadingView;

import java.net.URL;
import java.util.List;

public class LinkInfoDialog extends Dialog {

    private final int PER_CODE = 1004;
    private MaxHeightRecyclerView mRv;
    private LoadingView mLoadView;
    private TextView mDownloadImgTv;
    private TextView mPathTv;
    private LinkInfoAdapter linkInfoAdapter;
    private ImageView mCloseIv;
    private List<VideoInfo> mData;
    private Context mContext;
    private List<String> mImgList;


    public LinkInfoDialog(@NonNull Context context, List<VideoInfo> data) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
        this.mData = data;
    }

    public LinkInfoDialog(@NonNull Context context, List<VideoInfo> data, List<String> mImgList) {
        super(context, R.style.loadingDialogStyle);
        this.mContext = context;
        this.mData = data;
        this.mImgList = mImgList;
    }

    /**
     * The adapter gets the new rows, and the loading view is shown only for an empty list, for
     * example zero items.
     */
    public void reload(List<VideoInfo> data) {
        linkInfoAdapter.reload(data);
        if (data.size() == 0) {
            mLoadView.setVisibility(View.VISIBLE);
        } else {
            mLoadView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the image list is replaced; the button is refreshed and the adapter redraws the rows it
     * already holds.
     */
    public void reload(List<VideoInfo> data, List<String> mImgList) {
        this.mImgList = mImgList;
        refImgUI();
        linkInfoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link_info);
        mRv = findViewById(R.id.dialog_link_info_rv);
        mLoadView = findViewById(R.id.dialog_link_lv);
        mPathTv = findViewById(R.id.dialog_link_info_path_tv);
        mDownloadImgTv = findViewById(R.id.dialog_link_info_download_btn);
        mCloseIv = findViewById(R.id.dialog_link_info_close_tv);
        linkInfoAdapter = new LinkInfoAdapter(mData, mContext, new ICallBack() {
            @Override
            public void onCallBack(int position) {
                try {
                    // Position is looked up in mData, the list given to the constructor. A bad
                    // index, null URL or malformed URL only skips the statistics event, and
                    // dismiss still runs.
                    VideoInfo info = mData.get(position);
                    String url = info.getSourcePageUrl();
                    URL pageUrl = new URL(url);
                    String host = pageUrl.getHost();
                    BaiduMTJUtils.add(mContext, "download_website", host);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        mRv.setAdapter(linkInfoAdapter);
        // The saved download path is read from preferences and must be non-null, because setPathUI
        // splits it.
        setPathUI(SPUtils.getSavePath());
        refImgUI();
        // mData must be non-null here, or size() throws.
        if (mData.size() == 0) {
            mLoadView.setVisibility(View.VISIBLE);
        } else {
            mLoadView.setVisibility(View.GONE);
        }

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mDownloadImgTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaiduMTJUtils.add(mContext, "download_img_action", "linkinfo");
                ImgListAct.startAct(mContext, mImgList);
            }
        });
    }

    /**
     * Visibility is set both ways because this runs again on reload, when the list can grow from
     * empty.
     */
    public void refImgUI() {
        if (mImgList == null || mImgList.size() == 0) {
            mDownloadImgTv.setVisibility(View.GONE);
        } else {
            mDownloadImgTv.setVisibility(View.VISIBLE);
            mDownloadImgTv.setText("点击下载网页中的" + mImgList.size() + "张图片");
        }
    }

    /**
     * Only the last path segment is shown: "/storage/emulated/0/Download" gives ".../Download",
     * while "/storage/emulated/0" ends in "0" and gives ".../sdcard".
     */
    public void setPathUI(String path) {
        String[] items = path.split("/");
        String itemUi = items[items.length - 1];
        if (itemUi.equals("0")) {
            itemUi = "sdcard";
        }
        mPathTv.setText(".../" + itemUi);
    }
}
