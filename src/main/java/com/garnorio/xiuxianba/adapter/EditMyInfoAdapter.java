/*
 * Lists the user's own profile entries, one row per MyInfoVo, showing nickname, time, type and
 * sign tags. getView inflates a new row on every call and passes each finished row to the
 * IGetviewListener, so setListener must be called before the list is first drawn.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.MyInfoVo;

import java.util.ArrayList;
import java.util.List;

public class EditMyInfoAdapter extends BaseAdapter {
	private List<MyInfoVo> list = new ArrayList<MyInfoVo>();
	private Context mContext;
	private IGetviewListener listener;

	/**
	 * Lets the owner get hold of each row view as it is built.
	 */
	public interface IGetviewListener {
		void getMyView(View view);
	}

	public EditMyInfoAdapter(List<MyInfoVo> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
	}

	public List<MyInfoVo> getList() {
		return list;
	}

	/**
	 * Only swaps the list; the owner has to call notifyDataSetChanged for the rows to update.
	 */
	public void setList(List<MyInfoVo> list) {
		this.list = list;
	}

	public int getCount() {

		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View layout, ViewGroup arg2) {
		// The recycled view argument is ignored, so every call builds a new row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.alligator_edit_info_item, null);

		TextView tvname = (TextView) view.findViewById(R.id.tv_name);
		TextView tvTimeSetting = (TextView) view.findViewById(R.id.tv_time_setting);
		TextView tvTypeSetting = (TextView) view.findViewById(R.id.tv_type_setting);
		TextView tvSign = (TextView) view.findViewById(R.id.tv_sign);

		tvname.setText(list.get(position).getNickname());
		tvTimeSetting.setText(list.get(position).getTimeTag());
		tvTypeSetting.setText(list.get(position).getTypeTag());
		tvSign.setText(list.get(position).getSignTag());

		// This runs for every row built, and a listener left unset makes this call throw.
		listener.getMyView(view);
		return view;
	}

	public void setListener(IGetviewListener listener) {
		this.listener = listener;
	}

}
