/*
 * Shows a list of friends or fans in a plain BaseAdapter. It reuses rows through a tagged
 * ViewHolder, and it can swap in a new list through setData. Each row shows the avatar, name, age,
 * distance, last update time, a star rating and a sex badge. Tapping a row opens that person's
 * detail screen.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.vo.MyFansOrFriendVo;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.garnorio.xiuxianba.widget.StarNumLinearlayout;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

public class MyFriendorFansAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<MyFansOrFriendVo> infos;
	
	public MyFriendorFansAdapter(Context mContext, List<MyFansOrFriendVo> infos) {
		super();
		this.mContext = mContext;
		this.infos = infos;
	}

	/**
	 * A null list counts as empty, so the list asks for no rows and getView is never reached with
	 * a null list.
	 */
	@Override
	public int getCount() {
		return infos==null?0:infos.size();
	}

	/**
	 * Returns null when there is no list; otherwise the position must be inside the list, or get
	 * throws.
	 */
	@Override
	public Object getItem(int position) {
		return infos==null?null:infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Replaces the list reference itself, without copying it, then notifies the view so the rows
	 * are rebuilt from the new data.
	 */
	public void setData(List<MyFansOrFriendVo> gameGods){
		infos = gameGods;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row is reused only if it carries a holder in its tag; otherwise a new row is
		// inflated and tagged with a new holder.
		if(convertView == null || convertView.getTag() == null ){
			convertView = View.inflate(mContext, R.layout.alligator_friend_or_fans_item, null);
			holder = new ViewHolder();
			holder.photoIv = (RoundCornerImageView) convertView.findViewById(R.id.ivHead);
			holder.sexAgeLl = (LinearLayout) convertView.findViewById(R.id.sex_age_ll);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.updateTimeTv = (TextView) convertView.findViewById(R.id.update_time_tv);
			holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
			holder.sexMarkIv = (ImageView) convertView.findViewById(R.id.sex_mark_iv);
			holder.ageTv = (TextView) convertView.findViewById(R.id.age_tv);
			holder.satisfiedDegreeLl = (StarNumLinearlayout) convertView.findViewById(R.id.satisfied_degree_ll);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture this row's item.
		final MyFansOrFriendVo vo = infos.get(position);
		String headPath = vo.getHeaderImgUrl();
		// A null URL skips loading and shows the default image instead.
		if(headPath != null){
			Phenix.instance().with(mContext).load(headPath).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(holder.photoIv);;
		}else{
			holder.photoIv.setImageResource(R.drawable.default_load_fail);
		}
		holder.nameTv.setText(vo.getNickName());
		// Appending an empty string turns the age into text, so setText shows the number itself.
		holder.ageTv.setText(vo.getAge()+"");
		holder.distanceTv.setText(vo.getDistances());
		holder.updateTimeTv.setText(DateUtil.getDateString(vo.getUpdatetime(), 1));
		holder.satisfiedDegreeLl.setSize(vo.getSatisfaction(), 16);
		// Sex 1 gets the male icon on blue and sex 0 the female icon on red; any other value sets
		// neither, so a recycled row keeps its earlier backgrounds.
		int sex = vo.getSex();
		if(sex == 1){
			holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_male_white);
			holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_blue_bg);
		}else if(sex == 0){
			holder.sexMarkIv.setBackgroundResource(R.drawable.alligator_female_white);
			holder.sexAgeLl.setBackgroundResource(R.drawable.alligator_red_bg);
		}
		// Set on every bind so a recycled row opens the person now shown, with "number" always 0.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intentDetail = new Intent(mContext, JSDetailActivity.class);
				intentDetail.putExtra("jsId", vo.getJsId());
				intentDetail.putExtra("userName", vo.getNickName());
				intentDetail.putExtra("number", 0);
				mContext.startActivity(intentDetail);
			}
		});
		return convertView;
	}
	
	/**
	 * Only the fields set in getView are used; the others stay null.
	 */
	private class ViewHolder{
		private RoundCornerImageView photoIv;
		private LinearLayout sexAgeLl,gameGodListItemLayout;
		private TextView nameTv, updateTimeTv, distanceTv, ageTv, welcomeDegreeTv;
		private ImageView sexMarkIv, gameTypeMarkIv, welcomeDegreeIv;
		private StarNumLinearlayout satisfiedDegreeLl;
	}

}
