/*
 * Feedback screen: the submit button sends the trimmed problem and contact texts plus a user id to
 * the feedback endpoint, and the canSubmit flag blocks further sending once the server reports
 * success. A message entry opens ChatActivity, and another control copies a fixed text to the
 * clipboard. All wiring happens in initListen; the other lifecycle hooks are empty.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.chaui.activity.ChatActivity;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.ToastUtil;

import org.apache.commons.lang3.StringUtils;
import org.xutils.http.RequestParams;

public class HelpFeedBackAct extends BaseActivity {


    EditText problemEt;
    EditText relationEt;
    TextView copyQQGroup;

    @Override
    protected int getContentId() {
        return R.layout.activity_help_feedback;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    TextView commitTv;

    @Override
    public void initListen() {
        // The message entry is hidden for every channel except "vivo"; its click listener is still
        // attached, so it only matters where the view stays visible.
        if(!SPUtils.getChannel().equals("vivo")){
            findViewById(R.id.ac_feedback_message).setVisibility(View.GONE);
        }
        findViewById(R.id.ac_feedback_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chat screen with no extras.
                Intent intent  = new Intent(HelpFeedBackAct.this, ChatActivity.class);
                startActivity(intent);
            }
        });
        // canSubmit starts true and turns false only after the server answers with code 200. Any other
        // code leaves it true so the user can resubmit; after a success, taps only show the
        // already-submitted dialog.
        commitTv.setOnClickListener(v->{
            if(canSubmit){
                String problem = problemEt.getText().toString().trim();
                String relation = relationEt.getText().toString().trim();
                // Both fields are required after trimming; a problem typed as only spaces becomes
                // empty, so the tap ends here with a toast and no request.
                if(StringUtils.isBlank(problem)||StringUtils.isBlank(relation)){
                    ToastUtil.showToast(this,"输入不能为空");
                    return;
                }
                RequestParams xParams = NetWorkHelper.getInstance().getXParams(
                        com.vallanex.clouddownload.utils.APICommon.FEED_BACK);
                // The user id comes from the download module's SPUtils, not the SPUtils imported
                // for this app's settings.
                xParams.addBodyParameter("userId",com.vallanex.download.tool.SPUtils.getSingleValue());
                xParams.addBodyParameter("problem",problem);
                xParams.addBodyParameter("relation",relation);
                NetWorkHelper.getInstance().requestByXutils(this, xParams, result -> {
                    // Only code 200 counts as success; the callback does nothing for any other
                    // result, so the user sees no message then.
                    if(result.getCode()==200){
                        MessageDialog.show(HelpFeedBackAct.this, "提示","提交成功");
                        canSubmit = false;
                    }
                });
            }
            else{
                MessageDialog.show(HelpFeedBackAct.this, "提示","您已经反馈成功啦，我们会尽快处理，请勿重复提交~");
            }
        });
        copyQQGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label","123456789");
                Toast.makeText(HelpFeedBackAct.this,"复制成功",Toast.LENGTH_SHORT).show();
                cmb.setPrimaryClip(clipData);
            }
        });
    }

    boolean canSubmit = true;


    @Override
    public void processLogic() {

    }
}
