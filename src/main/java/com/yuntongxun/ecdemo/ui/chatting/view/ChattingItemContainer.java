package com.yuntongxun.ecdemo.ui.chatting.view;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * The view of one chat row: the row's layout inflated into it.
 */
public class ChattingItemContainer extends FrameLayout {

    public ChattingItemContainer(LayoutInflater inflater, int layoutRes) {
        super(inflater.getContext());
        inflater.inflate(layoutRes, this, true);
    }
}
