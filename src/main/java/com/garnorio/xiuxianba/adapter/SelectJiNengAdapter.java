/*
 * Shows a list of strings as rows of text with a radio button and keeps at most one row marked,
 * using the states map keyed by the row index as a string. getView writes the text and then sets
 * the radio from the map. A click on the radio or on the row sets every stored entry to false,
 * records that row and calls notifyDataSetChanged, so each visible row redraws from the map.
 * Entries are added only as rows are bound, so the map covers just the rows drawn so far.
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

import java.util.HashMap;
import java.util.List;

public class SelectJiNengAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext;
	/**
	 * Written by the click handlers and by getView, and read back right away in each to set the
	 * radio, so it only carries the last computed checked state.
	 */
	boolean res = false;
	/**
	 * Key is String.valueOf(position); a missing key counts as not selected.
	 */
	HashMap<String, Boolean> states = new HashMap<>();
	public SelectJiNengAdapter(List<String> list , Context mContext) {
		this.list = list;
		this.mContext = mContext;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}
	/**
	 * Looks up keys "0" up to states.size() - 1 and returns true at the first one holding true.
	 */
	public boolean isCheckedOne(){
        boolean res=false;
	    for(int i=0;i<states.size();i++){
            if(states.get(""+i).toString().equals("true")){
                res =true;
                break;
            }
        }
        return res;
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position , View view, ViewGroup arg2) {
		ViewHolder holder;
		
		if(view == null){
			view = LayoutInflater.from(mContext).inflate(R.layout.item_select_jineng, null);
			holder = new ViewHolder();
			holder.tvSelect = (TextView) view.findViewById(R.id.tv_select);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		holder.tvSelect.setText(list.get(position));
		// The radio is looked up again on each bind rather than at inflation, and holder.rb is
		// overwritten with it every time.
		final RadioButton button = (RadioButton) view.findViewById(R.id.rb);
    holder.rb = button;
    // A RadioButton toggles itself before onClick runs, so isChecked() already gives the new state
    // stored for this row.
    holder.rb.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
            for (String key : states.keySet()) {
                states.put(key, false);
            }
        	//判断是否被选中
        	states.put(String.valueOf(position), button.isChecked());

            notifyDataSetChanged();
        }
    });
    final ViewHolder holder1 = holder;
    // A row click does not toggle the radio, so isChecked() gives the state from before the tap.
    // Tapping unchecked row 2 clears every key, sets "2" to true, checks its radio and redraws. If
    // the radio was already checked, it is unchecked here, but the map keeps true, so the redraw
    // checks it again.
    view.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0)
        {
        	for (String key : states.keySet()) {
                states.put(key, false);
            }
        	//判断是否被选中
        	states.put(String.valueOf(position), button.isChecked());
            if (states.get(String.valueOf(position)) != null&&states.get(String.valueOf(position)))
            {
                res=false;
                
            }
            else
            {
                res=true;
                states.put(String.valueOf(position), true);
            }
          holder1.rb.setChecked(res);
          notifyDataSetChanged();
        }
    });
    // Rows with no entry yet get an explicit false, which is how the map grows as rows are shown.
    if (states.get(String.valueOf(position)) != null&&states.get(String.valueOf(position)))
    {
        res=true;
    }
    else
    {
        res=false;
        states.put(String.valueOf(position), false);
    }
		holder.rb.setChecked(res);
		return view;
	}
	
	class ViewHolder{
		public TextView tvSelect;
		public RadioButton rb;
	}

}
