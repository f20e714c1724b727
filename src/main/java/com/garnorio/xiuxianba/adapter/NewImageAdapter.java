/*
 * Fills a grid with one thumbnail per ImageBean, loaded from its image path through Phenix into
 * widget_image_grid_item. The list is kept by reference and may be null, which gives an empty
 * grid. Each cell's view is found once and kept in a holder on the view's tag.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.ImageBean;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

/**
 * 技师详情页“最新动态”的图片格子：每格一张动态图片的缩略图。
 */
public class NewImageAdapter extends BaseAdapter {

    private List<ImageBean> list;
    private Context mContext;

    public NewImageAdapter(List<ImageBean> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getView is never reached for it.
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
            // Inflated against the parent without attaching it, so the root's layout params from
            // the XML apply inside the grid.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_image_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_grid_item_iv);
            // Stored as the tag so the else branch can read the holder back from a recycled cell.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loaded on every bind, because a recycled cell may now show another image.
        Phenix.instance().with(mContext).load(list.get(position).getImgPath())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.imageView);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
    }
}
