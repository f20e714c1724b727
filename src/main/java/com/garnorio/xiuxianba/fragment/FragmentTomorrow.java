/*
 * Shows tomorrow's bookable slots in the same layout as today's screen and reports the chosen
 * services and their total to the host activity. The schedule JSON is handed in once and kept in
 * the arguments, so initView can parse it again after the system recreates the fragment. Tapping
 * an open slot starts SelectTypeActivity with request code 2, and the returned choice updates the
 * adapter; tapping a COSTOM slot deselects it. Both paths broadcast SERVER_TYPE_CHANGE with
 * fragmentflag 2 and the chosen slots under "jsonTomorrow". The receiver listens only for
 * YUYUE_WAIT.
 */
package com.garnorio.xiuxianba.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.YuyueTomodayAdapter;
import com.garnorio.xiuxianba.entity.OrderState;
import com.garnorio.xiuxianba.ui.SelectTypeActivity;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.ContentsVo;
import com.garnorio.xiuxianba.vo.Resp_ScheduleTimeVo;
import com.garnorio.xiuxianba.vo.ServerTimeVo;
import com.garnorio.xiuxianba.vo.WorktimeItemVo;
import com.garnorio.xiuxianba.vo.serverContentsVo;
import com.garnorio.xiuxianba.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 明天预约界面
 */
public class FragmentTomorrow extends Fragment {

    /**服务提交订单列表**/
    private List<ContentsVo> commitList = new ArrayList<ContentsVo>();
    /***预约时间段显示***/
    private NoScrollGridView gvTime;
    /***预约计费时间***/
    private TextView tvSchdul;

    /**
     * The adapter is built in initView only when the JSON holds a tomorrow list; otherwise it
     * stays null.
     */
    private YuyueTomodayAdapter adapter;
    /*****咱以车位所有时间****/
    private List<ServerTimeVo> tomorrow;
    /**
   *选择的服务时间列表
   */
    private List<ServerTimeVo> yuyueList;
    /*****显示服务类型**/
    private List<serverContentsVo> serverContents;
    /***咱以车位推送过来的所有时间***/
    private WorktimeItemVo jsSchedules;
    /**价格列表**/
    private List<Double> cost;
    /***tomrrow json数据***/
    private String josndata = null;

    /** The system makes the fragment again with this one; initView reads the JSON back then. */
    public FragmentTomorrow() {
    }

    /**
     * Tomorrow's JSON arrives only through this constructor, is kept in the arguments as well, and
     * is parsed once in initView. No broadcast refreshes it later.
     */
    public FragmentTomorrow(String jsondata) {

        // The value is stored in the field for immediate use and in the arguments Bundle, which
        // the system restores into a recreated instance.
        this.josndata = jsondata;
        Bundle args = new Bundle();
        args.putString("jsondata", jsondata);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses today's layout, so the same view ids are looked up below.
        View layout = inflater.inflate(R.layout.alligator_fragment_today, null);

        initView(layout);

        return layout;
    }

    /**
     * 初始化界面
     * @param layout
     */
    private void initView(View layout) {

        tvSchdul = (TextView) layout.findViewById(R.id.tv_schdul_time);
        gvTime = (NoScrollGridView) layout.findViewById(R.id.gv_time);
        // A transparent selector (colour 0) hides the grid's press highlight and leaves each
        // cell's look to the adapter.
        gvTime.setSelector(new ColorDrawable(0));

        // A value from the constructor takes precedence; the arguments are read only when the
        // field is null, as after recreation through the no-argument constructor.
        if (josndata == null && getArguments() != null) {
            josndata = getArguments().getString("jsondata");
        }
        // Without JSON the grid gets no adapter, and tomorrow stays null.
        if (josndata != null) {

            Resp_ScheduleTimeVo resp_ScheduleTimeVo = JSONUtil.fromJson(josndata, Resp_ScheduleTimeVo.class);

            serverContents = resp_ScheduleTimeVo.getServerContents();

            jsSchedules = resp_ScheduleTimeVo.getJsSchedules();

            tomorrow = jsSchedules.getTomarrow();
            // If the response has no tomorrow list, the grid and the label stay empty.
            if (tomorrow != null) {

                adapter = new YuyueTomodayAdapter(getActivity(), tomorrow, serverContents);

                gvTime.setAdapter(adapter);

                // The label shows getScheduleItem(0), the first slot's value, as a duration in
                // minutes.
                tvSchdul.setText("服务消费时间为:" + adapter.getScheduleItem(0) + "分钟");
            }
        }
        // The listener indexes tomorrow by grid position; the two match because the adapter was
        // built from that list.
        gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // States are compared as strings, with OrderState + "" giving each constant's
                // string form; these three states open the service picker.
                if (tomorrow.get(position).getOrderState().equals(OrderState.BLACK + "") || tomorrow.get(position).getOrderState().equals(OrderState.CANCEL + "") || tomorrow.get(position).getOrderState().equals(OrderState.REJECT + "")) {

                    Intent intent = new Intent(getActivity(), SelectTypeActivity.class);

                    String json = JSONUtil.toJson(serverContents);

                    intent.putExtra("listType", json);

                    // The position comes back from the picker as "yueyuePosition".
                    intent.putExtra("selectPosition", position);

                    // Request code 2 keeps this apart from today's code 1; onActivityResult here
                    // accepts only 2.
                    startActivityForResult(intent, 2);
                } else if (tomorrow.get(position).getOrderState().equals(OrderState.COSTOM + "")) {

                    // The adapter is updated before the cost and slot lists are read from it
                    // below.
                    adapter.changeButtonState(position);

                    adapter.remove(position);

                    Intent intent = new Intent();
                    //提交的服务订单列表
                    List<Double> costTomo = adapter.getCostMoney();
                    // Sum of the returned prices. For example, 20.0, 35.0 and 15.0 give 70.0; with
                    // an empty list the total is 0.
                    double allmoney = 0;
                    for (int i = 0; i < costTomo.size(); i++) {

                        allmoney = allmoney + costTomo.get(i);
                    }
                    // The slots still chosen go along, so the deselected one leaves the order.
                    List<ContentsVo> listVo = new ArrayList<ContentsVo>();
                    for (ServerTimeVo svo : adapter.getYuyueList()) {
                        // Each chosen slot becomes one order entry with its price, description,
                        // sid and time.
                        ContentsVo vo = new ContentsVo();
                        vo.setPrices(svo.getsPrice());
                        vo.setServerDesc(svo.getDescript());
                        vo.setSid(svo.getSid());
                        vo.setTime(svo.getScheduleItem());
                        listVo.add(vo);
                    }
                    // Tomorrow's selections travel under "jsonTomorrow" so the activity can keep
                    // them apart from today's "jsonToday".
                    intent.putExtra("jsonTomorrow", JSONUtil.toJson(listVo));
                    intent.setAction("SERVER_TYPE_CHANGE");
                    intent.putExtra("listCost", allmoney);
                    // fragmentflag 2 marks this update as tomorrow's.
                    intent.putExtra("fragmentflag", 2);
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        // Only YUYUE_WAIT is registered, because tomorrow's data never arrives by broadcast. From
        // API 33, RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        filter.addAction("YUYUE_WAIT");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 with request code 2 is handled; a result without "jsonVo" changes
        // nothing.
        if (resultCode == 1) {

            if (requestCode == 2) {

                String jsonData = data.getStringExtra("jsonVo");

                // If the position is missing, it defaults to 0, the first slot.
                int yueyuePosition = data.getIntExtra("yueyuePosition", 0);

                if (jsonData != null) {

                    serverContentsVo vo = JSONUtil.fromJson(jsonData, serverContentsVo.class);

                    // Applies the picked service's index, price and description to the slot at
                    // that position.
                    adapter.changeState(yueyuePosition, vo.getSindex(), vo.getSprice(), vo.getSdescribe());

                    //提交的服务订单列表
                    List<Double> costTomo = adapter.getCostMoney();
                    double allmoney = 0;

                    for (int i = 0; i < costTomo.size(); i++) {

                        allmoney = allmoney + costTomo.get(i);
                    }
                    List<ContentsVo> listVo = new ArrayList<ContentsVo>();
                    List<ServerTimeVo> listServer = adapter.getYuyueList();
                    if (listServer != null && listServer.size() > 0) {
                        for (ServerTimeVo svo: listServer) {
                            ContentsVo vos = new ContentsVo();
                            vos.setPrices(svo.getsPrice());
                            vos.setServerDesc(svo.getDescript());
                            vos.setSid(svo.getSid());
                            vos.setTime(svo.getScheduleItem());
                            listVo.add(vos);
                        }
                    }
                    String jsonTomorrow = JSONUtil.toJson(listVo);
                    //把选取的服务类型传递给activity
                    data.putExtra("jsonTomorrow", jsonTomorrow);
                    // The result intent is reused as the broadcast, so its original extras go
                    // along with the new ones.
                    data.setAction("SERVER_TYPE_CHANGE");
                    data.putExtra("listCost", allmoney);
                    data.putExtra("fragmentflag", 2);
                    data.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(data);
                }
            }
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * On YUYUE_WAIT the adapter switches to its paid state; if the adapter was never built, the
     * broadcast is ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("YUYUE_WAIT")) {

                if (adapter != null) {

                    adapter.changeToAlreadyPay();
                }
            }

        }
    };
}
