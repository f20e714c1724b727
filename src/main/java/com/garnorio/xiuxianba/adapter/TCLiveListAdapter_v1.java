/*
 * Fills list rows for a mixed list of live-room entries and native ads. The overridden hooks
 * supply a TCLiveHolder, inflate either a live-room row or an ad row, and fill it. bindDataForData
 * sends NativeAdInfo items to bindDataForAd and casts every other item to TCLiveInfo. A live-room
 * row loads its cover and a circle-cropped avatar through Glide and truncates its texts with
 * getLimitString. Playback rows also read a JSON payload to decide whether a lock icon and an
 * amount appear. Ad rows load their icon into a WebView through the HTML template and their poster
 * through Phenix.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.entity.TCLiveInfo;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.TCGlideCircleTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module:   TCLiveListAdapter
 * <p>
 * 直播间列表的适配器
 */
public class TCLiveListAdapter_v1 extends AdAdapter {
    /**
     * Kept for inflating rows, starting Glide and Phenix requests and reading the stored user id.
     */
    private Context mContext;

    public TCLiveListAdapter_v1(Context context, List data) {
        super(context, data);
        this.mContext = context;
    }

    @Override
    protected AdHolder newAdHolder() {
        return new TCLiveHolder();
    }

    @Override
    protected View initDataConvertView(AdHolder holder) {
        // Each child view is looked up once here and cached in the holder, so binding a reused row
        // needs no further findViewById calls.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_video_item, null);
        TCLiveHolder tcLiveHolder = (TCLiveHolder) holder;
        tcLiveHolder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
        tcLiveHolder.tvTitle = (TextView) convertView.findViewById(R.id.live_title);
        tcLiveHolder.tvHost = (TextView) convertView.findViewById(R.id.host_name);
        tcLiveHolder.tvMembers = (TextView) convertView.findViewById(R.id.live_members);
        tcLiveHolder.tvAdmires = (TextView) convertView.findViewById(R.id.praises);
        tcLiveHolder.tvLbs = (TextView) convertView.findViewById(R.id.live_lbs);
        tcLiveHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
        tcLiveHolder.ivLogo = (ImageView) convertView.findViewById(R.id.live_logo);
        tcLiveHolder.ivLock = (ImageView) convertView.findViewById(R.id.live_image_release_iv);
        tcLiveHolder.jiefengMoney = (TextView) convertView.findViewById(R.id.live_text_release_tv);
        return convertView;
    }

    /**
     * Template for the ad icon: bindDataForAd replaces the literal token image_path with the
     * HTML-encoded icon URL. The reset of padding and margin lets the image fill the whole
     * WebView.
     */
    public static String HTML = "<meta charset='utf-8'>" +
            "<style type='text/css'>" +
            "* {" +
            " padding: 0px;" +
            " margin: 0px;" +
            "}a:link {" +
            " text-decoration: none;" +
            "}</style>" +
            "<div  style='width: 100%; height: 100%;'>" +
            "<img src=\"image_path\" width=\"100%\" height=\"100%\" >" +
            "</div>";

    @Override
    protected View initADConvertView(AdHolder holder) {
        // The ad row's views go into the base AdHolder fields, which bindDataForAd reads.
        View convertView = View.inflate(mContext, R.layout.native_ad_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.webView = (WebView) convertView.findViewById(R.id.icon);
        holder.desc1 = (TextView) convertView.findViewById(R.id.desc);
        holder.logo1 = (TextView) convertView.findViewById(R.id.logo);
        holder.poster = (ImageView) convertView.findViewById(R.id.nav_img);
        return convertView;
    }

    @Override
    protected void bindDataForData(Object obj, AdHolder holder) {
        // Ads and live rooms share one list, so the item's runtime type decides which binding
        // runs.
        if (obj instanceof NativeAdInfo) {
            bindDataForAd((NativeAdInfo) obj, holder);
        } else {
            TCLiveInfo item = (TCLiveInfo) obj;
            TCLiveHolder tcHolder = (TCLiveHolder) holder;
            final String cover = item.frontcover;
            // A null or empty cover shows the bg drawable at once. Otherwise Glide shows bg as a
            // placeholder until the image arrives.
            if (TextUtils.isEmpty(cover)) {
                tcHolder.ivCover.setImageResource(R.drawable.bg);
            } else {
                RequestManager req = Glide.with(mContext);

                req.load(cover).placeholder(R.drawable.bg)
                        .into(tcHolder.ivCover);
            }
            showPicWithUrl(mContext, tcHolder.ivAvatar, item.headerImg, R.drawable.face);
            // With no nickname, the numeric userid is shown instead. Both are cut to 10
            // characters, so "abcdefghijkl" becomes "@abcdefghij...".
            if (TextUtils.isEmpty(item.nickName)) {
                tcHolder.tvHost.setText("@" + getLimitString("" + item.userid, 10));
            } else {
                tcHolder.tvHost.setText("@" + getLimitString(item.nickName, 10));
            }
            if (TextUtils.isEmpty(item.location)) {
                tcHolder.tvLbs.setText("不显示地理位置");
            } else {
                tcHolder.tvLbs.setText(getLimitString(item.location, 9));
            }
            tcHolder.tvTitle.setText(getLimitString(item.title, 10));
            tcHolder.tvMembers.setText("" + item.watchcount);
            tcHolder.tvAdmires.setText("" + item.praisecount);
            // Only "N" marks a playback row; any other value, null included, is drawn as live.
            // Both branches set the visibility of the counts and the lock views because a recycled
            // row may still carry the other kind's state.
            if ("N".equals(item.liveorreturn)) {
                tcHolder.ivLogo.setImageResource(R.drawable.playingback);
                tcHolder.tvMembers.setVisibility(View.GONE);
                tcHolder.tvAdmires.setVisibility(View.GONE);
                int live_userID = item.getUserid();  //直播用户的ID
                // The stored value is cast to Integer, with 0 when nothing is stored, and compared
                // with the streamer's id so the streamer never sees a lock on their own video.
                int userId = (Integer) FreebarSharedPreferences.getData(mContext, "userId", 0);  //当前用户的ID
                try {
                    // The payload must be JSON with an int jfmoney and a string jfbackvedio. If it
                    // is malformed or a key is missing, the exception is printed and the lock
                    // views keep whatever visibility they already had.
                    JSONObject jsonObject = new JSONObject(item.getBackvedio());
                    int jfmoney = jsonObject.getInt("jfmoney");
                    String jfbackvedio = jsonObject.getString("jfbackvedio");
                    // With "N" and a positive amount, the icon depends on isHaspay. With "Y", the
                    // on icon is always shown. Any other combination, or the streamer viewing,
                    // hides both views.
                    if (jfbackvedio.equals("N") && jfmoney > 0 && live_userID != userId) {
                        tcHolder.ivLock.setVisibility(View.VISIBLE);
                        tcHolder.jiefengMoney.setVisibility(View.VISIBLE);
                        if (!item.isHaspay()) {
                            tcHolder.ivLock.setImageResource(R.drawable.dongtai_lock_off);
                        } else {
                            tcHolder.ivLock.setImageResource(R.drawable.dongtai_lock_on);
                        }
                        // Integer division drops the remainder: a jfmoney of 250 shows as "2".
                        tcHolder.jiefengMoney.setText("" + jfmoney / 100);
                    } else if (jfbackvedio.equals("Y") && live_userID != userId) {
                        tcHolder.ivLock.setVisibility(View.VISIBLE);
                        tcHolder.jiefengMoney.setVisibility(View.VISIBLE);
                        tcHolder.ivLock.setImageResource(R.drawable.dongtai_lock_on);
                        tcHolder.jiefengMoney.setText("" + jfmoney / 100);
                    } else {
                        tcHolder.ivLock.setVisibility(View.GONE);
                        tcHolder.jiefengMoney.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                tcHolder.ivLogo.setImageResource(R.drawable.living);
                tcHolder.tvMembers.setVisibility(View.VISIBLE);
                tcHolder.tvAdmires.setVisibility(View.VISIBLE);
                tcHolder.ivLock.setVisibility(View.GONE);
                tcHolder.jiefengMoney.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void bindDataForAd(NativeAdInfo data, AdHolder holder) {
        // A holder without a WebView is filled by inflating a fresh ad layout; only the view
        // references are kept, and the inflated view itself is not returned.
        if (holder.webView == null) {
            initADConvertView(holder);
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // htmlEncode escapes quotes and ampersands so the URL stays inside the src attribute. The
        // template string itself is left unchanged because replace returns a new string.
        holder.webView.loadData(new String(HTML).replace("image_path", TextUtils.htmlEncode(data.getIconUrl())), "text/html; charset=UTF-8", null);
        holder.title.setText(data.getTitle());
        holder.desc1.setText(data.getDescription());
        // The poster shows a rotate icon while loading and default_load_fail if loading fails.
        Phenix.instance().with(mContext)
                .load(data.getImageUrl())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.poster);
    }

    /**
     * Does nothing if the context or view is null. An empty url shows defaultId directly.
     * Otherwise the image is loaded with defaultId as the placeholder and cropped to a circle, and
     * any exception thrown while starting the request is printed and ignored.
     */
    public void showPicWithUrl(Context context, ImageView imageView, String url, int defaultId) {
        if (context == null || imageView == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(defaultId);
            } else {
                RequestManager req = Glide.with(context);
                req.load(url).placeholder(defaultId)
                        .transform(new BitmapTransformation[]{new TCGlideCircleTransform(context)})
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input. A string longer than num keeps its first num characters plus
     * "...", so ("abcdefghijkl", 10) gives "abcdefghij...". A string of exactly num characters is
     * returned unchanged.
     */
    public String getLimitString(String str, int num) {
        if (str == null) {
            return str;
        }
        if (str.length() > num) {
            str = str.substring(0, num) + "...";
        }
        return str;
    }

    /**
     * Extends AdHolder so one holder type can carry the fields of both row layouts.
     */
    class TCLiveHolder extends AdHolder {

        ImageView ivCover;
        TextView tvTitle;
        TextView tvHost;
        TextView tvAdmires;
        TextView tvMembers;
        TextView tvLbs;
        ImageView ivAvatar;
        ImageView ivLogo;
        ImageView ivLock;
        TextView jiefengMoney;
        TextView jfMoney_jf;
    }
}
