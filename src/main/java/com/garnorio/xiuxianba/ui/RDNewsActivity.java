/*
 * Loads a web page named in the intent into a WebView, shows the page title from the intent in the
 * title bar, and adds a back button that closes the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * 热点新闻：推送打开的新闻页（extras newsUrl 页面地址, newsTitle 标题）。
 */
public class RDNewsActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18f, getIntent().getStringExtra("newsTitle"));
        WebView webView = (WebView) findViewById(R.id.rd_news_web);
        // WebView runs no JavaScript unless this is set.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        webView.setWebViewClient(new WebViewClient());
        // The page is loaded after the client is set, so links followed from the first page also
        // open inside the WebView.
        webView.loadUrl(getIntent().getStringExtra("newsUrl"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rd_news;
    }
}
