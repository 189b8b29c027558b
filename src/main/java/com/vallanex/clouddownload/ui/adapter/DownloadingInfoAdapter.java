/*
 * Builds ListView rows for DownloadInfo entries. It reuses convertView and rewires every listener
 * on each getView call, so a reused row acts on its current task. The pause button either requeues
 * the task through DownloadInit.downloadManager.addTask or stores it as paused and cancels it.
 * Delete asks for confirmation, then deletes the task and its saved file. After either action the
 * adapter reloads itself from DBDownloadHelper.getDownloadData, so the database list replaces
 * whatever list was passed in.
 */
package com.vallanex.clouddownload.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.act.TaskDetailAct;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;

import java.util.List;

/**
 * Rows of the unfinished tasks: name, progress, speed and status, with pause/resume and delete.
 * Tapping a row opens TaskDetailAct.
 */
public class DownloadingInfoAdapter extends BaseAdapter {

    private Context mContext;
    private List<DownloadInfo> mData;

    public DownloadingInfoAdapter(Context context, List<DownloadInfo> data) {
        mContext = context;
        mData = data;
    }

    public void reload(List<DownloadInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_downloading, parent, false);
        }
        DownloadInfo info = mData.get(position);
        // findViewById runs on every bind because rows keep no view holder.
        TextView nameTv = convertView.findViewById(R.id.item_downloading_name_tv);
        ProgressBar pb = convertView.findViewById(R.id.item_downloading_pb);
        TextView sizeTv = convertView.findViewById(R.id.item_downloading_size_tv);
        TextView speedTv = convertView.findViewById(R.id.item_downloading_speed_tv);
        TextView statusTv = convertView.findViewById(R.id.item_downloading_status_tv);
        TextView pauseTv = convertView.findViewById(R.id.item_downloading_pause_tv);
        TextView deleteTv = convertView.findViewById(R.id.item_downloading_delete_tv);

        nameTv.setText(TextUtils.isEmpty(info.getSourcePageTitle()) ? info.getFileName() : info.getSourcePageTitle());
        int progress = info.getProgress();
        pb.setProgress(progress);
        sizeTv.setText(FileUtil.getFormatedFileSize(info.getTotalDownloaded())
                + (info.getFileSize() > 0 ? "/" + FileUtil.getFormatedFileSize(info.getFileSize()) : "") + "  " + progress + "%");
        // String.valueOf turns a null status into the text "null", which falls through to the
        // downloading label instead of throwing.
        String status = String.valueOf(info.getStatus());
        // Only pause and error count as stopped: they blank the speed and make the button resume.
        // Any other status, loading included, shows the speed.
        boolean stopped = status.equals("pause") || status.equals("error");
        speedTv.setText(stopped ? "" : FileUtil.getFormatedFileSize(info.getCurrentSpeed()) + "/s");
        // Status labels: pause shows paused, error shows failed, loading shows waiting, and
        // anything else shows downloading.
        statusTv.setText(status.equals("pause") ? "已暂停" : status.equals("error") ? "下载失败" : status.equals("loading") ? "等待中" : "下载中");
        pauseTv.setText(stopped ? "继续" : "暂停");

        pauseTv.setOnClickListener(v -> {
            // stopped was fixed when the row was bound, not read at tap time.
            if (stopped) {
                info.setStatus("loading");
                DownloadInit.downloadManager.addTask(info);
            } else {
                info.setStatus("pause");
                // The paused status is stored before cancelTask runs, so the reload below already
                // reads the task as paused.
                DBDownloadHelper.getInstance().addOrUpdate(info);
                DownloadInit.downloadManager.cancelTask(info.getTaskId());
            }
            reload(DBDownloadHelper.getInstance().getDownloadData());
        });
        // The cast requires mContext to be an AppCompatActivity; any other Context throws
        // ClassCastException on tap.
        deleteTv.setOnClickListener(v -> MessageDialog.show((AppCompatActivity) mContext, "提示", "是否删除任务以及源文件？", "确认", "取消")
                .setOnOkButtonClickListener((baseDialog, view) -> {
                    DownloadInit.downloadManager.deleteTask(info.getTaskId());
                    FileUtil.deleteFile(info.getFileSavePath());
                    reload(DBDownloadHelper.getInstance().getDownloadData());
                    return false;
                }));
        convertView.setOnClickListener(v -> TaskDetailAct.startAct(mContext, info.getTaskId()));
        return convertView;
    }
}
