package com.yuntongxun.ecdemo.ui.chatting.holder;

import android.widget.TextView;

/**
 * The views of a notice row (AttationDescriptionRxRow): its time and its text.
 */
public class AttationViewHolder extends BaseHolder {

    public TextView attationText;

    public AttationViewHolder(int type) {
        super(type);
    }

    public void setChattingTime(TextView chattingTime) {
        this.chattingTime = chattingTime;
    }
}
