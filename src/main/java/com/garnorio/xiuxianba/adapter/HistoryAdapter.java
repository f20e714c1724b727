/*
 * Lists past accounts, one row per HistoryVo, with phone number, name and login state. Rows are
 * recycled through a ViewHolder kept in the view tag, and every row is rebound from the item at
 * its position.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.HistoryVo;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<HistoryVo> list;
    private Context mContext;

    public HistoryAdapter(Context mContext, List<HistoryVo> list) {
        super();
        this.mContext = mContext;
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

    public View getView(int position, View convert, ViewGroup parent) {
        ViewHolder holder;
        if (convert == null) {
            convert = LayoutInflater.from(mContext).inflate(R.layout.alligator_history_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convert.findViewById(R.id.tv_name);
            holder.tvNumber = (TextView) convert.findViewById(R.id.tv_number);
            holder.tvState = (TextView) convert.findViewById(R.id.tv_state);
            convert.setTag(holder);//绑定ViewHolder对象
        } else {
            // A recycled row keeps its holder from the first inflation, so no lookups happen here.
            holder = (ViewHolder) convert.getTag();//取出ViewHolder对象
        }
        HistoryVo history = list.get(position);
        holder.tvNumber.setText(history.getPhone());

        // Only the exact text "YES" counts as logged in; the state view is enabled for it and
        // disabled for any other value, letting the layout style the two states apart.
        if (history.getXstate().equals("YES")) {
            holder.tvState.setText("已登录");
            holder.tvState.setEnabled(true);
        } else {
            holder.tvState.setText("未登录");
            holder.tvState.setEnabled(false);
        }

        String name = history.getName();
        // TextUtils.isEmpty already covers null, so a missing or empty name shows the fixed
        // fallback text.
        if (name != null && !TextUtils.isEmpty(name)) {
            holder.tvName.setText(name);
        } else {
            holder.tvName.setText("未知");
        }
        return convert;
    }

    class ViewHolder {
        public TextView tvName;
        public TextView tvNumber;
        public TextView tvState;
    }

    /**
     * Only passes the call on, so changes to the list passed at construction show up after this
     * call.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
