/*
 * Shows each string of the given list as one text cell, using ShowTimeAdapter's binding unchanged.
 */
package com.garnorio.xiuxianba.adapter;

import android.app.Activity;

import java.util.List;

/**
 * FinishProjectPopupWindows 的选项格子：每格一行文字，与 ShowTimeAdapter 相同。
 */
public class SelectAdapter extends ShowTimeAdapter {

    public SelectAdapter(Activity activity, List<String> items) {
        super(activity, items);
    }
}
