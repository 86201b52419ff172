/*
 * Shows the about screen: a version label, an environment-specific website text, and rows that
 * copy the public account name, open the site in HtmlActivity, open the buyer download page in an
 * external viewer, or check for updates. initView fills the labels and decides whether the
 * buyer-app row is shown, while initListener wires up the other rows. The update check sends build
 * info to the version endpoint and compares the returned build number with
 * BuildConfig.VERSION_CODE. It then hands download settings to UpdateManager, offers to install an
 * APK already in the cache, or reports that the app is current. The IS_APP_UP_TO_DATE flag in the
 * inherited user preferences decides which of the two update paths runs.
 */
package com.velmenia.seller.ui.activity.my

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.velmenia.seller.BuildConfig
import com.velmenia.seller.R
import com.velmenia.seller.bean.GetAppVersionBean
import com.velmenia.seller.ui.activity.BaseActivity
import com.velmenia.seller.ui.activity.HtmlActivity
import com.velmenia.seller.util.Constant
import com.velmenia.seller.util.DialogUtils
import com.velmenia.seller.util.OkGoUtil
import com.velmenia.seller.util.Tools
import com.velmenia.seller.widget.UpdateManager
import java.io.File

/**
 * 关于我们页
 */
class AboutUsActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_about_us
    }

    /**
     * Every view id looked up here must exist in the layout from getLayoutResId, because the
     * results are dereferenced with !! or directly.
     */
    override fun initView() {
        super.initView()

        val tvTitleContentView = findViewById<TextView>(R.id.tv_title_content)
        tvTitleContentView.text = getString(R.string.about_us)

        val versionNameView = findViewById<TextView>(R.id.tv_about_us_version_name)
        // The version name gets a V prefix, so a VERSION_NAME of 2.3.1 is shown as V2.3.1.
        versionNameView!!.text = "V" + BuildConfig.VERSION_NAME

        val officialWebsiteView = findViewById<TextView>(R.id.tv_about_us_official_website)
        // ENVIRONMENT picks the displayed host: 1 and 2 each map to their own host, and any other
        // value gets the www host. This text is only displayed and is not reused by the click
        // handlers.
        val websiteUrl = when (BuildConfig.ENVIRONMENT) {
            1 -> "zzs.shop.example"
            2 -> "prd.shop.example"
            else -> "www.shop.example"
        }
        officialWebsiteView!!.text = websiteUrl

        // 买家端下载地址点击监听
        val buyerAppClickView = findViewById<View>(R.id.ll_about_us_buyer_app_click)
        try {
            // Reads the app's own manifest meta-data. When one specific channel value is set, the
            // buyer-app row is hidden; otherwise it is shown. If the package lookup throws, the
            // layout's default visibility stays.
            val appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            val baiduMobAdChannel = appInfo.metaData.getString("BaiduMobAd_CHANNEL", "")
            Log.d(TAG, "BaiduMobAd_CHANNEL = $baiduMobAdChannel")
            if ("华为" == baiduMobAdChannel) {
                buyerAppClickView!!.visibility = View.GONE
            } else {
                buyerAppClickView!!.visibility = View.VISIBLE
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The listener is attached whatever the visibility is, and a hidden row simply cannot be
        // tapped.
        buyerAppClickView!!.setOnClickListener {
            val buyerIntent = Intent()
            buyerIntent.action = Intent.ACTION_VIEW
            // The path is concatenated directly, so BASE_URL_YOS must end with a path separator
            // for the result to be a valid URL. ACTION_VIEW leaves the choice of handler to the
            // system.
            val buyerUrl = Constant.BASE_URL_YOS + "download"
            buyerIntent.data = Uri.parse(buyerUrl)
            startActivity(buyerIntent)
        }
    }

    override fun initListener() {
        super.initListener()

        // 微信公众号点击监听
        findViewById<View>(R.id.ll_about_us_WeChat_public_number_click).setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the public account name from resources as an unlabelled plain-text clip, then
            // shows a dialog saying it was copied.
            cmb.setPrimaryClip(ClipData.newPlainText(null, getString(R.string.about_us_yos_public_number)))
            if (cmb.hasPrimaryClip()) {
                val item = cmb.primaryClip?.getItemAt(0)
                item?.text
            }
            DialogUtils.getInstance().showTipsDialog(
                    this@AboutUsActivity, getString(R.string.about_us_public_number_copy),
                    getString(R.string.about_us_public_number_tips), "我知道了", null)
        }

        // 官方网址点击监听
        findViewById<View>(R.id.ll_about_us_yos_official_website_click).setOnClickListener { v ->
            val intent = Intent()
            intent.setClass(v.context, HtmlActivity::class.java)
            // HtmlActivity receives the address under the extra key URL.
            intent.putExtra("URL", Constant.BASE_URL_YOS)
            startActivity(intent)
        }

        // 检查更新点击监听
        findViewById<View>(R.id.ll_about_us_check_update_click).setOnClickListener {
            initVersion()
        }
    }

    // 获取APP版本信息并判定是否需要更新
    private fun initVersion() {
        val params = HashMap<String, String>(3)
        // versionNum and build come from BuildConfig, like the version label above and the
        // threshold below.
        params["versionNum"] = BuildConfig.VERSION_NAME
        params["build"] = BuildConfig.VERSION_CODE.toString()
        // systemType and appType are fixed codes sent with every check.
        params["systemType"] = "412"
        params["appType"] = "101"
        OkGoUtil.getInstance().get(this, Constant.URL_GET_APP_VERSION, params, object : OkGoUtil.OnOkGoListener {
            override fun onSuccess(context: Context, body: String) {
                val baseBean = JSON.parseObject(body, GetAppVersionBean::class.java)
                // recode 200 is the accepted case; any other code shows the server's msg as a
                // short toast.
                if (200 == baseBean.recode) {
                    val appVersionDataBean = baseBean.appVersionData
                    val build = appVersionDataBean.buildToUpdate
                    val appFileUrl = appVersionDataBean.appFileUrl
                    val versionContent = appVersionDataBean.versionContentToUpdate
                    val giteePathToUpdate = appVersionDataBean.downloadPathToUpdate
                    val updateManager = UpdateManager(this@AboutUsActivity)
                    // build arrives as a string and is parsed as a double so it can be compared
                    // with the integer VERSION_CODE. For example, a build of 57 against 56 gives
                    // 57.0 > 56 and takes the update path, while 56 goes to the up-to-date branch.
                    // An empty build also goes there.
                    if (!Tools.isEmpty(build) && java.lang.Double.parseDouble(build) > BuildConfig.VERSION_CODE) {
                        // 更新提示
                        if (spUser.getBoolean("IS_APP_UP_TO_DATE", false)) {
                            // 弹框提示
                            DialogUtils.getInstance().showTipsDialog(
                                    this@AboutUsActivity, "", "发现新版本，是否升级？", "",
                                    "") { choice ->
                                if (choice == 1) {
                                    // 安装工具
                                    val cacheFiles = Tools.getCachePath(this@AboutUsActivity)
                                    // When IS_APP_UP_TO_DATE is true, choice 1 installs the cached
                                    // file named after the build. For example, build 57 gives
                                    // 57.apk in the cache path, the same name that setSavePackage
                                    // uses below.
                                    Tools.installApk(File("$cacheFiles/$build.apk"), this@AboutUsActivity)
                                }
                            }
                            // Returning here skips UpdateManager entirely, so no download starts
                            // in this branch.
                            return
                        }
                        // The saved file name is the server build followed by .apk.
                        updateManager.setSavePackage(build + ".apk")
                        // downloadPathToUpdate is used when it is non-empty; otherwise appFileUrl
                        // is the download source.
                        if (!Tools.isEmpty(giteePathToUpdate)) {
                            updateManager.setDownloadUrl(giteePathToUpdate)
                        } else {
                            updateManager.setDownloadUrl(appFileUrl)
                        }
                        updateManager.setUpdateTips(versionContent)
                        // The notice dialog is shown only after the file name, URL and tips have
                        // been set.
                        updateManager.hintNoticeDialog()
                    } else {
                        // commit writes the reset flag synchronously before the user is told the
                        // version is current.
                        editorUser.putBoolean("IS_APP_UP_TO_DATE", false).commit()
                        DialogUtils.getInstance().showTipsDialog(
                                this@AboutUsActivity, "检查更新", "当前版本为最新版本", "我知道了", null)
                    }
                } else {
                    Toast.makeText(applicationContext, baseBean.msg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(emptyNetworkView: View) {
                // A network failure only shows a toast.
                Toast.makeText(this@AboutUsActivity, R.string.network_available, Toast.LENGTH_SHORT).show()
            }

            override fun onReload() {
                // onReload runs initVersion again with the same parameters.
                initVersion()
            }
        })
    }
}
