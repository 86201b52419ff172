/*
 * Shows the price strategies passed as a JSON array in the LIST extra and returns after a single
 * tap. The tap marks the chosen strategy and clears the rest. It then sends the whole list back as
 * JSON under the same LIST key with RESULT_OK.
 */
package com.velmenia.seller.ui.activity.member

import android.content.Intent
import android.os.SystemClock
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.velmenia.seller.R
import com.velmenia.seller.bean.PriceStrategyBean
import com.velmenia.seller.ui.activity.BaseActivity

class MemberPriceStrategiesActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.refresh_standard_list
    }


    override fun initView() {
        super.initView()
        val rvRefreshLayoutList: RecyclerView? = findViewById(R.id.rv_refresh_layout_list)
        findViewById<TextView>(R.id.tv_title_content).setText(R.string.price_strategy_group)


        val list = JSON.parseArray(
            intent.getStringExtra("LIST"),
            PriceStrategyBean.PriceStrategyItemBean::class.java
        )

        val priceAdapter = MemberPriceStrategiesAdapter()
        priceAdapter.setList(list)
        rvRefreshLayoutList!!.adapter = priceAdapter
        // Taps less than 500 ms of elapsedRealtime after the last accepted tap are dropped. After
        // an accepted tap at 1000 ms, a tap at 1400 ms is ignored.
        priceAdapter.setOnItemClickListener { adapter, view, position ->
            val currentClickTime = SystemClock.elapsedRealtime()
            // 防止快速点击
            if (currentClickTime - lastClickTime > 500) {
                lastClickTime = currentClickTime
                // Selection is by priceStrategyId, so any item that shares the tapped item's id is
                // marked too.
                for (priceStrategyItemBean in list) {
                    priceStrategyItemBean.isSelect =
                        priceStrategyItemBean.priceStrategyId == list[position].priceStrategyId
                }
                setResult(RESULT_OK, Intent().putExtra("LIST", JSON.toJSONString(list)))
                finish()
            }

        }
    }


}
