/*
 * Shows today's time slots as buttons styled by each ServerTimeVo's order state string, built from
 * OrderState constants. Callers mark a slot as COSTOM with changeState and read the chosen slots
 * and prices with getYuyueList and getCostMoney. They then move those slots to PAY with
 * changeToAlreadyPay, or revert one to BLACK with changeButtonState. The cost list exists only
 * after getCostMoney has run, and remove depends on it. Each mutator that changes a slot calls
 * notifyDataSetChanged so the rows redraw.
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

public class YuyueTodayAdapter extends BaseAdapter {
    private List<ServerTimeVo> list;
    private List<ServerTimeVo> yuyueList;
    /**
     * Filled by getCostMoney; remove takes prices out of it.
     */
    private List<Double> cost;

    public List<ServerTimeVo> getList() {
        return list;
    }

    /**
     * Swaps in a new slot list; nothing redraws until the caller notifies the adapter.
     */
    public void setList(List<ServerTimeVo> list) {
        this.list = list;
    }

    private Context mContext;

    /**
     * Keeps only the context and the slot list.
     */
    public YuyueTodayAdapter(Context context, List<ServerTimeVo> list,
            List<serverContentsVo> serverContents) {
        this.list = list;
        mContext = context;
    }

    public YuyueTodayAdapter(Context context, List<ServerTimeVo> list) {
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
     * 取消订单时从List中删除
     * 
     * @param position
     */
    public void remove(int position) {
        // Takes one matching price out of cost without touching the slot. The Double cast makes
        // this remove(Object); with remove(int) the price would be read as an index.
        if (cost.contains(list.get(position).getsPrice())) {
            cost.remove((Double) list.get(position).getsPrice());// 删除指定的double对象
            notifyDataSetChanged();
        }
    }

    /**
     * 
     * @param position. 点击的哪一项
     * @param serverType.服务类型
     * @param sPrice. 价格
     * @param descript.
     *            描述id
     */
    public void changeState(int position, String serverType, double sPrice,
            String descript) {
        // Stores the chosen service on the slot and sets it to COSTOM, so getView draws it as
        // selected with its type.
        ServerTimeVo vo = list.get(position);
        vo.setOrderState(OrderState.COSTOM + "");
        vo.setServerType(serverType);// 服务类型
        vo.setsPrice(sPrice);// 价格
        vo.setDescript(descript);// 在服务列表中的id
        notifyDataSetChanged();
    }

    /**
     * Rebuilds cost from scratch on each call from the prices of the COSTOM slots, in list order.
     */
    public List<Double> getCostMoney() {
        cost = new ArrayList<Double>();
        for (ServerTimeVo vo : list) {
            if (vo.getOrderState().equals(OrderState.COSTOM + "")) {
                cost.add(vo.getsPrice());
            }
        }
        return cost;
    }

    /**
     * A fresh list on each call, holding the same slot objects the adapter draws.
     */
    public List<ServerTimeVo> getYuyueList() {
        yuyueList = new ArrayList<ServerTimeVo>();
        for (ServerTimeVo vo : list) {
            if (vo.getOrderState().equals(OrderState.COSTOM + "")) {
                yuyueList.add(vo);
            }
        }
        return yuyueList;
    }

    /**
     * Minutes between the start (characters 0-5) and the end (6-11) of a "HH:mm-HH:mm" item, as a
     * string. For example, "14:00-15:15" gives "75", and a parse failure gives null.
     */
    public String getScheduleItem(int position) {
        String startTime = list.get(position).getScheduleItem().substring(0, 5);
        String endTime = list.get(position).getScheduleItem().substring(6, 11);
        int startHour = Integer.valueOf(startTime.substring(0, 2));
        int endHour = Integer.valueOf(endTime.substring(0, 2));
        int endMinu = Integer.valueOf(endTime.substring(3, 5));
        DateFormat df = new SimpleDateFormat("HH:mm"); // 24小时表示法

        if (endHour >= startHour) {
            try {
                Date d1 = df.parse(startTime);
                Date d2 = df.parse(endTime);
                return (d2.getTime() - d1.getTime()) / (60 * 1000) + "";
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            // The slot crosses midnight. For "22:30-00:30", the lenient "24:00" gives 90 minutes
            // and the end time adds 30 more. The added 1000 ms is lost in the integer division,
            // giving "120".
            try {
                Date d1 = df.parse(startTime);
                Date d2 = df.parse("24:00");
                return (d2.getTime() - d1.getTime()
                        + (endHour * 60 + endMinu) * 60 * 1000 + 1000)
                        / (60 * 1000) + "";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Only a COSTOM slot reverts to BLACK and triggers a redraw.
     */
    public void changeButtonState(int position) {
        if (list.get(position).getOrderState().equals(OrderState.COSTOM + "")) {
            list.get(position).setOrderState(OrderState.BLACK + "");// 黑色
            notifyDataSetChanged();
        }

    }

    /**
     * Every COSTOM slot becomes PAY, and the list is redrawn even if none matched.
     */
    public void changeToAlreadyPay() {
        for (ServerTimeVo vo : list) {
            if (vo.getOrderState().equals(OrderState.COSTOM + "")) {
                vo.setOrderState(OrderState.PAY + "");// 已支付
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        ServerTimeVo vo = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.alligator_schdual_time_item, null);
            holder = new ViewHolder();
            holder.btTime = (TextView) convertView.findViewById(R.id.btn_time);
            holder.ServerType = (TextView) convertView
                    .findViewById(R.id.server_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        String timeText = vo.getScheduleItem();

        // The button shows only the start time, the first five characters of the item.
        holder.btTime.setText(timeText.substring(0, 5));
        // Enabled is reset for every row first, because a recycled row may have been disabled, and
        // only the final branch disables it again.
        holder.btTime.setEnabled(true);
        // BLACK, CANCEL and REJECT slots are unselected. A COSTOM slot is selected with its
        // service type shown. Any other state, such as PAY, is disabled with the type hidden.
        if (vo.getOrderState().equals(OrderState.BLACK + "")
                || vo.getOrderState().equals(OrderState.CANCEL + "")
                || vo.getOrderState().equals(OrderState.REJECT + "")) {
            holder.btTime.setTextColor(Color.parseColor("#45CD87"));
            holder.btTime.setSelected(false);
            holder.ServerType.setVisibility(View.GONE);
        } else if (vo.getOrderState().equals(OrderState.COSTOM + "")) {
            holder.btTime.setTextColor(Color.parseColor("#ffffff"));
            holder.btTime.setSelected(true);
            holder.ServerType.setVisibility(View.VISIBLE);// 服务类型
            holder.ServerType.setText(vo.getServerType());

        } else {
            holder.btTime.setTextColor(Color.parseColor("#ffffff"));
            holder.btTime.setEnabled(false);// 设置不可点击
            holder.btTime.setSelected(false);
            holder.ServerType.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView btTime;
        public TextView ServerType;
    }
}
