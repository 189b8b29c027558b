/*
 * Shows image URLs received over EventBus in a two-column staggered grid and lets the user queue
 * the checked ones for download. Each message has a name and a payload. "set_son_IMG" appends URLs
 * to the shared data list and refreshes the adapter, "video_destroy" empties the list and shows
 * the loading view, and "video_photo_NULL" shows the empty hint when nothing is held. initData
 * registers with EventBus, creates pictureAdapter and wires the clicks, and onDestroy unregisters.
 * Downloads read the adapter's current items rather than data, and only after the storage
 * permission is granted.
 */
package com.vallanex.clouddownload.ui.fg;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.common.VmMessageEvent;
import com.vallanex.clouddownload.inf.UserEvent;
import com.vallanex.clouddownload.model.ImageBean;
import com.vallanex.clouddownload.ui.adapter.PictureAdapter;
import com.vallanex.clouddownload.ui.base.BaseFragment;
import com.vallanex.clouddownload.utils.CommonUtils;
import com.vallanex.download.DownloadInit;
import com.vallanex.download.tool.BaiduMTJUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UserEvent
public class SonPhotoFragment extends BaseFragment {

    @BindView(R.id.recyclerImg)
    RecyclerView recyclerImg;
    @BindView(R.id.btnDownImg)
    Button btnDownImg;
    @BindView(R.id.imgContent)
    LinearLayout imgContent;
    @BindView(R.id.fg_download_hint_lin)
    LinearLayout fgDownloadHintLin;
    @BindView(R.id.acSearchLoadLin)
    LinearLayout acSearchLoadLin;

    /**
     * Created in initData; the event handler and both click listeners use it, so they rely on
     * initData having run.
     */
    PictureAdapter pictureAdapter;
    /**
     * Holds every image shown so far: new batches are appended and only "video_destroy" clears it.
     * The dedup step replaces this list object, so a reference taken earlier goes stale.
     */
    List<ImageBean> data = new ArrayList<>();

    public static SonPhotoFragment getInstance() {
        return new SonPhotoFragment();
    }


    @Override
    protected int getContentId() {
        return R.layout.fragment_son_photo;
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String msg = event.getMessage();

        Object obj = event.getObj();

        if (ObjectUtils.equals(msg, "set_son_IMG")) {

            // For this message the payload is treated as a list of URL strings; a null or empty
            // list goes to the else branch.
            List<String> urls = (List<String>) obj;
            if (ObjectUtils.isNotEmpty(urls)) {
                for (String s : urls) {
                    ImageBean imageBean = new ImageBean();
                    imageBean.setUrl(s);
                    // Each new image starts unchecked, so the download button picks it up only
                    // after its checked flag is set.
                    imageBean.setChecked(false);
                    data.add(imageBean);
                }

                // On API 24 and later, duplicates are dropped by URL and the first occurrence is
                // kept. For example, existing [a] plus incoming [a, c] becomes [a, a, c] and then
                // [a, c]. Below API 24, duplicates stay.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    data = data.stream().filter(distinctByKey(imageBean -> imageBean.getUrl())).collect(Collectors.toList());
                }

                pictureAdapter.setNewData(data);

                // Loaded state: the content area, grid and download button are shown and the empty
                // hint is hidden.
                imgContent.setVisibility(View.VISIBLE);
                recyclerImg.setVisibility(View.VISIBLE);
                btnDownImg.setVisibility(View.VISIBLE);
                fgDownloadHintLin.setVisibility(View.GONE);
            } else {
                // No URLs: the grid and button are hidden and the hint is shown; imgContent keeps
                // whatever visibility it had.
                btnDownImg.setVisibility(View.GONE);
                recyclerImg.setVisibility(View.GONE);
                fgDownloadHintLin.setVisibility(View.VISIBLE);
            }

            // The loading view is hidden in both branches once a result arrives.
            acSearchLoadLin.setVisibility(View.GONE);

        } else if (ObjectUtils.equals(msg, "video_destroy")) {

            // Passing the cleared list resets the grid to empty; imgContent is hidden, so the
            // whole image area is gone until the next result.
            if (ObjectUtils.isNotEmpty(data)) {
                data.clear();
                pictureAdapter.setNewData(data);
            }

            imgContent.setVisibility(View.GONE);
            fgDownloadHintLin.setVisibility(View.GONE);
            acSearchLoadLin.setVisibility(View.VISIBLE);
        } else if (ObjectUtils.equals(msg, "video_photo_NULL")) {

            // The hint is shown only when no images are held, so it never covers an earlier
            // non-empty result.
            if (data.size() == 0) {
                fgDownloadHintLin.setVisibility(View.VISIBLE);
                acSearchLoadLin.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a stateful predicate that is true only the first time a key is seen, because
     * putIfAbsent returns null only for a key not yet in the map. Each call builds a fresh map, so
     * one predicate used on two streams would treat keys from the first stream as already seen.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>(16);
        //其中putIfAbsent(key, value)，返回值是key所对应的value值，如果key之前并不存在，则返回null。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return  t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
        } else {
            return null;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        EventBus.getDefault().register(this);

        pictureAdapter = new PictureAdapter(new ArrayList<>());
        //设置为网格布局，垂直滑动，2列
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerImg.setLayoutManager(staggeredGridLayoutManager);
        recyclerImg.setAdapter(pictureAdapter);

        // Builds the URL list in adapter order, so the clicked position indexes the same image in
        // imgs.
        pictureAdapter.setOnItemClickListener((adapter, view, position) -> {

            ArrayList<String> imgs = new ArrayList<>();
            for (ImageBean item : pictureAdapter.getData()) {

                imgs.add(item.getUrl());
            }

            CommonUtils.lookImageView(getActivity(), imgs, view, position);
        });

        // The storage permission is requested on every tap; the checked URLs are gathered only
        // inside onGranted.
        btnDownImg.setOnClickListener(v -> {

            //检查权限
            XXPermissions.with(getContext())
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {

                            //下载图片
                            List<String> urlList = new ArrayList<>();
                            for (ImageBean imageBean : pictureAdapter.getData()) {
                                if (imageBean.isChecked()) {
                                    urlList.add(imageBean.getUrl());
                                }
                            }

                            // Stops with a toast when nothing is checked, so no empty task is
                            // added and the final call below is skipped.
                            if (ObjectUtils.isEmpty(urlList)) {
                                ToastUtils.showShort("暂无可选图片,无法下载");
                                return;
                            }
                            DownloadInit.downloadManager.addImgTask(urlList);

                            ToastUtils.showShort("成功添加下载任务");

                            BaiduMTJUtils.add(getActivity(),"qsy_tj","下载图片");
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // On denial only the never flag is logged; the user sees no message.
                            LogUtils.d(never);
                        }
                    });

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData, so events stop reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

}
