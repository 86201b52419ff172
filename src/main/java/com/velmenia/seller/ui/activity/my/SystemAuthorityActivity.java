/*
 * Builds the permission screen: one list row per entry in permissions, each with fixed Chinese
 * texts and whether the app holds that permission now. initView creates the adapter over a shared
 * list. onResume clears and refills that list and refreshes the adapter, so grant states are read
 * again each time the screen comes back, for example after the user changes them in system
 * settings. Tapping a row passes its bean as text to SystemAuthorityDetailActivity.
 */
package com.velmenia.seller.ui.activity.my;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velmenia.seller.R;
import com.velmenia.seller.bean.SystemAuthorityBean;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.adapter.SystemAuthorityAdapter;
import com.velmenia.seller.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * @action 系统权限
 */
public class SystemAuthorityActivity extends BaseActivity {

    /**
     * The order here is the order of the rows on screen. On Android 10 (Q) and later the last
     * element is an empty string in place of READ_PHONE_STATE, and initList skips any entry that
     * Tools.isEmpty flags.
     */
    private final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,//相册
            Manifest.permission.CAMERA,//相机
            Manifest.permission.ACCESS_FINE_LOCATION//位置信息
            , Build.VERSION.SDK_INT < Build.VERSION_CODES.Q?Manifest.permission.READ_PHONE_STATE:""//手机设备码
    };

    private SystemAuthorityAdapter systemAuthorityAdapter;
    /**
     * The adapter is built on this same list object, so onResume must change it in place and must
     * not assign a new list.
     */
    private List<SystemAuthorityBean> systemAuthorityBeans;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_system_authority;
    }


    @Override
    public void initView() {
        super.initView();

        RecyclerView recyclerView = findViewById(R.id.rv_system_authority);

        TextView tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleContent.setText(R.string.system_authority);

        systemAuthorityBeans = new ArrayList<>();
        systemAuthorityAdapter = new SystemAuthorityAdapter(systemAuthorityBeans);

        initBaseQuickAdapter(recyclerView, this.systemAuthorityAdapter, null);

        // All rows are built locally in one pass, so load-more is ended at once.
        systemAuthorityAdapter.getLoadMoreModule().loadMoreEnd(true);

        systemAuthorityAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {

            // position indexes systemAuthorityBeans directly, which works because the adapter
            // displays this same list.
            SystemAuthorityBean systemAuthorityBean = systemAuthorityBeans.get(position);

            Intent intent = new Intent(view.getContext(), SystemAuthorityDetailActivity.class);
            // The detail screen parses this text with fastjson back into a SystemAuthorityBean, so
            // the bean's toString must yield text that the parse accepts.
            intent.putExtra("CONTENT", systemAuthorityBean.toString());
            startActivity(intent);
        });

        Log.d(TAG, "initView: ");
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        // Clearing first keeps rows from doubling on every resume. This relies on initView having
        // already created the list and the adapter.
        systemAuthorityBeans.clear();
        initList();
        systemAuthorityAdapter.notifyDataSetChanged();
    }

    private void initList(){

        // A permission that no case matches still gets a row, with all five texts left empty.
        for (String permission : permissions) {//判断是否有权限
            if(Tools.isEmpty(permission))continue;
            String title ="", content="", description="", why="", answer="";

            switch (permission){
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    title = "相册";
                    content = "允许示例应用访问相册权限";
                    description = "帮助您实现图片和文件的保存和读取";
                    why = "为什么需要获取我的相册？";
                    answer = "我们访问您的相册可以帮助您实现手机中的照片、图片取用和上传，便于您进行更换头像和分享";
                    break;
                case Manifest.permission.CAMERA:
                    title = "相机";
                    content = "允许示例应用访问相机权限";
                    description = "进行扫描,拍摄，上传图片等";
                    why = "为什么需要获取我的相机？";
                    answer = "我们访问您的相机是为了使您可以使用摄像头进行扫码、拍摄，用户登录或购物、直接拍摄并上传头像等";
                    break;
                case Manifest.permission.CALL_PHONE:
                    title = "拨打电话";
                    content = "允许示例应用访问拨打电话权限";
                    description = "方便您拨打客服电话";
                    why = "为什么需要获取我的拨打电话？";
                    answer = "我们访问您的拨打电话是为了让您可以更方便的联系客服人员";
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    title = "位置信息";
                    content = "允许示例应用访问位置信息权限";
                    description = "根据您的位置提供更适合您需求的界面展示";
                    why = "为什么需要获取我的位置信息？";
                    answer = "我们访问您的位置信息，根据您的位置信息为您提供更适合您需求的界面展示和产品服务";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    title = "手机设备码";
                    content = "允许示例应用访问手机设备码";
                    description = "方便记录操作习惯";
                    why = "为什么需要获取我的手机设备码？";
                    answer = "我们访问您的手机设备码是为了让您以后可以更方便的操作";
                    break;
            }

            systemAuthorityBeans.add(new SystemAuthorityBean(permission, title, content, description, why, answer, isGranted(this,permission)));
        }

    }

    private static boolean isGranted(Context context, String permission) {
        // Returns true only when checkSelfPermission reports PERMISSION_GRANTED. A denied or
        // never-requested permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }
}
