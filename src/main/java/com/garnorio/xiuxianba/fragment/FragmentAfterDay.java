/*
 * Shows a grid of time slots for a later day, built from a JSON schedule, and lets the user pick
 * or drop a service for each slot. The JSON comes in through the constructor or the arguments
 * bundle, and initView parses it into the service list and the slot list that feed
 * YuyueAfterdayAdapter. Tapping an open slot starts SelectTypeActivity with request code 3, and
 * onActivityResult applies the chosen service to the adapter. Tapping a chosen slot reverts it in
 * place. Both paths broadcast SERVER_TYPE_CHANGE with the summed cost, the selected contents as
 * JSON and fragmentflag 3. A receiver registered in onCreate and removed in onDestroy marks the
 * adapter as paid when YUYUE_WAIT arrives.
 */
package com.garnorio.xiuxianba.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.YuyueAfterdayAdapter;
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

public class FragmentAfterDay extends Fragment {
    private TextView tvSchdul;
    private NoScrollGridView gvTime;
    private WorktimeItemVo jsSchedules;
    private List<ServerTimeVo> yuyueList;
    private List<Double> cost;
    private List<serverContentsVo> serverContents;
    private YuyueAfterdayAdapter adapter;
    private List<ServerTimeVo> afterday;
    private List<ContentsVo> commitList = new ArrayList<>();
    /**
     * Raw schedule JSON, set by the one-argument constructor or restored from the arguments bundle
     * in initView.
     */
    private String jsondata;
    private String josnAfter;

    public FragmentAfterDay() {
    }

    /**
     * Copies the JSON into the arguments bundle as well as the field. A fragment recreated through
     * the no-argument constructor can then still recover it in initView.
     */
    public FragmentAfterDay(String jsondata) {
        this.jsondata = jsondata;
        Bundle args = new Bundle();
        args.putString("jsondata", jsondata);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.alligator_fragment_today, null);
        initView(layout);
        return layout;
    }

    private void initView(View layout) {
        tvSchdul = (TextView) layout.findViewById(R.id.tv_schdul_time);
        gvTime = (NoScrollGridView) layout.findViewById(R.id.gv_time);
        // ColorDrawable(0) is fully transparent, so tapping a cell draws no selector highlight.
        gvTime.setSelector(new ColorDrawable(0));
        // The field is null after the system recreates the fragment, so the value is read back
        // from the arguments stored by the constructor.
        if (jsondata == null && getArguments() != null) {
            jsondata = getArguments().getString("jsondata");
        }
        if (jsondata != null) {
            Resp_ScheduleTimeVo resp_ScheduleTimeVo = JSONUtil.fromJson(jsondata, Resp_ScheduleTimeVo.class);
            serverContents = resp_ScheduleTimeVo.getServerContents();
            jsSchedules = resp_ScheduleTimeVo.getJsSchedules();
            // Only the getTomarrowday list of the parsed schedules becomes the grid data; the
            // clicks and results below index into it by grid position.
            afterday = jsSchedules.getTomarrowday();
            if (afterday != null) {
                adapter = new YuyueAfterdayAdapter(getActivity(), afterday, serverContents);
                gvTime.setAdapter(adapter);
                // The header shows the schedule item of the first slot, followed by a minutes
                // label.
                tvSchdul.setText("服务消费时间为:" + adapter.getScheduleItem(0) + "分钟");
            }
        }
        gvTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order states are stored as strings, so each OrderState constant is turned into a
                // string by concatenation before equals.
                if (afterday.get(position).getOrderState().equals("" + OrderState.BLACK) || afterday.get(position).getOrderState().equals("" + OrderState.CANCEL) || afterday.get(position).getOrderState().equals("" + OrderState.REJECT)) {
                    Intent intent = new Intent(getActivity(), SelectTypeActivity.class);
                    String json = JSONUtil.toJson(serverContents);
                    intent.putExtra("listType", json);
                    intent.putExtra("selectPosition", position);
                    // Request code 3 is the only one onActivityResult acts on.
                    startActivityForResult(intent, 3);
                } else if (afterday.get(position).getOrderState().equals("" + OrderState.COSTOM)) {
                    // Resets the slot's button first, then removes the entry, before the total is
                    // recomputed from what remains.
                    adapter.changeButtonState(position);
                    adapter.remove(position);
                    Intent intent = new Intent();
                    List<Double> costToday = adapter.getCostMoney();
                    double allmoney = 0;
                    // Adds up every remaining cost; with no selections the broadcast carries 0.
                    for (int i = 0; i < costToday.size(); i++) {
                        allmoney += costToday.get(i);
                    }
                    List<ContentsVo> listVo = new ArrayList<>();
                    // Turns each remaining selection into a ContentsVo carrying its price,
                    // description, sid and schedule item.
                    for (ServerTimeVo svo : adapter.getYuyueList()) {
                        ContentsVo vo = new ContentsVo();
                        vo.setPrices(svo.getsPrice());
                        vo.setServerDesc(svo.getDescript());
                        vo.setSid(svo.getSid());
                        vo.setTime(svo.getScheduleItem());
                        listVo.add(vo);
                    }
                    intent.putExtra("jsonAfter", JSONUtil.toJson(listVo));
                    intent.setAction("SERVER_TYPE_CHANGE");
                    intent.putExtra("listCost", allmoney);
                    // fragmentflag 3 tags the broadcast as coming from this later-day tab.
                    intent.putExtra("fragmentflag", 3);
                    getActivity().sendBroadcast(intent);
                }
            }
        });

    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("YUYUE_WAIT") && adapter != null) {
                adapter.changeToAlreadyPay();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("YUYUE_WAIT");
        // Registered on the host activity; onDestroy unregisters the same receiver from
        // getActivity().
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the selection activity returns result code 1 for request code 3.
        if (resultCode == 1 && requestCode == 3) {
            String jsonData = data.getStringExtra("jsonVo");
            // A missing position falls back to slot 0.
            int yueyuePosition = data.getIntExtra("yueyuePosition", 0);
            if (jsonData != null) {
                serverContentsVo vo = JSONUtil.fromJson(jsonData, serverContentsVo.class);
                adapter.changeState(yueyuePosition, vo.getSindex(), vo.getSprice(), vo.getSdescribe());
                List<Double> costAfter = adapter.getCostMoney();
                double allmoney = 0;
                for (int i = 0; i < costAfter.size(); i++) {
                    allmoney += costAfter.get(i);
                }
                List<ContentsVo> listVo = new ArrayList<>();
                List<ServerTimeVo> listServer = adapter.getYuyueList();
                if (listServer != null && listServer.size() > 0) {
                    for (ServerTimeVo svo : listServer) {
                        ContentsVo vos = new ContentsVo();
                        vos.setPrices(svo.getsPrice());
                        vos.setServerDesc(svo.getDescript());
                        vos.setSid(svo.getSid());
                        vos.setTime(svo.getScheduleItem());
                        listVo.add(vos);
                    }
                }
                String jsonAfterday = JSONUtil.toJson(listVo);
                // The returned result intent is reused as the broadcast. Any extras it already
                // holds, such as jsonVo and yueyuePosition, go out with the new cost and contents.
                data.putExtra("jsonAfter", jsonAfterday);
                data.setAction("SERVER_TYPE_CHANGE");
                data.putExtra("listCost", allmoney);
                data.putExtra("fragmentflag", 3);
                getActivity().sendBroadcast(data);
            }

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
}
