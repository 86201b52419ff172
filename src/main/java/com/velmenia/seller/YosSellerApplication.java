/*
 * Starts OkGo with the application when the process starts, and keeps one static list of opened
 * activities so closeActivity can finish every page at once. addActivity drops finished or
 * destroyed entries before appending, so the list holds only live pages plus the new one.
 */
package com.velmenia.seller;

import android.app.Activity;
import android.app.Application;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用入口：初始化网络框架，并记录打开过的页面，登出时一次关闭
 */
public class YosSellerApplication extends Application {

    /**
     * 打开过的页面（BaseActivity.initView 加入）
     */
    private static final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this);
    }

    /**
     * 把Activity添加入队列；已关闭的页面顺便移出，队列不会越积越多
     */
    public static void addActivity(Activity activity) {
        for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext(); ) {
            Activity old = iterator.next();
            if (old.isFinishing() || old.isDestroyed()) {
                // Removing through the iterator is what keeps this loop from throwing
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
        activityList.add(activity);
    }

    /**
     * 关闭队列中所有未关闭的页面，并清空队列
     */
    public static void closeActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
