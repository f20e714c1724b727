package com.yuntongxun.ecdemo.ui.chatting;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.util.EncryptUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.UserData;
import com.garnorio.xiuxianba.widget.OrderDescriptionRxRow;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecsdk.ECMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a conversation, oldest first: a received message whose user data holds an
 * order as an order card (OrderDescriptionRxRow), the others as a sender and time line over the
 * text.
 */
public class ChattingListAdapter extends BaseAdapter {

    /** The view type of the plain rows, after those of ChattingRowType. */
    private static final int PLAIN_ROW = ChattingRowType.values().length;

    private final ChattingActivity mActivity;
    private final List<ECMessage> mMessages = new ArrayList<ECMessage>();
    private final BaseChattingRow mOrderRow =
            new OrderDescriptionRxRow(ChattingRowType.TEXT_ORDER_RECEIVED.ordinal());

    /** Taps on a row's message (tagged with a ViewHolderTag): text and order cards open nothing. */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    ChattingListAdapter(ChattingActivity activity) {
        mActivity = activity;
    }

    void setMessages(List<ECMessage> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        notifyDataSetChanged();
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public ECMessage getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return PLAIN_ROW + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return holdsOrder(getItem(position)) ? mOrderRow.getChatViewType() : PLAIN_ROW;
    }

    /** A received text message whose user data has bussinessData. */
    private static boolean holdsOrder(ECMessage msg) {
        if (msg.getDirection() != ECMessage.Direction.RECEIVE || msg.getType() != ECMessage.Type.TXT) {
            return false;
        }
        UserData data = userData(msg);
        return data != null && !TextUtils.isEmpty(data.getBussinessData());
    }

    /** The message's user data (GZip JSON, UserData), or null when it has none. */
    static UserData userData(ECMessage msg) {
        if (TextUtils.isEmpty(msg.getUserData())) {
            return null;
        }
        String json = EncryptUtil.decompressGZip(msg.getUserData());
        return json == null ? null : JSONUtil.fromJson(json, UserData.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ECMessage msg = getItem(position);
        String time = DateFormat.format("MM-dd HH:mm", msg.getMsgTime()).toString();
        if (getItemViewType(position) != PLAIN_ROW) {
            convertView = mOrderRow.buildChatView(mActivity.getLayoutInflater(), convertView);
            BaseHolder holder = (BaseHolder) convertView.getTag();
            holder.chattingTime.setText(time);
            holder.chattingUser.setText(mActivity.senderName(msg));
            mOrderRow.buildChattingData(mActivity, holder, msg, position);
            return convertView;
        }
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TextView head = (TextView) convertView.findViewById(android.R.id.text1);
        TextView body = (TextView) convertView.findViewById(android.R.id.text2);
        head.setText(mActivity.senderName(msg) + "  " + time);
        body.setText(ChattingActivity.messageText(msg));
        return convertView;
    }
}
