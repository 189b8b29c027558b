/*
 * Shows FileListInfo entries in item_dl_detail rows, one TextView each for name, size and type.
 * reload swaps the held list reference and redraws all rows. The adapter never edits the list
 * itself.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.FileListInfo;

import java.util.List;

/**
 * The files of one task: name, size and type.
 */
public class DlDetailAdapter extends RecyclerView.Adapter<DlDetailAdapter.ViewHolder> {

    /**
     * Replaced, never mutated, by reload. The caller's list is what the rows read.
     */
    private List<FileListInfo> mData;
    private Context mContext;

    public DlDetailAdapter(List<FileListInfo> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void reload(List<FileListInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_dl_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FileListInfo info = mData.get(position);
        holder.nameTv.setText(info.getFileName());
        // The size value goes to setText as given, with no formatting here, unlike the other
        // adapters that run byte counts through FileUtil.
        holder.sizeTv.setText(info.getFileSize());
        holder.typeTv.setText(info.getFileType());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView sizeTv;
        TextView typeTv;

        ViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_dl_detail_name_tv);
            sizeTv = view.findViewById(R.id.item_dl_detail_size_tv);
            typeTv = view.findViewById(R.id.item_dl_detail_type_tv);
        }
    }
}
