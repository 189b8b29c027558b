/*
 * Loads the user's support thread and sends new messages to it. Both requests are built by
 * userParams, which adds the stored user id, and both replies go to showThread. showThread
 * rebuilds mLines from the message list in the reply and refreshes the list view. mAdapter wraps
 * mLines directly, so the list is changed in place and never replaced.
 */
package com.vallanex.clouddownload.chaui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.APICommon;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.SPUtils;
import com.vallanex.download.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xutils.http.RequestParams;

/**
 * 在线客服: the user's message thread (feedback/getMessage) and sending (feedback/sendMessage).
 * Each message is {"sender": "user" or "service", "content": ...}.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Backing list of mAdapter; showThread clears and refills it.
     */
    private final List<String> mLines = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mEdit;

    @Override
    protected int getContentId() {
        return R.layout.ac_chat;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mLines);
    }

    @Override
    public void initView() {
        setTitle("在线客服");
        ListView listView = findViewById(R.id.ac_chat_lv);
        listView.setAdapter(mAdapter);
        mEdit = findViewById(R.id.ac_chat_et);
    }

    @Override
    public void initListen() {
        findViewById(R.id.ac_chat_send_btn).setOnClickListener(v -> {
            String content = mEdit.getText().toString().trim();
            // The text is trimmed first, so whitespace-only input is refused too.
            if (StringUtils.isBlank(content)) {
                ToastUtil.showToast(this, "输入不能为空");
                return;
            }
            RequestParams params = userParams(APICommon.SEND_MESSAGE);
            params.addBodyParameter("content", content);
            // The reply is parsed as a full message list and replaces every shown line, and the
            // input is cleared in the same callback.
            NetWorkHelper.getInstance().requestByXutils(this, params, result -> {
                mEdit.setText("");
                showThread(result.getData());
            });
        });
    }

    @Override
    public void processLogic() {
        NetWorkHelper.getInstance().requestByXutils(this, userParams(APICommon.GET_MESSAGE), result -> showThread(result.getData()));
    }

    private RequestParams userParams(String url) {
        RequestParams params = NetWorkHelper.getInstance().getXParams(url);
        params.addBodyParameter("userId", SPUtils.getSingleValue());
        return params;
    }

    private void showThread(String data) {
        // Gson returns null for null or empty data, which the check below turns into an empty
        // list.
        List<Map<String, String>> messages = DataParseTools.gson.fromJson(data, new TypeToken<List<Map<String, String>>>() {}.getType());
        mLines.clear();
        if (messages != null) {
            for (Map<String, String> m : messages) {
                // Any sender other than "service", a missing one included, is shown as the user;
                // {"sender":"service","content":"hi"} becomes "客服：hi".
                mLines.add(("service".equals(m.get("sender")) ? "客服：" : "我：") + m.get("content"));
            }
        }
        // Runs even when the list ends up empty, so a cleared thread is redrawn.
        mAdapter.notifyDataSetChanged();
    }
}
