/*
 * Lists serverContentsVo items, each as three text lines for description, price and type. The
 * constructor takes the context first and then the list. Each row is inflated once, its TextViews
 * kept in a holder stored as the view's tag, and refilled on every bind.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.serverContentsVo;

import java.util.List;

public class ServerTypeAdapter extends BaseAdapter {

	private List<serverContentsVo> list;
	private Context mContext;
	public ServerTypeAdapter(Context mContext,List<serverContentsVo> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.alligator_sever_type_item, null);
			holder = new ViewHolder();
			holder.sName = (TextView) view.findViewById(R.id.sName);
			holder.sPrice = (TextView) view.findViewById(R.id.sPrice);
			holder.sType = (TextView) view.findViewById(R.id.sType);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		serverContentsVo vo = list.get(position);
		
		// Fixed Chinese labels go in front of each field. A price of 30 shows as "价格:  ¥30". The
		// type label has no colon, unlike the other two.
		holder.sName.setText("服务描述:"+vo.getSdescribe());
		holder.sPrice.setText("价格:"+"  ¥" + vo.getSprice());
		holder.sType.setText("服务类型"+vo.getSindex());
		
		return view;
	}
	
	class ViewHolder{
		private TextView sName;
		private TextView sPrice;
		public TextView sType;

	}

}
