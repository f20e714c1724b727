/*
 * Fills a grid with one cell per JSDisplayVo, showing the nickname and a head picture loaded
 * through Phenix. The list is kept by reference. getCount reads its size directly, so the adapter
 * needs a non-null list. getJsIdf and getJsNickname read the technician id and nickname of a cell,
 * so click handlers can act on it without casting getItem.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

/**
 * 休闲咖里的技师（地图弹窗的网格）：each cell shows the technician's head picture and nickname.
 */
public class NearXiuxiankaAdapter extends BaseAdapter {
    private List<JSDisplayVo> list;
    private Context mContext;

    public NearXiuxiankaAdapter(List<JSDisplayVo> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    /** The technician id of the cell. */
    public int getJsIdf(int position) {
        // Returns getJsId of the item at this position. It throws for a position outside the list.
        return list.get(position).getJsId();
    }

    public String getJsNickname(int position) {
        return list.get(position).getNickName();
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with no parent, so the layout params of the layout's root are not applied
            // to the cell.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_near_xiuxianka_js, null);
            holder = new ViewHolder();
            holder.ivHead = (ImageView) view.findViewById(R.id.iv_head);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Name and picture are both set on every bind, so a recycled cell does not keep the
        // previous technician.
        JSDisplayVo vo = list.get(position);
        holder.tvName.setText(vo.getNickName());
        // While the image loads, the system rotate icon shows. If loading fails, default_load_fail
        // is shown instead.
        Phenix.instance().with(mContext).load(vo.getHeaderImgUrl())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.ivHead);
        return view;
    }

    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
    }
}
