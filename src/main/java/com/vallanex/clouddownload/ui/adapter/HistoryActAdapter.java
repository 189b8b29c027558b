/*
 * Shows BrowserStarInfo history entries in item_history_act rows with a name and URL, with three
 * click targets per row. The data area opens BrowAct on the URL. The add area inserts a bookmark
 * through DBBrowserStarHelper and shows a toast. The delete area removes the entry by id through
 * DBHistoryHelper. reload empties and refills the constructor's list, so that list must be mutable
 * and is shared with its creator.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBBrowserStarHelper;
import com.vallanex.clouddownload.db.DBHistoryHelper;
import com.vallanex.clouddownload.model.BrowserStarInfo;
import com.vallanex.clouddownload.ui.act.BrowAct;
import com.vallanex.download.tool.ToastUtil;

import java.util.List;

/**
 * Lists visited pages (the row layout StarAdapter shares). Tapping a row opens the page, the add
 * button bookmarks it and the delete button removes it from history.
 */
public class HistoryActAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BrowserStarInfo> mData;
    private final Context context;

    public HistoryActAdapter(List<BrowserStarInfo> data, Context context) {
        this.mData = data;
        this.context = context;
    }

    public void reload(List<BrowserStarInfo> data) {
        // If data is the very list held in mData, clear empties both and nothing is added back.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_act, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Non-static, so setData can read mData and context and call the outer adapter's reload.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mDataLin;
        TextView mNameTv;
        TextView mUrlTv;
        LinearLayout mAddLin;
        LinearLayout mDeleteLin;

        ViewHolder(View view) {
            super(view);
            mDataLin = view.findViewById(R.id.item_h_add_d_data_lin);
            mNameTv = view.findViewById(R.id.item_h_add_d_name_tv);
            mUrlTv = view.findViewById(R.id.item_h_add_d_url_tv);
            mAddLin = view.findViewById(R.id.item_h_add_d_add_lin);
            mDeleteLin = view.findViewById(R.id.item_h_add_d_delete_lin);
        }

        void setData(int position) {
            BrowserStarInfo data = mData.get(position);
            mNameTv.setText(data.getWebsiteName());
            mUrlTv.setText(data.getWebsiteUrl());
            mDataLin.setOnClickListener(v -> BrowAct.startBrow(context, data.getWebsiteUrl()));
            mAddLin.setOnClickListener(v -> {
                // Nothing here checks for an existing bookmark before inserting.
                DBBrowserStarHelper.getInstance().insertStar(data.getWebsiteName(), data.getWebsiteUrl());
                ToastUtil.showToast(context, "成功添加书签");
            });
            mDeleteLin.setOnClickListener(v -> {
                DBHistoryHelper.getInstance().delete(data.getId());
                // The whole history is read again after the delete instead of one item being
                // removed, so the rows follow the stored order.
                reload(DBHistoryHelper.getInstance().getAllData());
            });
        }
    }
}
