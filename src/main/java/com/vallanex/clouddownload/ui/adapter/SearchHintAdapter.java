/*
 * Shows search suggestions as plain text rows and passes the tapped suggestion string to the
 * supplied callback. Anything the callback throws is printed and swallowed.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.clouddownload.R;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.List;

public class SearchHintAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    /**
     * The same list the base adapter was given, kept here as a second reference.
     */
    List<String> data;

    NetWorkHelper.ICallBackString callBack;

    public SearchHintAdapter(List<String> data, NetWorkHelper.ICallBackString callBack){
        super(R.layout.item_search_hint,data);
        this.data = data;
        this.callBack = callBack;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        TextView textView = holder.getView(R.id.item_search_tv);
        textView.setText(item);

        // A new listener is set on each bind and captures this row's string, so a recycled row
        // reports the text it shows now.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    callBack.onCallBack(item);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
