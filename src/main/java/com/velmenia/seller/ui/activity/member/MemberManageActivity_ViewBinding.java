/*
 * Butter Knife view binding for MemberManageActivity: the constructor fills the activity's title,
 * tab and pager fields from a root view, and unbind clears them once.
 */
package com.velmenia.seller.ui.activity.member;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.velmenia.seller.R;

public class MemberManageActivity_ViewBinding implements Unbinder {
    private MemberManageActivity target;

    @UiThread
    public MemberManageActivity_ViewBinding(MemberManageActivity target) {
        // Uses the window's decor view as the root, so the ids must exist in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberManageActivity_ViewBinding(MemberManageActivity target, View source) {
        this.target = target;

        // Throws if an id is missing or of the wrong class; the quoted name only feeds the
        // message.
        target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
        target.tvTitleRight = Utils.findRequiredViewAsType(source, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
        target.tabMemberManage = Utils.findRequiredViewAsType(source, R.id.tab_member_manage, "field 'tabMemberManage'", TabLayout.class);
        target.vpMemberManage = Utils.findRequiredViewAsType(source, R.id.vp_member_manage, "field 'vpMemberManage'", ViewPager.class);
    }

    @Override
    public void unbind() {
        MemberManageActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitleContent = null;
        target.tvTitleRight = null;
        target.tabMemberManage = null;
        target.vpMemberManage = null;
    }
}
