/*
 * Wraps a PopupWindow holding one ListView as a drop-down menu 160 dp wide. Items come either from
 * setMenuList and addMenus, which go through an ArrayAdapter, or from any adapter passed to
 * setAdapter, such as ImageMenuAdapter. showWithAlpha and showHorizontalWithAlpha dim the host
 * window after showing. This object is the popup's dismiss listener and sets the alpha back to
 * 1.0; plain show leaves the alpha unchanged.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.CommonImageAdapter;
import com.garnorio.xiuxianba.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单出现的popwindow
 */
public class PopMenuList implements PopupWindow.OnDismissListener {
    private final ListView listView;
    PopupWindow popupWindow;

    Context context;

    public PopMenuList(Context context, boolean hasPadding) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.menu_list_popup, null);

        if (!hasPadding) {
            contentView.setPadding(0, 0, 0, 0);
        }

        listView = (ListView) contentView.findViewById(R.id.lv_menus);
        int with = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
        // The last argument makes the popup focusable, so it takes key and touch input while
        // shown.
        popupWindow = new PopupWindow(contentView, with, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, even an empty one, is set along with outside-touchable so that
        // taps outside the window dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        // Registered so onDismiss restores the window alpha however the popup closes.
        popupWindow.setOnDismissListener(this);

    }

    public void setMenuList(List<CharSequence> list) {
        // A null list becomes an empty menu.
        if (list == null) {
            list = new ArrayList<CharSequence>();
        }
        ListAdapter adapter = listView.getAdapter();
        // The first call creates an ArrayAdapter backed by the given list, and later calls refill
        // an existing ArrayAdapter. Any other adapter type is left as it is and set again.
        if (adapter == null) {
            adapter = new ArrayAdapter<CharSequence>(context, R.layout.item_menu_list_pop, list);
        } else if (adapter instanceof ArrayAdapter) {
            ArrayAdapter arrayAdapter = (ArrayAdapter) adapter;
            // Copying first matters when list is the adapter's own backing list: clear would
            // otherwise empty it before addAll reads it.
            List<CharSequence> items = new ArrayList<CharSequence>(list);
            arrayAdapter.clear();
            arrayAdapter.addAll(items);
        }

        listView.setAdapter(adapter);
    }

    public void setAdapter(ListAdapter listAdapter) {
        listView.setAdapter(listAdapter);
    }

    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    public ListView getListView() {
        return listView;
    }

    public void addMenus(List<CharSequence> list) {
        ListAdapter adapter = listView.getAdapter();
        // Items are appended only to an ArrayAdapter; with no adapter or another adapter type,
        // they are dropped.
        if (adapter instanceof ArrayAdapter) {
            ArrayAdapter arrayAdapter = (ArrayAdapter) adapter;
            arrayAdapter.addAll(list);
        }
    }

    public void setChoiceMode(int choiceMode) {
        listView.setChoiceMode(choiceMode);
    }

    public void setListViewBackground(int id) {
        listView.setBackgroundResource(id);
    }

    public int getMenusCount() {
        // An adapter must be set first, otherwise getAdapter returns null here.
        return listView.getAdapter().getCount();
    }

    public CharSequence getMenuItem(int item) {
        return (CharSequence) listView.getAdapter().getItem(item);
    }

    public static class ImageMenuAdapter extends CommonImageAdapter<CharSequence> {
        private int[] images;

        public void setImages(int... images) {
            this.images = images;
        }

        public ImageMenuAdapter(Context context) {
            super(context);
        }

        public ImageMenuAdapter(Context context, List<CharSequence> list) {
            super(context, list);
        }

        private class ViewHolder {
            private TextView textView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_menu_list_image, parent, false);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            CharSequence menu = getListItem(position);
            holder.textView.setText(menu);
            // images must have been set with at least as many entries as there are items; each id
            // is drawn to the left of the text at the same position.
            int left = images[position];
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(left, 0, 0, 0);
            return convertView;
        }

    }

    public void showWithAlpha(View anchor) {
        show(anchor, 0);
        DisplayUtil.setBackgroundAlpha(context, 0.6f);
    }

    public void showHorizontalWithAlpha(View anchor) {
        // Before the first layout the list has no measured width, so the 160 dp used at
        // construction is taken instead.
        int lvWidth = listView.getMeasuredWidth();
        int acWidth = anchor.getMeasuredWidth();
        if (lvWidth == 0) {
            lvWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 160, context.getResources().getDisplayMetrics());
        }
        // Shifting left by half the width difference centres the menu under the anchor, e.g. a 480
        // px list and a 200 px anchor give offset 140, so x is -140.
        int offset = (lvWidth - acWidth) / 2;

        show(anchor, -offset);
        DisplayUtil.setBackgroundAlpha(context, 0.8f);
    }

    public void show(View anchor, int xff) {
        popupWindow.showAsDropDown(anchor, xff, 0);

    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onDismiss() {
        // Undoes the dimming applied by the show methods.
        DisplayUtil.setBackgroundAlpha(context, 1.0f);
    }

}
