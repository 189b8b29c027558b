/*
 * Runs the profile page: it shows the signed-in user's name and avatar from values stored in
 * SPUtils and links each menu entry to an activity. initData reads loginStatus, name and head_img
 * and registers with EventBus, and onDestroy unregisters, so events reaches the fragment only
 * between those calls. The app bar listener moves the header image with the scroll and shows the
 * button bar only when the bar is fully collapsed. The rate entry opens the store app, falling
 * back to the web listing, and onBackPressed returns to the index tab when another tab is
 * selected.
 */
package com.vallanex.clouddownload.ui.fg;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.vallanex.clouddownload.MainAct;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.enums.FragmentEnum;
import com.vallanex.clouddownload.ui.act.HelpAct;
import com.vallanex.clouddownload.ui.act.HelpFeedBackAct;
import com.vallanex.clouddownload.ui.act.LoginAct;
import com.vallanex.clouddownload.ui.act.PriAct;
import com.vallanex.clouddownload.ui.act.SettingAct;
import com.vallanex.clouddownload.ui.act.ShareAct;
import com.vallanex.clouddownload.ui.act.StatementAct;
import com.vallanex.clouddownload.ui.act.UserInfoAct;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.utils.DensityUtil;
import com.vallanex.clouddownload.utils.SPUtils;
import com.vallanex.download.model.Result;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFg extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.iv_parallax)
    ImageView iv_parallax;

    @BindView(R.id.buttonBarLayout)
    ButtonBarLayout buttonBarLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;

    @BindView(R.id.iv_head_image)
    CircleImageView iv_head_image;

    @BindView(R.id.iv_head)
    CircleImageView iv_head;

    @BindView(R.id.nickname)
    TextView nickname;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_edit)
    TextView tv_edit;

    @BindView(R.id.tv_sign)
    TextView tv_sign;

    @BindView(R.id.tv_privacy)
    TextView tv_privacy;

    @BindView(R.id.tv_like)
    TextView tv_like;

    @BindView(R.id.tv_share)
    TextView tv_share;

    @BindView(R.id.tv_setting)
    TextView tv_setting;

    @BindView(R.id.tv_feedback)
    TextView tv_feedback;

    @BindView(R.id.tv_privacy_1)
    TextView mPri1;

    @BindView(R.id.tv_good)
    TextView tv_good;


    /**
     * Status-bar flags flipped by the app bar listener; they start in the white state and move to
     * black only where dark status-bar text is supported.
     */
    boolean isblack = false;
    boolean iswhite = true;
    /**
     * Scrim colour for the collapsing toolbar; while it is null the listener uses R.color.app_def.
     */
    Integer colorId = null;

    @Override
    protected int getContentId() {
        return R.layout.fg_my;
    }

    @Override
    public void initView() {


    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //注册观察者
        EventBus.getDefault().register(this);
        // A loginStatus of 1 means signed in; any other value, including the default 0 when
        // nothing is stored, shows the nickname prompt instead.
        String login_status = SPUtils.getData("loginStatus", "0");
        String head_img = SPUtils.getData("head_img", "");
        String name = SPUtils.getData("name", "");
        if ("1".equals(login_status)) {
            nickname.setVisibility(View.GONE);
            tv_title.setText(name);
            Glide.with(getActivity()).load(head_img).into(iv_head_image);
        } else {
            nickname.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListen() {

        tv_edit.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), UserInfoAct.class);
            startActivity(intent);

        });


        tv_privacy.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), StatementAct.class);
            startActivity(intent);

        });

        tv_like.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ShareAct.class);
            startActivity(intent);
        });


        tv_share.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), HelpAct.class);
            startActivity(intent);
        });


        tv_feedback.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), HelpFeedBackAct.class);
            startActivity(intent);
        });

        mPri1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PriAct.class);
                startActivity(intent);
            }
        });

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is fully open and grows negative as it
                // collapses, so the header image moves up with it.
                iv_parallax.setTranslationY(verticalOffset);

                // Collapse is detected as an offset equal to 200dp minus the toolbar height: if
                // dp2px(200) gives 400 and the toolbar is 112px, the buttons appear only at
                // exactly -288, and every other offset hides them.
                if (Math.abs(verticalOffset) == DensityUtil.dp2px(200) - toolbar.getHeight()) {
                    if (iswhite) {
                        // 判断当前是否支持状态栏亮色模式
                        boolean isSupport = ImmersionBar.isSupportStatusBarDarkFont();
                        if (isSupport) {
                            isblack = true;
                            iswhite = false;
                        }
                    }
                    buttonBarLayout.setVisibility(View.VISIBLE);
                } else {
                    // Leaving the collapsed state returns the flags to white.
                    if (isblack) {
                        isblack = false;
                        iswhite = true;
                    }
                    buttonBarLayout.setVisibility(View.INVISIBLE);
                }

                // Reapplied on each offset change, so a new colorId shows on the next scroll.
                collapsing_toolbar.setContentScrimResource(colorId != null ? colorId : R.color.app_def);
                iv_back.setBackgroundResource(R.drawable.back_mtrl_am_alpha);
            }
        });


        tv_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //谷歌应用市场
                Uri uri = Uri.parse("market://details?id=com.vallanex.clouddownload");

                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it in its own task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    // If no app handles the market scheme, ActivityNotFoundException leads to the
                    // store's web page instead.
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    //没有应用市场时打开网页版
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.vallanex.clouddownload")));

                }

            }
        });


        nickname.setOnClickListener(v -> {

            // Reads loginStatus at click time, so a login made after initData still routes to
            // UserInfoAct.
            String login_status = SPUtils.getData("loginStatus", "0");
            if ("1".equals(login_status)) {
                Intent intent = new Intent(getActivity(), UserInfoAct.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginAct.class);
                startActivity(intent);
            }
        });


        tv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingAct.startAct(getContext());
            }
        });


    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData; without it, EventBus would keep the destroyed
        // fragment and deliver to it.
        EventBus.getDefault().unregister(this);
    }


    public boolean onBackPressed() {
        try {
            // When MainAct's mRb0 is unchecked, the press switches to the index fragment and is
            // consumed; a host that is not a MainAct throws, which is caught and treated as not
            // handled.
            if (!((MainAct) getActivity()).mRb0.isChecked()) {//当前不是首页
                ((MainAct) getActivity()).showFragment(FragmentEnum.index);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs on the main thread because it touches views. Only a Result whose data equals the
     * login-success text triggers a refresh, and it rereads the stored values rather than taking
     * them from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void events(Result message) {
        //登录成功后刷新用户信息
        if ("登录成功".equals(message.getData())) {
            //判断是否登录
            String login_status = SPUtils.getData("loginStatus", "0");
            String head_img = SPUtils.getData("head_img", "");
            String name = SPUtils.getData("name", "");


            if ("1".equals(login_status)) {
                nickname.setVisibility(View.GONE);
                tv_title.setText(name);
                Glide.with(getActivity()).load(head_img).into(iv_head_image);

            } else {
                // When the stored status is not 1, the avatar falls back to the launcher icon and
                // the sign-in prompt returns.
                Glide.with(getActivity()).load(R.mipmap.ic_launcher).into(iv_head_image);
                nickname.setVisibility(View.VISIBLE);
                iv_head_image.setClickable(true);


            }
        }
    }


}
