/*
 * Shows each serverContentsVo as a single text row holding its sindex value. Rows are inflated
 * once and reused afterwards through a holder stored in the view's tag.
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

import java.util.HashMap;
import java.util.List;

public class ServerAdapter extends BaseAdapter {

	private List<serverContentsVo> serverContents;
	private Context mContext;
	boolean res = false;
	HashMap<String, Boolean> states = new HashMap<>();

	public ServerAdapter(List<serverContentsVo> list, Context mContext) {
		this.serverContents = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is not called for it.
		return serverContents == null ? 0 : serverContents.size();
	}

	@Override
	public Object getItem(int position) {
		return serverContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The item is read before the row is prepared, so the same vo feeds either a new or a
		// recycled view.
		serverContentsVo vo = serverContents.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, and the holder is attached as the tag so later recycled
			// views skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_server, null);
			holder = new ViewHolder();
			holder.sindex = (TextView) convertView.findViewById(R.id.server_type);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs on every bind, replacing text left by whichever item used this view before.
		holder.sindex.setText(vo.getSindex());
		
		return convertView;
	}

	class ViewHolder {
		public TextView sindex;

	}
}
