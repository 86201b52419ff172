/*
 * Base for main-screen fragments that manage an immersive status bar with ImmersionBar. initView
 * sets the height of an optional ll_bar_layout to the status bar height, so content sits below the
 * bar. Each lifecycle and visibility callback is passed on to a SimpleImmersionProxy, and the
 * proxy decides when to call initImmersionBar. Because immersionBarEnabled returns true, the proxy
 * uses the dark-font bar styling from initImmersionBar.
 */
package com.velmenia.seller.ui.fragment.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.fragment.BaseFragment;
import com.velmenia.seller.util.Tools;

import java.util.Objects;

/**
 * fragment 基数类
 */
public abstract class BaseMainFragment extends BaseFragment implements SimpleImmersionOwner {

    /**
     * Created with this fragment as owner, so it can call back initImmersionBar and
     * immersionBarEnabled.
     */
    private final SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    @Override
    public void initView(View view) {
        super.initView(view);

        //状态栏高度适配
        View barLayout = view.findViewById(R.id.ll_bar_layout);
        // Layouts without ll_bar_layout keep their height unchanged.
        if (barLayout != null) {
            ViewGroup.LayoutParams layoutParams = barLayout.getLayoutParams();
            layoutParams.height = Tools.getStatusBarHeight(Objects.requireNonNull(getContext()));
            barLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initImmersionBar() {
        // Dark status bar text, with black set explicitly for Flyme OS.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black) //修改 flyme OS 状态栏字体颜色
                .init();

    }


    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes go to the proxy after the framework has updated its state.
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: ");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated: ");
        // Lets the proxy set up the bar once the host activity exists.
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the proxy's bar state together with the fragment.
        mSimpleImmersionProxy.onDestroy();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "onHiddenChanged: ");
        // Hiding or showing the fragment lets the proxy apply the bar again.
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged: ");
        // Lets the proxy reapply the bar after a configuration change such as rotation.
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }
}
