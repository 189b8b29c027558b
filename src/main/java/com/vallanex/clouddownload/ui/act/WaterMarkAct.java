/*
 * Takes pasted share text, pulls the URLs out of it and hands the first one to the shared
 * DouyinVideoHelper singleton, which reports results back through this activity's Handler. The
 * handler turns image, content and "none" messages into EventBus events and rebuilds the three tab
 * titles with counts. Both entry points, the keyboard search action and the start button, destroy
 * and re-initialise the helper before calling parser. Image URLs build up in mImgList across
 * messages until the next parser call clears them. The paste/clear button's label also serves as
 * its state.
 */
package com.vallanex.clouddownload.ui.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.common.Constants;
import com.vallanex.clouddownload.common.VmMessageEvent;
import com.vallanex.clouddownload.inf.UserEvent;
import com.vallanex.clouddownload.ui.base.BaseActivity;
import com.vallanex.clouddownload.ui.fg.SonPhotoFragment;
import com.vallanex.clouddownload.ui.fg.SonTextFragment;
import com.vallanex.clouddownload.ui.fg.SonVideoFragment;
import com.vallanex.clouddownload.ui.view.ScaleTransitionPagerTitleView;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.clouddownload.utils.MyFragmentPageAdapter;
import com.vallanex.clouddownload.utils.OSUtils;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.dewatermark.analysis.DouyinVideoHelper;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.LogcatHelper;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

@UserEvent
public class WaterMarkAct extends BaseActivity {

    /**
     * Tab labels in page order: video, image, text. initMagicIndicator reads index 1 before
     * clearing the list so it can keep the last image count.
     */
    List<String> tabTitles = new ArrayList<>();
    @BindView(R.id.edName)
    EditText edName;
    @BindView(R.id.histLin)
    QMUILinearLayout histLin;
    @BindView(R.id.btnStart)
    TextView btnStart;
    @BindView(R.id.waterPAndCTv)
    TextView waterPAndCTv;
    @BindView(R.id.waterBack)
    ImageView waterBack;


    //主链接
    private String mainUrl;
    LinearLayout contentLayout;
    MagicIndicator magicIndicator;
    QMUIViewPager viewPager;

    /**
     * Image URLs from WHAT_IMAGE messages for the current search. The WHAT_CONTENT branch reads
     * whether this list is empty.
     */
    private List<String> mImgList = new ArrayList<>();

    @Override
    protected int getContentId() {
        return R.layout.fragment_water_mark;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        contentLayout = findViewById(R.id.contentLayout);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);

        // A blank value or the literal text "null" both count as no stored value, which hides the
        // history row.
        String keyword = SPUtils.getData("NAVIGATION_KEY");
        if (StringUtils.isBlank(keyword) || keyword.equals("null")) {
            histLin.setVisibility(View.GONE);
        }

        // The order must match the tab titles (0 video, 1 photo, 2 text), because a tab click
        // calls setCurrentItem with the tab's index.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(SonVideoFragment.getInstance());
        fragmentList.add(SonPhotoFragment.getInstance());
        fragmentList.add(SonTextFragment.getInstance());
        //viewPager加载适配器
        MyFragmentPageAdapter treeVpAdapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);

        //分类标签
        initMagicIndicator(0, 0, 0);

        viewPager.setAdapter(treeVpAdapter);
        // With three pages and a limit of 3, the pager keeps every page created instead of
        // recreating pages on swipe.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);


        //软键盘输入
        OSUtils.showInput(edName);

        waterBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //监听edname的文字，如果是空，粘贴  不是空，清空
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text shows the paste label and anything else shows the clear label. The
                // click handler below compares against these exact strings, so both places must
                // change together.
                if (s.toString().isEmpty()) {
                    waterPAndCTv.setText("粘贴");
                } else {
                    waterPAndCTv.setText("清空");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        waterPAndCTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the label matches neither string, for example its initial text from the
                // layout, the click does nothing.
                if (waterPAndCTv.getText().equals("粘贴")) {
                    // Uses the download.tool SPUtils, not the imported one. Setting non-empty text
                    // fires the watcher above, which flips the label to clear.
                    String paste = com.vallanex.download.tool.SPUtils.paste();
                    edName.setText(paste);
                } else if (waterPAndCTv.getText().equals("清空")) {
                    edName.setText("");
                }

            }
        });

        // The search action is consumed (true) even when no link is found. Any other action
        // returns false so the default handling runs.
        edName.setOnEditorActionListener(((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the first element of the extracted list is parsed, and any further URLs are
                // ignored.
                List<String> urls = CommonUtils.extractUrls(edName.getText().toString().trim());
                if (ObjectUtils.isEmpty(urls)) {
                    ToastUtils.showShort("搜索内容不包含链接，请重新输入");
                    return true;
                }
                String url = urls.get(0);
                // Tears down the helper's previous session and re-initialises it with this
                // activity. This must happen before parser, which starts the new request on it.
                DouyinVideoHelper.getInstance().Destroy();
                DouyinVideoHelper.getInstance().init(this);
                parser(url);
                return true;
            }
            return false;
        }));

        // Same flow as the keyboard search action above, and the two must stay in step.
        btnStart.setOnClickListener(v -> {
            List<String> urls = CommonUtils.extractUrls(edName.getText().toString().trim());
            if (ObjectUtils.isEmpty(urls)) {
                ToastUtils.showShort("搜索内容不包含链接，请重新输入");
                return;
            }
            String url = urls.get(0);
            DouyinVideoHelper.getInstance().Destroy();
            DouyinVideoHelper.getInstance().init(this);
            parser(url);
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared helper when the activity is destroyed. The handler also destroys it
        // once content arrives.
        DouyinVideoHelper.getInstance().Destroy();
    }

    public static WaterMarkAct getInstance() {
        return new WaterMarkAct();
    }

    @Override
    public void initListen() {

    }

    @Override
    public void processLogic() {

    }

    //解析处理
    public void parser(String url) {
        //重置标签并清空图片集合
        initMagicIndicator(0, 0, 0);
        // Must be cleared here: WHAT_CONTENT treats an empty list as "no images", and leftovers
        // from the previous search would hide that.
        mImgList.clear();
        edName.clearFocus();
        histLin.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(this);
        BaiduMTJUtils.add(this, "qsy_tj", "去水印解析");
        mainUrl = url;
        DouyinVideoHelper.getInstance().setTmpUrl(url);
        EventBus.getDefault().post(new VmMessageEvent("video_destroy", null));
        String videoUrl = DouyinVideoHelper.getInstance().getVideoUrl(url, this, handler);
        LogUtils.d(videoUrl);

    }


    /**
     * Runs on the thread whose Looper was current when the activity was created. Each message type
     * is handled on its own, and an unknown what value is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DouyinVideoHelper.WHAT_CONTENT) {
                //获取到内容 这里传递视频和图片
                contentLayout.setVisibility(View.VISIBLE);
                histLin.setVisibility(View.GONE);
                //视频数据
                List videoContent = (List) msg.obj;
                VmMessageEvent vmEvent = new VmMessageEvent();
                vmEvent.setMessage("set_son_video");
                // isEmpty covers both null and an empty list. A null list is replaced so that
                // size() below is safe, and the event still carries a list.
                if (ObjectUtils.isEmpty(videoContent)) {
                    videoContent = new ArrayList<>();
                    EventBus.getDefault().post(new VmMessageEvent("video_NULL", null));
                }
                // The text arrives in the message's Bundle under "textData" and travels in the
                // event's attrs.
                String textData = msg.getData().getString("textData");
                vmEvent.setObj(videoContent);
                vmEvent.setAttrs(textData);
                EventBus.getDefault().post(vmEvent);
                DouyinVideoHelper.getInstance().Destroy();
                LogcatHelper.getInstance().log("已经加载到内容");
                // The video count is the list size, text is fixed at 1, and the image count is 0,
                // so the previous image title is kept. Example: 2 videos after 3 images gives
                // 视频(2), 图片(3), 文案(1).
                initMagicIndicator(videoContent.size(), 0, 1);
                // Images arrive before the content, so an empty list here means the item has none.
                if (mImgList.isEmpty()) {
                    EventBus.getDefault().post(new VmMessageEvent(Constants.VIDEO_PHOTO_NULL, null));
                }

            } else if (msg.what == DouyinVideoHelper.WHAT_NONE) {
                // Posts all three empty events. It leaves the tabs and the helper untouched.
                EventBus.getDefault().post(new VmMessageEvent("video_NULL", null));
                EventBus.getDefault().post(new VmMessageEvent(Constants.VIDEO_PHOTO_NULL, null));
                EventBus.getDefault().post(new VmMessageEvent(Constants.VIDEO_TEXT_NULL, null));
            } else if (msg.what == DouyinVideoHelper.WHAT_IMAGE) {
                LogcatHelper.getInstance().log((String) msg.obj);
                // Each message adds one URL and reposts the whole list. The image title follows
                // the list size, so the third image gives 图片(3). Because the other counts are 0
                // here, the video and text titles drop back to plain.
                mImgList.add((String) msg.obj);
                VmMessageEvent event = new VmMessageEvent("set_son_IMG", mImgList);
                EventBus.getDefault().post(event);
                initMagicIndicator(0, mImgList.size(), 0);

            }
        }
    };


    /**
     * Builds a new navigator on each call. A zero video or text count gives the plain title. A
     * zero image count keeps the current image title unless all three counts are zero.
     */
    private void initMagicIndicator(int videoCount, int imgCount, int textCount) {

        try {
            String imgTitle = "图片";


            if (imgCount != 0) {
                imgTitle = "图片(" + imgCount + ")";
            } else {
                // Must run before tabTitles.clear() below, which drops the previous image title.
                if (tabTitles.size() > 1) {
                    imgTitle = tabTitles.get(1);
                }
            }


            // An all-zero call is the reset used by initData and parser, and it drops any kept
            // image count.
            if (videoCount + imgCount + textCount == 0) {
                imgTitle = "图片";
            }


            // Always refills exactly three titles, matching the three fragments.
            tabTitles.clear();

            String videoTitle = "视频";
            if (videoCount != 0) {
                videoTitle = "视频(" + videoCount + ")";
            }
            tabTitles.add(videoTitle);
            tabTitles.add(imgTitle);

            String textTitle = "文案";
            if (textCount != 0) {
                textTitle = "文案(" + textCount + ")";
            }

            tabTitles.add(textTitle);


            CommonNavigator commonNavigator = new CommonNavigator(this);
            // Adjust mode spreads the three titles across the full width instead of making them
            // scroll.
            commonNavigator.setAdjustMode(true);

            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Reads the field at call time, so it sees the titles refilled above.
                    return tabTitles == null ? 0 : tabTitles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(tabTitles.get(index));
                    simplePagerTitleView.setTextSize(20);

                    //简单颜色的填充
                    simplePagerTitleView.setNormalColor(Color.parseColor("#4AA6E7"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#4AA6E7"));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 6));
                    indicator.setLineWidth(UIUtil.dip2px(context, 12));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#4AA6E7"));
                    return indicator;
                }


            });
            magicIndicator.setNavigator(commonNavigator);
            //注意 马上要在bind之前设置下比较好
            magicIndicator.onPageSelected(viewPager.getCurrentItem());
            ViewPagerHelper.bind(magicIndicator, viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
