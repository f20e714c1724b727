/*
 * Holds the views of an order message bubble in the chat list, extending the chat library's
 * BaseHolder. initBaseHolder looks up the order fields (service type, creation time, order number,
 * nickname, phone, price and the containers) once and hides the avatar mask. It sets type to 7 for
 * left-hand bubbles and 8 for right-hand ones, and binds the send-state icon and progress bar only
 * on the right. The getters return the cached views and look a view up again through getBaseView
 * while its field is still null, so they also serve left bubbles, which skip the state views.
 */
package com.garnorio.xiuxianba.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;

/**
 * 订单viewholder
 */
public class OrderDescriptionViewHolder extends BaseHolder {

    /**
     * 显示文本View
     */
    private BQMMMessageText descTextView;

    /**
     * 订单服务类型
     */
    private TextView orderServer;

    /** 订单创建时间 */
    private TextView orderCreateTime;

    /** 订单号 */
    private TextView orderNumber;

    /** 消息整块 */
    private LinearLayout chattingContair;
    /**
     * 订单内容
     */
    private LinearLayout orderContair;
    /**
     * 用户昵称
     */
    private TextView nikeName;

    /**
     * 订单价格
     */
    private TextView price;

    /**
     * 用户手机号
     */
    private TextView phone;

    /**
     * 聊天内容整个区域
     */
    public View chattingContent;

    /**
     * The type passed here is overwritten by initBaseHolder according to the bubble side.
     */
    public OrderDescriptionViewHolder(int type) {
        super(type);
    }

    public BaseHolder initBaseHolder(View baseView, boolean isLeft) {
        // Runs BaseHolder's own setup with the base view before the order-specific lookups below.
        super.initBaseHolder(baseView);
        // The avatar mask is hidden for every order bubble, whichever side it is on.
        baseView.findViewById(R.id.chatting_avatar_mask).setVisibility(View.GONE);
        // chattingTime, chattingUser, checkBox, chattingMaskView, uploadState, progressBar and
        // type are inherited from BaseHolder; this method assigns them from the order layout's
        // ids.
        chattingTime = (TextView) baseView.findViewById(R.id.chatting_time_tv);
        chattingUser = (TextView) baseView.findViewById(R.id.chatting_user_tv);
        descTextView = (BQMMMessageText) baseView.findViewById(R.id.chatting_content_itv);
        orderServer = (TextView) baseView.findViewById(R.id.message_order_servertype_header);
        orderCreateTime = (TextView) baseView.findViewById(R.id.message_order_creat_time);
        nikeName = (TextView) baseView.findViewById(R.id.message_order_name_tv);
        orderNumber = (TextView) baseView.findViewById(R.id.message_order_number);
        orderContair = (LinearLayout) baseView.findViewById(R.id.message_order_content_contair);
        chattingContair = (LinearLayout) baseView.findViewById(R.id.chatting_user_contair);
        phone = (TextView) baseView.findViewById(R.id.message_order_phone);
        checkBox = (CheckBox) baseView.findViewById(R.id.chatting_checkbox);
        chattingMaskView = baseView.findViewById(R.id.chatting_maskview);
        chattingContent = baseView.findViewById(R.id.chatting_content_area);
        price = (TextView) baseView.findViewById(R.id.message_order_price);
        // Left bubbles get type 7 and leave uploadState and progressBar unset; right bubbles bind
        // both and get type 8.
        if (isLeft) {
            type = 7;
        } else {
            uploadState = (ImageView) baseView.findViewById(R.id.chatting_state_iv);
            progressBar = (ProgressBar) baseView.findViewById(R.id.uploading_pb);
            type = 8;
        }

        // Returns itself so callers that expect a BaseHolder can use the result directly.
        return this;
    }

    /**
     * Lazy lookup, used when the field was never set or was not found before; the getters below
     * follow the same pattern and cache what they find.
     */
    public BQMMMessageText getDescTextView() {
        if (descTextView == null) {
            descTextView = (BQMMMessageText) getBaseView().findViewById(R.id.chatting_content_itv);
        }
        return descTextView;
    }

    /**
     * For left bubbles this is where the state icon is first looked up, since initBaseHolder skips
     * it; the result is null if the layout has no such id.
     */
    public ImageView getChattingState() {
        if (uploadState == null) {
            uploadState = (ImageView) getBaseView().findViewById(R.id.chatting_state_iv);
        }
        return uploadState;
    }

    @Override
    public ProgressBar getUploadProgressBar() {
        // Same lazy pattern: the progress bar is unset for left bubbles until this first call.
        if (progressBar == null) {
            progressBar = (ProgressBar) getBaseView().findViewById(R.id.uploading_pb);
        }
        return progressBar;
    }

    public TextView getOrderServer() {
        if (orderServer == null) {
            orderServer = (TextView) getBaseView().findViewById(R.id.message_order_servertype_header);
        }
        return orderServer;
    }

    public TextView getOrderCreateTime() {
        if (orderCreateTime == null) {
            orderCreateTime = (TextView) getBaseView().findViewById(R.id.message_order_creat_time);
        }
        return orderCreateTime;
    }

    public TextView getOrderNumber() {
        if (orderNumber == null) {
            orderNumber = (TextView) getBaseView().findViewById(R.id.message_order_number);
        }
        return orderNumber;
    }

    public LinearLayout getChattingContair() {
        if (chattingContair == null) {
            chattingContair = (LinearLayout) getBaseView().findViewById(R.id.chatting_user_contair);
        }
        return chattingContair;
    }

    public TextView getNikeName() {
        if (nikeName == null) {
            nikeName = (TextView) getBaseView().findViewById(R.id.message_order_name_tv);
        }
        return nikeName;
    }

    public LinearLayout getOrderContair() {
        if (orderContair == null) {
            orderContair = (LinearLayout) getBaseView().findViewById(R.id.message_order_content_contair);
        }
        return orderContair;
    }

    public TextView getPhone() {
        if (phone == null) {
            phone = (TextView) getBaseView().findViewById(R.id.message_order_phone);
        }
        return phone;
    }

    public TextView getPrice() {
        if (price == null) {
            price = (TextView) getBaseView().findViewById(R.id.message_order_price);
        }
        return price;
    }
}
