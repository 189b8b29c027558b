/*
 * Loads each local file path into an item_img_download cell with Glide. On tap it hands a copy of
 * the whole path list, the tapped cell's view and its position to CommonUtils.lookImageView for
 * full-screen viewing.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the image files saved for a task. A tap shows them full screen.
 */
public class ImgDownloadAdapter extends RecyclerView.Adapter<ImgDownloadAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mData;

    public ImgDownloadAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    /**
     * ImgDetailAct passes the very list it built the adapter with, so it is not cleared here.
     */
    public void reload(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_img_download, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String path = mData.get(position);
        Glide.with(mContext).load(new File(path)).into(holder.imgIv);
        // getAdapterPosition is read at tap time instead of the bound position, so the index stays
        // right after rows move; it is NO_POSITION (-1) once the row is removed. The viewer gets
        // its own ArrayList copy of the paths.
        holder.imgIv.setOnClickListener(v -> CommonUtils.lookImageView(mContext, new ArrayList<>(mData), holder.imgIv, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgIv;

        ViewHolder(View view) {
            super(view);
            imgIv = view.findViewById(R.id.item_img_download_iv);
        }
    }
}
