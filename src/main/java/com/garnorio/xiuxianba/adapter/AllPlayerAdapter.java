/*
 * Shows player entries as list rows, with ad rows mixed in by the base adapter, and can narrow the
 * rows to players whose nickname equals a search text. It keeps a second reference, list, to the
 * data without ads; setSourceData refreshes it and setSelectData filters it. One holder subclass
 * serves both row kinds. Data rows use its own fields, while ad rows use a smaller layout whose
 * binding sets icon, title and description but no poster.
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

import java.util.ArrayList;
import java.util.List;

/**
 * @description 玩家列表的adapter
 */
public class AllPlayerAdapter extends AdAdapter {

    /**
     * Player data without ads: the list object passed to the constructor or to setSourceData, held
     * by reference rather than copied here.
     */
    private List<JSDisplayVo> list;

    public AllPlayerAdapter(Context context, List data) {
        super(context, data);
        this.mContext = context;
        this.list = data;
    }

    /** The list given here, without the ads, is the one setSelectData searches. */
    @Override
    public void setSourceData(List sourceData, boolean flag) {
        super.setSourceData(sourceData, flag);
        list = sourceData;
    }

    /**
     * Keeps only players whose nickname exactly equals sText; the result replaces list, so
     * repeated calls narrow it further until setSourceData is given the full data again.
     */
    public void setSelectData(String sText) {
        List<JSDisplayVo> sData = new ArrayList<>();
        for(int i=0;i<list.size();i++){
            if(list.get(i).getNickName().equals(sText)){
                sData.add(list.get(i));
            }
        }
        list=sData;
        // The filtered list is pushed with flag false so no ads are spliced in, and
        // notifyDataSetChanged then redraws the rows.
        setSourceData(list, false);
        notifyDataSetChanged();
    }

    @Override
    protected AdHolder newAdHolder() {
        // Returned for both row types, so bindDataForData can cast the holder of a data row back
        // to ViewHolder.
        return new ViewHolder();
    }

    @Override
    protected View initDataConvertView(AdHolder holder) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_all_player, null);
        ViewHolder dataholder = (ViewHolder) holder;
        dataholder . IvHead = (RoundCornerImageView) convertView.findViewById(R.id.ivHead);
        dataholder . nameTv = (TextView) convertView.findViewById(R.id.name_tv);
        dataholder . sexAgeLl = (LinearLayout) convertView.findViewById(R.id.sex_age_ll);
        dataholder . updateTimeTv = (TextView) convertView.findViewById(R.id.update_time_tv);
        dataholder . distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
        dataholder . sexMarkIv = (ImageView) convertView.findViewById(R.id.sex_mark_iv);
        dataholder . ageTv = (TextView) convertView.findViewById(R.id.age_tv);
        dataholder . satisfiedDegreeLl = (StarNumLinearlayout) convertView.findViewById(R.id.satisfied_degree_ll);

        return convertView;
    }

    @Override
    protected View initADConvertView(AdHolder holder) {
        // Ad rows here use the smaller ad layout and leave poster unset, which matches the
        // bindDataForAd override below that loads no poster image.
        View convertView = View.inflate(mContext, R.layout.native_ad_item_sm, null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.webView = (WebView) convertView.findViewById(R.id.icon);
        holder.desc1 = (TextView) convertView.findViewById(R.id.desc);
        holder.logo1 = (TextView) convertView.findViewById(R.id.logo);
        return convertView;
    }

    @Override
    protected void bindDataForData(Object obj, final AdHolder holder) {
        JSDisplayVo jsVo = (JSDisplayVo) obj;
        ViewHolder viewHolder = (ViewHolder) holder;
        // With no header URL the image is cleared, so a recycled row does not keep the previous
        // player's.
        if (jsVo.getHeaderImgUrl() != null) {
            Phenix.instance()
                    .with(mContext)
                    .load(jsVo.getHeaderImgUrl())
                    .placeholder(android.R.drawable.ic_menu_rotate)
                    .error(R.drawable.default_load_fail)
                    .into(viewHolder.IvHead);
        } else {
            viewHolder.IvHead.setImageDrawable(null);
        }
        viewHolder.nameTv.setText(jsVo.getNickName());
        // Converted to a String because TextView.setText(int) would treat the age as a string
        // resource id.
        viewHolder.ageTv.setText(jsVo.getAge() + "");
        viewHolder.distanceTv.setText(jsVo.getDistances());
        viewHolder.updateTimeTv.setText(DateUtil.getDateString(jsVo.getUpdatetime(), 1));
        viewHolder.satisfiedDegreeLl.setSize(jsVo.getSatisfaction(), 16);

        //0:女，1：男
        int sex = jsVo.getSex();
        // Only 0 and 1 are handled; any other value leaves both backgrounds as they were.
        switch (sex) {
            case 1:
                viewHolder.sexMarkIv.setBackgroundResource(R.drawable.alligator_male_white);
                viewHolder.sexAgeLl.setBackgroundResource(R.drawable.alligator_blue_bg);
                break;
            case 0:
                viewHolder.sexMarkIv.setBackgroundResource(R.drawable.alligator_female_white);
                viewHolder.sexAgeLl.setBackgroundResource(R.drawable.alligator_red_bg);
                break;


        }
    }

    @Override
    protected void bindDataForAd(NativeAdInfo adData, AdHolder holder) {
        // Same binding as the base class except the poster load, since this layout's holder has no
        // poster view set.
        if (holder.webView == null) {
            initADConvertView(holder);
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        holder.webView.loadData(new String(CommonConstants.HTML).replace("image_path", adData.getIconUrl()), "text/html; charset=UTF-8", null);

        String title = adData.getTitle();
        holder.title.setText(title);
        String desc = adData.getDescription();
        holder.desc1.setText(desc);
    }

    /**
     * Extends AdHolder so one instance type can serve as the tag of either a data row or an ad
     * row.
     */
    private class ViewHolder extends AdHolder {

        private RoundCornerImageView IvHead;
        private TextView nameTv, updateTimeTv, distanceTv, ageTv;
        private LinearLayout sexAgeLl;
        private ImageView sexMarkIv;
        private StarNumLinearlayout satisfiedDegreeLl;
    }
}
