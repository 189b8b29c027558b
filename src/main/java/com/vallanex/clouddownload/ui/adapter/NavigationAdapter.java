/*
 * Shows navigation entries as a list of names. Tapping one opens BrowAct at that entry's
 * navigation URL. reload replaces the shared list's contents and redraws all rows.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.NavigationInfo;
import com.vallanex.clouddownload.ui.act.BrowAct;

import java.util.List;

public class NavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public NavigationAdapter(List<NavigationInfo> data,Context context){
        mData = data;
        this.context = context;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the same list object the constructor received, so the caller's list
     * changes too, then rebinds every visible row.
     */
    public void reload(List<NavigationInfo> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private List<NavigationInfo> mData;

    private LayoutInflater mInflate;

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_navigation, parent, false);
        return new NavigationAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        NavigationAdapter.ViewHolder viewHolder = (NavigationAdapter.ViewHolder) holder;

        viewHolder.setData(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView nameTv;

        public ViewHolder(View view){
            super(view);
            nameTv = (TextView)view.findViewById(R.id.item_new_search_everyone_tv);

        }


        /**
         * Binds the name and sets the click listener again on each bind, so a recycled row opens
         * the URL of the entry it now shows.
         */
        public void setData(int position){
            NavigationInfo navigationInfo = mData.get(position);
            nameTv.setText(navigationInfo.getName());
            setListen(navigationInfo);
        }

        public void setListen(NavigationInfo dataEntity){
            nameTv.setOnClickListener(v->{
                // Starts BrowAct from the constructor's context, not from the row view's context.
                BrowAct.startBrow(context,dataEntity.getNavigationUrl());
            });
        }

    }
}
