/*
 * Shows the users who sent gifts, one row per TCSimpleUserInfo, with a round avatar, a shortened
 * name and a gift icon. Rows reuse recycled views through a tag holder. getView depends on the
 * layout id, Activity and icon table that only the Activity constructor sets, so that constructor
 * is the one to use.
 */
package com.garnorio.xiuxianba.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TCGlideCircleTransform;
import com.garnorio.xiuxianba.vo.TCSimpleUserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class GiftListAdapter extends ArrayAdapter<TCSimpleUserInfo> {

    private int resourceId;
    private Activity mActivity;
    private int[] giftIcon;

    /**
     * Sets none of the adapter's own fields, so resourceId stays 0 and the icon table stays null.
     */
    public GiftListAdapter(Context context, int resource, List<TCSimpleUserInfo> objects) {
        super(context, resource, objects);
    }

    public GiftListAdapter(Activity activity, List<TCSimpleUserInfo> objects) {
        super(activity, R.layout.layout_giftlist, objects);
        resourceId = R.layout.layout_giftlist;
        mActivity = activity;
        // Ten gift icons; getView reads only the one at index 1.
        giftIcon = new int[]{R.drawable.w0_3x, R.drawable.w1_3x, R.drawable.w2_3x, R.drawable.w3_3x, R.drawable.w4_3x, R.drawable.w5_3x, R.drawable.w6_3x, R.drawable.w7_3x, R.drawable.w8_3x, R.drawable.w9_3x};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            holder = new ViewHolder();
            holder.headericon_gift = (ImageView) convertView.findViewById(R.id.iv_dashang_icon);
            holder.name_giftFrom = (TextView) convertView.findViewById(R.id.name_giftFrom);
            holder.giftCounts1 = (ImageView) convertView.findViewById(R.id.iv_giftcounts1);
            holder.giftCounts2 = (ImageView) convertView.findViewById(R.id.iv_giftcounts2);
            convertView.setTag(holder);
        }
        // Recycled or new, every row is rebound from the item at this position.
        TCSimpleUserInfo data = getItem(position);
        //加载头像
        showPicWithUrl(mActivity, holder.headericon_gift, data.headerImg, R.drawable.face);
        //加载昵称
        if (TextUtils.isEmpty(data.nickName))
            holder.name_giftFrom.setText(getLimitString(data.groupMemberId + "", 10));
        else
            holder.name_giftFrom.setText(getLimitString(data.nickName, 10));
        //加载礼物数量

        holder.giftCounts2.setImageResource(giftIcon[1]);

        return convertView;
    }

    /**
     * Returns at once if the context or view is null, shows the default drawable for an empty
     * address, and otherwise loads the address through Glide with a circle transform and the
     * default as placeholder. Any exception is printed and dropped, leaving the view as it was.
     */
    public void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        if (context == null || view == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                view.setImageResource(defResId);
            } else {
                RequestManager req = Glide.with(context);
                req.load(url).placeholder(defResId).
                        transform(new TCGlideCircleTransform(context)).into(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps at most length characters and adds "..." when it cuts, so a 12 character name becomes
     * its first 10 followed by "..."; null and short text come back unchanged.
     */
    public String getLimitString(String source, int length) {
        if (source != null) {
            if (source.length() > length) {
                return source.substring(0, length) + "...";
            }
        }
        return source;
    }

    private class ViewHolder {
        private ImageView headericon_gift;
        private TextView name_giftFrom;
        private ImageView giftCounts1;
        private ImageView giftCounts2;
    }

}
