/*
 * Binds each BrowWindowInfo to a row with title, icon and close button. A tap on a row or on its
 * close icon posts an EventBus MessageEvent and then calls ICall with that row's info. The adapter
 * keeps the caller's list reference, not a copy, so list changes show after a notify call.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.BrowWindowInfo;
import com.vallanex.clouddownload.model.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The window list of PopHelper's popup, in BrowAct's window order. The last row is the "new
 * window" entry. Taps post the MessageEvents BrowAct handles: "cut" with the index, "delete" with
 * "index%%%dbId", "add" with an empty address.
 */
public class BrowWindowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after every row or close tap, after the event is posted.
     */
    public interface ICall {
        void onCall(BrowWindowInfo info);
    }

    private final List<BrowWindowInfo> mData;
    private final ICall call;

    public BrowWindowAdapter(List<BrowWindowInfo> list, ICall call) {
        this.mData = list;
        this.call = call;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_brow_window, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        ImageView mLogoIv;
        ImageView mCloseIv;

        ViewHolder(View view) {
            super(view);
            mTitleTv = view.findViewById(R.id.item_brow_window_tv);
            mLogoIv = view.findViewById(R.id.item_brow_window_logo_iv);
            mCloseIv = view.findViewById(R.id.item_brow_window_close_iv);
        }

        void setData(int position) {
            BrowWindowInfo info = mData.get(position);
            // The last position is treated as the new-window row whatever it holds: its URL is
            // shown and it has no icon or close button.
            boolean isAdd = position == mData.size() - 1;
            // A window without a title shows its URL instead.
            mTitleTv.setText(isAdd || info.getTitle() == null ? info.getUrl() : info.getTitle());
            mLogoIv.setImageBitmap(isAdd ? null : info.getLogoBitmap());
            mCloseIv.setVisibility(isAdd ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(v -> {
                // The position is captured at bind time, so a tap on row 2 posts "cut" with 2.
                EventBus.getDefault().post(isAdd ? new MessageEvent("add", "") : new MessageEvent("cut", position));
                call.onCall(info);
            });
            mCloseIv.setOnClickListener(v -> {
                // The payload joins index and database id: position 2 with id 7 gives "2%%%7".
                EventBus.getDefault().post(new MessageEvent("delete", position + "%%%" + info.getId()));
                call.onCall(info);
            });
        }
    }
}
