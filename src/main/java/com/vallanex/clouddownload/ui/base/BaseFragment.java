/*
 * Base fragment that inflates the subclass layout, keeps it as root, and in onViewCreated binds
 * ButterKnife to it. It then calls initView, initListen, initData and processLogic. Unlike the
 * activity base, views and listeners are set up before data. Any exception in that sequence is
 * printed and the remaining hooks are skipped. onDetach releases the bindings.
 */
package com.vallanex.clouddownload.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    private View root = null;

    public interface IBackListener {
        boolean onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root = inflater.inflate(getContentId(), container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            unbinder = ButterKnife.bind(this, root);
            initView();
            initListen();
            initData(savedInstanceState);
            processLogic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getContentId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initListen();

    /**
     * 初始化控件
     */
    public abstract void initView();

    /**
     * 逻辑处理
     */
    public abstract void processLogic() throws Exception;

    /**
     * 页面跳转，直通当前Fragment的Activity
     */
    protected void startActivity(Class<? extends AppCompatActivity> c) {
        Intent intent = new Intent(getContext(), c);
        startActivity(intent);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The binder is still null if onViewCreated never ran or failed before bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    public String getName() {
        return this.getClass().getName();
    }

    /**
     * The cast is unchecked: the result is null before onCreateView or for an unknown id, and a
     * wrong VT fails with ClassCastException where the result is assigned.
     */
    protected <VT> VT getViewById(int viewId) {
        if (root != null) {
            return (VT) root.findViewById(viewId);
        } else
            return null;
    }

}
