/*
 * Shows a list of DynamicAboutMeVo rows, each with a header image, nickname, comment text, update
 * time and an optional content image; tapping the header image opens JSDetailActivity for that
 * row's user. The list given to the constructor or to setInfos backs the count, the items and each
 * row, and getView recycles rows through a ViewHolder stored as the view tag.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.vo.DynamicAboutMeVo;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

public class DynamicAboutMeAdapter extends BaseAdapter {
    private Context mContext;
    private List<DynamicAboutMeVo> list;
    
    public DynamicAboutMeAdapter(Context context,List<DynamicAboutMeVo> info) {
        this.mContext = context;
        this.list = info;
    }
    /**
     * 设置dynamic列表数据
     */
     public void setInfos(List<DynamicAboutMeVo> infos)
     {
         this.list = infos;
         this.notifyDataSetChanged();
     }
     /**
      * 获取当前动态id
      */    
     public int getDynamicId(int position){
    	 return  list.get(position).getNewsId();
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
    public View getView(int position, View convertView, ViewGroup parent) {
     ViewHolder holder = null;
        // Only a new view is inflated and tagged; recycled views reuse their stored ViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_item_dynamic_about_me, null);
            holder = new ViewHolder();
            holder.ivDynamic = (RoundCornerImageView) convertView.findViewById(R.id.iv_dynamic);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ivHead = (RoundCornerImageView) convertView.findViewById(R.id.ivHead);
            holder.tvTime =((TextView) convertView.findViewById(R.id.about_time)); 
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicAboutMeVo vo = list.get(position);
        // A null entry skips all binding and gets no click listener.
        if (vo != null){
        	Phenix.instance().with(mContext).load(vo.getHeaderImg())
        	.placeholder(android.R.drawable.ic_menu_rotate)
        	.error(R.drawable.default_load_fail)
        	.into(holder.ivHead);
            holder.nickName.setText(vo.getNickName());
	        holder.tvContent.setText(vo.getCommentContent());
            holder.tvTime.setText(DateUtil.getDateString(vo.getUpdatetime(), 1));
	        // Rows with no content image hide it as INVISIBLE, which keeps its layout space,
	        // unlike GONE.
	        if (vo.getContentImg() != null && !vo.getContentImg().equals("")){
	            holder.ivDynamic.setVisibility(View.VISIBLE);
                Phenix.instance().with(mContext).load(vo.getContentImg())
	        	.placeholder(android.R.drawable.ic_menu_rotate)
	        	.error(R.drawable.default_load_fail)
	        	.into(holder.ivDynamic);
                
	        }
	        else {
	            holder.ivDynamic.setVisibility(View.INVISIBLE);
	        }
            // vo is final, so the listener opens the detail screen for the row it was bound to;
            // the extras carry the user id as jsId, the nickname as userName, and number set to
            // "0".
            holder.ivHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intentDetail = new Intent(mContext, JSDetailActivity.class);
					intentDetail.putExtra("jsId",vo.getUserId());
					intentDetail.putExtra("userName",vo.getNickName());
                    intentDetail.putExtra("number","0");
					mContext.startActivity(intentDetail);
				}
			});
        }
        return convertView;
    }
    
    class ViewHolder {
        public RoundCornerImageView ivDynamic;
        public RoundCornerImageView ivHead;
        public TextView nickName;
        public TextView tvTime;
        public TextView tvContent;
    }
}
