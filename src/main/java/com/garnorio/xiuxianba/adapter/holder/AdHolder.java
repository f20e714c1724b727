package com.garnorio.xiuxianba.adapter.holder;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 广告行的ViewHolder。AdAdapter fills these from the native ad row; the adapters' own row holders
 * extend it so one holder type serves both data rows and ad rows.
 */
public class AdHolder {
    public TextView title;
    public TextView desc1;
    public TextView logo1;
    public WebView webView;
    public ImageView poster;

    public AdHolder() {
    }
}
