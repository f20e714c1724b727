/*
 * Lists time slots as text rows with a checkbox each and records the choices in cBoxSelected. That
 * list runs parallel to infos, holding "1" for checked and "0" for unchecked. The constructor
 * seeds one "0" per slot, getView sets each checkbox from its flag, and the checkbox's click
 * listener flips that flag. Callers read the result through getcBoxSelected.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of the BaseAdapter content list view, gridview show
 */
public class PreviewSelectedTimeAdapter extends BaseAdapter {
    private Context context;
    private List<String> infos = new ArrayList();
    /**
     * Index i matches index i of infos; getView calls get(i), so a list passed to setcBoxSelected
     * needs at least getCount() entries.
     */
    private ArrayList<String> cBoxSelected = new ArrayList<String>();

    public PreviewSelectedTimeAdapter(Context context, List<String> infos) {
        this.context = context;
        this.infos = infos;
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                cBoxSelected.add("0");
            }
        }
    }

    public ArrayList<String> getcBoxSelected() {
        return cBoxSelected;
    }

    public void setcBoxSelected(ArrayList<String> cBoxSelected) {
        this.cBoxSelected = cBoxSelected;
    }

    @Override
    public int getCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.alligator_selected_time_adapter, null);
            holder = new ViewHolder();
            holder.jsSelectedTimeA = (TextView) convertView.findViewById(R.id.jishi_selected_time_right_text);
            holder.cBox = (CheckBox) convertView.findViewById(R.id.rl_jishi_selected_time_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String linTime = infos.get(i);
        holder.jsSelectedTimeA.setText(linTime);
        // Setting the checkbox from its flag on every bind keeps a recycled row from showing
        // another slot's choice.
        if (cBoxSelected.get(i).equals("1")) {
            holder.cBox.setChecked(true);
        } else {
            holder.cBox.setChecked(false);
        }
        holder.cBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox toggles its own display; only the flag is updated here, with no
                // notifyDataSetChanged.
                if (cBoxSelected.get(i).equals("1")) {
                    cBoxSelected.set(i, "0");
                } else {
                    cBoxSelected.set(i, "1");
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {

        private CheckBox cBox;
        private TextView jsSelectedTimeA;
    }

}
