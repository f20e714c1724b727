/*
 * Shows search results for skill partners mixed with native ad rows by implementing AdAdapter's
 * holder, inflation and binding hooks. initDataConvertView inflates the player item layout and
 * caches its views in the private ViewHolder. bindDataForData fills the avatar, name, age,
 * distance, update time and rating from a JSDisplayVo, shows the yueTa label only when isJsRole is
 * true, and colours the sex and age badge. Ad rows use the small native ad layout, whose WebView
 * shows an HTML template with the ad's icon URL put in.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.garnorio.xiuxianba.widget.StarNumLinearlayout;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

/**
 * 搜索技能小伙伴适配器
 */
public class SearchJSAdapter extends AdAdapter {

    public SearchJSAdapter(Context mContext, List<JSDisplayVo> list) {
        super(mContext, list);
    }

    @Override
    protected AdHolder newAdHolder() {
        return new ViewHolder();
    }

    @Override
    protected View initDataConvertView(AdHolder aDHolder) {

        // Inflated with no parent, as in the ad layout below; the returned view becomes the row.
        View convertView =
                LayoutInflater.from(mContext).inflate(R.layout.alligator_item_all_player, null);
        ViewHolder holder = (ViewHolder) aDHolder;
        holder.IvHead = (RoundCornerImageView) convertView.findViewById(R.id.ivHead);
        holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        holder.sexAgeLl = (LinearLayout) convertView.findViewById(R.id.sex_age_ll);
        holder.updateTimeTv = (TextView) convertView.findViewById(R.id.update_time_tv);
        holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
        holder.sexMarkIv = (ImageView) convertView.findViewById(R.id.sex_mark_iv);
        holder.ageTv = (TextView) convertView.findViewById(R.id.age_tv);
        holder.satisfiedDegreeLl =
                (StarNumLinearlayout) convertView.findViewById(R.id.satisfied_degree_ll);

        holder.yueTa = (TextView) convertView.findViewById(R.id.yu_ta);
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
    protected void bindDataForData(Object aObject, AdHolder aDHolder) {
        // Non-ad items must be JSDisplayVo; any other type throws ClassCastException here.
        JSDisplayVo jsVo = (JSDisplayVo) aObject;
        ViewHolder holder = (ViewHolder) aDHolder;
        // Both null and empty URLs clear the avatar, so a recycled row does not keep the previous
        // person's image; a failed load shows default_load_fail.
        if (jsVo.getHeaderImgUrl() != null && !jsVo.getHeaderImgUrl().equals("")) {
            Phenix.instance().with(mContext).load(jsVo.getHeaderImgUrl()).placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail).into(holder.IvHead);
        } else {
            holder.IvHead.setImageDrawable(null);
        }
        holder.nameTv.setText(jsVo.getNickName());
        // Appending an empty string makes the argument a CharSequence, so the age is shown as text
        // rather than passed to an int overload of setText.
        holder.ageTv.setText(jsVo.getAge() + "");
        holder.distanceTv.setText(jsVo.getDistances());
        holder.updateTimeTv.setText(DateUtil.getDateString(jsVo.getUpdatetime(), 1));
        holder.satisfiedDegreeLl.setSize(jsVo.getSatisfaction(), 16);
        // 判断是否是陪聊技能小伙伴
        if (jsVo.isJsRole()) {
            holder.yueTa.setVisibility(View.VISIBLE);
        } else {
            holder.yueTa.setVisibility(View.GONE);
        }
        // 获取用户性别，设置性别，年龄框颜色
        int sexTemp = jsVo.getSex();
        // 1 selects the male icon with the blue badge and 0 the female icon with the red badge.
        // Any other value leaves both backgrounds as they were, which on a recycled row means the
        // previous person's colours.
        if (sexTemp == 1) {
            holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_male_white);
            holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_blue_bg);
        } else if (sexTemp == 0) {
            holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_female_white);
            holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_red_bg);
        }

    }

    @Override
    protected void bindDataForAd(NativeAdInfo info, AdHolder holder) {
        // 网页广告
        if (holder.webView == null) {
            initADConvertView(holder);
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // Each image_path token in a copy of the shared HTML template is replaced with the icon
        // URL, and the page is loaded as UTF-8 HTML.
        holder.webView.loadData(
            new String(CommonConstants.HTML).replace("image_path", info.getIconUrl()), "text/html; charset=UTF-8", null);
        // 设置标题
        holder.title.setText(info.getTitle());
        holder.desc1.setText(info.getDescription());
    }

    /**
     * Private AdHolder subclass; its fields are assigned only in initDataConvertView and read in
     * bindDataForData.
     */
    private class ViewHolder extends AdHolder {
        /** 年龄view */
        private TextView ageTv;
        private TextView nameTv;
        /** 更新时间 */
        private TextView updateTimeTv;

        private RoundCornerImageView IvHead;

        private TextView distanceTv;
        /** 满意度 */
        private StarNumLinearlayout satisfiedDegreeLl;
        /** 性别，年龄框（包含性别，年龄）-动态 */
        private LinearLayout sexAgeLl;
        /** 性别icon-动态 */
        private ImageView sexMarkIv;

        private TextView yueTa;
    }
}
