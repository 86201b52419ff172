/*
 * Attaches the three TextView fields of SystemAuthorityDetailActivity to views found by id under a
 * root view, and unbind sets those fields back to null.
 */
package com.velmenia.seller.ui.activity.my;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class SystemAuthorityDetailActivity_ViewBinding implements Unbinder {
  private SystemAuthorityDetailActivity target;

  public SystemAuthorityDetailActivity_ViewBinding(
      SystemAuthorityDetailActivity target) {
    // When no root is given, the search starts at the window's decor view, which covers the whole
    // activity content.
    this(target, target.getWindow().getDecorView());
  }

  public SystemAuthorityDetailActivity_ViewBinding(SystemAuthorityDetailActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and the
    // quoted field name appears in the message.
    target.tvSystemAuthorityDetailWhy = Utils.findRequiredViewAsType(source, R.id.tv_system_authority_detail_why, "field 'tvSystemAuthorityDetailWhy'", TextView.class);
    target.tvSystemAuthorityDetailAnswer = Utils.findRequiredViewAsType(source, R.id.tv_system_authority_detail_answer, "field 'tvSystemAuthorityDetailAnswer'", TextView.class);
    target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
  }

  @Override
  public void unbind() {
    SystemAuthorityDetailActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSystemAuthorityDetailWhy = null;
    target.tvSystemAuthorityDetailAnswer = null;
    target.tvTitleContent = null;
  }
}
