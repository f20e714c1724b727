/*
 * Chat row for received order messages shown as cards. buildChatView creates or reuses a container
 * tagged with an OrderDescriptionViewHolder. For text messages, buildChattingData unzips the
 * message's user data, parses its business JSON into a MessageOrderVo and fills the order card, or
 * hides the card when there is no such data. Every text message also gets its body text, and
 * clicks on it go to the chat adapter's shared click listener, which requires the context to be a
 * ChattingActivity. Call messages only show their call text.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.OrderDescriptionViewHolder;
import com.garnorio.xiuxianba.util.EncryptUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.vo.MessageOrderVo;
import com.garnorio.xiuxianba.vo.UserData;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecdemo.ui.chatting.model.ViewHolderTag;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECCallMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

/**
 * 接收到的卡片式订单消息的行构造器
 */
public class OrderDescriptionRxRow extends BaseChattingRow {

	public OrderDescriptionRxRow(int rowType) {
		super(rowType);
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		if (convertView == null) {
			convertView = new ChattingItemContainer(inflater,
					R.layout.alligator_chatting_item_from);

			convertView
					.setTag(new OrderDescriptionViewHolder(mRowType)
							.initBaseHolder(convertView, true));
		}
		return convertView;
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu contextMenu, View view,
			ECMessage message) {
		return false;
	}

	@Override
	public void buildChattingData(final Context context,
			BaseHolder viewHolder, ECMessage info, int position) {
		OrderDescriptionViewHolder holder = (OrderDescriptionViewHolder) viewHolder;
		ECMessage msg = info;
		if (msg != null) {
			// 消息
			if (msg.getType() == ECMessage.Type.TXT) {
				ECTextMessageBody msgBody = (ECTextMessageBody) msg
						.getBody();
				// content is the text shown below the card; the user data, when present, is
				// GZip-compressed JSON carrying the order payload.
				String content = msgBody.getMessage();
				// 按照自己的业务进行消息正文解析
				if (!msg.getUserData().isEmpty()) {
					// 解压缩
					final UserData userdata = JSONUtil.fromJson(
							EncryptUtil.decompressGZip(msg.getUserData()),
							UserData.class);
					
					 LogUtil.e("************************",userdata.getBussinessData());
					if (userdata.getBussinessData() != null
							&& !userdata.getBussinessData().isEmpty()) {
						if (!userdata.getBussinessData().isEmpty()) {
							// Short texts are padded with spaces to exactly 36 characters, e.g. a
							// 30-character text gets 6 spaces; longer texts stay unchanged.
							if (content.length() < 36) {
								int maxi = 10000;
								int i = 0;
								while (content.length() != 36 && i < maxi) {
									content += " ";
									i++;
								}
							}
							// 解析json
							final MessageOrderVo mvo = JSONUtil.fromJson(
									userdata.getBussinessData(),
									MessageOrderVo.class);
							// Known order type codes are replaced by Chinese labels; an unknown
							// code is shown as it is.
							String stype = mvo.getOrdertype();
							if (stype.equals("SERVER")) {
								stype = "服务订单";
							} else if (stype.equals("DASHANG")) {
								stype = "打赏订单";
							} else if (stype.equals("PIC")) {
								stype = "解封私密图片订单";
							} else if (stype.equals("TUIGUANG")) {
								stype = "推广收益订单";
							} else if (stype.equals("HUIYUAN")) {
								stype = "会员付费订单";
							} else if (stype.equals("TOUSU")) {
								stype = "投诉订单";
							} else if (stype.equals("ZHIBODASHANG")) {
								stype = "直播打赏订单";
							} else if (stype.equals("RZHIBOJF")) {
								stype = "回放解封订单";
							} else if (stype.equals("DBODS")) {
								stype = "回放打赏订单";
							} else if (stype.equals("SIGNIN")) {
								stype = "签到订单";
							} else if (stype.equals("CHONGZHI")) {
								stype = "充值订单";
							}
							holder.getOrderServer().setText(stype);
							holder.getOrderCreateTime().setText(
									mvo.getOrder_createtime());
							holder.getNikeName().setText(mvo.getFromNickName());
							holder.getOrderNumber()
									.setText(mvo.getOrderNumber());
							// The stored total cost is divided by 100 before being shown.
							holder.getPrice().setText(
									String.valueOf(mvo.getAllcost()
											/ 100));
							// Because views are recycled, the card is made visible here and hidden
							// again in every branch that has no order data.
							holder.getOrderContair().setVisibility(View.VISIBLE);
							holder.getChattingContair().setBackgroundColor(Color.parseColor("#ffffff"));
							holder.getPhone().setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									// The current user's id is read from preferences with 0 as
									// default; if it equals the order's sender id the receiver's
									// number is dialled, otherwise the sender's.
									int userid=(Integer)FreebarSharedPreferences.getData(context, "userId", 0);
									String phoneNumber;
									if (userid==mvo.getFromuserid()) {
										phoneNumber=mvo.getToPhoneNumber();
									}else {
										phoneNumber=mvo.getFromPhoneNumber();
									}
									// A missing or empty number shows a toast instead of opening
									// the dialer.
									if (phoneNumber!=null&&!phoneNumber.isEmpty()) {
											Intent intent = new Intent(
											Intent.ACTION_DIAL, Uri
													.parse("tel:" + phoneNumber));
											// NEW_TASK lets the dialer start even from a context
											// that is not an Activity.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
									}else {
										Toast.makeText(context, "电话号码不存在", Toast.LENGTH_SHORT).show();
									}
										
								}
							});
						} else {
							holder.getOrderContair().setVisibility(View.GONE);
						}
					} else {
						holder.getOrderContair().setVisibility(View.GONE);
					}
				} else {
					holder.getOrderContair().setVisibility(View.GONE);
				}
				// 显示消息内容
				holder.getDescTextView().setText(content);
				holder.getDescTextView().setMovementMethod(
						LinkMovementMethod.getInstance());

				// The same tag and listener go on both the text and the container, so a tap on
				// either reaches the adapter's click handling with this message and position.
				ViewHolderTag holderTag = ViewHolderTag.createTag(msg,
						9, position);
				// Throws ClassCastException unless context is a ChattingActivity.
				View.OnClickListener listener = ((ChattingActivity) context).mChattingFragment
						.getChattingAdapter().getOnClickListener();

				holder.getDescTextView().setTag(holderTag);
				holder.getDescTextView().setOnClickListener(listener);
				holder.getChattingContair().setTag(holderTag);
				holder.getChattingContair().setOnClickListener(listener);

			} else if (msg.getType() == ECMessage.Type.CALL) {
				// Call messages only get their text; the order card's visibility and listeners are
				// left as they were.
				ECCallMessageBody msgBody = (ECCallMessageBody) msg
						.getBody();
				holder.getDescTextView().setText(msgBody.getCallText());
				holder.getDescTextView().setMovementMethod(
						LinkMovementMethod.getInstance());
			}
		}
	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.TEXT_ORDER_RECEIVED.ordinal();
	}
}
