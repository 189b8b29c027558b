/*
 * Shows one text item received over EventBus and copies it to the clipboard on a long press or a
 * button tap. "set_son_video" uses the first VideoInfo's source page title, falls back to the
 * event's attrs string, and finally shows the empty hint. "video_destroy" clears the text and
 * shows the loading view, and "video_text_NULL" shows the hint. initData registers with EventBus
 * and sets both copy listeners, and onDestroy unregisters.
 */
package com.vallanex.clouddownload.ui.fg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.common.VmMessageEvent;
import com.vallanex.clouddownload.inf.UserEvent;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.tool.BaiduMTJUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UserEvent
public class SonTextFragment extends BaseFragment {
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.btnCopy)
    Button btnCopy;
    @BindView(R.id.fg_download_hint_lin)
    LinearLayout fgDownloadHintLin;
    @BindView(R.id.acSearchLoadLin)
    LinearLayout acSearchLoadLin;

    public static SonTextFragment getInstance() {
        return new SonTextFragment();
    }

    @Override
    protected int getContentId() {
        return R.layout.fragment_son_text;
    }

    @Override
    public void initListen() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void processLogic() throws Exception {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        // The long press and the button do the same work: copy the current tvContent text as plain
        // text, show a toast, then make the counting call. The toast appears before the clip is
        // set.
        tvContent.setOnLongClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", tvContent.getText());
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            cmb.setPrimaryClip(clip);

            BaiduMTJUtils.add(getContext(),"qsy_tj","复制文案");

            // Returning false leaves the long press unconsumed, so the view's own long-click
            // handling can still run.
            return false;
        });

        btnCopy.setOnClickListener(view -> {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", tvContent.getText());
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
            cmb.setPrimaryClip(clip);
            BaiduMTJUtils.add(getContext(),"qsy_tj","复制文案");
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String msg = event.getMessage();


        if (ObjectUtils.equals(msg, "set_son_video")) {
            List<VideoInfo> videoInfos = (List<VideoInfo>) event.getObj();

            // Empty or null list: the attrs text is used if present, otherwise the hint is shown.
            // The loading view is hidden before the early return because the shared hide at the
            // end is skipped.
            if (ObjectUtils.isEmpty(videoInfos)) {
                acSearchLoadLin.setVisibility(View.GONE);
                if (ObjectUtils.isNotEmpty(event.getAttrs())) {
                    tvContent.setText(event.getAttrs());
                    tvContent.setVisibility(View.VISIBLE);
                    btnCopy.setVisibility(View.VISIBLE);
                    fgDownloadHintLin.setVisibility(View.GONE);
                } else {
                    fgDownloadHintLin.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Only the first entry is used. The check is on the object, not the title, so a
            // VideoInfo with an empty title still shows the text view and the copy button.
            VideoInfo videoInfo = videoInfos.get(0);
            if (ObjectUtils.isNotEmpty(videoInfo)) {
                tvContent.setText(videoInfo.getSourcePageTitle());
                tvContent.setVisibility(View.VISIBLE);
                btnCopy.setVisibility(View.VISIBLE);
                fgDownloadHintLin.setVisibility(View.GONE);
            } else if (ObjectUtils.isNotEmpty(event.getAttrs())) {
                tvContent.setText(event.getAttrs());
                tvContent.setVisibility(View.VISIBLE);
                btnCopy.setVisibility(View.VISIBLE);
                fgDownloadHintLin.setVisibility(View.GONE);
            } else {
                fgDownloadHintLin.setVisibility(View.VISIBLE);
            }

            acSearchLoadLin.setVisibility(View.GONE);
        } else if (ObjectUtils.equals(msg, "video_destroy")) {

            // The text is blanked as well as hidden, so the old text is not kept for the next
            // result.
            if (ObjectUtils.isNotEmpty(tvContent)) {
                tvContent.setText("");
            }
            tvContent.setVisibility(View.GONE);
            btnCopy.setVisibility(View.GONE);
            fgDownloadHintLin.setVisibility(View.GONE);
            acSearchLoadLin.setVisibility(View.VISIBLE);
        } else if (ObjectUtils.equals(msg, "video_text_NULL")) {
            // Unlike the photo case, the hint is shown here whatever text is currently displayed.
            fgDownloadHintLin.setVisibility(View.VISIBLE);
            acSearchLoadLin.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this);
    }
}
