/*
 * Lists navigation sections, one row per map entry, each with the section title and a three-column
 * grid of that section's entries. onBindViewHolder finds the map entry at the row position by
 * walking entrySet and builds a fresh GridAdapter for it.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.NavigationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainRecyclerAdapter extends RecyclerView.Adapter<MainRecyclerAdapter.ViewHolder> {

    private Map<String,List<NavigationInfo>> mData;

    private Context mContext;

    public MainRecyclerAdapter(Context context, Map<String,List<NavigationInfo>> data){
        //初始化數據，传进来的值
        mData=data;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        //创建ViewHolder，返回每一项的布局
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_view_index,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,int position) {
        //将数据和控件绑定
        List<NavigationInfo> list = new ArrayList<>();

        // A one-item placeholder titled 推荐, replaced by the entry at this position. The loop
        // covers as many entries as getItemCount() reports, so a valid position always finds one.
        NavigationInfo info1 = new NavigationInfo();
        info1.setSiteType("推荐");

        list.add(info1);

        int i=0;
        // Row order is whatever order the supplied Map iterates in, and each bind walks up to
        // position entries.
        for (Map.Entry<String,List<NavigationInfo>> entry:mData.entrySet()) {
            if (i == position){
                list.clear();
                list.addAll(entry.getValue());
                break;
            }
            i++;
        }

        // The title comes from the first item's site type, so a section with an empty list throws
        // IndexOutOfBoundsException here.
        holder.mTitle.setText(list.get(0).getSiteType());

        // A recycled row gets the grid of the section it now shows.
        holder.mRecyclerView.setAdapter(new GridAdapter(mContext,list));
    }

    // 决定有多少个item项被展示在手机上
    @Override
    public int getItemCount() {
        return mData.size();
    }

    //内部类，绑定控件
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView mTitle;
        public final RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.item_index_n_tv);
            mRecyclerView = itemView.findViewById(R.id.item_index_n_rv);
            // With nested scrolling off, the inner grid moves with the outer list instead of
            // scrolling by itself. The grid manager is set once per holder and kept across binds.
            mRecyclerView.setNestedScrollingEnabled(false);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(itemView.getContext(),3);
            layoutManager.setAutoMeasureEnabled(true);
            mRecyclerView.setLayoutManager(layoutManager);
        }
    }
}
