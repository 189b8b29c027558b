/*
 * Builds the home screen's shortcut tiles and a grouped navigation list from a JSON string stored
 * in SPUtils under NAVIGATION_KEY. initView calls initNavigationData, which parses that string
 * into NavigationInfo items, groups them by site type and hands the groups to MainRecyclerAdapter.
 * If nothing is stored, it instead hides the list title and pushes the header down. initListen
 * checks the same key to decide whether the video-analysis tile shows, then wires each tile and
 * the search bar to open its activity, while a scan result with request code 100 is opened in
 * BrowAct.
 */
package com.vallanex.clouddownload.ui.fg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.model.NavigationInfo;
import com.vallanex.clouddownload.ui.act.AddM3U8Act;
import com.vallanex.clouddownload.ui.act.BrowAct;
import com.vallanex.clouddownload.ui.act.RecordAct;
import com.vallanex.clouddownload.ui.act.SearchAct;
import com.vallanex.clouddownload.ui.act.StarAct;
import com.vallanex.clouddownload.ui.act.WaterMarkAct;
import com.vallanex.clouddownload.ui.adapter.MainRecyclerAdapter;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.utils.DensityUtil;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.tool.DataParseTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ExceptionFg extends BaseFragment implements BaseFragment.IBackListener{

    @BindView(R.id.fg_index_type_0_lin)
    LinearLayout mTypeScanLin;

    @BindView(R.id.fg_index_type_1_lin)
    LinearLayout mTypeStarLin;

    @BindView(R.id.fg_index_type_2_lin)
    LinearLayout mRecordLin;

    @BindView(R.id.fg_index_type_3_lin)
    LinearLayout mAddM3U8Lin;

    @BindView(R.id.fg_index_search_lin1)
    LinearLayout mEdit;

    @BindView(R.id.fg_index_appedit_iv)
    ImageView mSearchImgIv;

    @BindView(R.id.fg_index_cancel_tv)
    TextView mCanalTv;

    @BindView(R.id.fg_index_search_lin)
    LinearLayout mEditHintLin;

    @BindView(R.id.fg_index_top_lin)
    LinearLayout mTopLin;

    @BindView(R.id.fg_index_search_rv)
    RelativeLayout mSearchRv;

    @BindView(R.id.fg_index_navigation_tv)
    TextView mNavigationTv;

    @BindView(R.id.fg_exception_rv)
    RecyclerView mNavigationRv;

    /**
     * Header whose top margin initNavigationData enlarges when no data is stored; its layout
     * params are cast to RelativeLayout ones.
     */
    @BindView(R.id.fg_exception_top_re)
    LinearLayout mTopTitleLin;

    @Override
    protected int getContentId() {
        return R.layout.fg_index;
    }

    @Override
    public void initView() {
        // Runs once during view setup, so later changes to NAVIGATION_KEY only show after another
        // call.
        initNavigationData();//初始化列表
    }

    @Override
    public void initData(Bundle savedInstanceState) {}

    @Override
    public void initListen() {

        // Only a blank value or the lowercase text null hides the scan tile here.
        String res = SPUtils.getData("NAVIGATION_KEY");
        if (StringUtils.isBlank(res) || res.equals("null")) {
            mTypeScanLin.setVisibility(View.GONE);
        }

        mTypeScanLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(WaterMarkAct.class);//视频分析
            }
        });

        //点击收藏
        mTypeStarLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(StarAct.class);
            }
        });

        //点击任务记录
        mRecordLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(RecordAct.class);
            }
        });

        //点击添加M3U8
        mAddM3U8Lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddM3U8Act.class);
            }
        });

        //点击搜索
        mSearchRv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchAct.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理扫描结果
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            try {

                // An intent without extras opens nothing.
                if (data.getExtras() == null) {
                    return;
                }
                if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

                    if (null != data) {
                        //处理扫描结果
                        String result = data.getStringExtra("codedContent");
                        //浏览网页
                        BrowAct.startBrow(getContext(), result);//前往到浏览器
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processLogic() throws Exception {}

    //复原UI
    public void stopSearch() {
        mSearchImgIv.setVisibility(View.GONE);
        mCanalTv.setVisibility(View.GONE);
        mEditHintLin.setVisibility(View.VISIBLE);
        mTopLin.setVisibility(View.VISIBLE);
    }

    //搜索模式
    public void startSearch() {
        mSearchImgIv.setVisibility(View.VISIBLE);
        mCanalTv.setVisibility(View.VISIBLE);
        mEditHintLin.setVisibility(View.GONE);
    }

    /**
     * 初始化列表
     */
    public void initNavigationData() {
        try {
            // Blank, null and NULL are all treated as no data.
            String resJson = SPUtils.getData("NAVIGATION_KEY", "");
            if (StringUtils.isBlank(resJson) || resJson.equals("null") || resJson.equals("NULL")) {
                // The header moves down by 220dp and the navigation title hides; if the parent's
                // params are not RelativeLayout ones, the cast throws into the catch below and the
                // list stays unset.
                ViewGroup.LayoutParams lp = mTopTitleLin.getLayoutParams();
                ((RelativeLayout.LayoutParams) lp).topMargin = DensityUtil.dp2px(220.0F);
                mTopTitleLin.setLayoutParams(lp);

                mNavigationTv.setVisibility(View.GONE);
                return;
            }
            // The anonymous TypeToken subclass keeps the ArrayList<NavigationInfo> element type,
            // so Gson builds NavigationInfo objects.
            Type type = new TypeToken<ArrayList<NavigationInfo>>() {
            }.getType();
            List<NavigationInfo> mList = DataParseTools.gson.fromJson(resJson, type);
            // LinkedHashMap keeps groups in first-seen order: items typed A, B, A give A to
            // [first, third] and B to [second]. An empty JSON array gives an empty map.
            Map<String, List<NavigationInfo>> mMap = new LinkedHashMap<>();
            for (NavigationInfo bean : mList) {
                String siteType = bean.getSiteType();
                List<NavigationInfo> list = mMap.get(siteType);
                if (list == null)
                    list = new ArrayList<>();
                list.add(bean);
                mMap.put(siteType, list);
            }
            final MainRecyclerAdapter adapter = new MainRecyclerAdapter(getContext(), mMap);
            LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getContext());
            mNavigationRv.setLayoutManager(rvLayoutManager);
            mNavigationRv.setAdapter(adapter);
        } catch (Exception e) {
            // Malformed JSON ends here, and the RecyclerView keeps whatever adapter it had.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves the back press to the host.
        return false;
    }
}
