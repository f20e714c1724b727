/*
 * Chat row for received attention text messages. buildChatView creates or reuses a
 * ChattingItemContainer tagged with an AttationViewHolder, and buildChattingData later fills that
 * holder's text from the message body. getChatViewType gives the adapter this row's view-type
 * number so it can match recycled views to the row.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.yuntongxun.ecdemo.ui.chatting.holder.AttationViewHolder;
import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecdemo.ui.chatting.model.BaseChattingRow;
import com.yuntongxun.ecdemo.ui.chatting.model.ChattingRowType;
import com.yuntongxun.ecdemo.ui.chatting.view.ChattingItemContainer;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class AttationDescriptionRxRow extends BaseChattingRow {

	public AttationDescriptionRxRow(int rowType) {
		super(rowType);
	}

	@Override
	public View buildChatView(LayoutInflater inflater, View convertView) {
		// A new container and holder are built only when no recycled view is given; a reused view
		// already carries its holder as tag, which buildChattingData casts back.
		if (convertView == null) {
			convertView = new ChattingItemContainer(inflater,
					R.layout.alligator_chatting_item_attation);
			AttationViewHolder holder = new AttationViewHolder(mRowType);
			holder.setChattingTime((TextView) convertView.findViewById(R.id.chatting_time_attation_tv));
			holder.attationText=(TextView) convertView.findViewById(R.id.chatting_content__attation_itv);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public boolean onCreateRowContextMenu(ContextMenu contextMenu, View view,
			ECMessage message) {
		// Returning false means these rows get no context menu.
		return false;
	}

	@Override
	public void buildChattingData(Context context, BaseHolder viewHolder,
			ECMessage info, int position) {
		// Only text messages set the text; for a null message or another type, the holder keeps
		// whatever text it showed before.
		AttationViewHolder holder = (AttationViewHolder) viewHolder;
		ECMessage msg = info;
		// 消息
		if (msg != null && msg.getType() == ECMessage.Type.TXT) {
			ECTextMessageBody msgBody = (ECTextMessageBody) msg
					.getBody();
			holder.attationText.setText(msgBody.getMessage());
			holder.attationText.invalidate();
		}

	}

	@Override
	public int getChatViewType() {
		return ChattingRowType.TEXT_ATTATION_RECEIVED.ordinal();
	}

}
