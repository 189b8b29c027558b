/*
 * Lists saved bookmarks with name and URL, and hides the row layout's add button on every bind.
 * Tapping a row opens it in BrowAct. Tapping delete asks for confirmation, removes the bookmark
 * through DBBrowserStarHelper and reloads the whole list from the database. reload swaps the
 * shared list's contents and redraws.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBBrowserStarHelper;
import com.vallanex.clouddownload.model.BrowserStarInfo;
import com.vallanex.clouddownload.ui.act.BrowAct;

import java.util.List;

public class StarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public StarAdapter(List<BrowserStarInfo> data, Context context){
        mData = data;
        this.context = context;
        mInflate = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the list object the constructor received, so the caller's list holds the
     * new bookmarks afterwards. The delete handler below refreshes the screen through this.
     */
    public void reload(List<BrowserStarInfo> data){
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    private List<BrowserStarInfo> mData;

    private LayoutInflater mInflate;

    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_history_act, parent, false);
        return new StarAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        StarAdapter.ViewHolder viewHolder = (StarAdapter.ViewHolder) holder;

        viewHolder.setData(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        LinearLayout mDataLin;

        TextView item_h_add_d_name_tv;

        TextView item_h_add_d_url_tv;

        LinearLayout item_h_add_d_add_lin;

        LinearLayout item_h_add_d_delete_lin;

        public ViewHolder(View view){
            super(view);
            mDataLin = (LinearLayout) view.findViewById(R.id.item_h_add_d_data_lin);
            item_h_add_d_name_tv = (TextView) view.findViewById(R.id.item_h_add_d_name_tv);
            item_h_add_d_url_tv = (TextView) view.findViewById(R.id.item_h_add_d_url_tv);
            item_h_add_d_add_lin = (LinearLayout) view.findViewById(R.id.item_h_add_d_add_lin);
            item_h_add_d_delete_lin = (LinearLayout) view.findViewById(R.id.item_h_add_d_delete_lin);
        }


        public void setData(int position){
            // All steps share one try, so a failure such as a null name leaves the add button
            // hidden but keeps the texts and listeners from the row's last bind.
            try{
                item_h_add_d_add_lin.setVisibility(View.GONE);
                BrowserStarInfo dataEntity = mData.get(position);
                String url = dataEntity.getWebsiteUrl();
                String name = dataEntity.getWebsiteName();
                // An empty name shows 未知. Any other name gets ... appended unless it already ends
                // with it: 'Home' shows 'Home...' and 'News...' stays as it is.
                name = name.equals("")?"未知":name;
                name = name.endsWith("...") || name.equals("未知")?name:name+"...";
                item_h_add_d_name_tv.setText(name);
                item_h_add_d_url_tv.setText(url);
                setListen(dataEntity);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        public void setListen(BrowserStarInfo dataEntity){
            mDataLin.setOnClickListener(v->{
                BrowAct.startBrow(context,dataEntity.getWebsiteUrl());
            });

            item_h_add_d_delete_lin.setOnClickListener(view -> {
                // The cast assumes the context is an AppCompatActivity. Only the OK button
                // deletes: the bookmark is removed by its database id, then the full list is read
                // again and every row rebinds, rather than one position being removed.
                MessageDialog.show((AppCompatActivity) context, "提示", "是否删除该书签？", "确认", "取消")
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                DBBrowserStarHelper.getInstance().delete(dataEntity.getId());
                                reload(DBBrowserStarHelper.getInstance().getAllData());
                                return false;
                            }
                        });
            });

        }


    }
}
