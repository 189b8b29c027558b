/*
 * Shows a bottom popup listing the stored browser windows plus one extra "add a window" row, and
 * shows or hides the soft keyboard for a view or an activity. The popup dims the activity to half
 * opacity once shown, and its dismiss listener puts the opacity back to 1. It sits above the
 * bottom navigation bar, using the height that VirtualkeyboardHeight measures. The single instance
 * is created when the class loads and holds no state of its own.
 */
package com.vallanex.clouddownload.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.clouddownload.R;
import com.vallanex.clouddownload.db.DbWindowHelper;
import com.vallanex.clouddownload.model.BrowWindowInfo;
import com.vallanex.clouddownload.ui.adapter.BrowWindowAdapter;

import java.util.List;

public class PopHelper {
    /**
     * Created eagerly at class load; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static PopHelper instance = new PopHelper();
    private PopHelper(){

    }
    public static PopHelper getInstance(){
        return instance;
    }

    /**
     * 窗口选择弹窗
     *
     * @param activity
     * @param showId
     * @return
     */
    public PopupWindow showSelectStylePop(Activity activity, int showId) {
        // Fills the screen width, and its height wraps the list it holds.
        final PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The placeholder row is appended after the stored windows, so it is always last and the
        // list never reaches the adapter empty; its label is carried in the url field.
        List<BrowWindowInfo> list = DbWindowHelper.getInstance().getAll();
        BrowWindowInfo newWindowItem = new BrowWindowInfo();
        newWindowItem.setUrl("新增一个窗口");
        list.add(newWindowItem);
        // Any row click closes the popup; the clicked info is not used here.
        BrowWindowAdapter adapter = new BrowWindowAdapter(list, new BrowWindowAdapter.ICall() {
            @Override
            public void onCall(BrowWindowInfo info) {
                window.dismiss();
            }
        });

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_brow_windows, null);
        RecyclerView addRv = contentView.findViewById(R.id.pop_brow_add_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        addRv.setLayoutManager(linearLayoutManager);
        addRv.setAdapter(adapter);

        window.setContentView(contentView);
        // Focusable, so the popup takes key input such as Back while it is open.
        window.setFocusable(true);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 关闭时恢复背景透明度
        window.setOnDismissListener(() -> {
            UIUtils.backgroundAlpha(activity, 1f);
            window.dismiss();
        });
        // The y offset lifts the popup above the virtual key bar; for example, a real height of
        // 2400 and a usable height of 2280 give 120 px, and with no bar the offset is 0.
        window.showAtLocation((View) activity.findViewById(showId), Gravity.BOTTOM, 0, VirtualkeyboardHeight.getBottomStatusHeight(activity));
        UIUtils.backgroundAlpha(activity, 0.5f);// 0.0-1.0
        return window;
    }

    /**
     * Focus comes first so that showSoftInput targets this field; SHOW_IMPLICIT lets the system
     * decline to show the keyboard.
     */
    public void showInput(EditText editText, Context mContext) {
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * mContext must be an Activity, because any failed cast lands in the catch and is only
     * printed; the keyboard is hidden through the focused view's token and then through the decor
     * view's token, so it is also hidden when nothing has focus.
     */
    public void hideInput(Context mContext) {
        try {
            //强制隐藏键盘
            InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
            if (((Activity) mContext).getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            InputMethodManager imManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View view = ((Activity) mContext).getWindow().peekDecorView();
            if (view != null) {
                imManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
