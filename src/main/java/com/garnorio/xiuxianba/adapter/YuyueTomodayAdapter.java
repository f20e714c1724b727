/*
 * Backs a list of bookable time slots whose rows show each slot's start time, colored by the
 * slot's order-state string, plus the service type for chosen slots. changeState marks a slot
 * chosen (COSTOM) with its service details, changeButtonState reverts a chosen slot to BLACK, and
 * changeToAlreadyPay moves every chosen slot to PAY. getCostMoney and getYuyueList rebuild lists
 * of the chosen slots' prices and the slots themselves. remove works on the price list, so
 * getCostMoney must run first to create it.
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
import com.garnorio.xiuxianba.entity.OrderState;
import com.garnorio.xiuxianba.vo.ServerTimeVo;
import com.garnorio.xiuxianba.vo.serverContentsVo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YuyueTomodayAdapter extends BaseAdapter {
    private List<ServerTimeVo> list;
    private Context mContext;
    /**
     * Assigned only in getCostMoney, and replaced by a fresh list on each call.
     */
    private List<Double> cost;
    private List<ServerTimeVo> yuyueList;

    public List<ServerTimeVo> getList() {
        return list;
    }

    public void setList(List<ServerTimeVo> list) {
        this.list = list;
    }

    /**
     * The service-contents list is accepted but not stored.
     */
    public YuyueTomodayAdapter(Context context, List<ServerTimeVo> list, List<serverContentsVo> serverContentsVos) {
        this.list = list;
        mContext = context;

    }
    public YuyueTomodayAdapter(Context context, List<ServerTimeVo> list) {
        mContext = context;
        this.list = list;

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
     * Drops the first price equal to this slot's price from the cost list; the slot list is
     * untouched, and views refresh only when a match was found.
     */
    public void remove(int position) {
        if (cost.contains(list.get(position).getsPrice())) {
            cost.remove(list.get(position).getsPrice());
            notifyDataSetChanged();
        }
    }

    /**
     * Expects "HH:mm-HH:mm" with start at chars 0–4 and end at 6–10, and returns the duration in
     * whole minutes as text, or null if parsing fails. For example, "09:00-10:30" gives 90.
     */
    public String getScheduleItem(int pos) {
        String time1 = list.get(pos).getScheduleItem().substring(0, 5);
        String time2 = list.get(pos).getScheduleItem().substring(6, 11);


        int startTime = Integer.valueOf(time1.substring(0, 2));
        int endTime = Integer.valueOf(time2.substring(0, 2));
        int endTime2 = Integer.valueOf(time2.substring(3, 5));

        DateFormat df = new SimpleDateFormat("HH:mm");

        // Only the hours are compared to decide whether the slot crosses midnight.
        if (endTime >= startTime) {
            Date d1;
            try {
                d1 = df.parse(time1);
                Date d2 = df.parse(time2);
                long diff = d2.getTime() - d1.getTime();

                return String.valueOf(diff / (60 * 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            Date d1;
            try {
                d1 = df.parse(time1);
                // Lenient parsing rolls "24:00" over to the next midnight, 1440 minutes after the
                // parsed start day.
                Date d2 = df.parse("24:00");
                // Minutes up to midnight plus the end time's offset past midnight. For
                // "22:00-01:30" that is 120 + 90 minutes plus one second, and the integer division
                // below drops the second, giving 210.
                long diff = d2.getTime() - d1.getTime() + ((endTime * 60 + endTime2) * 60 * 1000) + 1000;

                return String.valueOf(diff / (60 * 1000));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        return null;
    }

    /**
     * Overwrites the slot's state, service type, price and description, marking it chosen.
     */
    public void changeState(int position, String servertype, double sprice,String descript) {
        ServerTimeVo vo = list.get(position);
        vo.setOrderState("" + OrderState.COSTOM);
        vo.setServerType(servertype);
        vo.setsPrice(sprice);
        vo.setDescript(descript);
        notifyDataSetChanged();
    }

    /**
     * Collects the prices of all slots currently in the chosen state.
     */
    public List<Double> getCostMoney() {
        cost = new ArrayList<Double>();

        for (ServerTimeVo vo : list) {
            if (vo.getOrderState().equals("" + OrderState.COSTOM)) {
                cost.add(vo.getsPrice());
            }
        }
        return cost;
    }

    public List<ServerTimeVo> getYuyueList() {
        yuyueList = new ArrayList<ServerTimeVo>();
        for (ServerTimeVo vo : list) {
            if (vo.getOrderState().equals("" + OrderState.COSTOM)) {

                yuyueList.add(vo);
            }
        }
        return yuyueList;
    }


    /**
     * Only a chosen slot is reverted, and other states are left as they are.
     */
    public void changeButtonState(int position) {
        if (list.get(position).getOrderState().equals("" + OrderState.COSTOM)) {
            list.get(position).setOrderState("" + OrderState.BLACK);
            notifyDataSetChanged();
        }

    }

    /**
     * Converts every chosen slot to paid and redraws once after the loop.
     */
    public void changeToAlreadyPay() {
        for (ServerTimeVo vo : list) {
            if (vo.getOrderState().equals("" + OrderState.COSTOM)) {
                vo.setOrderState("" + OrderState.PAY);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerTimeVo vo = list.get(position);
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.alligator_schdual_time_item, null);
            vh = new ViewHolder();

            vh.btTime = (TextView) convertView
                    .findViewById(R.id.btn_time);
            vh.ServerType = (TextView) convertView
                    .findViewById(R.id.server_type);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String time = vo.getScheduleItem();
        vh.btTime.setText(time.substring(0, 5));
        // Reset because a recycled row may have been disabled by the last branch below.
        vh.btTime.setEnabled(true);
        // Open, cancelled or rejected slots stay selectable and hide the type label.
        if (vo.getOrderState().equals("" + OrderState.BLACK) || vo.getOrderState().equals("" + OrderState.CANCEL) || vo.getOrderState().equals("" + OrderState.REJECT)) {
            vh.btTime.setTextColor(Color.parseColor("#45CD87"));
            vh.btTime.setSelected(false);
            vh.ServerType.setVisibility(View.GONE);
        } else if (vo.getOrderState().equals("" + OrderState.COSTOM)) {
            vh.btTime.setTextColor(Color.parseColor("#ffffff"));
            vh.btTime.setSelected(true);
            vh.ServerType.setVisibility(View.VISIBLE);
            vh.ServerType.setText(vo.getServerType());

        } else {
            // Any other state, such as paid, is shown disabled.
            vh.btTime.setTextColor(Color.parseColor("#ffffff"));
            vh.btTime.setEnabled(false);
            vh.btTime.setSelected(false);
            vh.ServerType.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView ServerType;
        public TextView btTime;
    }
}
