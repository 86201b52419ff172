/*
 * Shows member levels that arrive as a JSON array string in the "LIST" extra and lets the user
 * pick one. A tap marks that level as selected and clears the flag on every other level. The whole
 * list then goes back to the caller under the same "LIST" key with RESULT_OK, and the screen
 * closes.
 */
package com.velmenia.seller.ui.activity.member

import android.content.Intent
import android.os.SystemClock
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.velmenia.seller.R
import com.velmenia.seller.bean.member.MemberLevelBean
import com.velmenia.seller.ui.activity.BaseActivity

class MemberLevelsActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.refresh_standard_list
    }

    override fun initView() {
        super.initView()
        val tvTitle = findViewById<TextView>(R.id.tv_title_content)
        tvTitle.setText(R.string.member_grade_price)

        val memberLevelList = JSON.parseArray(intent.getStringExtra("LIST"), MemberLevelBean::class.java)
        val memberLevelsAdapter = MemberLevelsAdapter(memberLevelList)
        findViewById<RecyclerView>(R.id.rv_refresh_layout_list).adapter = memberLevelsAdapter

        memberLevelsAdapter.setOnItemClickListener { _, _, position ->
            val time = SystemClock.elapsedRealtime()
            // A tap within 500 ms of the last accepted one is ignored, so a quick double tap
            // cannot set the result twice.
            if (time - lastClickTime > 500) {
                lastClickTime = time
                // mark only the clicked level as selected and return the whole list
                for (memberLevelBean in memberLevelList) {
                    // Matching is by key, so any other level that shares the clicked key is
                    // selected too.
                    memberLevelBean.isSelect = memberLevelBean.key == memberLevelList[position].key
                }
                setResult(RESULT_OK, Intent().putExtra("LIST", memberLevelList.toString()))
                finish()
            }
        }
    }
}
