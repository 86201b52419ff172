/*
 * Hosts the two main tabs, HomeFragment and MyFragment, in a ViewPager controlled by an
 * AlphaIndicator tab bar. It also requires two Back presses within three seconds to exit.
 */
package com.velmenia.seller.ui.activity;

import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmenia.seller.R;
import com.velmenia.seller.ui.fragment.BaseFragment;
import com.velmenia.seller.ui.fragment.main.HomeFragment;
import com.velmenia.seller.ui.fragment.main.MyFragment;
import com.velmenia.seller.widget.alpha.AlphaIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Stores the elapsedRealtime of the last Back press that showed the exit hint; it starts at 0.
     */
    private long exitTime = 0;
    private final List<BaseFragment> list = new ArrayList<>();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }


    @Override
    public void initView() {
        super.initView();
        AlphaIndicator alphaIndicator = findViewById(R.id.ai_main);
        ViewPager vpMainContent = findViewById(R.id.vp_main_content);
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setOnMainListener(() -> {

        });
        list.add(homeFragment);
        list.add(new MyFragment());
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab reaches the resumed
        // state, and the other tab stays started. The adapter serves the fragments from the
        // prebuilt list.
        vpMainContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                return list.size();
            }

        });
        // Bound after the adapter is set, so the indicator can read the page count and follow page
        // changes.
        alphaIndicator.setViewPager(vpMainContent);
    }

    @Override
    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        // A press more than 3000 ms after the recorded one shows the hint and restarts the window.
        // A second press within 3000 ms finishes the activity.
        if (now - exitTime > 3000) {
            Toast.makeText(getApplicationContext(), "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            exitTime = SystemClock.elapsedRealtime();
        } else {
            finish();
        }
    }
}
