/*
 * Lists amount strings as text rows with single selection, the first row selected from the start.
 * The states map, keyed by the row index as a string, drives getView: the selected row gets the
 * selected state and white text, the others black. changMoney and clearState rewrite the map and
 * redraw, and getMoney builds the payment label from the first selected index.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

import java.util.HashMap;
import java.util.List;

public class SelectMoneyAdapter extends BaseAdapter {
    private List<String> list;
    private Context mContext;

    HashMap<String, Boolean> states = new HashMap<>();
    public SelectMoneyAdapter(List<String> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        //设置成第一个默认选中
        states.put("0", true);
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

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder holder;

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.alligator_select_money_item, null);
            holder = new ViewHolder();
            holder.tvMoney = (TextView) view.findViewById(R.id.tb_money);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // The 元 suffix is only for display; getDs returns the bare string.
        holder.tvMoney.setText(list.get(position)+"元");
        // Both the selected state and the text colour are set on every bind, because recycled rows
        // keep whatever the previous row left.
        if (states.get(String.valueOf(position)) != null&&states.get(String.valueOf(position)))
        {
            holder.tvMoney.setSelected(true);
            holder.tvMoney.setTextColor(Color.parseColor("#ffffff"));
        }
        else
        {
            holder.tvMoney.setSelected(false);

            holder.tvMoney.setTextColor(Color.parseColor("#000000"));
        }

        return view;
    }



    public class ViewHolder{
        public TextView tvMoney;

    }

    /**
     * Returns the raw list entry, without the 元 suffix that getView adds.
     */
    public String getDs(int position){
        return list.get(position);
    }


    /**
     * Scans indexes in order and appends ".00" to the raw entry. With ["10","50"] and index 1
     * selected, the result is 支付50.00元. With none selected it falls back to 支付0.00元.
     */
    public String getMoney() {
        for(int i=0;i< list.size();i++){
            if(states.get(""+i)!=null&&states.get(String.valueOf(i))){
                return "支付"+list.get(i)+".00元";
            }
        }
        return "支付0.00元";
    }
    /**
     * Clears every stored key before setting one, so passing false leaves no row selected.
     */
    public void changMoney(int position,boolean isCheckd){
        for (String key : states.keySet()) {
            states.put(key, false);
        }
        states.put(""+position,isCheckd);
        notifyDataSetChanged();
    }

    public boolean isSelected(int pos){
        return states.get(String.valueOf(pos)) != null&&states.get(String.valueOf(pos));
    }

    /**
     * Keys stay in the map with the value false, so getMoney then returns the zero label.
     */
    public void clearState(){
        for (String key : states.keySet()) {
            states.put(key, false);
        }
        notifyDataSetChanged();
    }

}
