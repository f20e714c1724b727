/*
 * Lists payment methods with one radio button each and keeps the selection in states, a map from
 * the row position as a string to its checked flag. Clicking either the radio button or the whole
 * row clears every stored flag, records the new one and calls notifyDataSetChanged. getView then
 * redraws every radio button from the map. getState and getPayStyle let the caller ask whether
 * anything is selected and which position it is.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.vo.PayVo;

import java.util.HashMap;
import java.util.List;

/**
 * 支付方式适配器
 */
public class PayAdapter extends BaseAdapter {
    private List<PayVo> list;
    private Context mContext;
    // 控制RadioButton状态
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * Scratch value shared by getView and both click listeners; it only carries the checked state
     * to the next setChecked call.
     */
    boolean res = false;

    public PayAdapter(List<PayVo> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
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
     * Scans positions 0 to size-1 and returns true at the first stored true flag.
     */
    public boolean getState() {
        for (int i = 0; i < list.size(); i ++) {
            if (states.get("" + i) != null && states.get(String.valueOf(i)) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first selected position, or 0 when nothing is selected, so a result of 0 needs
     * getState to tell the two apart. Example: flags {"0":false, "1":true} give 1.
     */
    public int getPayStyle() {
        for (int i = 0; i < list.size(); i ++) {
            if (states.get("" + i) != null && states.get(String.valueOf(i)) == true) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayVo vo = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.alligator_pay_item, null);
            holder = new ViewHolder();
            holder.ivBackIcon = (ImageView) convertView.findViewById(R.id.iv_bank);
            holder.tvBankname = (TextView) convertView.findViewById(R.id.tv_bankname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The radio button is looked up again on every call instead of being taken from the cached
        // holder.
        holder.rbBank = (RadioButton) convertView.findViewById(R.id.rb);
        final RadioButton button = holder.rbBank;
        String bankname = vo.getBankname();
        int bankIcon = vo.getBankIcon();
        holder.ivBackIcon.setImageResource(bankIcon);
        holder.tvBankname.setText(bankname);
        // 监听RadioButton
        holder.rbBank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only keys already in the map are reset, which covers each row getView has drawn;
                // the clicked row then stores whatever the button now shows.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), button.isChecked());
                notifyDataSetChanged();
            }
        });
        final ViewHolder finalHolder = holder;
        // 监听item，更新RadioButton状态
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Trace: on an unchecked row the copied flag is false, so it becomes true and the
                // button is checked. On a checked row the flag stays true and res becomes false,
                // and the redraw after notifyDataSetChanged checks it again from the map.
                for (String key : states.keySet()) {
                    states.put(key, false);
                }
                states.put(String.valueOf(position), button.isChecked());

                if (states.get(String.valueOf(position)) == null
                    || states.get(String.valueOf(position)) == false) {
                    res = true;
                    states.put(String.valueOf(position), true);
                } else {
                    res = false;
                }
                finalHolder.rbBank.setChecked(res);

                notifyDataSetChanged();
            }
        });
        // Unknown positions are recorded as false, so after the first draw each visible row has a
        // key the click listeners can clear.
        if (states.get(String.valueOf(position)) == null
            || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else {
            res = true;
        }
        holder.rbBank.setChecked(res);

        return convertView;
    }

    public class ViewHolder {
        public ImageView ivBackIcon;
        public TextView tvBankname;
        public RadioButton rbBank;
    }

}
