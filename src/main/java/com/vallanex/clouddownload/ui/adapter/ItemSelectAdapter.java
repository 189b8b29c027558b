/*
 * Shows each string in an item_select row and passes the tapped row's text to an INetCallBack's
 * onResponse. The list is neither copied nor changed, and there is no reload, so rows change only
 * if the caller edits the list and notifies.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.List;

/**
 * The rows of ItemSelectDialog. Tapping one hands its text to the callback.
 */
public class ItemSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<String> mData;
    private final NetWorkHelper.INetCallBack callBack;

    public ItemSelectAdapter(Context context, List<String> items, NetWorkHelper.INetCallBack callBack) {
        this.mContext = context;
        this.mData = items;
        this.callBack = callBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = mData.get(position);
        TextView textView = holder.itemView.findViewById(R.id.item_select_tv);
        textView.setText(item);
        textView.setOnClickListener(v -> {
            // Any exception from onResponse is printed and swallowed, so a failing callback does
            // not escape the click handler.
            try {
                callBack.onResponse(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
