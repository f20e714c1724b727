/*
 * Builds rows for a nearby-people list that has native ads mixed in, through the AdAdapter hooks.
 * Data rows are cast to NearJSVo and show the avatar, name, age, distance, update time, star
 * rating and a sex badge. Ad rows use a small ad layout: the ad icon goes into a WebView as HTML,
 * with the title and description in text views.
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
import com.garnorio.xiuxianba.vo.NearJSVo;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.garnorio.xiuxianba.widget.StarNumLinearlayout;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

/**
 * 
 * 附近列表：内嵌AD
 */
public class NearJSAdapter extends AdAdapter{
	
	/**
	 * The list is untyped; each data item must be a NearJSVo, because bindDataForData casts it to
	 * one.
	 */
	public NearJSAdapter(Context context, List infos) {
		super(context, infos);
	}

	/**
	 * 通过子类改变element的item类型
	 */
	@Override
	protected AdHolder newAdHolder() {
		return new ViewHolder();
	}
	
	/**
	 * Uses this file's ViewHolder, which newAdHolder supplied to the base class, so the cast is
	 * valid for data rows.
	 */
	@Override
	protected View initDataConvertView(AdHolder adholder) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_all_player, null);
		ViewHolder holder = (ViewHolder) adholder;
		holder.IvHead=(RoundCornerImageView)convertView.findViewById(R.id.ivHead);
		holder.nameTv=(TextView)convertView.findViewById(R.id.name_tv);
		holder.sexAgeLl = (LinearLayout) convertView.findViewById(R.id.sex_age_ll);
		holder.updateTimeTv=(TextView)convertView.findViewById(R.id.update_time_tv);
		holder.distanceTv=(TextView)convertView.findViewById(R.id.distance_tv);
		holder.sexMarkIv = (ImageView) convertView.findViewById(R.id.sex_mark_iv);
		holder.ageTv=(TextView)convertView.findViewById(R.id.age_tv);
		holder.satisfiedDegreeLl=(StarNumLinearlayout)convertView.findViewById(R.id.satisfied_degree_ll);
		return convertView;
	}
	
	/**
	 * Fills the ad fields that AdHolder itself declares, so ad rows need no subclass fields.
	 */
	@Override
	protected View initADConvertView(AdHolder holder) {  
		View convertView = View.inflate(mContext, R.layout.native_ad_item_sm, null);
		holder.title = (TextView)convertView.findViewById(R.id.title);
		holder.webView = (WebView)convertView.findViewById(R.id.icon);
		holder.desc1 = (TextView)convertView.findViewById(R.id.desc);
		holder.logo1 = (TextView)convertView.findViewById(R.id.logo);
		return convertView;
	}
	/**
	 * Sets the same fields as the friend or fan list rows, with the same date format and a star
	 * size of 16.
	 */
	@Override
	protected void bindDataForData(Object data, AdHolder adholder) {
		NearJSVo jsVo=(NearJSVo)data;
		ViewHolder holder = (ViewHolder) adholder;
		Phenix.instance().with(mContext).load(jsVo.getHeaderImgUrl()).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(holder.IvHead);
		holder.nameTv.setText(jsVo.getNickName());
		holder.ageTv.setText(jsVo.getAge()+"");
		holder.distanceTv.setText(jsVo.getDistances());
		holder.updateTimeTv.setText(DateUtil.getDateString(jsVo.getUpdatetime(), 1));
		holder.satisfiedDegreeLl.setSize(jsVo.getSatisfaction(), 16);
		// Sex 1 is shown as male on blue and 0 as female on red; any other value leaves a recycled
		// row's earlier backgrounds in place.
		int sex = jsVo.getSex();
		if(sex == 1){
			holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_male_white);
			holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_blue_bg);
		}else if(sex == 0){
			holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_female_white);
			holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_red_bg);
		}
		
	}
	
	/**
	 * Binds an ad into a holder, first filling its ad fields through initADConvertView if the
	 * WebView was never set.
	 */
	@Override
	protected void bindDataForAd(NativeAdInfo adData, AdHolder holder) {
		if(holder.webView==null){
			initADConvertView(holder);
		}
		holder.webView.setVerticalScrollBarEnabled(false);
		holder.webView.setHorizontalScrollBarEnabled(false);
		// Puts the icon URL in place of the "image_path" token in the HTML template and loads the
		// result as UTF-8 HTML, with no base URL.
		holder.webView.loadData(new String(CommonConstants.HTML).replace("image_path", adData.getIconUrl()), "text/html; charset=UTF-8", null);
		holder.title.setText(adData.getTitle());
		holder.desc1.setText(adData.getDescription());
	}
	/**
	 * Adds the data-row views on top of AdHolder's ad fields, so one holder type can serve both
	 * kinds of row.
	 */
	class ViewHolder extends AdHolder{
		private RoundCornerImageView IvHead;
		private LinearLayout sexAgeLl;
		private TextView nameTv,updateTimeTv,distanceTv,ageTv;
		private ImageView sexMarkIv;
		private StarNumLinearlayout satisfiedDegreeLl;
	}
}
