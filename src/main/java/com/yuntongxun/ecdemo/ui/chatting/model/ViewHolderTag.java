package com.yuntongxun.ecdemo.ui.chatting.model;

import com.yuntongxun.ecsdk.ECMessage;

/**
 * The tag of a chat row's tappable view: its message, what kind of view it is and the row's
 * position, for the adapter's click listener.
 */
public class ViewHolderTag {

    public final ECMessage detail;
    public final int type;
    public final int position;

    private ViewHolderTag(ECMessage detail, int type, int position) {
        this.detail = detail;
        this.type = type;
        this.position = position;
    }

    public static ViewHolderTag createTag(ECMessage detail, int type, int position) {
        return new ViewHolderTag(detail, type, position);
    }
}
