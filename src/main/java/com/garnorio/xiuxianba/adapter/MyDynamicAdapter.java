/*
 * Binds the current user's own dynamic posts into list rows for the AdAdapter base, which asks
 * newAdHolder for a holder, has initDataConvertView inflate the row and fill that holder's view
 * fields, and then passes each item to bindDataForData. Binding casts each item to DynamicStateVo
 * and fills the header, amounts, time, text and comment count. It lays out the item's pictures in
 * a DyGridView whose column count depends on the picture count. Taps on the header area or the
 * comment area open the post detail screen, and a tap on the avatar opens the user's detail
 * screen.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.ui.SignalDynamicStateDetail;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.widget.DyGridView;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

public class MyDynamicAdapter extends AdAdapter {


    /**
     * Kept so rows can be inflated and detail screens started from this adapter's own code.
     */
    private Context context;
    /**
     * Handed unchanged to every DyGridViewAdapter built for a row's picture grid.
     */
    private UnBlockListener unblock;

    public MyDynamicAdapter(Context context,UnBlockListener unblock, List<DynamicStateVo> infos) {
        super(context,infos);
        this.context = context;
        this.unblock = unblock;
    }

    /**
     * Gives the base class a holder of this file's own subclass, which the two methods below cast
     * back to ViewHolder.
     */
    @Override
    protected AdHolder newAdHolder() {
        return new ViewHolder();
    }

    /**
     * Inflates a fresh row and stores each child view in the holder, so bindDataForData can fill
     * it without further lookups.
     */
    @Override
    protected View initDataConvertView(final AdHolder adholder) {
        final View convertView= View.inflate(context, R.layout.alligator_item_mydynamic, null);
        ViewHolder holder = (ViewHolder) adholder;
        holder.attNewsContair = (RelativeLayout) convertView.findViewById(R.id.dynamic_attention_avatar_img_rl_contair);
        holder.userHeader=(ImageView)convertView.findViewById(R.id.photo_iv);
        holder.nickname=(TextView)convertView.findViewById(R.id.dynamic_attention_name_tv);
        holder.distances=(TextView)convertView.findViewById(R.id.dynamic_attention_update_distance_tv);
        holder.createtime=(TextView)convertView.findViewById(R.id.dynamic_attention_time_tv);
        holder.newsImgPath=(DyGridView) convertView.findViewById(R.id.dynamic_attention_big_iv);
        holder.commentinfo=(TextView)convertView.findViewById(R.id.dynamic_attention_description_tv);
        holder.commentCount=(TextView)convertView.findViewById(R.id.dynamic_attention__punlun_count_tv);
        holder.tvDashang = (TextView) convertView.findViewById(R.id.dynamic_attention__dashang_count_tv);
        holder.tvJf = (TextView) convertView.findViewById(R.id.attention_image_release_tv);
        holder.commentcontair = (LinearLayout) convertView.findViewById(R.id.dynamic_attention__punlun_ll);
        return convertView;
    }
    /**
     * Runs for every shown row, so every listener, text, visibility and grid adapter is set again
     * here and nothing from a row that held another item stays behind.
     */
    @Override
    protected void bindDataForData(Object data, AdHolder aHholder) {
        final DynamicStateVo  currentInfo = (DynamicStateVo)data;
        ViewHolder holder = (ViewHolder) aHholder;
        // The listener captures currentInfo and sends the whole item as JSON under
        // "signal_dynamic", so the detail screen gets the full post without loading it again.
        holder.attNewsContair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignalDynamicStateDetail.class);
                intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                context.startActivity(intent);
            }
        });
        String userImage=currentInfo.getUserHeaderPath();
        
        // Shows the system rotate icon while the avatar loads and default_load_fail if loading
        // fails.
        Phenix.instance().with(context).load(userImage).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(holder.userHeader);;
        // The stored number is divided by 100 before display, so a value of 250 shows as "2.5" and
        // 300 shows as "3.0".
        holder.tvDashang.setText(currentInfo.getDaShang() / 100.00 + "");
        // Scaled by 100 the same way as the amount above, and the empty-string append turns the
        // result into text.
        holder.tvJf.setText(currentInfo.getJfCount() / 100.0 + "");
        // Tapping the avatar opens the poster's detail screen, passing the nickname and user id.
        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, JSDetailActivity.class);
                intent.putExtra("userName", currentInfo.getNickname());
                intent.putExtra("jsId", currentInfo.getUserId());
                context.startActivity(intent);
            }
        });
        holder.nickname.setText(currentInfo.getNickname());
        holder.distances.setText(currentInfo.getDistances());
        holder.createtime.setText(DateUtil.getDateString(currentInfo.getCreatetime(), 3));

        // The picture list must not be null, because its size is read directly and decides whether
        // the grid is shown.
        int newSize = currentInfo.getNewsImgInfos().size();
        if (newSize > 0){
            holder.newsImgPath.setVisibility(View.VISIBLE);
            // A single picture gets one column; this is the only branch that also hands the grid
            // view to its adapter through setDgView.
            if (newSize == 1) {
                holder.newsImgPath.setNumColumns(1);
                DyGridViewAdapter dga=new DyGridViewAdapter(context,unblock,currentInfo,currentInfo.getNewsImgInfos());
                dga.setDgView(holder.newsImgPath);
                holder.newsImgPath.setAdapter(dga);
            } else if (newSize == 4 || newSize == 2) {
                holder.newsImgPath.setNumColumns(2);
                DyGridViewAdapter dga=new DyGridViewAdapter(context,unblock,currentInfo,currentInfo.getNewsImgInfos());
                holder.newsImgPath.setAdapter(dga);
            } else {
                holder.newsImgPath.setNumColumns(3);
                DyGridViewAdapter dga=new DyGridViewAdapter(context, unblock, currentInfo,currentInfo.getNewsImgInfos());
                holder.newsImgPath.setAdapter(dga);
            }
        }else{
            // With no pictures the grid is removed from the layout, so a recycled row does not
            // keep the previous item's pictures.
            holder.newsImgPath.setVisibility(View.GONE);
        }
        holder.commentinfo.setText(currentInfo.getCommentinfo());
        // Tapping the comment area opens the same detail screen with the same JSON extra as the
        // header tap.
        holder.commentcontair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SignalDynamicStateDetail.class);
                intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                context.startActivity(intent);
            }
        });
        holder.commentCount.setText(String.valueOf(currentInfo.getCommentCount()));
    } 
    
    /**
     * Holds the row's child views, which initDataConvertView sets once and bindDataForData fills
     * for each item.
     */
    private class ViewHolder extends AdHolder{
    	private RelativeLayout attNewsContair;
        private ImageView userHeader;
    	private TextView nickname,createtime,commentinfo,commentCount,distances,tvDashang,tvJf;
    	private DyGridView newsImgPath;
    	private LinearLayout commentcontair;
    }
}
