/*
 * Final screen after a cancellation request is saved: it clears the stored user preferences on
 * entry and hides the title back arrow.
 */
package com.velmenia.seller.ui.activity.my

import android.view.View
import com.velmenia.seller.R
import com.velmenia.seller.ui.activity.BaseActivity

class AccountCancellationSaveActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_account_cancellation_save
    }

    override fun initView() {
        super.initView()
        editorUser.clear().commit()
        findViewById<View>(R.id.iv_title_left).visibility = View.GONE
        // The inherited logout() on this button is the only way out, since onBackPressed is
        // overridden empty.
        findViewById<View>(R.id.tv_account_cancellation_save_back_store).setOnClickListener { logout() }
    }

    // 屏蔽返回键
    override fun onBackPressed() {

    }

}
