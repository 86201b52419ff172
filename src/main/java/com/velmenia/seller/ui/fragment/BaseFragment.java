/*
 * Base fragment that builds its view and helps with lists, empty and loading views, click
 * listeners and activity launches. onCreateView takes the root view from the subclass's
 * getLayoutResId, then runs initView (ButterKnife binding) and initListener in that order, so
 * subclasses that override either should call super first. The empty-view and loading helpers pass
 * the call on to the host activity, which must be a BaseActivity and must be attached. Activity
 * launches add a slide transition, and onDestroy cancels OkGo requests tagged with TAG.
 */
package com.velmenia.seller.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.lzy.okgo.OkGo;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.widget.YosLoadMoreView;

import java.util.Objects;

/**
 * fragment 基数类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Simple name of the runtime subclass. It serves as the OkGo request tag cancelled in
     * onDestroy, so requests sent with this tag are dropped when the fragment is destroyed.
     */
    public final String TAG = getClass().getSimpleName();

    protected long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Despite its name, this returns an already inflated view, not a resource id.
        View rootView = getLayoutResId(inflater, container, savedInstanceState);
        // initView runs before initListener so that listeners can use bound views; an exception
        // from either is only printed, and the possibly half-initialised view is still returned.
        try {
            initView(rootView);
            initListener(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    public abstract View getLayoutResId(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState);

    public void initView(View view) {
        // Binds this fragment's annotated fields against the root view.
        ButterKnife.bind(this, view);
    }

    public void initListener(View rootView) {

    }

    /**
     * Sets up a vertical list with the loading empty view and auto load-more; a null recycler view
     * or adapter makes this a no-op, and a null listener leaves load-more without a callback.
     */
    protected void initBaseQuickAdapter(RecyclerView recyclerView, BaseQuickAdapter adapter, OnLoadMoreListener listener) {
        if (recyclerView == null || adapter == null)
            return;

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        //空页面布局
        adapter.setEmptyView(emptyLoadingView());

        //加载的样式
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        loadMoreModule.setAutoLoadMore(true);
        loadMoreModule.setLoadMoreView(new YosLoadMoreView());

        if (listener != null) {
            loadMoreModule.setOnLoadMoreListener(listener);
            // Load-more fires once the list is scrolled to within five items of its end, before
            // the user reaches the bottom.
            loadMoreModule.setPreLoadNumber(5);
        }
        // The adapter is attached last, after the empty view and load-more module are configured.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 空页面缓冲
     *
     * @param layout   添加到layout
     */
    public void emptyView(LinearLayout layout, View emptyMsg) {
        ((BaseActivity) Objects.requireNonNull(getActivity())).emptyView(layout, emptyMsg);
    }

    /**
     * requireNonNull throws if the fragment is detached, and the cast fails if the host is not a
     * BaseActivity; the same holds for the other helpers below.
     */
    public View emptyLoadingView() {
        return ((BaseActivity) Objects.requireNonNull(getActivity())).emptyLoadingView();
    }

    /**
     * 添加到页面中
     */
    public void emptyLoadingView(LinearLayout layout) {
        ((BaseActivity) Objects.requireNonNull(getActivity())).emptyLoadingView(layout);
    }

    protected View emptySearchView(int imageResId, String emptyTips) {
        return ((BaseActivity) Objects.requireNonNull(getActivity())).emptySearchView(imageResId, emptyTips);
    }


    public void showLoading() {
        ((BaseActivity) Objects.requireNonNull(getActivity())).showLoading();
    }

    public void hideLoading() {
        ((BaseActivity) Objects.requireNonNull(getActivity())).hideLoading();
    }

    /**
     * Each id is looked up inside v; an id missing from v gives null and the call throws.
     */
    public void setOnClickListener(View v, int... viewIds) {
        for (int id : viewIds) {
            v.findViewById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adds the slide transition after the launch; it must follow the start call to affect that
     * transition.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        startActivityAnimation();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        startActivityAnimation();
    }

    private void startActivityAnimation() {
        Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending OkGo requests that were tagged with this fragment's TAG.
        OkGo.getInstance().cancelTag(TAG);
    }
}
