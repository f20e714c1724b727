/*
 * Shows membership options, each with a price, a type name and a radio button, and keeps at most
 * one of them selected. The states map, keyed by position as a decimal string, is what getView
 * draws the radio buttons from. A click on the row or on its radio button clears every flag and
 * sets this position's flag. It then calls notifyDataSetChanged so every row redraws from the map,
 * and reports the option's price and id to the listener. setListener must be called before any
 * click, because both handlers call the listener directly.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.MembersType;

import java.util.HashMap;
import java.util.List;

public class TobeVipAdapter extends BaseAdapter {
    private List<MembersType> list;

    /**
     * Scratch flag shared by getView and the row click handler; it carries the checked value about
     * to be applied to a radio button.
     */
    boolean res = false;
    /**
     * Entries are created by getView as rows are drawn, defaulting to false, so only positions
     * drawn at least once have a key.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    public IRbcheckedListener listener;

    public void setListener(IRbcheckedListener listener) {
        this.listener = listener;
    }

    public interface IRbcheckedListener{
        public void checked(int money,int vipType);
    }

    private Context mContext;
    public TobeVipAdapter(Context context, List<MembersType> list2) {
        this.mContext = context;
        this.list = list2;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the keys "0" up to size-1 and returns true at the first true flag. It relies on
     * those keys having been filled in by getView.
     */
    public boolean isCheckedOne() {
        boolean bool = false;
        for (int i = 0; i < this.states.size(); i++) {
            if (this.states.get("" + i).toString().equals("true")) {
                return true;
            }
        }
        return bool;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final ViewHolder holderCopy;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_vip_item, null);
            holder = new ViewHolder();
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MembersType vipvo = list.get(position);
        // Divides by 100.0, so a price of 1990 is shown as "¥ 19.9".
        holder.tvMoney.setText("¥ " + vipvo.getPrice()/100.0);
        holder.tvType.setText(vipvo.getType());
        holderCopy = holder;
        // Looked up on every call rather than cached when the row is created; the holder field is
        // then replaced with it.
        final RadioButton button = (RadioButton) convertView.findViewById(R.id.rb);
        holder.rb = button;
        holder.rb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking a RadioButton leaves it checked, so this position's flag ends up true.
                // The redraw that follows unchecks every other row.
                for(String key:states.keySet()){
                    states.put(key, false);

                }
                states.put(String.valueOf(position), button.isChecked());
                notifyDataSetChanged();
                listener.checked(vipvo.getPrice(), vipvo.getId());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // If the row was unchecked, its flag and radio button both become true. If it was
                // already checked, the flag stays true while the button is briefly unchecked, and
                // the redraw from states checks it again.
                for(String key:states.keySet()){
                    states.put(key, false);

                }
                states.put(String.valueOf(position), button.isChecked());
                if ((states.get(String.valueOf(position)) == null|| states.get(String.valueOf(position))==false)) {
                    res = true;
                    states.put(String.valueOf(position), true);

                } else {
                    res = false;
                }
                holderCopy.rb.setChecked(res);
                notifyDataSetChanged();
                listener.checked(vipvo.getPrice(), vipvo.getId());
            }


        });

        // A position with no entry or a false entry is stored as false, so the radio button always
        // follows the map and not a recycled view's old state.
        if (states.get(String.valueOf(position)) == null || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);

        } else {
            res = true;
        }
        holder.rb.setChecked(res);
        return convertView;
    }

    class ViewHolder {
        public TextView tvMoney;
        public RadioButton rb;
        public TextView tvType;
    }

}
