/*
 * Lists ShopLocationVo entries in rows of widget_shop_location_item, each row showing the name,
 * distance and address. setList swaps the list the adapter reads, and a null list shows no rows.
 * The holder keeps the three TextViews, so a recycled row is only re-filled.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.ShopLocationVo;

import java.util.List;

/**
 * 附近商家（店铺位置）列表：名称、距离和地址。
 */
public class ShopLocaionAdapter extends BaseAdapter {

    private Context context;
    private List<ShopLocationVo> list;

    public ShopLocaionAdapter(Context context, List<ShopLocationVo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list shown; the caller then calls notifyDataSetChanged().
     */
    public void setList(List<ShopLocationVo> list) {
        // Only the reference changes here. getCount and getView read the new list from the next
        // layout on.
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, from the constructor or from setList, counts as zero rows.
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
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row keeps the layout params
            // from its XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_shop_location_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.shop_location_item_name);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.shop_location_item_distance);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.shop_location_item_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are overwritten on every bind, so no text from the row's previous item
        // remains.
        ShopLocationVo vo = list.get(position);
        holder.tvName.setText(vo.getLocationname());
        // The distance is shown exactly as the item carries it; this code does no unit conversion
        // or formatting.
        holder.tvDistance.setText(vo.getLocationdistance());
        holder.tvAddress.setText(vo.getLocationdes());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvDistance;
        TextView tvAddress;
    }
}
