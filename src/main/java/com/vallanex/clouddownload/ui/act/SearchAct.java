/*
 * Drives the search screen: typing in the box switches between a history panel and a live hint
 * list, and any chosen term goes through startSearch to BrowAct.startBrow and
 * CommonUtils.addHistory. initListen wires every click, focus, text and editor-action listener and
 * builds the fixed hot-word grid and the history grid. onResume reapplies the text-dependent UI
 * and rebuilds the history grid, so entries recorded elsewhere appear on return. History is read
 * from LitePal SearchHistoryBean rows, newest first, and the clear button deletes all of them.
 * Each edit reaches setEdUI, which shows or hides panels and rebuilds the hint adapter for the
 * current text.
 */
package com.vallanex.clouddownload.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.HintData;
import com.vallanex.clouddownload.model.SearchHistoryBean;
import com.vallanex.clouddownload.ui.adapter.SearchHintAdapter;
import com.vallanex.clouddownload.ui.adapter.SearchHintWordAdapter;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.OSUtils;
import com.vallanex.clouddownload.utils.StatusBarUtil;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.litepal.LitePal;

public class SearchAct extends BaseActivity {

    @BindView(R.id.edit_search)
    EditText edit_search;
    @BindView(R.id.deleteIV)
    ImageView deleteIV;
    @BindView(R.id.tvClear)
    TextView tvClear;
    @BindView(R.id.tvEmptys)
    TextView tvEmptys;
    @BindView(R.id.line_search)
    RelativeLayout line_search;

    @BindView(R.id.historyRv)
    RecyclerView historyRv;

    @BindView(R.id.ac_hint_rv)
    RecyclerView acHintRv;

    @BindView(R.id.acSearchHintRv)
    RecyclerView acSearchHintRv;
    Activity mActivity;
    @BindView(R.id.ac_his_lin)
    LinearLayout mHisLin;

    public interface OnBackPressListener {
        /**
         * 处理后退事件
         *
         * @param keyCode
         * @param event
         * @return 请注意：相应后退事件时，请返回true；否则返回false
         */
        boolean onBackPress(int keyCode, KeyEvent event);
    }

    /**
     * Optional hook that, once set, takes over every key press in onKeyDown.
     */
    private OnBackPressListener mOnBackPressListener;

    public void setmOnBackPressListener(OnBackPressListener onBackPressListener) {
        this.mOnBackPressListener = onBackPressListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While a listener is present its result is returned and super.onKeyDown is not called, so
        // default key handling, including back closing the screen, is skipped for every key.
        if (mOnBackPressListener != null) {
            return mOnBackPressListener.onBackPress(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int getContentId() {
        return R.layout.ac_search;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }


    @Override
    public void initView() {

    }

    @Override
    public void processLogic() {


    }

    @Override
    public void initListen() {
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        mActivity = this;
        // initHintRv appends to hotData without clearing it, so this setup is expected to run
        // once; a second run would show each hot word twice.
        initHintRv();
        initHistRv();
        deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_search.setText("");
            }
        });
        // The view with id line_back runs a search on the raw, untrimmed text; empty text stops
        // with a toast and nothing is recorded.
        findViewById(R.id.line_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = edit_search.getText().toString();
                if (ObjectUtils.isEmpty(s)) {
                    ToastUtils.showShort("请您输入搜索内容");
                    return;
                }
                startSearch(s);


            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting every row makes the following initHistRv take its empty branch, which
                // hides the list and the clear button and shows the empty text.
                LitePal.deleteAll(SearchHistoryBean.class);
                initHistRv();
                ToastUtils.showShort("已清除");

            }
        });
        findViewById(R.id.ivLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        // Sets the close icon when focus arrives while text is present; no branch here changes the
        // icon back.
        edit_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String s = edit_search.getText().toString();
                if (hasFocus && !ObjectUtils.isEmpty(s)) {
                    deleteIV.setImageResource(R.drawable.ic_baseline_close_24);
                }
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including setText calls from the delete icon and the hint
                // callback, so the panels always follow the current text.
                setEdUI(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d(s);
            }
        });
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Like the search button, the keyboard search action refuses empty text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = edit_search.getText().toString();
                    if (ObjectUtils.isEmpty(key)) {
                        ToastUtils.showShort("请您输入搜索内容");
                        return true;
                    }
                    startSearch(key);
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Uses isEmpty on the untrimmed key while setSearchHint uses isBlank, so a key of only spaces
     * hides the history and shows the delete icon, yet also hides the hint list.
     */
    public void setEdUI(String key) {
        if (key.isEmpty()) {
            deleteIV.setVisibility(View.GONE);
            mHisLin.setVisibility(View.VISIBLE);
        } else {
            mHisLin.setVisibility(View.GONE);
            deleteIV.setVisibility(View.VISIBLE);
        }
        setSearchHint(key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions from showing the keyboard or refreshing the panels are printed and do not
        // propagate out of onResume.
        try {
            OSUtils.showInput(edit_search);
            // Text is trimmed here but not in onTextChanged, so whitespace-only text shows the
            // history panel on resume but not while typing.
            setEdUI(edit_search.getText().toString().trim());
            initHistRv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter on every call, so each keystroke replaces the hint list rather than
     * updating it.
     */
    public void setSearchHint(String key) {
        if (StringUtils.isBlank(key)) {
            acHintRv.setVisibility(View.GONE);
            return;
        } else {
            acHintRv.setVisibility(View.VISIBLE);
        }

        SearchHintWordAdapter adapter = new SearchHintWordAdapter(this, key, new SearchHintWordAdapter.ICallBack() {
            @Override
            public void onResponse(HintData data) {
                // Clearing the box first fires onTextChanged with empty text, which brings back
                // the history panel and hides this hint list before the browser opens.
                edit_search.setText("");
                // A hint whose value is 打开网址 opens its key alone; any other hint joins key and
                // value with a space, e.g. key abc and value xyz give abc xyz, which is both
                // recorded and opened.
                if (data.getValue().equals("打开网址")) {
                    CommonUtils.addHistory(data.getKey());
                    BrowAct.startBrow(SearchAct.this, data.getKey());
                } else {
                    CommonUtils.addHistory(data.getKey() + " " + data.getValue());
                    BrowAct.startBrow(SearchAct.this, data.getKey() + " " + data.getValue());
                }
            }
        });
        // One column with vertical scrolling turned off, so the list does not scroll by itself.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        acHintRv.setLayoutManager(layoutManager);
        acHintRv.setAdapter(adapter);
    }

    /**
     * Hot words for the two-column grid; only initHintRv writes to it, and nothing clears it.
     */
    List<String> hotData = new ArrayList<>();

    /**
     * 热门推荐
     */
    public void initHintRv() {
        // Seven fixed hot words; tapping one passes its text to startSearch.
        hotData.add("笔记本电脑");
        hotData.add("耳机");
        hotData.add("洗衣机");
        hotData.add("防晒霜");
        hotData.add("微波炉");
        hotData.add("口红");
        hotData.add("运动鞋");
        SearchHintAdapter adapter = new SearchHintAdapter(hotData, new NetWorkHelper.ICallBackString() {
            @Override
            public void onCallBack(String result) throws Exception {
                startSearch(result);

            }
        });
        // Two columns, with vertical scrolling disabled as in the other grids.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        acSearchHintRv.setLayoutManager(layoutManager);
        acSearchHintRv.setAdapter(adapter);


    }

    /**
     * 初始化历史记录
     */
    private void initHistRv() {
        // Sorted newest first by timestamp, so the cap below keeps the most recent entries.
        List<SearchHistoryBean> all = LitePal.order("timestamp desc").find(SearchHistoryBean.class);
        List<SearchHistoryBean> search = null;
        if (ObjectUtils.isEmpty(all)) {
            tvClear.setVisibility(View.GONE);
            tvEmptys.setVisibility(View.VISIBLE);
            historyRv.setVisibility(View.GONE);
            return;
        }

        // Keeps at most ten: with 14 rows, subList(0, 10) holds the ten newest and drops the four
        // oldest; subList is a view over all, not a copy.
        if (all.size() > 10) {
            search = all.subList(0, 10);
        } else {
            search = all;
        }
        tvEmptys.setVisibility(View.GONE);
        tvClear.setVisibility(View.VISIBLE);
        historyRv.setVisibility(View.VISIBLE);

        List<String> name = new ArrayList<>();
        for (SearchHistoryBean recordBean : search) {
            name.add(recordBean.getName());
        }

        // Tapping a history entry searches it again, and startSearch records it again.
        SearchHintAdapter adapter = new SearchHintAdapter(name, new NetWorkHelper.ICallBackString() {
            @Override
            public void onCallBack(String result) throws Exception {
                startSearch(result);

            }
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        historyRv.setLayoutManager(layoutManager);
        historyRv.setAdapter(adapter);

    }

    /**
     * Opens the browser with the key, then records it; this screen rebuilds its history grid only
     * in initListen, onResume and after clearing.
     */
    public void startSearch(String key) {
        BrowAct.startBrow(SearchAct.this, key);
        CommonUtils.addHistory(key);
    }
}
