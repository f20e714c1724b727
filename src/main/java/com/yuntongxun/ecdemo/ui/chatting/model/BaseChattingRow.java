package com.yuntongxun.ecdemo.ui.chatting.model;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;

import com.yuntongxun.ecdemo.ui.chatting.holder.BaseHolder;
import com.yuntongxun.ecsdk.ECMessage;

/**
 * One kind of row of the chat list: it builds the row's view (its holder as the view's tag) and
 * shows a message in it.
 */
public abstract class BaseChattingRow {

    /** The kind of row, handed to the holders the row creates. */
    protected int mRowType;

    public BaseChattingRow(int rowType) {
        mRowType = rowType;
    }

    /** The row's view: convertView when given, else a new one whose tag is its BaseHolder. */
    public abstract View buildChatView(LayoutInflater inflater, View convertView);

    /** Fills a long-press menu for the message; false when the row has none. */
    public abstract boolean onCreateRowContextMenu(ContextMenu contextMenu, View view, ECMessage message);

    /** Shows the message at position in the row's holder. */
    public abstract void buildChattingData(Context context, BaseHolder viewHolder, ECMessage message, int position);

    /** The list's view type of this row. */
    public abstract int getChatViewType();
}
