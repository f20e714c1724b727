/*
 * Binds a list of DialogPurseVo to rows of widget_dialog_purse_item. The name TextView gets the
 * bank name field, and the number TextView gets the bank number field. The list is kept by
 * reference and may be null, which shows as zero rows.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.DialogPurseVo;

import java.util.List;

/**
 * 钱包/提现账户列表：每行左边是账户名（银行名、支付宝、休闲吧账户…），右边是金额或卡号。
 */
public class DialogPurseAdapter extends BaseAdapter {

    private List<DialogPurseVo> list;
    private Context context;

    public DialogPurseAdapter(List<DialogPurseVo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Only the count checks for null. With a null list the count is 0, so getItem and getView
        // are not asked for any position.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated against the parent but not attached to it. The holder is stored as the view's
        // tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_dialog_purse_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.purse_item_name);
            holder.tvNum = (TextView) convertView.findViewById(R.id.purse_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, because a recycled row still holds the texts of its
        // previous item.
        DialogPurseVo vo = list.get(position);
        holder.tvName.setText(vo.getBankname());
        holder.tvNum.setText(vo.getBanknum());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvNum;
    }
}
