/*
 * Shows a web page in a WebView under a title bar, with a loading overlay, a progress bar and a
 * network error view with retry. The caller passes the page address in the "URL" extra and an
 * optional title in the "CONTENT" extra. initView sets up the WebView and installs a chrome client
 * that drives the progress bar. It also installs a view client that hides the overlay, fills in a
 * missing title, and swaps in the error view when the main page fails. Back navigates the
 * WebView's history before leaving the activity.
 */
package com.velmenia.seller.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velmenia.seller.R;
import com.velmenia.seller.util.Tools;

public class HtmlActivity extends BaseActivity {

    private LinearLayout empty;
    private ProgressBar pbShopHtml;
    private WebView wvHtml;
    private TextView tvTitleContent;
    /**
     * Held as a field so that onPageFinished can tell whether the caller supplied a title.
     */
    private String content;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_html;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        super.initView();
        empty = findViewById(R.id.empty);
        pbShopHtml = findViewById(R.id.pb_shop_html);
        wvHtml = findViewById(R.id.wv_html);
        Intent intent = getIntent();
        content = intent.getStringExtra("CONTENT");
        tvTitleContent = findViewById(R.id.tv_title_content);
        tvTitleContent.setText(content);
        //初始化加载图
        emptyLoadingView(empty);

        // When the URL is missing or empty, nothing is loaded and the loading overlay stays in
        // place.
        final String url = intent.getStringExtra("URL");
        wvHtml.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = wvHtml.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // LOAD_NO_CACHE makes every load, including a retry, come from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
        // MIXED_CONTENT_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
        // MIXED_CONTENT_COMPATIBILITY_MODE：当涉及到混合式内容时，当前WebView 会尝试去兼容最新Web浏览器的风格。
        webSettings.setDomStorageEnabled(true); // 打开 DOM storage feature
        webSettings.setDefaultTextEncodingName("UTF-8");
        // A scale of 0 leaves the initial zoom to the WebView's default, which works together with
        // the wide viewport and overview mode set above.
        wvHtml.setInitialScale(0);
        wvHtml.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. At lower values a hidden bar is only made visible
                // again, and its value is updated on the following callbacks.
                if (newProgress == 100) {
                    pbShopHtml.setVisibility(View.GONE);
                } else {
                    if (pbShopHtml.getVisibility() == View.GONE)
                        pbShopHtml.setVisibility(View.VISIBLE);
                    else
                        pbShopHtml.setProgress(newProgress);
                }
            }
        });

        wvHtml.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                try {
                    empty.setVisibility(View.GONE);
                    // The document title is used only when no CONTENT extra was passed.
                    if (Tools.isEmpty(content))
                        tvTitleContent.setText(webView.getTitle());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest,
                                        WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Failures of sub-resources such as images or scripts are ignored; only a failed
                // main page replaces the content with the error view.
                if (!webResourceRequest.isForMainFrame()) return;
                View emptyNetwork = View.inflate(webView.getContext(), R.layout.empty_network, null);
                emptyNetwork.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The retry button reloads the original URL captured from the intent, not the
                // address that failed.
                emptyNetwork.findViewById(R.id.empty_btn_refresh).setOnClickListener(v -> {
                    if (!Tools.isEmpty(url))
                        wvHtml.loadUrl(url);
                });
                emptyView(empty, emptyNetwork);
            }

            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                // Cancelling the handler makes the page load fail on any certificate error.
                handler.cancel();
            }
        });
        if (!Tools.isEmpty(url))
            wvHtml.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Each Back press first steps back through pages visited inside the WebView, and leaves
        // the activity only when there is no history left.
        if (wvHtml.canGoBack()) {
            wvHtml.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
