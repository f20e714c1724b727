/*
 * Binds ShortVideoVo items into video cards by filling the hooks of the AdAdapter base: a holder
 * factory, a view builder and a data binder. initDataConvertView inflates layout_short_video and
 * stores its child views in the holder made by newAdHolder. bindDataForData then writes one item
 * into that holder: nickname, watch count and formatted creation time. It loads a round avatar
 * through Glide and the cover through Phenix. Taps on the info area and on the video area go to an
 * optional PlayListener as queryDetail and playVideo, with the item bound to that row.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.TCGlideCircleTransform;
import com.garnorio.xiuxianba.vo.ShortVideoVo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.taobao.phenix.intf.Phenix;

import java.util.List;

public class ShortVideoAdapter extends AdAdapter {

    /*-----Adapter所需参数-----*/
    private Context context;
    /**
     * The same list is also given to the superclass constructor.
     */
    private List<ShortVideoVo> list_data;
    private int resourceId = R.layout.layout_short_video;
    /**
     * Stays null until setPlayListener is called; taps are ignored until then.
     */
    private PlayListener listener;

    public ShortVideoAdapter(Context context, List<ShortVideoVo> objects) {
        super(context, objects);
        this.context = context;
        this.list_data = objects;
    }


    /**
     * The click handlers read this field when a tap happens, so a listener set after rows are
     * bound still receives taps.
     */
    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    @Override
    protected AdHolder newAdHolder() {
        // Returns this class's ViewHolder, which the casts in the other two hooks need.
        return new ViewHolder();
    }

    @Override
    protected View initDataConvertView(AdHolder holder) {
        // Inflated with no parent view, and a new view is made on each call.
        View convertView = View.inflate(context, resourceId, null);
        // The cast works only if the holder passed in came from newAdHolder.
        final ViewHolder dyHolder = (ViewHolder) holder;
        dyHolder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
        dyHolder.rl_video = (RelativeLayout) convertView.findViewById(R.id.rl_video);
        dyHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
        dyHolder.ivCover = (ImageView) convertView.findViewById(R.id.cover);
        dyHolder.tv_name = (TextView) convertView.findViewById(R.id.nick_name);
        dyHolder.tv_num = (TextView) convertView.findViewById(R.id.live_members);
        dyHolder.tv_creattime = (TextView) convertView.findViewById(R.id.tv_creattime);
        return convertView;
    }

    @Override
    protected void bindDataForData(Object obj, AdHolder adHolder) {
        // Casting throws ClassCastException for anything other than a ShortVideoVo.
        final ShortVideoVo data = (ShortVideoVo) obj;
        ViewHolder holder = (ViewHolder) adHolder;


        holder.tv_name.setText(data.getNickname());

        // Appending "" makes the count a String, which selects the text overload of setText rather
        // than the resource-id one.
        holder.tv_num.setText(data.getWatch_num() + "");
        holder.tv_creattime.setText(DateUtil.getDateString(data.getCreatetime(), 1));

        // An empty or null URL shows the face drawable without starting a Glide request.
        showPicWithUrl(context, holder.ivAvatar, data.getHeaderImg(), R.drawable.face);
        // The rotate icon shows while the cover loads, and default_load_fail shows if it fails.
        Phenix.instance().with(context)
                .load(data.getVedio_bg_img())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.ivCover);

        // The handler holds the final data, so each tap reports the item bound to the row at that
        // time. Rebinding a recycled row replaces the handler.
        holder.ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.queryDetail(data);
            }
        });


        holder.rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.playVideo(data);
            }
        });


    }

    private class ViewHolder extends AdHolder {
        LinearLayout ll_info;
        RelativeLayout rl_video;
        ImageView ivAvatar;  //头像
        ImageView ivCover;  //封面
        TextView tv_name;    //名字
        TextView tv_num;   //观看数量
        TextView tv_creattime;   //创建时间
    }

    /**
     * Returns without doing anything if context or view is null. Any exception thrown while
     * starting the load is printed and not rethrown. The circle transform is applied only to
     * images loaded from a URL.
     */
    public void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        if (context == null || view == null)
            return;
        try {
            if (TextUtils.isEmpty(url))
                view.setImageResource(defResId);
            else {
                RequestManager req = Glide.with(context);
                req.load(url)
                        .placeholder(defResId)
                        .transform(new BitmapTransformation[]{new TCGlideCircleTransform(context)})
                        .into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the item behind a tapped row. playVideo is for the video area and queryDetail for
     * the info area.
     */
    public interface PlayListener {
        void playVideo(ShortVideoVo data);

        void queryDetail(ShortVideoVo data);
    }
}
