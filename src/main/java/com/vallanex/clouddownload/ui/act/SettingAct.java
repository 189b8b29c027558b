/*
 * Shows and edits download settings kept through SPUtils: the save directory, two on/off switches
 * and two filter spinners whose stored value is the chosen label text. initView reads the saved
 * path and switch states into the UI. initListen fills the spinners, restores their selection and
 * attaches listeners that write each change straight back under the same keys. The path row offers
 * a fixed album folder or a folder picked with LFilePicker, each behind
 * PermissionsUtils.reqManagePermissions, and setPathUI turns the stored path into a short label.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.hjq.permissions.OnPermissionCallback;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.dialog.ItemSelectDialog;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.PermissionsUtils;
import com.vallanex.download.tool.ToastUtil;
import com.leon.lfilepickerlibrary.LFilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class SettingAct extends BaseActivity {
    @BindView(R.id.ac_set_path)
    LinearLayout mChangePathLin;
    @BindView(R.id.ac_set_path_tv)
    TextView mPathTv;
    @BindView(R.id.ac_set_sb)
    Switch mShowPopSb;
    @BindView(R.id.ac_set_s_pc)
    Switch mShowPcSb;

    @BindView(R.id.ac_search_img_spinner)
    NiceSpinner mSpinner;
    @BindView(R.id.ac_search_img_spinner_1)
    NiceSpinner mSpinnerSize;


    @Override
    protected int getContentId() {
        return R.layout.ac_set;
    }

    @Override
    public void initView() {
        setTitle("设置");
        setPathUI(SPUtils.getSavePath());
        // These keys and defaults must match what the switch listeners write: AUTO_SHOW_DIALOG_KEY
        // defaults to true, OPEN_PC_WEB to false.
        boolean autoShowDialog = SPUtils.getData("AUTO_SHOW_DIALOG_KEY", true);
        mShowPopSb.setChecked(autoShowDialog);
        boolean openPcWeb = SPUtils.getData("OPEN_PC_WEB", false);
        mShowPcSb.setChecked(openPcWeb);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListen() {
        initSp();
        initSizeSp();
        mChangePathLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback switches on these exact strings, so a label changed here must also
                // be changed in the cases below.
                List<String> strings = new ArrayList<>();
                strings.add("保存到相册");
                strings.add("自定义地址");

                new ItemSelectDialog(SettingAct.this, strings, new NetWorkHelper.INetCallBack() {
                    @Override
                    public void onResponse(String result) throws Exception {
                        switch (result) {
                            case "保存到相册":
                                // Only the granted callback is overridden, so the path stays
                                // unchanged when permission is refused.
                                PermissionsUtils.reqManagePermissions(SettingAct.this, new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // The album folder is the public DCIM directory plus
                                        // YQDownload; setPathUI compares against the same string
                                        // to show 相册.
                                        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                                + File.separator + "YQDownload";
                                        setPathUI(dir);
                                        SPUtils.setSavePath(dir);
                                        ToastUtil.showToast(SettingAct.this, "修改成功");
                                    }
                                });
                                break;
                            case "自定义地址":
                                PermissionsUtils.reqManagePermissions(SettingAct.this, new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        // Request code 1010, single selection, choose mode off,
                                        // starting at the current save path; the chosen path is
                                        // stored and shown through onCall.
                                        new LFilePicker()
                                                .withActivity(SettingAct.this)
                                                .withRequestCode(1010)
                                                .withMutilyMode(false)
                                                .withChooseMode(false)
                                                .withBackgroundColor("#1DB1F5")
                                                .withStartPath(SPUtils.getSavePath())//指定初始显示路径
                                                .withPathCall(new LFilePicker.IPathCall() {
                                                    @Override
                                                    public void onCall(String path) {
                                                        setPathUI(path);
                                                        SPUtils.setSavePath(path);
                                                    }
                                                })
                                                .start();
                                    }
                                });

                                break;
                        }

                    }
                }).show();


            }
        });

        mShowPopSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved as soon as it changes; there is no separate save step.
                SPUtils.putData("AUTO_SHOW_DIALOG_KEY", isChecked);
            }
        });
        mShowPcSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.putData("OPEN_PC_WEB", isChecked);
            }
        });


    }

    /**
     * Shows only the last path segment after .../, with a final 0 shown as sdcard:
     * /storage/emulated/0 gives .../sdcard and /storage/emulated/0/Download gives .../Download.
     * String.split drops trailing empty parts, so a trailing slash still yields the last folder
     * name.
     */
    public void setPathUI(String s) {
        String[] split = s.split("/");
        String dir = split[split.length - 1];
        if (dir.equals("0"))
            dir = "sdcard";

        // The album folder overrides the segment rule and is always labelled 相册.
        if (s.equals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + File.separator + "YQDownload")) {
            dir = "相册";
        }
        mPathTv.setText(".../" + dir);
    }

    @Override
    public void processLogic() {

    }

    public void initSp() {
        List<String> labels = new ArrayList<>();
        labels.add("长度不限");
        labels.add("大于3秒");
        labels.add("大于5秒");
        labels.add("大于10秒");
        labels.add("大于15秒");
        labels.add("大于60秒");
        // The same list feeds both setAdapter and attachDataSource, so the listener's position
        // indexes straight into labels.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels);

        mSpinner.setAdapter(stringArrayAdapter);
        mSpinner.attachDataSource(labels);
        mSpinner.setBackgroundResource(R.drawable.textview_round_border);

        mSpinner.setTextColor(Color.parseColor("#777777"));
        mSpinner.setTextSize(14);
        // The stored value is the label text; if it matches none of the labels, no index is set
        // and the spinner keeps its default selection.
        String savedLabel = SPUtils.getData("SHOW_POP_KEY", "长度不限");
        for (int i = 0; i < labels.size(); i++) {
            if (savedLabel.equals(labels.get(i))) {
                mSpinner.setSelectedIndex(i);
                break;
            }
        }
        mSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {

            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {

                String s = labels.get(position);
                // Stores the label, not the position, so renaming a label leaves older saved
                // values unmatched.
                SPUtils.putData("SHOW_POP_KEY", s);

            }
        });

    }

    public void initSizeSp() {
        List<String> labels = new ArrayList<>();
        labels.add("大小不限");
        labels.add("大于100kb");
        labels.add("大于300kb");
        labels.add("大于1mb");
        labels.add("大于10mb");
        labels.add("大于20mb");
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels);

        mSpinnerSize.setAdapter(stringArrayAdapter);
        mSpinnerSize.attachDataSource(labels);
        mSpinnerSize.setBackgroundResource(R.drawable.textview_round_border);

        mSpinnerSize.setTextColor(Color.parseColor("#777777"));
        mSpinnerSize.setTextSize(14);
        // Same restore rule as initSp, under SHOW_POP_SIZE_KEY with 大小不限 as the default.
        String savedLabel = SPUtils.getData("SHOW_POP_SIZE_KEY", "大小不限");
        for (int i = 0; i < labels.size(); i++) {
            if (savedLabel.equals(labels.get(i))) {
                mSpinnerSize.setSelectedIndex(i);
                break;
            }
        }
        mSpinnerSize.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {

            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {

                String s = labels.get(position);
                SPUtils.putData("SHOW_POP_SIZE_KEY", s);
                // Confirms the choice in a dialog, e.g. 大于1mb gives 设置成功，仅显示大于1mb的视频; the no-limit
                // label gets its own message.
                String message = "设置成功，仅显示" + s + "的视频";
                if (s.equals("大小不限")) {
                    message = "设置成功，视频检测将无限制";
                }
                MessageDialog.show(SettingAct.this, "提示", message);

            }
        });

    }


    /**
     * Opens SettingAct from the given context with a plain explicit intent.
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, SettingAct.class);
        context.startActivity(intent);
    }
}
