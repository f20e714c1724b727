/*
 * Displays a protocol page in a WebView with a progress bar that follows the load. initView takes
 * the address from protocolUrl(), which a subclass can override, then turns on JavaScript and
 * zoom. It installs a Chrome client whose progress callbacks move the bar and hide it at 100.
 */
package com.garnorio.xiuxianba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garnorio.xiuxianba.R;

public class FragmentJishiEnterProtocol extends Fragment {

    private WebView web_view;
    private ProgressBar pb;
    private String errorHtml = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        errorHtml = "<html><body><h1></h1></body></html>";
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_layout_jishi_protocol_fragment, null);
        initView(layout);
        return layout;
    }

    private void initView(View v) {
        pb = (ProgressBar) v.findViewById(R.id.pb);
        // The maximum is 100 to match the 0 to 100 range that WebView reports to
        // onProgressChanged.
        pb.setMax(100);
        web_view = (WebView) v.findViewById(R.id.webView);
        web_view.loadUrl(protocolUrl());
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        web_view.setWebChromeClient(new WebViewClient());
    }

    /** The page of the protocol shown. */
    protected String protocolUrl() {
        return "https://www.appsite.example/web/jsProtocol.html";
    }

    /**
     * Extends WebChromeClient, because page load progress is reported there.
     */
    private class WebViewClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            // Once the load reaches 100 the bar is hidden, and nothing here shows it again for a
            // later load.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
