/*
 * Shows user reviews in a list. Each row displays a PinglunVo's comment, formatted update time,
 * star rating, nickname and avatar, and tapping the avatar opens JSDetailActivity for that
 * reviewer. Rows are recycled through a ViewHolder stored in the view's tag, and setInfos swaps in
 * a whole new list and redraws.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.vo.PinglunVo;
import com.garnorio.xiuxianba.widget.StarNumLinearlayout;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

/**
 * 评论适配器
 */
public class PinglunAdapter extends BaseAdapter {

    private List<PinglunVo> list;
    private Context mContext;
    

    public PinglunAdapter(List<PinglunVo> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads rows straight from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list
     * appear on the next redraw.
     */
    public void setInfos( List<PinglunVo> infos){
        this.list = infos;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_pinglun, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.pl_content);
            holder.name = (TextView) convertView.findViewById(R.id.pl_name);
            holder.head = (ImageView) convertView.findViewById(R.id.pl_head);
            holder.stars = (StarNumLinearlayout) convertView.findViewById(R.id.pl_star);
            holder.time = (TextView) convertView.findViewById(R.id.pl_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PinglunVo vo = list.get(position);
        holder.content.setText(vo.getComment());
        holder.time.setText(DateUtil.getDateString(vo.getUpdatetime(), 1));
        // Only a null URL clears the image, so a recycled row does not keep the previous
        // reviewer's avatar. While loading, the system rotate icon is shown, and default_load_fail
        // is shown on error.
        if (vo.getHeaderImg() != null) {
            Phenix.instance().with(mContext)
                .load(vo.getHeaderImg()).placeholder(
                    android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail).into(holder.head);
        } else {
            holder.head.setImageDrawable(null);
        }
        holder.stars.setSize(vo.getSatisfaction(), 16);
        holder.name.setText(vo.getNickname());
        // 查看技能小伙伴
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, JSDetailActivity.class);
                i.putExtra("number", vo.getPhonenumber());
                i.putExtra("userName", vo.getNickname());
                i.putExtra("jsId", vo.getUserId());
                mContext.startActivity(i);
            }
        });
        
        return convertView;
    }

    class ViewHolder {
        private TextView content;
        private ImageView head;
        private StarNumLinearlayout stars;
        private TextView name;
        private TextView time;
    }

}
