package com.yuntongxun.ecdemo.ui.chatting.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one chat row that every kind of row has; the row's subclass looks them up.
 */
public class BaseHolder {

    /** The kind of row. */
    public int type;
    /** The time above the message, which the list fills. */
    public TextView chattingTime;
    /** The sender's name, which the list fills. */
    public TextView chattingUser;
    public CheckBox checkBox;
    public View chattingMaskView;
    public ImageView uploadState;
    public ProgressBar progressBar;

    private View baseView;

    public BaseHolder(int type) {
        this.type = type;
    }

    /** Keeps the row's view, in which the holder looks its views up. */
    public void initBaseHolder(View baseView) {
        this.baseView = baseView;
    }

    public View getBaseView() {
        return baseView;
    }

    public ProgressBar getUploadProgressBar() {
        return progressBar;
    }
}
