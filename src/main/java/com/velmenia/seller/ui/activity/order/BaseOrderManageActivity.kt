/*
 * Shows a tabbed order list whose tabs and pages depend on the "FRAGMENT_FLAG" intent extra.
 * initView reads that flag, sets up the title and a default 30-day filter, then builds the tab
 * titles and the pager's fragments. For two flag values it also requests per-status counts; when a
 * request succeeds, initTab rebuilds the titles with highlighted numbers. One filter bean is
 * shared by every fragment, and the filter dialog pushes a new bean to all of them, switches the
 * pager and reloads the chosen page from page 1.
 */
package com.velmenia.seller.ui.activity.order

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.velmenia.seller.R
import com.velmenia.seller.bean.delivery.DeliveryCountNumBean
import com.velmenia.seller.bean.order.OrderCountNumBean
import com.velmenia.seller.bean.order.OrderScreenBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.ui.fragment.BaseTabFragment
import com.velmenia.seller.ui.fragment.order.OrderInternalTabFragment
import com.velmenia.seller.ui.fragment.order.OrderReturnTabFragment
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DateUtil
import com.velmenia.seller.util.OkGoUtil
import com.velmenia.seller.widget.dialog.OrderScreenDialog
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

class BaseOrderManageActivity : BaseActivity() {
    private var ivBaseOrderManageSearch: ImageView? = null
    private var titleLeft: TextView? = null
    private var titleRight: TextView? = null
    private var tabBaseOrderManage: TabLayout? = null
    private var vpBaseOrderManageList: ViewPager? = null

    /**
     * Pager position last chosen in the filter dialog. It is passed back to the dialog and also
     * used as an index into fragmentInternals. It starts at 0, the "all" tab.
     */
    private var fragmentOrderIndex: Int = 0
    /*數據*/
    private val fragmentInternals = ArrayList<BaseTabFragment>()

    private var fragmentPagerAdapter: FragmentPagerAdapter? = null
    private var orderScreenBean: OrderScreenBean? = null
    /**
     * Every branch in initView, initTab and initFragment compares against this flag, so an unknown
     * value gets only the generic tabs.
     */
    private var orderFrag = ""
    /**
     * Both count holders start as empty Data objects so initTab can read them before any request
     * answers. A successful response replaces them.
     */
    private var orderCount: OrderCountNumBean.Data? = OrderCountNumBean.Data()
    private var deliveryCount: DeliveryCountNumBean.Data? = DeliveryCountNumBean.Data()
    /**
     * Titles rebuilt by initTab. The adapter's page count is the size of this list.
     */
    private val tabs = ArrayList<CharSequence>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_order_manage
    }

    override fun initView() {
        super.initView()

        // When the extra is missing, the flag becomes the literal text "null", which matches none
        // of the branches below.
        orderFrag = intent.getStringExtra("FRAGMENT_FLAG") ?: "null"
        ivBaseOrderManageSearch = findViewById(R.id.iv_base_order_manage_search)
        tabBaseOrderManage = findViewById(R.id.tab_base_order_manage)
        vpBaseOrderManageList = findViewById(R.id.vp_base_order_manage_list)

        // Return and internal lists show a single centered title. All other flags show the
        // two-part title layout instead.
        if (orderFrag == "OP_MC_RETURN_ORDERS" || orderFrag == "OP_MC_INNER_ORDER") {
            val tvContent = findViewById<TextView>(R.id.tv_base_order_manage_title_content)
            tvContent.visibility = View.VISIBLE
            tvContent.setText(if (orderFrag == "OP_MC_INNER_ORDER") R.string.internal_order else R.string.return_manage)

        } else {
            findViewById<TextView>(R.id.ll_base_order_manage_title).visibility = View.VISIBLE
            titleLeft = findViewById(R.id.tv_base_order_manage_title_left)
            titleRight = findViewById(R.id.tv_base_order_manage_title_right)
        }
        // Order matters here. initScreen must create the bean before initFragment hands it to each
        // fragment, and initTab must fill tabs before the adapter reads their count.
        initScreen()
        initTab()
        initFragment()
        // Only these two flags have counts to fetch. Each response calls initTab again.
        if (orderFrag == "/agency/storeOrder/orderList/all") initNetworkOrderCount()
        if (orderFrag == "/agency/deliveryOrder/list") initNetworkDeliveryCount()
    }


    override fun initListener() {
        super.initListener()
        // The search screen receives the same flag, so it knows which list it serves.
        if (ivBaseOrderManageSearch != null)
            ivBaseOrderManageSearch!!.setOnClickListener { v ->
                val intent = Intent(v.context, OrderSearchActivity::class.java)
                intent.putExtra("FRAGMENT_FLAG", orderFrag)
                startActivity(intent)
            }

        //篩選條件
        findViewById<View>(R.id.iv_order_manage_screen).setOnClickListener { showOrderScreenDialog() }
    }

    /**
     * 打開篩選條件表
     */
    private fun showOrderScreenDialog() {
        // The dialog opens with the current bean, so it starts from the filters chosen last time.
        val dialog = OrderScreenDialog(orderScreenBean)
        // On confirm, the new bean goes to every fragment, the pager jumps to selectOrderType and
        // that fragment reloads from page 1. selectOrderType is used both as a pager position and
        // as a list index, so it has to be below the number of fragments.
        dialog.setOnOrderScreenListener { bean ->
            dialog.dismiss()

            orderScreenBean = bean
            for (fragmentInternal in fragmentInternals) {
                fragmentInternal.setOrderScreenBean(bean)
            }
            fragmentOrderIndex = bean!!.selectOrderType
            vpBaseOrderManageList!!.currentItem = fragmentOrderIndex
            fragmentInternals[fragmentOrderIndex].initNetworkOrders(1)
        }

        // The dialog receives the current index and flag before it is shown below the search icon.
        dialog.setFragmentOrderIndex(this, fragmentOrderIndex, orderFrag)
        dialog.showAsDropDown(ivBaseOrderManageSearch, Gravity.CENTER, 0, 0)
    }

    /**
     * 預設篩選條件：最近30天，其餘條件清空
     */
    private fun initScreen() {
        // The date range runs from 30 days before now up to now, both as yyyy-MM-dd strings.
        // Calendar.add on DAY_OF_MONTH rolls back across month and year boundaries.
        if (orderScreenBean == null)
            orderScreenBean = OrderScreenBean()

        val time = System.currentTimeMillis()
        val calendar = GregorianCalendar()
        calendar.timeInMillis = time
        calendar.add(Calendar.DAY_OF_MONTH, -30)

        if (orderScreenBean != null) {
            orderScreenBean!!.endDate = DateUtil.getDateTime(time, "yyyy-MM-dd")
        }
        if (orderScreenBean != null) {
            orderScreenBean!!.beginDate = DateUtil.getDateTime(calendar.timeInMillis, "yyyy-MM-dd")
        }

        if (orderScreenBean != null) {
            // Each remaining filter field is reset to an empty string, which replaces any earlier
            // value.
            orderScreenBean!!.applyStopDelivery = ""
        }
        if (orderScreenBean != null) {
            orderScreenBean!!.paymentType = ""
        }
        if (orderScreenBean != null) {
            orderScreenBean!!.agentPayFlag = ""
        }
        if (orderScreenBean != null) {
            orderScreenBean!!.refundStatus = ""
        }
        if (orderScreenBean != null) {
            orderScreenBean!!.logisticsType = ""
        }
        if (orderScreenBean != null) {
            orderScreenBean!!.shipment = ""
        }
    }

    /**
     * Titles are built as "all" first, then the flag-specific middle tabs, then "completed" unless
     * it is the delivery list, then "closed" unless it is the internal list. Return orders get 6
     * tabs, the store order list 6, the delivery list 5, internal orders 2, and any other flag 3.
     */
    private fun initTab() {
        tabs.clear()
        tabs.add(getString(R.string.all))
        when (orderFrag) {
            "OP_MC_RETURN_ORDERS" -> {
                tabs.add(getString(R.string.wait_confirm))
                tabs.add(getString(R.string.wait_examine))
                tabs.add(getString(R.string.wait_refund))
            }
            "/agency/storeOrder/orderList/all" -> {
                // The counts are zero until their request answers and builds the tabs again. The
                // same applies to deliveryCount below.
                tabs.add(initTabSpannable(getString(R.string.quoted_price), orderCount!!.quotePrice))
                tabs.add(initTabSpannable(getString(R.string.payment), orderCount!!.toPay))
                tabs.add(initTabSpannable(getString(R.string.ship), orderCount!!.deal))
            }
            "/agency/deliveryOrder/list" -> {
                tabs.add(initTabSpannable(getString(R.string.no_ship), deliveryCount!!.deal))
                tabs.add(initTabSpannable(getString(R.string.wait_receiving_goods), deliveryCount!!.deliveried))
                tabs.add(initTabSpannable(getString(R.string.already_receiving_goods), deliveryCount!!.affirm))
            }
        }
        if (orderFrag != "/agency/deliveryOrder/list")
            tabs.add(getString(R.string.completed))
        if (orderFrag != "OP_MC_INNER_ORDER") {
            tabs.add(getString(R.string.closed))
        }
        // This runs again after each count response, so the tab strip re-reads its titles from the
        // adapter.
        tabBaseOrderManage!!.setupWithViewPager(vpBaseOrderManageList)

    }

    private fun initFragment() {
        fragmentInternals.clear()
        // Internal orders get two fragments. Every other flag gets six return fragments, each
        // built with its own status string, empty for the first one.
        if (orderFrag == "OP_MC_INNER_ORDER") {
            fragmentInternals.add(OrderInternalTabFragment())
            fragmentInternals.add(OrderInternalTabFragment())
        } else {
            fragmentInternals.add(OrderReturnTabFragment(""))
            fragmentInternals.add(OrderReturnTabFragment("10"))
            fragmentInternals.add(OrderReturnTabFragment("20"))
            fragmentInternals.add(OrderReturnTabFragment("30"))
            fragmentInternals.add(OrderReturnTabFragment("40"))
            fragmentInternals.add(OrderReturnTabFragment("50"))
        }


        // Each fragment is given the shared default bean before it is attached to the pager.
        for (fragmentInternal in fragmentInternals) {
            fragmentInternal.setOrderScreenBean(orderScreenBean)
        }
        // The adapter is created only once. It reads tabs and fragmentInternals live, so a later
        // initTab changes the titles without needing a new adapter.
        if (fragmentPagerAdapter == null) {
            // With this behavior, only the visible page reaches RESUMED and the other pages stay
            // at STARTED.
            fragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

                override fun getItem(position: Int): Fragment {
                    return fragmentInternals[position]
                }

                override fun getCount(): Int {
                    return tabs.size
                }

                // Titles come from tabs at the same position, so only as many pages as tabs are
                // shown. The return list has six of each and the internal list two.
                override fun getPageTitle(position: Int): CharSequence? {
                    return tabs[position]
                }

            }
        }
        vpBaseOrderManageList!!.adapter = fragmentPagerAdapter
    }

    /**
     * A count above zero is appended after a space and colored orange. A count of zero or less
     * returns the bare label. toInt drops fractions, so 0.5 gives the bare label, while a count of
     * 3 gives "label 3".
     */
    private fun initTabSpannable(content: String, number: BigDecimal): CharSequence {
        var spannableString: SpannableStringBuilder? = null
        if (number.toInt() > 0) {
            spannableString = SpannableStringBuilder("$content ${number.toPlainString()}")
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.orange))
            spannableString.setSpan(colorSpan, this.getString(R.string.quoted_price).length, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            spannableString = SpannableStringBuilder(content)
        }
        return spannableString
    }

    /**
     * 獲取各狀態訂單數量
     */
    private fun initNetworkOrderCount() {
        // Sends a GET for order counts. A recode of 200 replaces orderCount and rebuilds the tabs,
        // and any other code shows the server's msg as a toast. onReload repeats the request, and
        // onError does nothing here.
        OkGoUtil.getInstance().get(this, Constant.URL_ORDERS_COUNT, object : OkGoUtil.OnOkGoListener {

            override fun onSuccess(context: Context, body: String) {
                val orderCountNumBean = JSON.parseObject(body, OrderCountNumBean::class.java)
                if (200 == orderCountNumBean.recode) {
                    orderCount = orderCountNumBean.countNum
                    initTab()
                } else {
                    Toast.makeText(context.applicationContext, orderCountNumBean.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onReload() {
                initNetworkOrderCount()
            }

            override fun onError(view: View) {

            }
        })
    }

    /**
     * 獲取各狀態寄送資訊數量
     */
    private fun initNetworkDeliveryCount() {
        // Same flow for delivery counts: a recode of 200 replaces deliveryCount and calls initTab,
        // otherwise msg is shown as a toast. onReload sends the request again.
        OkGoUtil.getInstance().get(this, Constant.URL_DELIVERY_ORDERS_GET_COUNT, object : OkGoUtil.OnOkGoListener {

            override fun onSuccess(context: Context, body: String) {
                val countNumBean = JSON.parseObject(body, DeliveryCountNumBean::class.java)
                if (200 == countNumBean.recode) {
                    deliveryCount = countNumBean.count
                    initTab()
                } else {
                    Toast.makeText(context.applicationContext, countNumBean.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onReload() {
                initNetworkDeliveryCount()
            }

            override fun onError(view: View) {

            }
        })
    }
}
