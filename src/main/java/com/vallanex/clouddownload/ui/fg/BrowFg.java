/*
 * A single browser tab that loads a page in a WebView, watches the resources the page requests for
 * video links, and offers the detected links in a dialog. Once storage permission is granted,
 * mainInit builds the WebView and wires the buttons. shouldInterceptRequest pushes candidate URLs
 * into detectedTaskUrlQueue, where VideoSniffer consumes them. Its callback fills mDownloadLinkMap
 * on the UI thread, tints the link button and shows or reloads LinkInfoDialog. Page starts, URL
 * changes seen during progress, and back navigation all call clearMap, so found links stay tied to
 * the page they came from. A search overlay and its hint list send text through loadOrSearch.
 */
package com.vallanex.clouddownload.ui.fg;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hjq.permissions.OnPermissionCallback;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DBBrowserStarHelper;
import com.vallanex.clouddownload.db.DBHistoryHelper;
import com.vallanex.clouddownload.db.DbWindowHelper;
import com.vallanex.clouddownload.model.BrowWindowInfo;
import com.vallanex.clouddownload.model.HintData;
import com.vallanex.clouddownload.ui.act.BrowAct;
import com.vallanex.clouddownload.ui.act.DownloadAct;
import com.vallanex.clouddownload.ui.act.SettingAct;
import com.vallanex.clouddownload.ui.adapter.SearchHintWordAdapter;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.ui.dialog.BrowHintDialog;
import com.vallanex.clouddownload.ui.dialog.ItemSelectDialog;
import com.vallanex.clouddownload.ui.dialog.LinkInfoDialog;
import com.vallanex.clouddownload.utils.BrowUtils;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.PopHelper;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.clouddownload.utils.StatusBarUtil;
import com.vallanex.download.db.DBYoutubeHelper;
import com.vallanex.download.parser.app.VideoSniffer;
import com.vallanex.download.parser.app.entity.DetectedVideoInfo;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.util.M3U8Util;
import com.vallanex.download.parser.app.util.VideoFormatUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.NetWorkHelper;
import com.vallanex.download.tool.PermissionsUtils;
import com.vallanex.download.tool.ToastUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is one tab. getFg injects the owning BrowAct and this tab's row id in
 * DbWindowHelper before the view is built.
 */
public class BrowFg extends BaseFragment {

    @BindView(R.id.bottomGoBackButton)
    View mBackBtn;
    /**
     * Despite its id, this view opens the menu for refresh, bookmark, download manager and
     * settings.
     */
    @BindView(R.id.bottomHomeButton)
    View mLinkBtn;
    /**
     * Despite its id, this view opens the window-style popup anchored at bottomLin.
     */
    @BindView(R.id.bottomRefreshButton)
    View mWindowBtn;
    @BindView(R.id.fragmentPlaceHolder)
    FrameLayout mFl;
    @BindView(R.id.pageTitleView)
    TextView pageTitleView;
    @BindView(R.id.searchInput)
    EditText mEdit;
    /**
     * Tapping this toggles the bookmark for the current URL and swaps the star icon to match.
     */
    @BindView(R.id.headHintQrButton)
    RelativeLayout mRefRe;
    @BindView(R.id.ac_hint_rv)
    RecyclerView acHintRv;
    @BindView(R.id.searchInputPage)
    RelativeLayout mHintSearchRe;
    /**
     * Its click does one of two things, depending on whether the search overlay is showing.
     */
    @BindView(R.id.headHintSearchIcon_iv)
    ImageView mFinishTv;
    @BindView(R.id.imageView4)
    ImageView mStarIv;
    @BindView(R.id.fg_brow_window_tv)
    TextView mWindowTv;
    @BindView(R.id.searchInputPageCancelButton)
    View searchInputPageCancelButton;
    @BindView(R.id.textView5)
    TextView mCancelTv;
    @BindView(R.id.webViewProgressVIew)
    View webViewProgressVIew;
    /**
     * Despite its id, this view goes forward in the WebView history.
     */
    @BindView(R.id.bottomNewItemButton)
    View mForwardBtn;
    @BindView(R.id.pageTitleButton)
    View pageTitleButton;
    /**
     * Its tag is "1" with the app_def tint once a video is detected, and clearMap sets it back to
     * "0" with the c777 tint.
     */
    @BindView(R.id.ac_brow_link_btn)
    FloatingActionButton mLinkCheckBtn;
    private LinkInfoDialog mLinkInfoDialog;

    /**
     * Used by the long-press menu to open a link or image in another tab through addFg.
     */
    public BrowAct mBrowAct;
    /**
     * Row id of this tab's BrowWindowInfo. onPageFinished writes the page's URL, title and favicon
     * to that row.
     */
    private int dbId=0;
    /**
     * The start URL. When the WebView's URL equals it, the title bar shows the placeholder text
     * instead of the URL.
     */
    private String mBaseUrl ="";
    /**
     * SPUtils key that holds the most recent requested URL containing ".ts". It is copied into
     * each detected VideoInfo.
     */
    private String tsKey="tskey";


    public void setmBrowAct(BrowAct mBrowAct) {
        this.mBrowAct = mBrowAct;
    }
    public void setmBaseUrl(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }
    public int getDbId() {
        return dbId;
    }

    /**
     * The host of the URL is sent as an analytics event. A malformed URL only prints a stack
     * trace, and the fragment is still built with the raw string.
     */
    public static BrowFg getFg(BrowAct act,String mBaseUrl,int dbId){
        try {
            URL url = new URL(mBaseUrl);
            BaiduMTJUtils.add(act,"index_open_url",url.getHost());
        } catch (Exception e) {
            e.printStackTrace();
        }
        BrowFg browFg=new BrowFg();
        browFg.setmBaseUrl(mBaseUrl);
        browFg.setmBrowAct(act);
        browFg.setDbId(dbId);
        return browFg;
    }

    @Override
    protected int getContentId() {
        return R.layout.fg_brow;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * The star starts in its unbookmarked form. onPageFinished switches it when the loaded URL is
     * bookmarked.
     */
    @Override
    public void initView() {
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), true);

        Glide.with(getContext())
                .load(R.drawable.ic_action_star_brow)
                .into(mStarIv);
    }

    @Override
    public void initListen() {
        mFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the overlay gone, the icon closes the activity. With it showing, the icon
                // searches the typed text and closes the overlay.
                if(mHintSearchRe.getVisibility()==View.GONE){
                    getActivity().finish();
                }else {
                    //开始搜索
                    loadOrSearch(mEdit.getText().toString());
                    hideSearchPage(true);
                }
            }
        });
        // Every change to mEdit rebuilds the hint list, including programmatic setText calls from
        // loadOrSearch and progress updates.
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //处理搜索
                setSearchHint(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.d(s);
            }
        });
    }

    /**
     * mainInit runs only when permission is granted. On denial mWv stays null, and the null checks
     * in onResume and onHiddenChanged skip the WebView.
     */
    @Override
    public void processLogic() {
        PermissionsUtils.reqManagePermissions(getContext(), "申请文件读写权限，用于检测网页中的视频图片。", new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                mainInit();
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                ToastUtil.showToast(getContext(), "未成功开启文件读写权限，功能将无法正常使用");
            }
        });
    }

    /**
     * Refreshes the open-window count. It also reapplies the desktop or phone user agent from the
     * OPEN_PC_WEB setting, reloading only when the string actually changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWindowTv != null) {
            mWindowTv.setText(DbWindowHelper.getInstance().getAll().size() + "");
        }
        if (mWv != null) {
            boolean is_open_pc_web = SPUtils.getData("OPEN_PC_WEB", false);
            String open_pc_web_type = is_open_pc_web ? PC_UA : IPHONE_UA;
            WebSettings settings = mWv.getSettings();
            String webViewUa = settings.getUserAgentString();
            settings.setBuiltInZoomControls(is_open_pc_web);//支持放大
            settings.setSupportZoom(is_open_pc_web);//设置出现缩放工具
            // For example, after switching to desktop mode in settings, the stored UA is IPHONE_UA
            // and the wanted one is PC_UA, so the page reloads once; later resumes with the same
            // setting do not reload.
            if (!webViewUa.equals(open_pc_web_type)) {
                settings.setUserAgentString(open_pc_web_type);
                mWv.reload();
            }
        }
    }

    /**
     * Created in initWebView and stays null until permission is granted.
     */
    private WebView mWv;
    /**
     * Keyed by video URL, so a URL reported twice is listed once. The detection callback writes it
     * on the UI thread, and clearMap empties it.
     */
    Map<String, VideoInfo> mDownloadLinkMap = new ConcurrentHashMap<>();
    /**
     * Snapshot list handed to LinkInfoDialog. It is rebuilt from mDownloadLinkMap before each show
     * or reload.
     */
    private List<VideoInfo> mData = new ArrayList<>();

    /**
     * Filled by shouldInterceptRequest and drained by VideoSniffer. clearMap empties it so URLs
     * from a previous page are not checked.
     */
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();

    /**
     * initWebView must run first because every listener below dereferences mWv. The sniffer is
     * created before startSniffer, and the first-run hint dialog comes last.
     */
    private void mainInit() {
        initWebView();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Found videos are cleared before going back, because they belong to the page
                // being left. With no history the page stays, and so do they.
                if (mWv.canGoBack()) {
                    //清除视频与地址
                    clearMap();
                    mWv.goBack();
                    refreshGoBackButtonStatus();
                } else {
                    refreshGoBackButtonStatus();
                }
            }
        });
        mRefRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = mWv.getUrl();
                if (DBBrowserStarHelper.getInstance().isStar(url)) {
                    mStarIv.setImageResource(R.drawable.ic_action_star_brow);
                    DBBrowserStarHelper.getInstance().delete(url);
                    ToastUtil.showToast(getContext(), "取消书签成功");
                } else {
                    mStarIv.setImageResource(R.drawable.ic_action_star_brow_true);
                    DBBrowserStarHelper.getInstance().insertStar(mWv.getTitle(), url);
                    ToastUtil.showToast(getContext(), "成功添加书签");
                }
            }
        });
        // With nothing detected, it shows the hint dialog with the sniffed images. Otherwise it
        // copies the map values into mData and opens the link dialog.
        mLinkCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloadLinkMap.size() == 0) {
                    new BrowHintDialog(getContext(),videoSniffer.getmImageList()).show();
                    return;
                }
                //显示对话框
                mData.clear();
                for (Map.Entry<String, VideoInfo> entry : mDownloadLinkMap.entrySet()) {
                    VideoInfo videoInfo = entry.getValue();
                    mData.add(videoInfo);
                }
                mLinkInfoDialog = new LinkInfoDialog(getContext(), mData, videoSniffer.getmImageList());
                mLinkInfoDialog.show();
            }
        });
        mWindowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopHelper.getInstance().showSelectStylePop(getActivity(), R.id.bottomLin);
            }
        });
        mForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWv.canGoForward()) {
                    mWv.goForward();
                    // DBYoutubeHelper data is cleared on each navigation path in this class:
                    // forward, back, refresh and loadOrSearch.
                    DBYoutubeHelper.getInstance().delete();
                }
            }
        });
        //开始监测
        videoSniffer = new VideoSniffer(detectedTaskUrlQueue, new VideoSniffer.IDetectedDataCallBack() {
            // Results are moved to the UI thread before the map and views are touched.
            @Override
            public void detectedResult(VideoInfo decoderData) {
                //获取到对应的资源
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A URL already in the map is ignored, so the same video does not
                            // trigger the dialog again.
                            VideoInfo videoInfo = mDownloadLinkMap.get(decoderData.getUrl());
                            if (videoInfo != null) {
                                return;
                            }
                            Log.e("LHHHH", "******成功检测到视频******" + decoderData.getUrl());
                            mDownloadLinkMap.put(decoderData.getUrl(), decoderData);
                            ColorStateList back_color = ContextCompat.getColorStateList(getContext().getApplicationContext(), R.color.app_def);
                            if (mLinkCheckBtn != null) {
                                mLinkCheckBtn.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
                                mLinkCheckBtn.setBackgroundTintList(back_color);
                                mLinkCheckBtn.setTag("1");
                            }

                            //直接展开
                            if (mDownloadLinkMap.size() != 0) {
                                mData.clear();
                                for (Map.Entry<String, VideoInfo> entry : mDownloadLinkMap.entrySet()) {
                                    videoInfo = entry.getValue();
                                    // Each entry gets the last ".ts" URL seen, or "" if none has
                                    // been requested yet.
                                    videoInfo.setTsFrag(SPUtils.getData(tsKey, ""));
                                    mData.add(videoInfo);
                                }

                                // With AUTO_SHOW_DIALOG_KEY turned off, the map, list and button
                                // tint still update, but no dialog opens.
                                if (!SPUtils.getData("AUTO_SHOW_DIALOG_KEY", true)) {
                                    return;
                                }
                                //重载下一个
                                if (mLinkInfoDialog != null && mLinkInfoDialog.isShowing()) {
                                    mLinkInfoDialog.reload(mData, videoSniffer.getmImageList());
                                    return;
                                }
                                mLinkInfoDialog = new LinkInfoDialog(getContext(), mData, videoSniffer.getmImageList());
                                // Showing a dialog on a finishing activity would fail because its
                                // window is going away.
                                if (!getActivity().isFinishing()) {
                                    mLinkInfoDialog.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        // Tapping the title opens the search overlay and raises the keyboard.
        pageTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchPage(false);
            }
        });
        searchInputPageCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchPage(true);
            }
        });
        // getCurrentFocus can return null, and the resulting exception is swallowed so the overlay
        // still closes.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchPage(true);
                //隐藏键盘
                try {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Matches the IME Go action, or an Enter key event. IME actions may arrive with a
                // null event.
                if (actionId == EditorInfo.IME_ACTION_GO || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏，开始搜索
                    loadOrSearch(v.getText().toString());
                    hideSearchPage(true);
                    return true;
                }
                return false;
            }
        });

        // Only images and links get the menu. The hit result's extra, which is the image source or
        // link URL, is passed to BrowAct.addFg with true for the first option and false for the
        // second.
        mWv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final WebView.HitTestResult result = mWv.getHitTestResult();
                if (result == null) {
                    return false;
                }
                int type = result.getType();
                final String hitResultExtra = result.getExtra();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    List<String> list = new ArrayList<>();
                    list.add("后台打开网页");
                    list.add("新标签打开网页");
                    new ItemSelectDialog(getContext(), list, new NetWorkHelper.INetCallBack() {
                        @Override
                        public void onResponse(String charSequence) throws Exception {
                            switch (charSequence) {
                                case "后台打开网页":
                                    mBrowAct.addFg(hitResultExtra, true);
                                    break;
                                case "新标签打开网页":
                                    mBrowAct.addFg(hitResultExtra, false);
                                    break;
                            }
                            // The tab count is refreshed after addFg, which may have added a
                            // window record.
                            mWindowTv.setText(DbWindowHelper.getInstance().getAll().size() + "");
                        }
                    }).show();
                    return true;
                }
                return false;
            }
        });

        // The menu strings double as the switch labels, so renaming an item means changing both
        // places.
        mLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                list.add("刷新网页");
                list.add("收藏网页");
                list.add("下载管理");
                list.add("设置");
                new ItemSelectDialog(getContext(), list, new NetWorkHelper.INetCallBack() {
                    @Override
                    public void onResponse(String charSequence) throws Exception {
                        switch (charSequence) {
                            case "设置":
                                SettingAct.startAct(getContext());
                                break;
                            case "收藏网页":
                                // Same toggle as mRefRe, keyed on the current WebView URL.
                                String baseUrl = mWv.getUrl();
                                if (DBBrowserStarHelper.getInstance().isStar(baseUrl)) {
                                    mStarIv.setImageResource(R.drawable.ic_action_star_brow);
                                    DBBrowserStarHelper.getInstance().delete(baseUrl);
                                    ToastUtil.showToast(getContext(), "取消书签成功");
                                } else {
                                    mStarIv.setImageResource(R.drawable.ic_action_star_brow_true);
                                    DBBrowserStarHelper.getInstance().insertStar(mWv.getTitle(), baseUrl);
                                    ToastUtil.showToast(getContext(), "成功添加书签");
                                }
                                break;
                            case "下载管理":
                                DownloadAct.startAct(getContext());
                                break;
                            case "刷新网页":
                                DBYoutubeHelper.getInstance().delete();
                                mWv.reload();
                                break;
                        }
                    }
                }).show();
            }
        });
        if (videoSniffer != null) {
            //开始监测
            videoSniffer.startSniffer();
        }
        if (mWv != null) {
            // The JavaScript timers are process-wide; this resumes them if they were paused.
            mWv.resumeTimers();
            mWv.setVisibility(View.VISIBLE);
        }

        // Shows the first-run hint once. After that the "one_brow" flag holds "1".
        if (SPUtils.getData("one_brow", "0").equals("0")) {
            new BrowHintDialog(getContext()).show();
            SPUtils.putData("one_brow", "1");
        }
    }

    /**
     * onResume compares the live UA with these exact strings, so editing either one causes one
     * reload on the next resume.
     */
    private static final String PC_UA = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.9999.999 Safari/537.36";
    private static final String IPHONE_UA = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.5 Mobile/15E148 Safari/604.1";

    /**
     * A new WebView is built and added to mFl. The client and chrome client are set before
     * loadOrSearch, so the first load is already observed for sniffing and progress.
     */
    private void initWebView() {
        mWv = new WebView(getContext());
        mWv.clearCache(true);
        mWv.getSettings().setAppCacheEnabled(true);
        WebSettings webSetting = mWv.getSettings();

        //设置是否允许file url访问本地文件
        webSetting.setAllowFileAccessFromFileURLs(false);
        // 是否允许通过file url加载的Javascript读取其他的本地文件
        webSetting.setAllowUniversalAccessFromFileURLs(false);

        // Reads the same OPEN_PC_WEB flag that onResume checks, so a tab starts in the mode
        // currently set.
        boolean is_open_pc_web = SPUtils.getData("OPEN_PC_WEB", false);
        String open_pc_web_type = is_open_pc_web ? PC_UA : IPHONE_UA;
        webSetting.setUserAgentString(open_pc_web_type);
        //允许JS自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //让WebView能够获取焦点
        mWv.requestFocus();
        //允许WebView使用CookieManager管理Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        //设置webView可以调用File
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //  是否显示缩放按钮
        webSetting.setBuiltInZoomControls(true);
        //  设置是否使用wideview模式
        webSetting.setUseWideViewPort(true);

        webSetting.setSupportMultipleWindows(false);
        //   设置是否使用H5的缓存功能
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        // 设置是否打开页面访问地理位置
        webSetting.setGeolocationEnabled(true);
        //        设置AppCache最大缓存大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //这里设置AppCache保存路径，使用应用程序私有目录
        webSetting.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        //设置数据库存储路径，使用应用程序私有目录
        webSetting.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        // 设置插件支持
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Insecure images and media still load in a secure page; insecure scripts do not.
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // These override the earlier setBuiltInZoomControls(true): zoom is enabled only in desktop
        // mode.
        webSetting.setBuiltInZoomControls(is_open_pc_web);//支持放大
        webSetting.setSupportZoom(is_open_pc_web);//设置出现缩放工具

        mWv.setWebViewClient(new MainXWalkResourceClient(mWv));
        mWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String webTitle) {
                super.onReceivedTitle(webView, webTitle);
                currentTitle = webTitle;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                currentLogo = icon;
            }

            // Compares the live URL with the one last stored under "getPageUrl", falling back to
            // currentUrl if nothing is stored. For example, a redirect from /a to /b during load
            // differs, so the found videos are cleared and /b is stored.
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                try {
                    String pageUrl = webView.getUrl();
                    String pageBakUrl = SPUtils.getData("getPageUrl", currentUrl);
                    if (!pageBakUrl.equals(pageUrl)) {
                        currentUrl = pageUrl;
                        clearMap();
                        SPUtils.putData("getPageUrl", pageUrl);

                    }
                    onWebViewProgressUpdateEvent(newProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        mFl.addView(mWv);

        loadOrSearch(mBaseUrl);
    }

    /**
     * currentLogo and currentTitle come from the chrome client callbacks. currentUrl is set by
     * loadOrSearch and by URL changes seen in onProgressChanged. Each queued DetectedVideoInfo
     * carries currentUrl and currentTitle.
     */
    private Bitmap currentLogo;
    private String currentTitle = "";
    private String currentUrl = "";

    private void loadOrSearch(String baseUrl) {
        try {
            if (TextUtils.isEmpty(baseUrl)) {
                return;
            }
            boolean isLoad = BrowUtils.isHttpUrl(baseUrl);

            if (!isLoad) {
                baseUrl = "https://m.baidu.com/from=844b/s?word=" + java.net.URLEncoder.encode(baseUrl, "UTF-8");
            }

            if (!baseUrl.startsWith("http")) {
                baseUrl = "http://" + baseUrl;
            }
            currentUrl = baseUrl;
            DBYoutubeHelper.getInstance().delete();
            pageTitleView.setText(baseUrl);
            // Because the text starts with "http", the TextWatcher hides the hint list.
            mEdit.setText(baseUrl);
            mWv.loadUrl(baseUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The bar's layout weight is progress/(100 − progress). At 40 it is 40/60 ≈ 0.67, and at 75 it
     * is 3. At 100 the divisor is zero, so 999999 is used and the bar is hidden.
     */
    public void onWebViewProgressUpdateEvent(int newProgress) {
        if (newProgress == 100) {
            webViewProgressVIew.setVisibility(View.INVISIBLE);
        } else {
            webViewProgressVIew.setVisibility(View.VISIBLE);
        }
        int WEBVIEW_PROGRESS_MAX_VALUE = 100;

        float weightSum = WEBVIEW_PROGRESS_MAX_VALUE - newProgress;
        float newWeight = 999999f;
        if (weightSum > 0) {
            newWeight = newProgress / weightSum;
        }
        webViewProgressVIew.setLayoutParams(
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, newWeight));

        // setText on mEdit fires the TextWatcher, so setSearchHint runs on every progress update.
        // Text starting with "http" hides the hint list. While the search page shows, the user's
        // typing in mEdit is left alone.
        boolean typing = mHintSearchRe.getVisibility() == View.VISIBLE;
        // The start page shows the placeholder and an empty field. Any other page shows its title,
        // then its URL, then the placeholder, whichever is first non-empty.
        if (mBaseUrl.equals(mWv.getUrl())) {
            //如果在起始页
            pageTitleView.setText("搜索或输入网址");
            if (!typing) mEdit.setText("");
        } else {
            pageTitleView.setText(TextUtils.isEmpty(currentTitle) ? (TextUtils.isEmpty(currentUrl) ? "搜索或输入网址" : currentUrl) : currentTitle);
            if (!typing) this.mEdit.setText(currentUrl);
        }
    }


    /**
     * Blocks URLs that BrowUtils.isInterceptUrl matches, clears found videos when a page starts,
     * records history and window data when it finishes, and feeds each requested resource to the
     * sniffer queue.
     */
    class MainXWalkResourceClient extends WebViewClient {

        public MainXWalkResourceClient(WebView view) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                Log.e("open_url_1", url);
                // Returning true stops the WebView from loading that URL. Null URLs and
                // non-matching URLs fall through to the default handling.
                if (BrowUtils.isInterceptUrl(url)) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }


        /**
         * Clearing here keeps videos found on the previous page out of the list for the new one.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            clearMap();
            Log.d("MainActivity", "onPageLoadStarted url=" + url);
            Log.e("open_url_2", url);
        }

        /**
         * The star is reset first and then set again only if this URL is bookmarked, so a new page
         * never inherits the previous page's star.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mStarIv != null) {
                mStarIv.setImageResource(R.drawable.ic_action_star_brow);
            }
            WebSettings webSetting = view.getSettings();

            webSetting.setJavaScriptEnabled(true);

            if (DBBrowserStarHelper.getInstance().isStar(url) && mStarIv != null) {
                mStarIv.setImageResource(R.drawable.ic_action_star_brow_true);
            }
            //添加数据库
            DBHistoryHelper.getInstance().addHistory(mWv, url);
            // The tab's window row is looked up by dbId. URL, title and favicon are copied only
            // when both the value and the row exist.
            BrowWindowInfo infoObj = DbWindowHelper.getInstance().getDataById(dbId);

            if (mWv != null && mWv.getUrl() != null && infoObj != null) {
                infoObj.setUrl(mWv.getUrl());

            }
            if (mWv != null && mWv.getTitle() != null && infoObj != null) {
                infoObj.setTitle(mWv.getTitle());

            }
            if (currentLogo != null && infoObj != null) {
                infoObj.setLogo(currentLogo);
            }
            DbWindowHelper.getInstance().addDataOrUpdate(infoObj);
        }

        /**
         * Sees each resource the page requests. URLs accepted by VideoFormatUtil.isCheckUrl have
         * their M3U8 key saved with a referer built from the page URL, then are queued with the
         * page URL and title.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String taskUrl) {
            Log.d("video_start_check", "check taskUrl=" + taskUrl);
            if (VideoFormatUtil.isCheckUrl(taskUrl)) {
                M3U8Util.saveKeyByteFuc(taskUrl,
                        NetWorkHelper.getInstance().getReferer(currentUrl));
                detectedTaskUrlQueue.add(new DetectedVideoInfo(taskUrl, currentUrl,
                        currentTitle));

            }
            // This is a plain substring test, so any URL containing ".ts" anywhere replaces the
            // stored value.
            if (taskUrl.contains(".ts")) {
                SPUtils.putData(tsKey, taskUrl);
            }
            return super.shouldInterceptRequest(view, taskUrl);
        }
    }

    /**
     * The WebView is not paused here. Pausing follows tab visibility in onHiddenChanged.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Tabs are switched by hiding and showing fragments. The hidden tab's WebView is paused and
     * resumes when its tab is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if(mWv!=null) {
                mWv.onPause();
            }
        } else {
            if(mWv!=null) {
                mWv.onResume();
            }
        }
    }

    /**
     * This WebView is paused and hidden before destroy, and then sniffing stops. The JavaScript
     * timers are process-wide, so they keep running for the other tabs. The catch also covers
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        try {
            if (mWv != null) {
                mWv.onPause();
                mWv.setVisibility(View.GONE);
                mWv.destroy();
            }
            //关闭嗅探
            if (videoSniffer != null) {
                videoSniffer.stopSniffer();
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called right after goBack. The button shows its disabled look when the WebView reports no
     * more back history or mWv is null.
     */
    private void refreshGoBackButtonStatus() {
        try {
            DBYoutubeHelper.getInstance().delete();
            boolean goBackEnabled = (mWv != null) ? ((mWv.canGoBack())) : false;
            if (goBackEnabled) {
                updateBottomButtonStatus(mBackBtn, false);
            } else {
                updateBottomButtonStatus(mBackBtn, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a ViewGroup with at least two children: child 0 is the enabled look and child 1 the
     * disabled look. Anything else is left unchanged. Only visibility changes; the button stays
     * clickable.
     */
    private void updateBottomButtonStatus(View bottomButton, boolean disabled) {
        if (!(bottomButton instanceof ViewGroup)) {
            return;
        }

        if (((ViewGroup) bottomButton).getChildCount() < 2) {
            return;
        }

        if (disabled) {
            ((ViewGroup) bottomButton).getChildAt(0).setVisibility(View.INVISIBLE);
            ((ViewGroup) bottomButton).getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup) bottomButton).getChildAt(0).setVisibility(View.VISIBLE);
            ((ViewGroup) bottomButton).getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Created in mainInit, so it is null until permission is granted.
     */
    private VideoSniffer videoSniffer;

    /**
     * true closes the overlay and keyboard, and false opens it and forces the keyboard. Each
     * branch returns early when the overlay is already in the requested state, so repeated calls
     * have no effect.
     */
    private void hideSearchPage(boolean bol) {
        if (bol) {
            if (mHintSearchRe.getVisibility() != View.VISIBLE) {
                return;
            }

            InputMethodManager keyBoardManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyBoardManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            mHintSearchRe.setVisibility(View.GONE);
        } else {
            if (mHintSearchRe.getVisibility() == View.VISIBLE) {
                return;
            }
            mHintSearchRe.setVisibility(View.VISIBLE);
            mEdit.requestFocus();
            InputMethodManager keyBoardManager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyBoardManager.showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);
        }
    }

    public void setSearchHint(String s) {
        // Text that is blank or starts with "http" hides the list. Any other text builds a new
        // adapter on each keystroke.
        if (!StringUtils.isBlank(s) && !s.startsWith("http")) {
            acHintRv.setVisibility(View.VISIBLE);
            //添加数据
            SearchHintWordAdapter adapter = new SearchHintWordAdapter(getContext(), s, new SearchHintWordAdapter.ICallBack() {
                @Override
                public void onResponse(HintData data) {
                    InputMethodManager keyBoardManager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyBoardManager.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                    mHintSearchRe.setVisibility(View.GONE);
                    // An entry whose value is "打开网址" opens its key as typed. Any other entry
                    // searches key and value joined by a space; for example, key "cats" and value
                    // "videos" become "cats videos", which is stored in history and loaded.
                    if (data.getValue().equals("打开网址")) {
                        //打开
                        CommonUtils.addHistory(data.getKey());
                        loadOrSearch(data.getKey());
                    } else {
                        CommonUtils.addHistory(data.getKey() + " " + data.getValue());
                        loadOrSearch(data.getKey() + " " + data.getValue());
                    }
                }
            });
            // Scrolling is turned off, so the list shows only the rows that fit.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
                /**
                 * 重写这个方法，设置禁止recyclerview滚动
                 */
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            acHintRv.setLayoutManager(layoutManager);
            acHintRv.setAdapter(adapter);
        } else {
            acHintRv.setVisibility(View.GONE);
        }
    }

    /**
     * Back-key handling for the activity. It first closes the overlay, then steps back in history
     * after clearing found videos. It returns false to let the activity handle the key, which also
     * happens when mWv is null and the exception is caught.
     */
    public boolean dispatchKeyEvent() {
        try {
            boolean isShow = mHintSearchRe.getVisibility() == View.VISIBLE;
            if (isShow) {
                hideSearchPage(true);
                return true;
            }
            if (mWv.canGoBack()) {
                clearMap();
                mWv.goBack();
                refreshGoBackButtonStatus();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets the queue, the map, the button tag, the sniffed images and the grey tint, in that
     * order. An exception, such as one from a null sniffer before mainInit, skips the remaining
     * steps.
     */
    public void clearMap() {
        try {
            detectedTaskUrlQueue.clear();
            mDownloadLinkMap.clear();
            mLinkCheckBtn.setTag("0");
            videoSniffer.clearImg();
            ColorStateList back_color = ContextCompat.getColorStateList(getActivity().getApplicationContext(), R.color.c777);
            mLinkCheckBtn.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
            mLinkCheckBtn.setBackgroundTintList(back_color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
