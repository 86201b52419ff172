/*
 * Handles an incoming link: when the Intent's URI uses the yos scheme, it logs the scheme and
 * host, starts GuideActivity in a new task and finishes itself.
 */
package com.velmenia.seller.ui.activity

import android.content.Intent
import android.util.Log

import com.velmenia.seller.R

class WxSchemeAppActivity : BaseActivity() {

    override fun getLayoutResId(): Int = R.layout.activity_wx_scheme_app

    override fun initView() {
        super.initView()
        val uri = intent.data
        Log.d(TAG, "onCreate: $uri")
        // The literal comes first, so a URI without a scheme compares false; any other URI leaves
        // this screen open on its layout.
        if (uri != null && "yos" == uri.scheme) {
            val scheme = uri.scheme
            val host = uri.host
            Log.d(TAG, "initView: $scheme")
            Log.d(TAG, "initView: $host")
            val intent = Intent(this, GuideActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            doStartActivity(intent)
            doFinish()
        }
    }
}
