/*
 * Account settings screen that shows the stored account code and contact person from cached user
 * data and offers logout and account cancellation. Logout asks for confirmation, then sends a
 * DELETE and calls the inherited logout() whatever the response. Cancellation shows a TipsDialog
 * listing the consequences; confirming posts a save request and, on recode 200, opens
 * AccountCancellationSaveActivity. The dialog is kept in a field so onDestroy can dismiss it.
 */
package com.velmenia.seller.ui.activity.my

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velmenia.seller.R
import com.velmenia.seller.bean.BaseBean
import com.velmenia.seller.bean.UserDataBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DialogUtils
import com.velmenia.seller.util.OkGoUtil
import com.velmenia.seller.util.Tools
import com.velmenia.seller.widget.dialog.TipsDialog

/**
 * 账号设置
 */
class AccountNumberSettingActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_account_number_setting
    }

    override fun initView() {
        super.initView()

        val tvTitleContentView = findViewById<TextView>(R.id.tv_title_content)
        tvTitleContentView.text = getString(R.string.account_number_setting)

        // USER_DATA holds a JSON user record. When it is empty, the two labels keep their layout
        // text.
        val userData = spUser.getString("USER_DATA", "")
        if (!Tools.isEmpty(userData)) {
            val data = JSON.parseObject<UserDataBean.Data>(userData, UserDataBean.Data::class.java)
            val accountNumberNameView = findViewById<TextView>(R.id.tv_account_number_name)
            // The account-name row shows the code field, and the contacts row shows linkman.
            accountNumberNameView.text = data!!.code
            val accountNumberContactsView = findViewById<TextView>(R.id.tv_account_number_contacts)
            accountNumberContactsView.text = data.linkman
        }

    }

    override fun initListener() {
        super.initListener()

        // 退出登录点击监听
        findViewById<TextView>(R.id.tv_logout_click).setOnClickListener { v ->
            DialogUtils.getInstance().showTipsDialog(v.context, "", "是否退出登录？", "", "") { i ->
                if (i == 1) {
                    // Only choice 1 logs out; any other result leaves the user signed in.
                    accountLogout()
                }
            }
        }

        /**
         * 账号注销 点击事件
         */
        findViewById<View>(R.id.tv_account_number_setting_cancellation).setOnClickListener { v ->
            tipsDialog = TipsDialog(v.context,
                    "1.您将不再享有纵购云集卖家版相关产品及服务。\n" +
                            "2.您将再也无法进行登录(包括但不限于PC端、移动客户端等)、忘记密码操作;\n" +
                            "3.您账户的个人资料及历史信息将无法找回;\n" +
                            "4.您账户中如果存在积分、金豆或与会员相关的其他权益\n" +
                            "5.您账户中如果存在优惠券未使用,注销后将不能使用;\n" +
                            "6.您的纵购云集卖家版智能终端产品在使用时,需重新注册纵购云集卖家版账号并重新设置,原账号内的数据信息不会进行移转或继承。\n" +
                            "7.除法律法规要求必须保存的信息以外您的里尸你息我们将予以删除。您账户下所有行为信息记录,您将无法找回。\n" +
                            "8.注销本账户并不代表本账户注销前的账户行为和相关责任得到豁免或减轻。",
                    2) { which ->
                if (which == 1) {
                    // Only which == 1, the confirm button relabelled below as 提交注销, submits the
                    // request.
                    initNetworkUserLogoutSave()
                }
            }
            // The button texts, heading and start gravity are applied before show(). Each tap
            // replaces the dialog held in the field.
            tipsDialog?.apply {
                setConfirmText("提交注销")
            }
            tipsDialog?.apply {
                setCancelText("我再想想")
            }
            tipsDialog?.apply {
                setDialogTop("您如果注销账号后")
            }
            tipsDialog?.apply {
                setContentGravity(Gravity.START)
            }
            tipsDialog?.show()
        }
    }

    /**
     * 用户注销暂存 如果用户确定注销，则提交用户注销暂存申请
     */
    private fun initNetworkUserLogoutSave() {
        val jsonObject = JSONObject()
        // The body is a JSON object with an empty memo, posted to the logout URL with /save
        // appended.
        jsonObject["memo"] = ""
        OkGoUtil.getInstance().post(this, Constant.URL_USER_LOGOUT + "/save", jsonObject.toJSONString(), object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, body: String) {
                val baseBean = JSON.parseObject(body, BaseBean::class.java)
                if (200 == baseBean.recode) {
                    // Success opens the screen that clears user preferences and blocks back
                    // navigation.
                    startActivity(Intent(context, AccountCancellationSaveActivity::class.java))
                } else {
                    // Any other recode shows the server's msg in a dialog whose callback does
                    // nothing.
                    DialogUtils.getInstance().showTipsDialog(context, "", baseBean.msg, "") { }
                }
            }

            override fun onError(emptyNetworkView: View) {
                // The error dialog offers a retry button. Choice 1 calls onReload, which posts the
                // same request again.
                DialogUtils.getInstance().showTipsDialog(emptyNetworkView.context, "",
                        this@AccountNumberSettingActivity.getString(R.string.no_data_error), "", "重新刷新") { i -> if (1 == i) onReload() }
            }

            override fun onReload() {
                initNetworkUserLogoutSave()
            }
        })
    }

    /**
     * 账号退出
     */
    private fun accountLogout() {
        // Success and error both end in logout(), so local sign-out happens even when the server
        // call fails.
        OkGoUtil.getInstance().delete(this, Constant.URL_LOGOUT, object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, body: String) {
                logout()
            }

            override fun onError(emptyNetworkView: View) {
                logout()
            }

            override fun onReload() {
                // onReload simply repeats the DELETE.
                accountLogout()
            }
        })
    }

    private var tipsDialog: TipsDialog? = null

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the cancellation dialog, if one was created, so it is not left showing over a
        // destroyed activity.
        tipsDialog?.dismiss()
    }
}
