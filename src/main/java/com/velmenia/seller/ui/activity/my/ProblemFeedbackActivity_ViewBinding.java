/*
 * Looks up the four views of ProblemFeedbackActivity by id, assigns them to its fields, and clears
 * them again on unbind.
 */
package com.velmenia.seller.ui.activity.my;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velmenia.seller.R;

public class ProblemFeedbackActivity_ViewBinding implements Unbinder {
  private ProblemFeedbackActivity target;

  /**
   * Without an explicit root, the search runs over the activity window's decor view.
   */
  public ProblemFeedbackActivity_ViewBinding(ProblemFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProblemFeedbackActivity_ViewBinding(ProblemFeedbackActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field description if the id is missing or the view has
    // another type.
    target.tvTitleContent = Utils.findRequiredViewAsType(source, R.id.tv_title_content, "field 'tvTitleContent'", TextView.class);
    target.etProblemFeedbackContent = Utils.findRequiredViewAsType(source, R.id.et_problem_feedback_content, "field 'etProblemFeedbackContent'", EditText.class);
    target.tvProblemFeedbackSubmit = Utils.findRequiredViewAsType(source, R.id.tv_problem_feedback_submit, "field 'tvProblemFeedbackSubmit'", TextView.class);
    target.tvProblemFeedbackEditNumber = Utils.findRequiredViewAsType(source, R.id.tv_problem_feedback_edit_number, "field 'tvProblemFeedbackEditNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    ProblemFeedbackActivity target = this.target;
    // A second unbind throws, since the first sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleContent = null;
    target.etProblemFeedbackContent = null;
    target.tvProblemFeedbackSubmit = null;
    target.tvProblemFeedbackEditNumber = null;
  }
}
