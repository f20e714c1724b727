/*
 * Fills the rows of a feed list that mixes user posts with native ad rows, by overriding the
 * inflate and bind hooks of the ad-aware base adapter. For each row type it inflates a layout,
 * caches the views in a holder, and then binds one item. A post row gets its avatar, profile
 * badge, time, image grid, text, paid-unlock badge, and comment and tip counts. Tapping the
 * header, the text or the comment area opens the post detail screen with the post serialized as
 * JSON, and the avatar opens the author's screen. The tip and unlock areas call back to the
 * listeners given to the constructor.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.ui.SignalDynamicStateDetail;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.vo.NewsImageVo;
import com.garnorio.xiuxianba.widget.DyGridView;
import com.taobao.phenix.intf.Phenix;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 动态-关注里面的适配器
 */
public class DynamicAttentionAdapter extends AdAdapter {

    /**
     * Receives the post whose tip area was tapped; bindDataForData calls it without a null check.
     */
    private IDashangListener listener;


    /**
     * Callback for the tip ("dashang") action on a post row.
     */
    public interface IDashangListener {

        void onDashang(DynamicStateVo dynamicStateVo);

    }

    /**
     * Set only inside the click handlers that open the detail screen, so it holds the
     * comment-count view of the row tapped last, or null before any such tap.
     */
    private TextView commentCount;

    public TextView getCommentCount() {
        return commentCount;
    }

    /**
     * Overwritten on every post bind with that post's image list, so it only reflects the row
     * bound most recently.
     */
    private List<NewsImageVo> pimages = new ArrayList<NewsImageVo>();

    private Context context;

    /**
     * Shared by every image grid adapter and every unlock click; it receives the post to unlock.
     */
    private UnBlockListener unblock;

    public DynamicAttentionAdapter(Context context,
                                   List infos,
                                   IDashangListener listener,
                                   UnBlockListener unblock) {
        super(context, infos);
        this.context = context;
        this.listener = listener;
        this.unblock = unblock;
    }

    @Override
    protected AdHolder newAdHolder() {
        return new ViewHolder();
    }

    @Override
    protected View initDataConvertView(AdHolder adholder) {
        // Inflated without a parent, so the layout's root layout params are not applied at this
        // point.
        View convertView = View.inflate(context, R.layout.alligator_dynamic_attention, null);
        ViewHolder holder = (ViewHolder) adholder;
        holder.attNewsContair = (RelativeLayout) convertView.findViewById(R.id.dynamic_attention_name_time_tv);
        holder.userHeader = (ImageView) convertView
                .findViewById(R.id.photo_iv);
        holder.nickname = (TextView) convertView
                .findViewById(R.id.dynamic_attention_name_tv);
        holder.sex = (LinearLayout) convertView
                .findViewById(R.id.dynamic_attention_sex_age_ll);
        holder.sexlable = (ImageView) convertView
                .findViewById(R.id.dynamic_attention_sex_mark_iv);
        holder.age = (TextView) convertView
                .findViewById(R.id.dynamic_attention_age_tv);
        holder.distances = (TextView) convertView
                .findViewById(R.id.dynamic_attention_update_distance_tv);
        holder.createtime = (TextView) convertView
                .findViewById(R.id.dynamic_attention_time_tv);
        holder.newsImgPath = (DyGridView) convertView
                .findViewById(R.id.dynamic_attention_big_iv);
        holder.commentinfo = (TextView) convertView
                .findViewById(R.id.dynamic_attention_description_tv);
        holder.commentCount = (TextView) convertView
                .findViewById(R.id.dynamic_attention__punlun_count_tv);
        holder.daShang = (TextView) convertView
                .findViewById(R.id.dynamic_attention__dashang_count_tv);
        holder.commentcontair = (LinearLayout) convertView
                .findViewById(R.id.dynamic_attention__punlun_ll);
        holder.dashangcontair = (LinearLayout) convertView
                .findViewById(R.id.dynamic_attention__dashang_ll);
        holder.unlockcontair = (LinearLayout) convertView
                .findViewById(R.id.attention_image_release_ll);
        holder.unlockimage = (ImageView) convertView
                .findViewById(R.id.attention_image_release_iv);
        holder.unlocktext = (TextView) convertView
                .findViewById(R.id.attention_image_release_tv);
        holder.cdrcontair = (LinearLayout) convertView
                .findViewById(R.id.dy_attention_comment_dashang_release_ll);
        holder.lineview = convertView
                .findViewById(R.id.attention_image_release_view);
        return convertView;
    }

    @Override
    protected View initADConvertView(AdHolder holder) {
        // Ad rows use their own layout and fill the ad fields declared on the base holder, not the
        // ViewHolder fields below.
        View convertView = View.inflate(mContext, R.layout.native_ad_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.webView = (WebView) convertView.findViewById(R.id.icon);
        holder.desc1 = (TextView) convertView.findViewById(R.id.desc);
        holder.logo1 = (TextView) convertView.findViewById(R.id.logo);
        holder.poster = (ImageView) convertView.findViewById(R.id.nav_img);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getView: ");
        return super.getView(position, convertView, parent);
    }

    @Override
    protected void bindDataForData(final Object data, AdHolder adholder) {
        Log.e(TAG, "bindDataForData: ");
        final DynamicStateVo currentInfo = (DynamicStateVo) data;
        ViewHolder holder = (ViewHolder) adholder;
        holder.attNewsContair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked header sits two levels below the row's root LinearLayout, so the
                // count view is looked up from there.
                LinearLayout parentView = (LinearLayout) v.getParent().getParent();
                commentCount = (TextView) parentView.findViewById(R.id.dynamic_attention__punlun_count_tv);
                Intent intent = new Intent(context, SignalDynamicStateDetail.class);
                intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                intent.putExtra("fromActivity", "DynamicStateDetailActivity");
                intent.putExtra("dy_index", 2);
                context.startActivity(intent);
            }
        });
        final String userImage = currentInfo.getUserHeaderPath();
        // Loads the avatar asynchronously with the Phenix image loader, showing a spinner icon
        // until it loads and a fallback image if it fails.
        Phenix.instance()
                .with(context)
                .load(userImage)
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.userHeader);

        holder.userHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentDetail = new Intent(context, JSDetailActivity.class);
                intentDetail.putExtra("jsId", currentInfo.getUserId());
                intentDetail.putExtra("userName", currentInfo.getNickname());
                context.startActivity(intentDetail);
            }
        });

        holder.nickname.setText(currentInfo.getNickname());
        // A sex value of 0 gets the female icon on a red badge, and every other value gets the
        // male icon on a blue badge.
        if (currentInfo.getSex() == 0) {
            holder.sexlable.setBackgroundResource(R.drawable.alligator_female_white);
            holder.sex.setBackgroundResource(R.drawable.alligator_red_bg);
        } else {
            holder.sexlable.setBackgroundResource(R.drawable.alligator_male_white);
            holder.sex.setBackgroundResource(R.drawable.alligator_blue_bg);
        }
        holder.age.setText(String.valueOf(currentInfo.getAge()));

        holder.distances.setText(currentInfo.getDistances());


        // The value 3 picks one of DateUtil's output formats; its meaning is defined there.
        holder.createtime.setText(DateUtil.getDateString(
                currentInfo.getCreatetime(), 3));

        // The column count comes from the image count: 1 image gives 1 column, 2 or 4 give 2
        // columns (four images form a 2x2 block), and 3, 5 or more give 3 columns.
        int newSize = currentInfo.getNewsImgInfos().size();
        Log.e("newSize: ", newSize + "");
        if (newSize > 0) {
            holder.newsImgPath.setVisibility(View.VISIBLE);
            if (newSize == 1) {
                holder.newsImgPath.setNumColumns(1);
                DyGridViewAdapter dga = new DyGridViewAdapter(context, unblock, currentInfo, currentInfo.getNewsImgInfos());
                // Only the single-image branch hands the grid view to its adapter.
                dga.setDgView(holder.newsImgPath);
                holder.newsImgPath.setAdapter(dga);

            } else if (newSize == 4 || newSize == 2) {

                holder.newsImgPath.setNumColumns(2);
                DyGridViewAdapter dga = new DyGridViewAdapter(context, unblock, currentInfo, currentInfo.getNewsImgInfos());
                holder.newsImgPath.setAdapter(dga);

            } else {

                holder.newsImgPath.setNumColumns(3);
                DyGridViewAdapter dga = new DyGridViewAdapter(context, unblock, currentInfo, currentInfo.getNewsImgInfos());
                holder.newsImgPath.setAdapter(dga);

            }
        } else if (newSize == 0) {
            holder.newsImgPath.setVisibility(View.GONE);
        }
        // Empty text hides the text view entirely, so an image-only post leaves no blank line.
        if (currentInfo.getCommentinfo().equals("")) {

            holder.commentinfo.setVisibility(View.GONE);

        } else {
            holder.commentinfo.setVisibility(View.VISIBLE);
            holder.commentinfo.setText(currentInfo.getCommentinfo());
        }

        holder.commentinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view is a direct child of a LinearLayout that also contains the
                // comment-count view, so one level up is enough here.
                LinearLayout parentView = (LinearLayout) v.getParent();
                commentCount = (TextView) parentView.findViewById(R.id.dynamic_attention__punlun_count_tv);
                Intent intent = new Intent(context, SignalDynamicStateDetail.class);
                intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                intent.putExtra("fromActivity", "DynamicStateDetailActivity");
                intent.putExtra("dy_index", 2);
                context.startActivity(intent);
            }
        });

        // A post is locked if any of its images is private, and it counts as paid if any private
        // image is marked paid. Example: with images [private unpaid, private paid], both flags
        // end up true.
        boolean needLock = false;
        boolean hasPay = false;
        pimages = currentInfo.getNewsImgInfos();
        if (pimages != null) {
            if (pimages.size() > 0) {
                for (int i = 0; i < pimages.size(); i++) {

                    if (pimages.get(i).isHasPrivate()) {
                        needLock = true;
                        if (pimages.get(i).isHasPay()) {
                            hasPay = true;
                        }
                    }
                }
            } else {
                needLock = false;
            }
        }
        if (needLock) {
            // The action row holds three equal parts (comment, tip, unlock) when locked and two
            // when not. The weight sum keeps the remaining parts evenly spread after the unlock
            // part is hidden.
            holder.cdrcontair.setWeightSum((float) 3.0);
            holder.unlockcontair.setVisibility(View.VISIBLE);
            holder.lineview.setVisibility(View.VISIBLE);
            if (hasPay) {
                holder.unlockimage.setBackgroundResource(R.drawable.dongtai_lock_on);
                // jfCount is stored in hundredths. It is rounded to one decimal with a US locale,
                // so the separator is always a dot and Double.parseDouble can read it back.
                // Example: 1234 gives 12.34, which formats as "12.3" and shows 12.3.
                double mon = currentInfo.getJfCount() / 100.0;
                double dou = Double.parseDouble(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(mon));
                holder.unlocktext.setText(String.valueOf(dou));
                // An already paid post shows the "on" lock icon and ignores taps on the unlock
                // area.
                holder.unlockcontair.setClickable(false);
            } else {
                holder.unlockimage.setBackgroundResource(R.drawable.dongtai_lock_off);
                double mon = currentInfo.getJfCount() / 100.0;
                double dou = Double.parseDouble(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(mon));
                holder.unlocktext.setText(String.valueOf(dou));
                // An unpaid post forwards a tap on the unlock area to the unblock listener with
                // this post.
                holder.unlockcontair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unblock.onUnBlock(currentInfo);
                    }
                });
            }
        } else {

            holder.cdrcontair.setWeightSum((float) 2.0);
            holder.unlockcontair.setVisibility(View.GONE);
            holder.lineview.setVisibility(View.GONE);
        }

        holder.commentcontair.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment container itself holds the count view, so the lookup starts at the
                // clicked view.
                commentCount = (TextView) v.findViewById(R.id.dynamic_attention__punlun_count_tv);
                Intent intent = new Intent(context, SignalDynamicStateDetail.class);
                intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                intent.putExtra("dy_index", 2);
                intent.putExtra("fromActivity", "DynamicStateDetailActivity");
                context.startActivity(intent);
            }
        });

        holder.commentCount.setText(String.valueOf(currentInfo.getCommentCount()));
        holder.dashangcontair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDashang(currentInfo);
            }
        });
        // The tip amount is also stored in hundredths but shown without rounding. Example: 250
        // shows 2.5, and 5 shows 0.05.
        holder.daShang.setText(String.valueOf(currentInfo.getDaShang() / 100.0));
    }

    @Override
    protected void bindDataForAd(NativeAdInfo adData, AdHolder holder) {
        // A holder without a WebView has not been filled with ad views yet, so initADConvertView
        // is called only to assign those holder fields. Its returned view is not used here.
        if (holder.webView == null) {
            this.initADConvertView(holder);
        }
        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // The ad icon is shown by inserting its URL in place of the "image_path" placeholder in a
        // shared HTML template, which the WebView then renders. Scrollbars are turned off
        // beforehand.
        holder.webView.loadData(new String(CommonConstants.HTML).replace("image_path", adData.getIconUrl())
                , "text/html; charset=UTF-8", null);
        holder.title.setText(adData.getTitle());
        holder.desc1.setText(adData.getDescription());
        Phenix.instance()
                .with(context)
                .load(adData.getImageUrl())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.poster);
    }

    /**
     * Caches the views of a post row so that binding avoids repeated findViewById calls. The
     * fields are assigned in initDataConvertView and read in bindDataForData.
     */
    @SuppressWarnings("unused")
    private class ViewHolder extends AdHolder {
        private ImageView userHeader;
        private TextView age;
        private TextView nickname;
        private TextView distances;
        private ImageView sexlable;
        private LinearLayout sex;
        private TextView createtime;
        private DyGridView newsImgPath;
        private TextView commentinfo;
        private TextView commentCount;
        private TextView daShang;
        private LinearLayout commentcontair;
        private LinearLayout dashangcontair;
        private RelativeLayout attNewsContair;
        private ImageView unlockimage;
        private TextView unlocktext;
        private LinearLayout unlockcontair;
        private LinearLayout cdrcontair;
        private View lineview;
    }
}
