/*
 * Builds a fixed set of search suggestions, each pairing the typed key with a suffix, and shows
 * them as two-part rows. Tapping a row hands its HintData to the ICallBack declared at the bottom.
 * The list is built once in the constructor and never changes.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.HintData;

import java.util.ArrayList;
import java.util.List;

public class SearchHintWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private List<HintData> mData = new ArrayList<>();

    private ICallBack iCallBack;

    /**
     * Always five rows, plus a sixth, 打开网址, when the key contains a dot: 'abc.com' gives six rows
     * and 'movie' gives five. A null key throws on contains.
     */
    public SearchHintWordAdapter(Context context, String key, ICallBack iCallBack){

        mData.add(new HintData(key,"在线播放"));

        mData.add(new HintData(key,"1080p"));

        mData.add(new HintData(key,"免费观看"));

        mData.add(new HintData(key,"下载"));

        mData.add(new HintData(key,"mp4"));

        if (key.contains(".")){
            mData.add(new HintData(key,"打开网址"));
        }

        this.iCallBack = iCallBack;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_hint, parent, false);
        return new SearchHintWordAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        SearchHintWordAdapter.ViewHolder viewHolder = (SearchHintWordAdapter.ViewHolder) holder;

        viewHolder.setData(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView textView0;

        TextView textView1;

        RelativeLayout mLin;

        public ViewHolder(View view){
            super(view);
            textView0 = (TextView) view.findViewById(R.id.item_hint_0);
            textView1 = (TextView) view.findViewById(R.id.item_hint_1);
            mLin = (RelativeLayout) view.findViewById(R.id.item_lin);
        }


        /**
         * The key goes in the first text and the suffix in the second. The listener sits on the
         * whole row layout and captures this row's HintData.
         */
        public void setData(int position){
            HintData data = mData.get(position);
            textView0.setText(data.getKey());
            textView1.setText(data.getValue());

            mLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        iCallBack.onResponse(data);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

        }

    }

    /**
     * Implemented by the screen to act on the chosen key and suffix. onResponse runs on click, and
     * anything it throws is printed and dropped.
     */
    public interface ICallBack{
        void onResponse(HintData data);
    }
}
