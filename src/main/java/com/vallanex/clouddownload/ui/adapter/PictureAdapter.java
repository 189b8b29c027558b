/*
 * Shows image items through BaseQuickAdapter, each with a checkbox and a thumbnail that Glide
 * loads, center-crops and rounds. Each checkbox keeps its state on the ImageBean itself.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.ImageBean;

import java.util.List;

public class PictureAdapter extends BaseQuickAdapter<ImageBean, BaseViewHolder> {


    public PictureAdapter(List<ImageBean> data) {
        super(R.layout.picture_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageBean item) {
        //禁止视图复用
        holder.setIsRecyclable(false);

        ImageView imageView = holder.getView(R.id.matterIv);

        CheckBox imgCheck = holder.getView(R.id.login_chk);

        // The checkbox writes straight into item, so the selection outlives the row's views and
        // can be read back from the list of beans.
        imgCheck.setChecked(item.isChecked());

        imgCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                item.setChecked(isChecked));

        // disallowHardwareConfig keeps the decoded bitmap out of hardware memory. Corners are
        // rounded by 8 pixels after the center crop.
        Glide.with(mContext).load(item.getUrl()).disallowHardwareConfig()
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(),
                                new RoundedCorners(8))).into(imageView);

    }

}
