/*
 * Backs the sex spinner with two fixed entries taken from string resources. Each position indexes
 * SEXES, and each entry is drawn as a single TextView.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

/**
 * 注册时选择性别的下拉框：第 0 项“男”，第 1 项“女”（RegisterStepThree 按这个顺序取值）。
 */
public class SelectSexSpinnerAdpter extends BaseAdapter {

    /**
     * The array order fixes the positions: index 0 is male and index 1 is female.
     */
    private static final int[] SEXES = {R.string.widgets_sex_male, R.string.widgets_sex_female};

    private Context context;

    public SelectSexSpinnerAdpter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return SEXES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resolved text, while getView sets the text from the resource id; both show
        // the same string.
        return context.getString(SEXES[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of widget_text_item must itself be a TextView, because getView casts the
            // whole view to one.
            convertView = LayoutInflater.from(context).inflate(R.layout.widget_text_item, parent, false);
        }
        ((TextView) convertView).setText(SEXES[position]);
        return convertView;
    }
}
