/*
 * Tracks the checked image URLs in mCheckList alongside the shown list mData. Each cell loads its
 * URL with Glide and sets its checkbox from mCheckList. Tapping the image toggles the checkbox,
 * and the checkbox listener updates mCheckList.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.vallanex.clouddownload.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A checkable grid of a page's image addresses. getmCheckList gives the checked ones in list
 * order.
 */
public class ImgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<String> mData;
    private final List<String> mCheckList = new ArrayList<>();

    public ImgListAdapter(Context context, List<String> data) {
        this.mContext = context;
        // A null list becomes an empty one, so getItemCount and allIn need no null checks.
        this.mData = data == null ? new ArrayList<>() : data;
    }

    /** Checks every image. */
    public void allIn() {
        mCheckList.clear();
        mCheckList.addAll(mData);
        notifyDataSetChanged();
    }

    public List<String> getmCheckList() {
        List<String> list = new ArrayList<>();
        for (String url : mData) {
            // Walking mData gives list order, not the order of checking, and drops any checked URL
            // no longer shown. A URL listed twice in mData appears twice in the result.
            if (mCheckList.contains(url)) {
                list.add(url);
            }
        }
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_img_list, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String url = mData.get(position);
        ImageView imageView = holder.itemView.findViewById(R.id.item_img_list_iv);
        CheckBox checkBox = holder.itemView.findViewById(R.id.item_img_list_ck);
        Glide.with(mContext).load(url).into(imageView);
        // Clearing the listener first stops the previous row's listener, still attached to a
        // recycled checkbox, from editing mCheckList for the wrong URL.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(mCheckList.contains(url));
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Removing before adding keeps one entry per URL: checking again never adds a
            // duplicate, and unchecking takes it out.
            mCheckList.remove(url);
            if (isChecked) {
                mCheckList.add(url);
            }
        });
        imageView.setOnClickListener(v -> checkBox.toggle());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
