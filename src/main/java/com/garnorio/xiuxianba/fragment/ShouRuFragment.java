/*
 * Shows the current user's orders in a pull-to-refresh list and pages through them by a time line.
 * initView loads the first page, onRefresh asks for items newer than the top row, and onLoadMore
 * asks for items older than the bottom row. Each request sets refreshOrMore first (0 first load, 1
 * refresh, 2 more), and onResponse uses that value to decide how the reply is merged into datas.
 * datas is the one list handed to the adapter, so its order is the order shown.
 */
package com.garnorio.xiuxianba.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.ShuruOrderAapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.MineZhiChuOrderVo;
import com.garnorio.xiuxianba.widget.RefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShouRuFragment extends FragmentTemplate implements RefreshListview.IXListViewListener {

    private ShuruOrderAapter adpter;
    private int orderUserdid;
    private RefreshListview listview;
    private static final String REFRESH = "refresh";
    private static final String MORE = "more";
    /**
     * Tells onResponse which request the reply belongs to: 0 first load, 1 refresh, 2 load more;
     * it is set before each enqueue and never reset to 0.
     */
    private int refreshOrMore = 0;
    /**
     * Time line sent with refresh requests: 0 for the first load, then the updatetime of the top
     * row.
     */
    private long orderTimeLine = 0;
    /**
     * Time line of the last load-more request; onLoadMore compares it with the bottom row to
     * decide whether to ask again.
     */
    private long moreTimeLine = 0;
    private TextView emptyView;
    private List<MineZhiChuOrderVo> datas = new ArrayList<>();
    private List<MineZhiChuOrderVo> fdyDatas = new ArrayList<>();
    private List<MineZhiChuOrderVo> zhouDatas = new ArrayList<>();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.alligator_mine_order_shouru_layout, null);
        initView(layout);
        return layout;
    }

    private void initView(View v) {
        // Stored user id, defaulting to 0 when none is saved.
        orderUserdid = (Integer) FreebarSharedPreferences.getData(getActivity(), "userId", 0);
        listview = (RefreshListview) v.findViewById(R.id.mine_order_shuru_lv);
        //设置上次刷新时间，这个时间要存储到本地
        FreebarSharedPreferences.saveData(getActivity(), "order_shouru", System.currentTimeMillis());
        long order_time = (long) FreebarSharedPreferences.getData(getActivity(), "order_shouru", (long) 0);
        if (order_time == 0) {
            listview.setRefreshTime("刚刚");
        } else {
            listview.setRefreshTime(DateUtil.getDateString(order_time, 1));
        }
        emptyView = (TextView) v.findViewById(R.id.empty_mine_order_shuru_tv);
        listview.setXListViewListener(this);
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtain_my_cost_order(orderUserdid, orderTimeLine, REFRESH), true, this, getContext());

    }

    /**
     * Picks the refresh or the more time line and flag from refreshOrMore and appends them to the
     * order path.
     */
    public String getRequestURL() {
        String url = "";
        if (refreshOrMore == 0 || refreshOrMore == 1) {
            url = CommonConstants.SERVER_HOST_URL
                    + "ordermanager/obtain_my_cost_order/{userId}/{timeline}/{flag}" + orderUserdid + "/" + orderTimeLine + REFRESH;
        } else {
            url = CommonConstants.SERVER_HOST_URL
                    + "ordermanager/obtain_my_cost_order/{userId}/{timeline}/{flag}" + orderUserdid + "/" + moreTimeLine + MORE;
        }
        return url;

    }


    @Override
    public void onRefresh() {
        refreshOrMore = 1;
        // Refresh uses the first item's updatetime; with an empty list it keeps the current anchor.
        if (datas.size() > 0) {
            orderTimeLine = Long.valueOf(datas.get(0).getUpdatetime());
        }
        // Shows the previous refresh time before saving now, so the label tells when the last pull
        // happened.
        long showtime = (long) FreebarSharedPreferences.getData(getActivity(), "order_shouru", (long) 0);
        listview.setRefreshTime(DateUtil.getDateString(showtime, 1));
        FreebarSharedPreferences.saveData(getActivity(), "order_shouru", System.currentTimeMillis());
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtain_my_cost_order(orderUserdid, orderTimeLine, REFRESH), false, this, getContext());
    }

    @Override
    public void onLoadMore() {
        refreshOrMore = 2;
        long zuiZao;
        // The bottom row's updatetime is the anchor: if it is 1000 and moreTimeLine is 0, the
        // request goes out with 1000; if the bottom row is still 1000 next time, no request is
        // sent and the "already at the earliest data" toast shows.
        if (datas.size() > 0) {
            zuiZao = Long.valueOf(datas.get(datas.size() - 1).getUpdatetime());
            if (zuiZao != moreTimeLine) {
                moreTimeLine = Long.valueOf(datas.get(datas.size() - 1).getUpdatetime());
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtain_my_cost_order(orderUserdid, moreTimeLine, MORE), false, this, getContext());

            } else {
                listview.stopLoadMore();
                Toast.makeText(getActivity(), "已更新为最早数据", Toast.LENGTH_LONG).show();
            }
        } else {
            // Nothing loaded yet, so there is no anchor; the footer is just closed.
            listview.stopLoadMore();
        }

    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // With no body, both the refresh header and the load-more footer are closed so neither
        // keeps spinning.
        if (responseObject == null) {
            listview.stopRefresh();
            listview.stopLoadMore();
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        if (1 == resultCode) {
            String jsData = responseObject.getBusinessParam();
            int z, i;
            // First load: the page is appended to datas in server order.
            if (refreshOrMore == 0) {
                fdyDatas = JSONUtil.stringToArray(jsData, MineZhiChuOrderVo[].class);
                if (fdyDatas.size() <= 0) {
                    fdyDatas = new ArrayList<MineZhiChuOrderVo>();

                }
                for (z = 0; z < fdyDatas.size(); z++) {
                    datas.add(fdyDatas.get(z));
                }
            } else if (refreshOrMore == 1) {
                listview.stopRefresh();
                zhouDatas = JSONUtil.stringToArray(jsData, MineZhiChuOrderVo[].class);
                if (zhouDatas.size() <= 0) {
                    zhouDatas = new ArrayList<MineZhiChuOrderVo>();
                }
                // For each incoming order, rows with the same orderId are taken out of datas so a
                // refreshed order is not listed twice.
                for (i = 0; i < zhouDatas.size(); i++) {
                    for (z = 0; z < datas.size(); z++) {
                        if (datas.get(z).getOrderId() == zhouDatas.get(i).getOrderId()) {
                            datas.remove(z);
                        }
                    }
                }
                // Inserting from the last item to the first at index 0 keeps server order at the
                // top: new [A, B] goes in as B, then A, giving [A, B, ...old].
                for (i = zhouDatas.size() - 1; i >= 0; i--) {
                    datas.add(0, zhouDatas.get(i));
                }

            } else {
                listview.stopLoadMore();
                // Load more: older items are appended after the current bottom row.
                zhouDatas = JSONUtil.stringToArray(jsData, MineZhiChuOrderVo[].class);
                if (zhouDatas.size() <= 0) {
                    zhouDatas = new ArrayList<MineZhiChuOrderVo>();
                }
                for (i = 0; i < zhouDatas.size(); i++) {
                    datas.add(zhouDatas.get(i));
                }
            }
            // The adapter is made once on the first non-empty reply and later gets the same datas
            // list followed by notifyDataSetChanged.
            if (datas != null && datas.size() > 20) {
                if (adpter == null) {
                    adpter = new ShuruOrderAapter(getActivity(), datas);
                    listview.setAdapter(adpter);
                } else {
                    adpter.setInfos(datas);
                    adpter.notifyDataSetChanged();
                }
            } else if (datas.size() > 0) {
                if (adpter == null) {
                    adpter = new ShuruOrderAapter(getActivity(), datas);
                    listview.setAdapter(adpter);
                } else {
                    adpter.setInfos(datas);
                    adpter.notifyDataSetChanged();
                }
            } else {
                // With no rows at all, the empty TextView is shown in place of the list.
                listview.setEmptyView(emptyView);
            }

        } else if (-1 == resultCode) {
            // A status other than 1 closes both the header and the footer and shows the server's
            // message.
            listview.stopRefresh();
            listview.stopLoadMore();
            Toast.makeText(getActivity(), responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();

        } else {
            listview.stopRefresh();
            listview.stopLoadMore();
            Toast.makeText(getActivity(), responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A failed call closes both spinners whichever request was running and asks the user to
        // check the network.
        listview.stopRefresh();
        listview.stopLoadMore();
        Toast.makeText(getActivity(), "!请检查网络", Toast.LENGTH_LONG).show();
    }


}
