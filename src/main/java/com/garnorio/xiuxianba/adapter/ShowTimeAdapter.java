/*
 * Shows each string of a list as one TextView cell inflated from widget_text_item. The list is
 * kept by reference and may be null, which gives no cells. SelectAdapter reuses this binding
 * unchanged.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

import java.util.List;

/**
 * 服务信息页的工作时间格子：每格一个时间段，如 "09:00-10:00"。
 */
public class ShowTimeAdapter extends BaseAdapter {

    private Context context;
    private List<String> times;

    public ShowTimeAdapter(Context context, List<String> times) {
        this.context = context;
        this.times = times;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so getItem and getView are not reached for it.
        return times == null ? 0 : times.size();
    }

    @Override
    public Object getItem(int position) {
        return times.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root must be a TextView, because the whole view is cast to one below. A
            // recycled view only has its text replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_text_item, parent, false);
        }
        ((TextView) convertView).setText(times.get(position));
        return convertView;
    }
}
