/*
 * Base for adapters that keep a Context and a List and answer count, item and id from that list.
 * The position doubles as the id. Subclasses write only getView. The list is kept by reference, so
 * changes to it show after notifyDataSetChanged.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器基类：保存 Context 和数据列表，子类只写 getView。
 */
public abstract class CommonImageAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> list;

    public CommonImageAdapter(Context context) {
        this(context, null);
    }

    /**
     * A null list is treated as empty.
     */
    public CommonImageAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes a new empty list, so getCount returns 0.
        this.list = list != null ? list : new ArrayList<T>();
    }

    public Context getContext() {
        return context;
    }

    public T getListItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
