/*
 * Shows today's bookable time slots in a grid and reports the chosen services and their total
 * price to the host activity. The grid stays empty until a "listToday" broadcast carries schedule
 * JSON. The receiver parses that JSON into the slot list, the service list and a new adapter, and
 * both the click handler and onActivityResult read these fields, so they rely on that broadcast
 * having arrived. Tapping an open slot (BLACK, CANCEL or REJECT) starts SelectTypeActivity with
 * request code 1, and the returned choice updates the adapter; tapping a COSTOM slot deselects it.
 * Both paths end by broadcasting SERVER_TYPE_CHANGE with the total, fragmentflag 1 and the chosen
 * slots as JSON.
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
import com.garnorio.xiuxianba.adapter.YuyueTodayAdapter;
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
 * 今天 预约界面
 */
public class FragmentToday extends Fragment {

    /***今天预约中的服务器推送过来的json数据***/
    private String josnToday;
    /***咱以车位推送过来的所有时间***/
    private WorktimeItemVo jsSchedules;
    /*****咱以车位所有时间***/
    private List<ServerTimeVo> today;
    /****服务类型**/
    private List<serverContentsVo> serverContents;
    /***预约时间段显示***/
    private NoScrollGridView gvTime;
    /***预约计费时间***/
    private TextView tvSchdul;
    /*****计费适配器**/
    private YuyueTodayAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without a parent, so the root view's layout parameters in the XML
        // are not applied here; the view is returned for the system to attach.
        View layout = inflater.inflate(R.layout.alligator_fragment_today, null);

        // The receiver registered in onCreate writes into gvTime and tvSchdul, which are looked up
        // here.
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
        // A transparent selector (colour 0) hides the grid's own press highlight, so each cell's
        // look comes only from the adapter.
        gvTime.setSelector(new ColorDrawable(0));

        gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Order states are compared as strings: each OrderState constant plus "" gives its
                // string form, which must equal what getOrderState returns. The grid position also
                // serves as the index into today, because the adapter was built from that same
                // list.
                if (today.get(position).getOrderState().equals(OrderState.BLACK + "") || today.get(position).getOrderState().equals(OrderState.CANCEL + "") || today.get(position).getOrderState().equals(OrderState.REJECT + "")) {

                    Intent intent = new Intent(getActivity(), SelectTypeActivity.class);

                    // The service list goes to the picker as a JSON string under "listType".
                    String json = JSONUtil.toJson(serverContents);

                    intent.putExtra("listType", json);

                    // The position is sent so the picker can hand it back; onActivityResult reads
                    // it as "yueyuePosition".
                    intent.putExtra("selectPosition", position);

                    // Request code 1 is the only one onActivityResult accepts in this fragment.
                    startActivityForResult(intent, 1);
                } else if (today.get(position).getOrderState().equals(OrderState.COSTOM + "")) {

                    // The adapter is changed first, so the cost and slot lists read below come
                    // from its updated state.
                    adapter.changeButtonState(position);

                    adapter.remove(position);

                    Intent intent = new Intent();
                    //提交的服务订单列表
                    List<Double> costToday = adapter.getCostMoney();
                    // Sum of the returned prices. For example, 30.0 and 45.5 give 75.5; with an
                    // empty list the total stays 0.
                    double allmoney = 0;
                    ContentsVo contentsVo = null;
                    for (int i = 0; i < costToday.size(); i++) {

                        allmoney = allmoney + costToday.get(i);
                        contentsVo = new ContentsVo();
                    }
                    List<ContentsVo> listVo = new ArrayList<ContentsVo>();
                    List<ServerTimeVo> listServer = adapter.getYuyueList();
                    // A null or empty list leaves listVo empty, so an empty JSON array is sent.
                    if (listServer != null && listServer.size() > 0) {
                        for (ServerTimeVo svo: listServer) {
                            // Each chosen slot becomes one order entry with its price,
                            // description, sid and time.
                            ContentsVo vo = new ContentsVo();
                            vo.setPrices(svo.getsPrice());
                            vo.setServerDesc(svo.getDescript());
                            vo.setSid(svo.getSid());
                            vo.setTime(svo.getScheduleItem());
                            listVo.add(vo);
                        }
                    }
                    String jsonToday = JSONUtil.toJson(listVo);
                    //把选取的服务类型传递给activity
                    intent.setAction("SERVER_TYPE_CHANGE");
                    intent.putExtra("listCost", allmoney);
                    // fragmentflag 1 marks this update as today's; the tomorrow screen sends 2.
                    intent.putExtra("fragmentflag", 1);
                    //添加今天的所有选中的类型
                    intent.putExtra("jsonToday", jsonToday);
                    // Setting the package restricts delivery of the broadcast to this app.
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Only resultCode 1 together with request code 1 is handled; any other result, or one without
     * "jsonVo", changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {

            if (requestCode == 1) {

                String jsonData = data.getStringExtra("jsonVo");

                // If the position is missing, it defaults to 0, the first slot.
                int yueyuePosition = data.getIntExtra("yueyuePosition", 0);

                if (jsonData != null) {

                    serverContentsVo vo = JSONUtil.fromJson(jsonData, serverContentsVo.class);

                    // Applies the picked service's index, price and description to the slot at
                    // that position.
                    adapter.changeState(yueyuePosition, vo.getSindex(), vo.getSprice(), vo.getSdescribe());

                    //告诉activity 选择了哪种服务
                    //提交的服务订单列表
                    List<Double> costToday = adapter.getCostMoney();
                    double allmoney = 0;
                    for (int i = 0; i < costToday.size(); i++) {

                        allmoney = allmoney + costToday.get(i);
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
                    String jsonToday = JSONUtil.toJson(listVo);
                    //把选取的服务类型传递给activity
                    data.putExtra("jsonToday", jsonToday);
                    // The result intent itself is reused as the broadcast, so it still carries
                    // "jsonVo" and "yueyuePosition" alongside the new extras.
                    data.setAction("SERVER_TYPE_CHANGE");
                    data.putExtra("listCost", allmoney);
                    data.putExtra("fragmentflag", 1);
                    data.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(data);

                }

            }
        }
    }

    /**
     * Registering here lets the receiver stay active for the fragment's whole life, until
     * onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        IntentFilter intent = new IntentFilter();
        intent.addAction("listToday");// 服务器返回信息
        intent.addAction("YUYUE_WAIT");
        // RECEIVER_NOT_EXPORTED, which exists from API 33, keeps broadcasts from other apps out;
        // older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, intent, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intent);
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Pairs with the registration in onCreate.
        getActivity().unregisterReceiver(receiver);

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("listToday")) {

                // The raw JSON is kept in josnToday. An intent without "datas" leaves the grid as
                // it was.
                josnToday = intent.getStringExtra("datas");

                if (josnToday != null) {

                    Resp_ScheduleTimeVo resp_ScheduleTimeVo = JSONUtil.fromJson(josnToday, Resp_ScheduleTimeVo.class);

                    // The same response supplies both the service types the picker shows and the
                    // schedule that holds today's slots.
                    serverContents = resp_ScheduleTimeVo.getServerContents();

                    jsSchedules = resp_ScheduleTimeVo.getJsSchedules();

                    today = jsSchedules.getToday();
                    if (today != null) {

                        // Each "listToday" broadcast builds a new adapter, so selections held by
                        // the previous one are dropped and the grid is redrawn from the new list.
                        adapter = new YuyueTodayAdapter(getActivity(), today, serverContents);

                        gvTime.setAdapter(adapter);

                        // The label shows getScheduleItem(0), the first slot's value, read as a
                        // duration in minutes.
                        tvSchdul.setText("服务消费时间为:" + adapter.getScheduleItem(0) + "分钟");
                    }
                }
            }
            // YUYUE_WAIT is checked separately and is ignored until an adapter exists.
            if (intent.getAction().equals("YUYUE_WAIT")) {

                if (adapter != null) {

                    adapter.changeToAlreadyPay();
                }
            }

        }
    };

}
