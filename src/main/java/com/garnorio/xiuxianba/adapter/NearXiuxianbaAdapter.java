/*
 * Fills a list of nearby venues mixed with native ad rows by implementing the holder, inflation
 * and binding hooks of AdAdapter. For a data row, initDataConvertView inflates the item layout and
 * caches its views in the ViewHolder. bindDataForData then writes a NearXiuxianbaVo's address,
 * distance, name and registered count into those views, and makes the location strip open
 * LocationActivity with the venue's coordinates. Ad rows use the small native ad layout, whose
 * WebView shows an HTML template with the ad icon URL put in.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.ui.LocationActivity;
import com.garnorio.xiuxianba.vo.NearXiuxianbaVo;

import java.util.List;

/**
 * 附近修仙吧适配器
 */
public class NearXiuxianbaAdapter extends AdAdapter {

    /**
     * Takes the list first and the context second, then hands both to the superclass constructor
     * in the opposite order.
     */
    public NearXiuxianbaAdapter(List infos, Context context) {
        super(context, infos);
    }

    @Override
    protected AdHolder newAdHolder() {
        return new ViewHolder();
    }

    @Override
    protected View initDataConvertView(AdHolder baseHolder) {

        // Inflating with a null parent means the root layout parameters in the item layout are not
        // resolved against the list.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_near_xiuxianba_item, null);
        ViewHolder holder = (ViewHolder) baseHolder;

        holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
        holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.llLocation = (LinearLayout) convertView.findViewById(R.id.ll_location);
        holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);

        return convertView;
    }

    @Override
    protected View initADConvertView(AdHolder holder) {
        View convertView = View.inflate(mContext, R.layout.native_ad_item_sm, null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.webView = (WebView) convertView.findViewById(R.id.icon);
        holder.desc1 = (TextView) convertView.findViewById(R.id.desc);

        holder.logo1 = (TextView) convertView.findViewById(R.id.logo);
        return convertView;
    }

    @Override
    protected void bindDataForData(Object info, AdHolder baseHolder) {
        // The cast assumes every non-ad item is a NearXiuxianbaVo; any other type throws
        // ClassCastException here.
        final NearXiuxianbaVo vo = (NearXiuxianbaVo) info;
        ViewHolder holder = (ViewHolder) baseHolder;

        holder.tvAddress.setText(vo.getLocationdes());
        holder.tvDistance.setText(vo.getDistances());
        holder.tvName.setText(vo.getName());
        // 设置参与的技师数目
        holder.tvNumber.setText("已经注册" + vo.getJsCount() + "个技能小伙伴");
        // A new listener is set on every bind, so a recycled row opens the coordinates of the
        // venue it now shows, captured through the final vo.
        holder.llLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, LocationActivity.class);
                i.putExtra("lat", vo.getLat());
                i.putExtra("lon", vo.getLon());
                mContext.startActivity(i);

            }
        });

    }

    @Override
    protected void bindDataForAd(NativeAdInfo info, AdHolder baseHolder) {
        // 网页广告
        if (baseHolder.webView == null) {
            initADConvertView(baseHolder);
        }
        baseHolder.webView.setVerticalScrollBarEnabled(false);
        baseHolder.webView.setHorizontalScrollBarEnabled(false);
        // The template in CommonConstants.HTML is copied into a new String, and each image_path
        // token is replaced with the ad's icon URL before it is loaded as UTF-8 HTML.
        baseHolder.webView.loadData(new String(CommonConstants.HTML).replace("image_path", info.getIconUrl()),
                "text/html; charset=UTF-8", null);
        // 设置标题
        baseHolder.title.setText(info.getTitle());
        baseHolder.desc1.setText(info.getDescription());

    }

    /**
     * Extends AdHolder so one holder type serves both data and ad rows; the fields below are
     * assigned only in initDataConvertView.
     */
    public class ViewHolder extends AdHolder {
        /**
         * 定位
         */
        public TextView tvAddress;

        public TextView tvDistance;

        public TextView tvName;
        public TextView tvNumber;

        public LinearLayout llLocation;

    }
}
