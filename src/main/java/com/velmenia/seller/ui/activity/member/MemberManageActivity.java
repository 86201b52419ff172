/*
 * A two-tab member list screen: tab 0 shows a fragment created with "apply" and tab 1 one created
 * with "cooperative". The FRAGMENT_FLAG extra picks the starting tab. The title-right label opens
 * MemberSearchActivity for a result. A RESULT_OK reply reloads the second tab's list from page 1.
 */
package com.velmenia.seller.ui.activity.member;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.velmenia.seller.R;
import com.velmenia.seller.ui.activity.BaseActivity;
import com.velmenia.seller.ui.fragment.member.BaseMembersFragment;
import com.velmenia.seller.util.IntentCodes;

import java.util.ArrayList;
import java.util.List;

public class MemberManageActivity extends BaseActivity {

    @BindView(R.id.tv_title_content)
    TextView tvTitleContent;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.tab_member_manage)
    TabLayout tabMemberManage;
    @BindView(R.id.vp_member_manage)
    ViewPager vpMemberManage;
    /**
     * Indexes line up with tabList: index 0 is the "apply" fragment and index 1 the "cooperative"
     * one.
     */
    private List<BaseMembersFragment> fragments = new ArrayList<>();

    /**
     * Mirrors the selected page through the page listener, but onActivityResult overwrites it with
     * 1 without moving the pager.
     */
    private int selectPosition;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_member_manage;
    }

    @Override
    public void initView() {
        super.initView();
        tvTitleContent.setText(R.string.member_manage);
        tvTitleRight.setText(R.string.invitation);
        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_add_20dp), null, null, null);

        Intent intent = getIntent();
        String fragmentFlag = intent.getStringExtra("FRAGMENT_FLAG");

        List<String> tabList = new ArrayList<>();
        tabList.add(getString(R.string.wait_examine));
        tabList.add(getString(R.string.already_cooperate));

        fragments.add(new BaseMembersFragment("apply"));
        fragments.add(new BaseMembersFragment("cooperative"));

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches the
        // resumed state.
        vpMemberManage.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the instances kept in fragments, so onActivityResult can call into the
                // same objects the pager shows.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabList.get(position);
            }
        });
        // Tab labels come from getPageTitle, so tabList and fragments must stay the same length.
        tabMemberManage.setupWithViewPager(vpMemberManage);

        // A null or any other flag value opens the second tab; only "OP_MC_MEMBER" opens the
        // first.
        if ("OP_MC_MEMBER".equals(fragmentFlag)) {
            vpMemberManage.setCurrentItem(0);
        } else {
            vpMemberManage.setCurrentItem(1);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClickListener(tvTitleRight);

        vpMemberManage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection is tracked; the scroll callbacks are intentionally empty.
                selectPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_right:
                Intent intent = new Intent();
                intent.setClass(MemberManageActivity.this, MemberSearchActivity.class);
                // URL_LAST_NAME "invitation" is read by MemberSearchActivity.
                intent.putExtra("URL_LAST_NAME", "invitation");
                // The request code lets onActivityResult ignore results from any other screen.
                startActivityForResult(intent, IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && IntentCodes.MEMBER_ATTRIBUTE_REQUEST_CODE == requestCode) {
            // Always targets the second fragment, whichever tab is visible.
            selectPosition = 1;
            BaseMembersFragment baseMembersFragment = fragments.get(selectPosition);
            // The page number is reset to 1 before loading, so the list restarts from its first
            // page.
            baseMembersFragment.setPageNo(1);
            baseMembersFragment.initNetworkMember(1);
        }
    }

}
