/*
 * Shows a feed of user posts mixed with native ads by filling in the hooks of AdAdapter.
 * newAdHolder supplies the row holder, initDataConvertView and initADConvertView inflate the two
 * row layouts, and bindDataForData sends each item either to bindDataForAd when it is a
 * NativeAdInfo or to the post binding. A post row shows the author, an image grid, text, comment
 * and tip counts, and a paid unlock section. Taps open the detail or profile screens, or go to the
 * two callbacks given at construction after a stored user id check that opens login when the id is
 * 0. Tap handlers also rewrite the shared commentCount field.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.holder.AdHolder;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.ui.LoginActivity;
import com.garnorio.xiuxianba.ui.SignalDynamicStateDetail;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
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
 * 动态的数据适配器
 */
public class DynamicStateAdapter extends AdAdapter {

    // 广告图标的网页模板，image_path 会被替换成图标地址
    public static String HTML = "<meta charset='utf-8'><style type='text/css'>* { padding: 0px; margin: 0px;}a:link { text-decoration: none;}</style><div  style='width: 100%; height: 100%;'><img src=\"image_path\" width=\"100%\" height=\"100%\" ></div>";

    /**
     * Receives tip taps through onDashang, and only when the stored user id is not 0.
     */
    private IDashangListener listener;
    /**
     * Handed to every image grid adapter this class creates, and called directly when a logged-in
     * user taps the unlock section.
     */
    private UnBlockListener unblock;
    private Context context;
    /**
     * Read in the constructor and again on each tip or unlock tap, with 0 as the default. A value
     * of 0 is treated as not logged in.
     */
    private int userid;
    /**
     * Points at the comment count view of whichever post row was tapped last, so whoever holds the
     * adapter can reach it through getCommentCount; it stays null until a row is tapped.
     */
    private TextView commentCount;

    /**
     * Overwritten with the current item's image list on each post bind and only read within that
     * bind, so it never holds data from more than one row at a time.
     */
    private List<NewsImageVo> pimages = new ArrayList<>();

    // 参数为数据源，
    public DynamicStateAdapter(IDashangListener listener, UnBlockListener unblock, Context context, List infos) {
        super(context, infos);
        this.listener = listener;
        this.unblock = unblock;
        this.context = context;
        // The cast expects the stored value to be an Integer; the default 0 means no user is
        // logged in.
        userid = (Integer) FreebarSharedPreferences.getData(context, "userId", 0);
    }

    /**
     * Returns the view captured by the most recent name, text or comment tap, not one tied to a
     * fixed position.
     */
    public TextView getCommentCount() {
        return commentCount;
    }

    @Override
    protected AdHolder newAdHolder() {
        // Post rows use the subclass so their extra views live in the same holder type the base
        // class handles for ads.
        return new ViewHolder();
    }

    // 得到原生view
    @Override
    protected View initDataConvertView(AdHolder holder) {
        // Every lookup below fills the holder once per inflated view, so bindDataForData can reuse
        // those references instead of searching the layout again.
        View convertView = View.inflate(context, R.layout.alligator_dynsic_state_listview, null);
        ViewHolder dyHolder = (ViewHolder) holder;
        dyHolder.nameTimeContair = (RelativeLayout) convertView.findViewById(R.id.update_player_name_time_tv_rl);
        dyHolder.userHeader = (ImageView) convertView.findViewById(R.id.photo_iv);
        dyHolder.nickname = (TextView) convertView.findViewById(R.id.update_player_name_tv);
        dyHolder.sex = (LinearLayout) convertView.findViewById(R.id.sex_age_ll);
        dyHolder.sexlable = (ImageView) convertView.findViewById(R.id.sex_mark_iv);
        dyHolder.age = (TextView) convertView.findViewById(R.id.age_tv);
        dyHolder.distances = (TextView) convertView.findViewById(R.id.update_distance_tv);
        dyHolder.createtime = (TextView) convertView.findViewById(R.id.update_time_tv);
        dyHolder.newsImgPath = (DyGridView) convertView.findViewById(R.id.big_iv);
        dyHolder.commentinfo = (TextView) convertView.findViewById(R.id.update_description_tv);
        dyHolder.commentCount = (TextView) convertView.findViewById(R.id.update_punlun_count_tv);
        dyHolder.daShang = (TextView) convertView.findViewById(R.id.update_dashang_count_tv);
        dyHolder.commentcontair = (LinearLayout) convertView.findViewById(R.id.update_punlun_ll);
        dyHolder.dashangcontair = (LinearLayout) convertView.findViewById(R.id.update_dashang_ll);
        dyHolder.unlockcontair = (LinearLayout) convertView.findViewById(R.id.image_release_ll);
        dyHolder.unlockimage = (ImageView) convertView.findViewById(R.id.image_release_iv);
        dyHolder.unlocktext = (TextView) convertView.findViewById(R.id.image_release_tv);
        dyHolder.cdrcontair = (LinearLayout) convertView.findViewById(R.id.dy_comment_dashang_release_ll);
        dyHolder.lineview = convertView.findViewById(R.id.image_release_view);
        return convertView;
    }

    /**
     * 广告的内容view
     */
    @Override
    protected View initADConvertView(AdHolder holder) {

            // Fills the ad fields that AdHolder declares, which bindDataForAd later writes to.
            View convertView = View.inflate(mContext, R.layout.native_ad_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.webView = (WebView) convertView.findViewById(R.id.icon);
            holder.desc1 = (TextView) convertView.findViewById(R.id.desc);
            holder.logo1 = (TextView) convertView.findViewById(R.id.logo);
            holder.poster = (ImageView) convertView.findViewById(R.id.nav_img);

            return convertView;


    }

    // 填充数据
    @Override
    protected void bindDataForData(final Object data, AdHolder holder) {


            // Ads and posts share one list, so the runtime type of the item picks the binding;
            // anything that is not a NativeAdInfo must be a DynamicStateVo or the cast fails.
            if (data instanceof NativeAdInfo) {
                NativeAdInfo nativead = (NativeAdInfo) data;
                bindDataForAd(nativead, holder);
            } else {
                final DynamicStateVo currentInfo = (DynamicStateVo) data;
                ViewHolder dyHolder = (ViewHolder) holder;
                // 布局跳转
                dyHolder.nameTimeContair.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Climbs two levels from the name and time container to the row layout so
                        // the comment count view of this row can be found.
                        View parentView = (LinearLayout) v.getParent().getParent();

                        commentCount = (TextView) parentView
                                .findViewById(R.id.update_punlun_count_tv);
                        // The same three extras are sent from every path that opens the post
                        // detail, so the detail screen gets the post as JSON whichever part of the
                        // row was tapped.
                        Intent intent = new Intent(context,
                                SignalDynamicStateDetail.class);
                        intent.putExtra("fromActivity", "DynamicStateDetailActivity");
                        intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                        intent.putExtra("dy_index", 1);
                        context.startActivity(intent);
                    }
                });

                // 头像
                String userImage = currentInfo.getUserHeaderPath();
                Phenix.instance().with(context).load(userImage)
                        .placeholder(R.drawable.default_load_fail)
                        .error(R.drawable.default_load_fail)
                        .into(dyHolder.userHeader);
                // Tapping the avatar opens the author's profile with their id and nickname instead
                // of the post detail.
                dyHolder.userHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intentDetail = new Intent(context,
                                JSDetailActivity.class);
                        intentDetail.putExtra("jsId",
                                currentInfo.getUserId());
                        intentDetail.putExtra("userName",
                                currentInfo.getNickname());
                        context.startActivity(intentDetail);

                    }
                });
                // 昵称
                dyHolder.nickname.setText(currentInfo.getNickname());
                // 性别标签
                if (currentInfo.getSex() == 0) {
                    // A sex of 0 gets the female icon on a red background; any other value gets
                    // the male icon on a blue background.
                    dyHolder.sexlable.setBackgroundResource(R.drawable.alligator_female_white);
                    dyHolder.sex.setBackgroundResource(R.drawable.alligator_red_bg);
                } else {
                    dyHolder.sexlable.setBackgroundResource(R.drawable.alligator_male_white);
                    dyHolder.sex.setBackgroundResource(R.drawable.alligator_blue_bg);
                }

                // 年龄
                dyHolder.age.setText(String.valueOf(currentInfo.getAge()));
                // 发布的动态的距离
                dyHolder.distances.setText(currentInfo.getDistances());
                // 发布的动态的时间
                dyHolder.createtime.setText(DateUtil
                        .getDateString(currentInfo.getCreatetime(), 3));

                // The column count follows the image count: one image fills one column, two or
                // four images make a two by N square, and any other count such as 3 or 5 uses
                // three columns.
                int newSize = currentInfo.getNewsImgInfos().size();
                if (newSize > 0) {
                    dyHolder.newsImgPath.setVisibility(View.VISIBLE);
                    if (newSize == 1) {
                        dyHolder.newsImgPath.setNumColumns(1);
                        DyGridViewAdapter dga = new DyGridViewAdapter(context, unblock, currentInfo,
                                currentInfo.getNewsImgInfos());
                        // Only the single image adapter is given the grid view itself.
                        dga.setDgView(dyHolder.newsImgPath);
                        dyHolder.newsImgPath.setAdapter(dga);
                    } else if (newSize == 4 || newSize == 2) {
                        dyHolder.newsImgPath.setNumColumns(2);
                        DyGridViewAdapter dga = new DyGridViewAdapter(context, unblock, currentInfo,
                                currentInfo.getNewsImgInfos());
                        dyHolder.newsImgPath.setAdapter(dga);
                    } else {
                        dyHolder.newsImgPath.setNumColumns(3);
                        DyGridViewAdapter dga = new DyGridViewAdapter(context, unblock, currentInfo,
                                currentInfo.getNewsImgInfos());
                        dyHolder.newsImgPath.setAdapter(dga);

                    }
                } else {
                    dyHolder.newsImgPath.setVisibility(View.GONE);
                }

                // An empty text hides the text view, so rows without text take no space for it.
                if (currentInfo.getCommentinfo().equals("")) {
                    dyHolder.commentinfo.setVisibility(View.GONE);
                } else {
                    dyHolder.commentinfo.setVisibility(View.VISIBLE);
                    // 发布的动态的文字内容
                    dyHolder.commentinfo.setText(currentInfo.getCommentinfo());
                }
                dyHolder.commentinfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The text view's direct parent is the layout that holds this row's
                        // comment count view.
                        LinearLayout parentView = (LinearLayout) v.getParent();

                        commentCount = (TextView) parentView
                                .findViewById(R.id.update_punlun_count_tv);
                        Intent intent = new Intent(context,
                                SignalDynamicStateDetail.class);
                        intent.putExtra("fromActivity", "DynamicStateDetailActivity");
                        intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                        intent.putExtra("dy_index", 1);
                        context.startActivity(intent);
                    }
                });

                // 动态的图片解锁
                // 判断是否存在带权限的图片
                boolean needLock = false;
                boolean hasPay = false;
                pimages = currentInfo.getNewsImgInfos();
                if (pimages != null) {
                    if (pimages.size() > 0) {
                        for (int i = 0; i < pimages.size(); i++) {
                            // needLock becomes true if any image is private, and hasPay becomes
                            // true if any private image is already paid, so one paid private image
                            // is enough to show the unlocked state.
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
                    // A weight sum of 3 makes room for the unlock cell next to the comment and tip
                    // cells; without it the row uses 2 and hides the unlock cell and its divider.
                    dyHolder.cdrcontair.setWeightSum(3);
                    dyHolder.unlockcontair.setVisibility(View.VISIBLE);
                    dyHolder.lineview.setVisibility(View.VISIBLE);
                    if (hasPay) {
                        dyHolder.unlockimage.setBackgroundResource(R.drawable.dongtai_lock_on);
                        // The price is the item's count divided by 100 and rounded to one decimal,
                        // so 1250 shows as 12.5; Locale.US keeps a dot as the separator so
                        // parseDouble can read the formatted text back in every locale.
                        double mon = currentInfo.getJfCount() / 100.0;
                        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                        double dou = Double.parseDouble(df.format(mon));
                        dyHolder.unlocktext.setText(String.valueOf(dou));
                        // A paid post shows the open lock and the price but takes no unlock taps.
                        dyHolder.unlockcontair.setClickable(false);
                    } else {
                        dyHolder.unlockimage.setBackgroundResource(R.drawable.dongtai_lock_off);
                        double mon = currentInfo.getJfCount() / 100.0;
                        DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                        double dou = Double.parseDouble(df.format(mon));
                        dyHolder.unlocktext.setText(String.valueOf(dou));
                        dyHolder.unlockcontair.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read again at tap time so a login made after the list
                                // was built is seen here.
                                userid = (Integer) FreebarSharedPreferences.getData(context, "userId", 0);
                                if (userid == 0) {
                                    Intent tent = new Intent(context, LoginActivity.class);
                                    context.startActivity(tent);
                                } else {
                                    unblock.onUnBlock(currentInfo);
                                }
                            }
                        });
                    }
                } else {
                    dyHolder.cdrcontair.setWeightSum(2);
                    dyHolder.unlockcontair.setVisibility(View.GONE);
                    dyHolder.lineview.setVisibility(View.GONE);
                }

                // 发布的动态的被评论次数
                dyHolder.commentcontair.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // v is the comment container itself, so the count view is searched inside
                        // it rather than in a parent.
                        commentCount = (TextView) v.findViewById(R.id.update_punlun_count_tv);
                        Intent intent = new Intent(context, SignalDynamicStateDetail.class);
                        intent.putExtra("signal_dynamic", JSONUtil.toJson(currentInfo));
                        intent.putExtra("fromActivity", "DynamicStateDetailActivity");
                        intent.putExtra("dy_index", 1);
                        context.startActivity(intent);
                    }
                });

                // 发布的动态的评论次数
                dyHolder.commentCount.setText(String.valueOf(currentInfo
                        .getCommentCount()));
                // Tipping also reads the id again at tap time and sends a logged-out user to the
                // login screen instead of calling the listener.
                dyHolder.dashangcontair.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        userid = (Integer) FreebarSharedPreferences.getData(context, "userId", 0);
                        if (userid == 0) {
                            Intent tent = new Intent(context, LoginActivity.class);
                            context.startActivity(tent);
                        } else {
                            listener.onDashang(currentInfo);
                        }
                    }
                });
                // 打赏
                dyHolder.daShang
                        .setText(String.valueOf(currentInfo.getDaShang() / 100.0));
            }

    }

    /**
     * 填充广告的方法
     */
    @Override
    protected void bindDataForAd(NativeAdInfo nativead, AdHolder holder) {

        // A holder without ad views has initADConvertView fill them from a freshly inflated ad
        // layout; the view it returns is not kept here, only the references stored in the holder.
        if (holder.webView == null)
            // 初始化空间view并赋值
            initADConvertView(holder);

        holder.webView.setVerticalScrollBarEnabled(false);
        holder.webView.setHorizontalScrollBarEnabled(false);
        // The icon address is put into the HTML template in place of image_path, and the charset
        // is given in the MIME type because the encoding argument is null.
        holder.webView.loadData(new String(HTML).replace("image_path", nativead.getIconUrl()),
                "text/html; charset=UTF-8", null);//这种写法可以正确解码
        holder.title.setText(nativead.getTitle());
        holder.desc1.setText(nativead.getDescription());
        Phenix.instance().with(context).load(nativead.getImageUrl())
                .placeholder(android.R.drawable.ic_menu_rotate)
                .error(R.drawable.default_load_fail)
                .into(holder.poster);
    }


    /**
     * Implemented by the host and given to the constructor to handle a logged-in user's tip tap on
     * a post.
     */
    public interface IDashangListener {
        void onDashang(DynamicStateVo info);
    }

    // view的优化
    private class ViewHolder extends AdHolder {

        private RelativeLayout nameTimeContair;
        private ImageView userHeader;// 动态中用户头像
        private TextView nickname;// 动态中用户昵称
        private LinearLayout sex;//性别外围
        private ImageView sexlable;//性别标签
        private TextView age;// 年龄
        private TextView distances;// 发布信息的位置
        private TextView createtime;// 发布信息的时间
        private DyGridView newsImgPath;// 发布信息的图片
        private TextView commentinfo;// 动态的文字描述
        private TextView daShang;// 打赏
        private TextView commentCount;// 评论的条数
        private LinearLayout commentcontair;
        private LinearLayout dashangcontair;
        private View lineview;
        private LinearLayout unlockcontair;
        private ImageView unlockimage;
        private TextView unlocktext;
        private LinearLayout cdrcontair;

    }

}
