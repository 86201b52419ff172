/*
 * Lets the user choose which promotions, coupons, packages or product whitelist entries take part,
 * then returns the choice to the caller. initView reads four JSON extras and shows only the first
 * non-empty one, in that order. It parses that extra into one of four lists and attaches the
 * matching adapter. The other three lists stay empty, and the select-all and confirm handlers find
 * the active list by checking for emptiness in the same order. selectNumber counts the chosen
 * rows. initListener only attaches item taps to adapters that already exist, so initView must have
 * run first.
 */
package com.velmenia.seller.ui.activity.member

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.velmenia.seller.R
import com.velmenia.seller.bean.CouponBean
import com.velmenia.seller.bean.PackageBean
import com.velmenia.seller.bean.PromotionBean
import com.velmenia.seller.bean.member.WhiteListItemBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.util.Tools

class MemberMarketingActivity : BaseActivity() {
    /**
     * Only the adapter for the list chosen in initView is created. The others stay null, and the
     * ?. calls in initListener then skip them.
     */
    private var promotionAdapter: MemberPromotionAdapter? = null
    private var couponAdapter: MemberCouponAdapter? = null
    private var packageAdapter: MemberPackageAdapter? = null
    private var whiteListAdapter: ProductWhiteListAdapter? = null

    /**
     * Each list starts empty, and at most one is filled from the intent. Emptiness is how the
     * click handlers tell which kind of list is on screen.
     */
    private var promotionList = listOf<PromotionBean>()
    private var couponList = listOf<CouponBean>()
    private var packageList = listOf<PackageBean>()
    private var whitelistList = listOf<WhiteListItemBean>()

    /**
     * Number of chosen rows in the shown list. Select-all compares it with the list size to decide
     * between clearing all rows and choosing all rows.
     */
    var selectNumber = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_member_promotion
    }


    override fun initView() {
        super.initView()
        val tvTitleListTitle: TextView = findViewById(R.id.tv_title_content)
        val rvRefreshLayoutList: RecyclerView? = findViewById(R.id.rv_refresh_layout_list)
        val tvTitleRight: TextView? = findViewById(R.id.tv_title_right)
        tvTitleRight?.text = "全选"


        val promotionJson: String? = intent.getStringExtra("PROMOTION_CODE_LIST")//选中的活动
        val couponJson: String? = intent.getStringExtra("COUPON_CODE_LIST")//优惠卷
        val packageJson: String? = intent.getStringExtra("PACKAGE_CODE_LIST")
        val whitelistJson = intent.getStringExtra("PRODUCT_WHITELIST_LIST")

        Log.d(TAG, "initView: $promotionJson")
        Log.d(TAG, "initView: $couponJson")
        Log.d(TAG, "initView: $packageJson")
        Log.d(TAG, "initView: $whitelistJson")

        // Branches are tried from top to bottom, so if several extras are present only the first
        // non-empty one is shown. For example, promotions win over coupons.
        when {
            !Tools.isEmpty(promotionJson) -> {
                tvTitleListTitle.text = "选择要参与的活动"
                promotionList = JSON.parseArray(promotionJson, PromotionBean::class.java)

                // Seeds the counter from the flags already set in the incoming data, so select-all
                // knows the starting state.
                for (bean in promotionList) {
                    if (bean.select) {
                        selectNumber++
                    }
                }

                promotionAdapter = MemberPromotionAdapter()
                // An empty parsed list shows the empty-search view instead of rows.
                promotionAdapter?.setEmptyView(emptySearchView())
                promotionAdapter?.setList(promotionList)
                rvRefreshLayoutList!!.adapter = promotionAdapter
            }
            !Tools.isEmpty(couponJson) -> {
                tvTitleListTitle.text = "选择要参与的优惠券"
                couponList = JSON.parseArray(couponJson, CouponBean::class.java)

                for (bean in couponList) {
                    if (bean.select) {
                        selectNumber++
                    }
                }

                couponAdapter = MemberCouponAdapter()
                couponAdapter?.setEmptyView(emptySearchView())
                couponAdapter?.setList(couponList)
                rvRefreshLayoutList!!.adapter = couponAdapter
            }
            !Tools.isEmpty(packageJson) -> {
                tvTitleListTitle.text = "选择要参与的套装"
                packageList = JSON.parseArray(packageJson, PackageBean::class.java)

                for (bean in packageList) {
                    if (bean.select) {
                        selectNumber++
                    }
                }

                packageAdapter = MemberPackageAdapter()
                packageAdapter?.setEmptyView(emptySearchView())
                packageAdapter?.setList(packageList)
                rvRefreshLayoutList!!.adapter = packageAdapter
            }
            !Tools.isEmpty(whitelistJson) -> {
                tvTitleListTitle.text = "选择要参与的商品白名单"
                whitelistList =
                    JSON.parseArray(whitelistJson, WhiteListItemBean::class.java)
                // Whitelist rows count as chosen by customerInRestrict == 1 rather than by a
                // select flag.
                for (bean in whitelistList) {
                    if (bean.customerInRestrict == 1) {
                        selectNumber++
                    }
                }

                whiteListAdapter = ProductWhiteListAdapter()
                whiteListAdapter?.setEmptyView(emptySearchView())
                whiteListAdapter!!.setList(whitelistList)
                rvRefreshLayoutList!!.adapter = whiteListAdapter
            }
        }

        // Select-all toggles: when every row is chosen it clears them all, otherwise it chooses
        // them all. With 3 promotions and 1 chosen, 1 ≠ 3, so all three become chosen and the
        // counter becomes 3. A second tap finds 3 == 3, clears them and sets the counter to 0.
        tvTitleRight!!.setOnClickListener {
            var isAllSelect = false
            when {
                !promotionList.isEmpty() -> {
                    isAllSelect = selectNumber == promotionList.size
                    for (bean in promotionList) {
                        bean.select = !isAllSelect
                    }
                    selectNumber = if (isAllSelect) {
                        0
                    } else {
                        promotionList.size
                    }
                    // setList is called again with the same changed list so the rows redraw with
                    // their new flags.
                    promotionAdapter!!.setList(promotionList)
                }
                !couponList.isEmpty() -> {

                    // Coupons whose autoJoinFlag is "1" are never changed here, which matches the
                    // item tap handler that ignores them.
                    isAllSelect = selectNumber == couponList.size
                    for (bean in couponList) {
                        if ("1" != bean.autoJoinFlag) {
                            bean.select = !isAllSelect
                        }
                    }
                    selectNumber = if (isAllSelect) {
                        0
                    } else {
                        couponList.size
                    }
                    couponAdapter!!.setList(couponList)
                }
                !packageList.isEmpty() -> {

                    isAllSelect = selectNumber == packageList.size
                    for (bean in packageList) {
                        bean.select = !isAllSelect
                    }
                    selectNumber = if (isAllSelect) {
                        0
                    } else {
                        packageList.size
                    }
                    packageAdapter!!.setList(packageList)
                }
                !whitelistList.isEmpty() -> {
                    isAllSelect = selectNumber == whitelistList.size
                    for (bean in whitelistList) {
                        // This compares the counter before it is reset below, so it gives the same
                        // answer as isAllSelect for every row.
                        if (selectNumber == whitelistList.size) {
                            bean.customerInRestrict = 0
                        } else {
                            bean.customerInRestrict = 1
                        }
                    }
                    selectNumber = if (isAllSelect) {
                        0
                    } else {
                        whitelistList.size
                    }
                    whiteListAdapter!!.setList(whitelistList)
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Confirm returns the active list's toString() text under the same extra key it arrived
        // with, checking the lists in the same order as initView. If all lists are empty, the
        // result is still RESULT_OK with no extras.
        findViewById<View>(R.id.tv_member_promotion_confirm).setOnClickListener {
            val intent = Intent()
            if (!promotionList.isEmpty()) {
                intent.putExtra("PROMOTION_CODE_LIST", promotionList.toString())
            } else if (!couponList.isEmpty()) {
                intent.putExtra("COUPON_CODE_LIST", couponList.toString())
            } else if (!packageList.isEmpty()) {
                intent.putExtra("PACKAGE_CODE_LIST", packageList.toString())
            } else if (!whitelistList.isEmpty()) {
                intent.putExtra("PRODUCT_WHITELIST_LIST", whitelistList.toString())
            }
            setResult(RESULT_OK, intent)
            finish()
        }
        // Item taps flip one row and then recount the whole list instead of changing the counter
        // by one, so the counter always matches the flags.
        promotionAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = promotionList[position]
            bean.select = !bean.select
            selectNumber = 0
            for (item in promotionList) {
                if (item.select) selectNumber++
            }
            promotionAdapter!!.setList(promotionList)
        }

        couponAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = couponList[position]

            // Coupons with autoJoinFlag "1" ignore taps, so their flag stays as received.
            if ("1" != bean.autoJoinFlag) {
                bean.select = !bean.select
                selectNumber = 0
                for (item in couponList) {
                    if (item.select) selectNumber++
                }
                couponAdapter!!.setList(couponList)
            }
        }

        packageAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = packageList[position]
            bean.select = !bean.select

            selectNumber = 0
            for (item in packageList) {
                if (item.select) selectNumber++
            }
            packageAdapter!!.setList(packageList)
        }

        whiteListAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = whitelistList[position]
            // Only 0 and 1 are flipped. Any other value stays as it is and counts as unchosen in
            // the recount.
            if (bean.customerInRestrict == 1) {
                bean.customerInRestrict = 0
            } else if (bean.customerInRestrict == 0) {
                bean.customerInRestrict = 1
            }
            selectNumber = 0
            for (item in whitelistList) {
                if (item.customerInRestrict == 1) selectNumber++
            }
            whiteListAdapter!!.setList(whitelistList)
        }
    }
}
