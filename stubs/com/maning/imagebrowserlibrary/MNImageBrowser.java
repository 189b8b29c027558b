// Stand-in for MNImageBrowser (com.maning.imagebrowserlibrary), not served by the registries: a full-screen dialog paging through images.
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.maning.imagebrowserlibrary.listeners.OnClickListener;
import com.maning.imagebrowserlibrary.listeners.OnLongClickListener;
import com.maning.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

/** Built with with(Context) and the setters, shown with show(View). One browser is open at a time. */
public class MNImageBrowser {
    private static Dialog current;
    private static ArrayList<String> currentList = new ArrayList<>();

    private final Context context;
    private boolean indicatorHide;
    private View shadeView;
    private int progressLayoutId;
    private int position;
    private ImageEngine engine;
    private ArrayList<String> images = new ArrayList<>();
    private OnClickListener onClickListener;
    private OnLongClickListener onLongClickListener;
    private OnPageChangeListener onPageChangeListener;
    private boolean fullScreen;
    private boolean pullDownToClose;

    private MNImageBrowser(Context context) {
        this.context = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    /** Only the pager's own slide exists. */
    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType type) {
        return this;
    }

    /** Only the "n/N" indicator exists. */
    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType type) {
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean hide) {
        indicatorHide = hide;
        return this;
    }

    /** A view laid over the images. */
    public MNImageBrowser setCustomShadeView(View view) {
        shadeView = view;
        return this;
    }

    /** Layout shown while an image loads; 0 for a plain ProgressBar. */
    public MNImageBrowser setCustomProgressViewLayoutID(int layoutId) {
        progressLayoutId = layoutId;
        return this;
    }

    public MNImageBrowser setCurrentPosition(int position) {
        this.position = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> images) {
        this.images = images;
        return this;
    }

    /** Only the activity's own orientation exists. */
    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnLongClickListener(OnLongClickListener listener) {
        onLongClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    /** Hides the status bar while the browser is open. */
    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    /** Dragging an image down by a quarter of the screen closes the browser. */
    public MNImageBrowser setOpenPullDownGestureEffect(boolean open) {
        pullDownToClose = open;
        return this;
    }

    public static void finishImageBrowser() {
        if (current != null) current.dismiss();
    }

    public static ArrayList<String> getImageList() {
        return currentList;
    }

    /** view is the tapped thumbnail; the dialog opens without a transition from it. */
    public void show(View view) {
        // The images are shown in a Dialog over the caller's screen, unlike the library, which
        // starts its own browser activity from show(View); finishImageBrowser therefore only
        // dismisses this dialog.
        final Dialog dialog = new Dialog(context, fullScreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        // Listeners receive the caller's context as their activity, or null when that context is
        // not a FragmentActivity, unlike the library, which passes its own browser activity.
        final FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context : null;
        FrameLayout root = new FrameLayout(context);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView number = new TextView(context);
        number.setTextColor(Color.WHITE);
        number.setText((position + 1) + "/" + images.size());
        if (!indicatorHide) {
            root.addView(number, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        if (shadeView != null) root.addView(shadeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int index) {
                final FrameLayout page = new FrameLayout(context);
                final ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View progress = progressLayoutId != 0
                        ? LayoutInflater.from(context).inflate(progressLayoutId, page, false) : new ProgressBar(context);
                page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                final String url = images.get(index);
                image.setOnClickListener(v -> {
                    if (onClickListener != null) onClickListener.onClick(activity, image, index, url);
                });
                image.setOnLongClickListener(v -> {
                    if (onLongClickListener == null) return false;
                    onLongClickListener.onLongClick(activity, image, index, url);
                    return true;
                });
                if (pullDownToClose) image.setOnTouchListener(new PullDown(page, dialog));
                engine.loadImage(context, url, image, progress);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                number.setText((index + 1) + "/" + images.size());
                if (onPageChangeListener != null) onPageChangeListener.onPageSelected(index);
            }
        });
        pager.setCurrentItem(position, false);

        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (current == dialog) current = null;
        });
        current = dialog;
        currentList = images;
        dialog.show();
    }

    /** Moves the page with a downward drag; on release closes the dialog past a quarter of the height. */
    private static class PullDown implements View.OnTouchListener {
        private final View page;
        private final Dialog dialog;
        private float downY;
        private boolean dragging;

        PullDown(View page, Dialog dialog) {
            this.page = page;
            this.dialog = dialog;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = e.getRawY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = e.getRawY() - downY;
                    if (!dragging && dy > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        // Ends the press so no click or long click follows the drag.
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    if (dragging) page.setTranslationY(Math.max(0, dy));
                    return dragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) return false;
                    dragging = false;
                    if (page.getTranslationY() > page.getHeight() / 4f) dialog.dismiss();
                    else page.animate().translationY(0);
                    return true;
            }
            return false;
        }
    }
}
