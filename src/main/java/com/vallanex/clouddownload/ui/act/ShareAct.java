/*
 * Builds a fixed promotional text with a download address and lets the user send it through one of
 * three share targets. initView fills mData first, then wires the three image views to one click
 * listener that maps each view id to a type code passed to shareTo. shareTo sends mData with a
 * platform intent aimed at a fixed app package or at the SMS compose screen. It shows a toast
 * instead when the text is blank or no activity can handle the intent.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.tool.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class ShareAct extends BaseActivity {

    /**
     * Share text read by shareTo; it is set in initView before any listener exists, so a click
     * cannot reach shareTo before it is assigned.
     */
    private String mData;
    @Override
    protected int getContentId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initView() {
        // Must run before the listeners are attached below; the empty argument has no effect
        // because buildShareText ignores its parameter.
        buildShareText("");
        setTitle("分享");
        mWechatIv = findViewById(R.id.activity_wechat_iv);
        mQQIv = findViewById(R.id.activity_qq_iv);
        mMessageIv = findViewById(R.id.activity_message_iv);
        // One listener serves all three views: their ids map to the type codes "wx", "qq" and
        // "ms", which shareTo compares as strings.
        class ThisListen implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.activity_wechat_iv:
                        shareTo("wx");
                        break;
                    case R.id.activity_qq_iv:
                        shareTo("qq");
                        break;
                    case R.id.activity_message_iv:
                        shareTo("ms");
                        break;
                    default:
                        break;
                }
            }
        }
        ThisListen thisListen = new ThisListen();
        mWechatIv.setOnClickListener(thisListen);
        mQQIv.setOnClickListener(thisListen);
        mMessageIv.setOnClickListener(thisListen);
    }

    @Override
    public void initListen() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void processLogic() {

    }

    ImageView mWechatIv, mQQIv, mMessageIv;


    /**
     * Only "qq" and "wx" are matched explicitly; any other code, including "ms", falls through to
     * the SMS branch.
     */
    private void shareTo(String type){
        // Guards against an unset or whitespace-only text, so no empty share intent is ever
        // started.
        if (StringUtils.isBlank(mData)) {
            ToastUtil.showToast(this, "没有获取到分享信息");
            return;
        }
        if(type.equals("qq")){
            // 包名一定要写正确
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // Restricting the intent to one package skips the system chooser; if that package is
            // not installed, startActivity throws ActivityNotFoundException, which the catch turns
            // into a toast.
            intent.setPackage("com.tencent.mobileqq");
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, mData);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(this,"打开QQ分享失败");
            }
        }else if(type.equals("wx")){
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setPackage("com.tencent.mm");
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_TEXT, mData);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(this,"打开微信分享失败");
            }
        }else{
            // An smsto: URI with no number opens the compose screen with an empty recipient; the
            // text goes in the sms_body extra rather than EXTRA_TEXT.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", mData);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.showToast(this,"打开短信分享失败");
            }
        }
    }

    /**
     * The shareCode parameter is not used; the text always ends with the stored update URL, or
     * with a fixed fallback address when that URL is blank or could not be read.
     */
    private void buildShareText(String shareCode){
        String url = null;
        // Any exception here leaves url null, which the blank check below replaces with the
        // fallback address.
        try {
            url = SPUtils.getUpdateInfo().getUpdate_version_url();
        }catch (Exception e){
            e.printStackTrace();
        }
        mData = "分享一款很给力的App,支持网页视频的极速解析下载，TV投屏，资源分享等！快来下载吧，" +
                "下载地址(请用浏览器打开下载):\n" +
                (StringUtils.isBlank(url)?"https://files.example/app.apk":url);


    }

}
