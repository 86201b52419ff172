/*
 * Supplies the common lifecycle for the app's screens: onCreate inflates the layout named by
 * getLayoutResId and then runs initView, initData and initListener in that order. initView opens
 * the shared preferences that isLogin reads and logout clears, binds views, sizes the status-bar
 * placeholder and registers the activity with the application class. The other methods give
 * subclasses helpers for list adapters, placeholder views for loading and empty states, a reusable
 * loading dialog, and slide or fade transitions when starting and finishing activities. On destroy
 * it dismisses the dialog and cancels network requests tagged with the activity.
 */
package com.velmenia.seller.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.velmenia.seller.R;
import com.velmenia.seller.YosSellerApplication;
import com.velmenia.seller.util.DialogUtils;
import com.velmenia.seller.util.Statics;
import com.velmenia.seller.util.Tools;
import com.velmenia.seller.widget.YosLoadMoreView;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Resolved from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = this.getClass().getSimpleName();
    public SharedPreferences spUser;
    public SharedPreferences.Editor editorUser;
    public long lastClickTime = 0;
    /**
     * Created on the first showLoading call and reused after that.
     */
    private AlertDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed and swallowed, so the screen stays open with
        // whatever was built before the failure.
        try {
            // Must run before initView, because the ButterKnife binding and the findViewById
            // lookups there need the inflated layout.
            setContentView(getLayoutResId());
            initView();
            initData();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract int getLayoutResId();

    public void initView() {
        // Opened only once per instance; a subclass that overrides initView must call super, or
        // spUser stays null and isLogin throws NullPointerException.
        if (spUser == null) {
            spUser = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
            editorUser = spUser.edit();
        }
        ButterKnife.bind(this);

        // This view is optional; when the layout has it, its height is set to the status bar
        // height.
        View titleView = findViewById(R.id.ll_bar_layout);
        if (titleView != null) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.height = Tools.getStatusBarHeight(this);
            titleView.setLayoutParams(layoutParams);
        }

        ImmersionBar.with(this).statusBarDarkFont(true).flymeOSStatusBarFontColor(R.color.black).init();

        // 把Activity添加入队列
        YosSellerApplication.addActivity(this);
    }

    public void initData() {

    }

    /**
     * Wires the title's back arrow to onClick, which finishes the activity; layouts without the
     * arrow are skipped.
     */
    public void initListener() {
        View ivTitleLeft = findViewById(R.id.iv_title_left);
        if (ivTitleLeft != null) {
            ivTitleLeft.setOnClickListener(this);
        }
    }

    /**
     * Sets up a vertical list with a loading placeholder as the empty view and the custom
     * load-more footer; a null view or adapter makes it return without changes.
     */
    public void initBaseQuickAdapter(RecyclerView recyclerView, BaseQuickAdapter adapter, OnLoadMoreListener onLoadMoreListener) {
        if (recyclerView == null || adapter == null) {
            return;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setEmptyView(emptyLoadingView());

        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // Auto load-more is turned on even without a listener; the listener and the preload count
        // of 5, which starts loading when five items remain before the end, apply only when a
        // listener is given.
        loadMoreModule.setAutoLoadMore(true);
        loadMoreModule.setLoadMoreView(new YosLoadMoreView());
        if (onLoadMoreListener != null) {
            loadMoreModule.setOnLoadMoreListener(onLoadMoreListener);
            loadMoreModule.setPreLoadNumber(5);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here; the placeholder views below also register this
        // activity as their click listener, so their taps arrive here too.
        switch (v.getId()) {
            case R.id.iv_title_left: {
                finish();
                break;
            }
        }
    }

    public boolean isLogin() {
        // Logged in means a non-empty Authorization entry in the preferences opened by initView.
        return !Tools.isEmpty(spUser.getString("Authorization", ""));
    }

    /**
     * 登出
     */
    public void logout() {
        hideLoading();

        // commit writes synchronously and clears every stored key, not only the token.
        editorUser.clear().commit();

        // The login screen is started first, with the slide animation from the overridden
        // startActivity, and then closeActivity is called on the application class that initView
        // registers activities with.
        startActivity(new Intent(this, LoginActivity.class));
        YosSellerApplication.closeActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start through startActivity slides the new screen in; doStartActivity calls the
        // superclass directly and fades instead.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void doStartActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);//调用动画
    }

    /**
     * Fade counterpart of finish; it calls the superclass directly so the slide animation is
     * skipped.
     */
    public void doFinish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Each id must exist in the current layout; for a missing one findViewById returns null and
     * the call throws NullPointerException.
     */
    public void setOnClickListener(int... resIds) {
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
    }

    public void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * 设置列表控件加载动画
     */
    public View emptyLoadingView() {
        return emptyLoadingView(R.color.gray_f1, R.drawable.loading_orange);
    }

    /**
     * A colour id of 0 or less keeps the default background; Glide loads the GIF with a
     * cross-fade.
     */
    public View emptyLoadingView(int resColorId, int resGifId) {
        View emptyView = View.inflate(this, R.layout.empty_loading, null);
        if (resColorId > 0) {
            emptyView.findViewById(R.id.loading).setBackgroundResource(resColorId);
        }

        ImageView ivLoading = emptyView.findViewById(R.id.iv_empty_loading);
        Glide.with(this).asGif().load(resGifId).transition(DrawableTransitionOptions.withCrossFade()).into(ivLoading);

        return emptyView;
    }

    /**
     * 空数据View
     */
    public void emptyView(LinearLayout linearLayout, View view, int gravity) {
        // Dismisses the loading dialog first, then replaces every child of the container with the
        // given view.
        hideLoading();
        if (linearLayout != null) {
            linearLayout.setGravity(gravity);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            linearLayout.addView(view);
        }
    }

    public void emptyView(LinearLayout linearLayout, View view) {
        emptyView(linearLayout, view, Gravity.CENTER);
    }

    public void emptyLoadingView(LinearLayout linearLayout) {
        emptyLoadingView(linearLayout, R.color.gray_f1);
    }

    /**
     * Unlike the View-returning variant, this one always shows the loading_orange GIF, and the
     * placeholder fills the container and is clickable.
     */
    public void emptyLoadingView(LinearLayout linearLayout, int resId) {
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            View view = View.inflate(this, R.layout.empty_loading, null);
            if (resId > 0) {
                view.findViewById(R.id.loading).setBackgroundResource(resId);
            }

            ImageView ivLoading = view.findViewById(R.id.iv_empty_loading);
            Glide.with(this).asGif().load(R.drawable.loading_orange).transition(DrawableTransitionOptions.withCrossFade()).into(ivLoading);
            view.setOnClickListener(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.addView(view);
        }
    }

    public void emptySearchView(LinearLayout linearLayout) {
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();
            View view = View.inflate(this, R.layout.empty_search, null);
            // Sized to the full display in pixels, so the placeholder takes the whole screen width
            // and height even inside a smaller container.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            view.setLayoutParams(new LinearLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels));
            view.setOnClickListener(this);
            ImageView imageView = view.findViewById(R.id.empty_img);
            imageView.setImageResource(R.mipmap.empty_search);
            TextView textView = view.findViewById(R.id.empty_txt);
            textView.setText(R.string.data_empty);
            linearLayout.addView(view);
        }
    }

    public View emptySearchView() {
        return emptySearchView(R.mipmap.empty_search, getString(R.string.data_empty));
    }

    public View emptySearchView(int resId, CharSequence hint) {
        View view = View.inflate(this, R.layout.empty_search, null);
        view.setOnClickListener(this);
        ImageView imageView = view.findViewById(R.id.empty_img);
        // An id of 0 or less hides the image; an empty hint falls back to the data_empty string.
        if (resId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resId);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView textView = view.findViewById(R.id.empty_txt);
        textView.setText(Tools.isEmpty(hint) ? getString(R.string.data_empty) : hint);
        return view;
    }

    public void showLoading() {
        // Later calls reuse the same dialog and show it again.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.getInstance().showLoadingDialog(this);
        } else {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();

        // Cancels the OkGo requests whose tag is this activity; requests with any other tag keep
        // running.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: activity");
        // Overwritten on every resume, so Statics.startTime holds the time at which the most
        // recently resumed screen came to the front.
        Statics.startTime = System.currentTimeMillis();

    }
}
