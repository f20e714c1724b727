/*
 * Shows the signed-in user's order list in a pull-to-refresh list, loaded in pages from the order
 * service. initView reads the user id and enqueues a first request with timeline 0 and the refresh
 * flag. Pull-down anchors the request on the newest item's updatetime, and load-more anchors it on
 * the oldest. Each path sets refreshOrMore before it enqueues, because onResponse and
 * getRequestURL branch on it to decide how parsed orders merge into datas.
 */
package com.garnorio.xiuxianba.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.ZhiChuOrderAdapter;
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

public class ZhiChuFragment extends FragmentTemplate implements RefreshListview.IXListViewListener {
    /**
     * Created on the first non-empty response and then reused, so later pages only swap its data
     * and notify.
     */
    private ZhiChuOrderAdapter adpter;

    private RefreshListview listview;
    private TextView emptyView;

    private int refreshOrMore = 0;//0是首次加载 1是下拉刷新 2是上拉加载更多

    /**
     * Refresh anchor: 0 for the first load, then the updatetime of the first item in datas.
     */
    private long orderTimeLine = 0;
    /**
     * Updatetime of the oldest item at the last load-more, and compared against it so an unchanged
     * tail sends no repeat request.
     */
    private long moreTimeLine = 0;
    private int orderUserdid;
    private static final String MORE = "more";
    private static final String REFRESH = "refresh";

    /**
     * The list bound to the adapter, newest first; every response merges into it.
     */
    private List<MineZhiChuOrderVo> datas = new ArrayList<MineZhiChuOrderVo>();
    /**
     * fdyDatas and zhouDatas only hold the orders parsed from the current response before they are
     * merged into datas.
     */
    private List<MineZhiChuOrderVo> fdyDatas = new ArrayList<MineZhiChuOrderVo>();
    private List<MineZhiChuOrderVo> zhouDatas = new ArrayList<MineZhiChuOrderVo>();

    @SuppressWarnings("static-access")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(
                R.layout.alligator_mine_order_zhichu_layout, null);
        initView(layout);
        return layout;
    }

    private void initView(View v) {
        orderUserdid = (Integer) FreebarSharedPreferences.getData(getActivity(), "userId", 0);
        listview = (RefreshListview) v.findViewById(R.id.mine_order_zhichu_lv);

        // The value read back is the one just saved, so the header shows the current time.
        FreebarSharedPreferences.saveData(getActivity(), "order_zhichu", System.currentTimeMillis());
        long order_time = (Long) FreebarSharedPreferences.getData(getActivity(), "order_zhichu", (long) 0);

        if(order_time == 0) {
            listview.setRefreshTime("刚刚");
        } else {
            listview.setRefreshTime(DateUtil.getDateString(order_time, 1));
        }
        emptyView = (TextView) v.findViewById(R.id.empty_mine_order_tv);
        listview.setXListViewListener(this);

        Call<ResponseObject> call = xiuxiankaServiceManager.getXiuxianKaService().obtain_my_order(orderUserdid, orderTimeLine, REFRESH);
        xiuxiankaServiceManager.enqueue(call, true, this, getContext());
    }

    /**
     * Modes 0 and 1 use orderTimeLine with the refresh flag, and mode 2 uses moreTimeLine with the
     * more flag, matching the service calls below.
     */
    public String getRequestURL() {
        String reUrl = "";
        if (refreshOrMore == 0 || refreshOrMore == 1) {
            reUrl = CommonConstants.SERVER_HOST_URL
                    + "ordermanager/obtain_my_order/{userId}/{timeline}/{flag}"
                    + orderUserdid + "/" + orderTimeLine + REFRESH;
        } else {
            reUrl = CommonConstants.SERVER_HOST_URL
                    + "ordermanager/obtain_my_order/{userId}/{timeline}/{flag}"
                    + orderUserdid + "/" + moreTimeLine + MORE;
        }
        return reUrl;
    }


    @Override
    public void onRefresh() {
        refreshOrMore = 1;
        // With an empty list the request keeps the current anchor.
        if (datas.size() > 0) {
            orderTimeLine = Long.valueOf(datas.get(0).getUpdatetime());
        }
        // Reads the previous refresh time before overwriting it, so the header shows when the list
        // was last refreshed.
        long showtime = (Long) FreebarSharedPreferences.getData(getActivity(), "order_zhichu", (long) 0);
        listview.setRefreshTime(DateUtil.getDateString(showtime,1));
        FreebarSharedPreferences.saveData(getActivity(), "order_zhichu", System.currentTimeMillis());
        Call<ResponseObject> call = xiuxiankaServiceManager.getXiuxianKaService().obtain_my_order(orderUserdid, orderTimeLine, REFRESH);
        xiuxiankaServiceManager.enqueue(call, false, this, getContext());
    }

    @Override
    public void onLoadMore() {
        refreshOrMore = 2;
        if (datas.size() > 0) {
            // Oldest loaded item's updatetime. If it equals the anchor from the previous
            // load-more, for example 1000 both times, nothing new arrived, so it stops and says
            // the earliest data is shown.
            long zuiZao = Long.valueOf(datas.get(datas.size()-1).getUpdatetime());
            if ( zuiZao != moreTimeLine) {
                moreTimeLine = Long.valueOf(datas.get(datas.size() - 1).getUpdatetime());
                Call<ResponseObject> call = xiuxiankaServiceManager.getXiuxianKaService().obtain_my_order(orderUserdid, moreTimeLine, MORE);
                xiuxiankaServiceManager.enqueue(call, false, this, getContext());
            } else {
                listview.stopLoadMore();
                Toast.makeText(getActivity(),"已更新为最早数据",Toast.LENGTH_LONG).show();
            }
        } else {
            // With no items there is no anchor, so only the footer indicator is stopped.
            listview.stopLoadMore();
        }
    }

    public ZhiChuOrderAdapter getAdpter() {
        return adpter;
    }

    public void setAdpter(ZhiChuOrderAdapter adpter) {
        this.adpter = adpter;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // A missing body still has to clear both spinners, or the list stays in its loading state.
        if (responseObject == null) {
            listview.stopRefresh();
            listview.stopLoadMore();
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        if (1 == resultCode) {    //成功获取响应
            String jsData = responseObject.getBusinessParam();
            // First load: parsed orders are appended to datas as they are.
            if (refreshOrMore == 0) {
                fdyDatas = JSONUtil.stringToArray(jsData, MineZhiChuOrderVo[].class);
                if (fdyDatas.size() <= 0) {
                    fdyDatas = new ArrayList<MineZhiChuOrderVo>();
                }
                for (int z = 0; z < fdyDatas.size(); z++) {
                    datas.add(fdyDatas.get(z));
                }

            } else if(refreshOrMore == 1){
                listview.stopRefresh();
                zhouDatas = JSONUtil.stringToArray(jsData, MineZhiChuOrderVo[].class);
                if (zhouDatas.size() <= 0) {
                    zhouDatas = new ArrayList<MineZhiChuOrderVo>();
                }
                // Refresh: an existing entry whose orderId matches a fresh one is removed, so
                // updated orders are not shown twice.
                for (int i  = 0; i < zhouDatas.size(); i++) {
                    for (int z = 0; z < datas.size(); z ++) {
                        if (datas.get(z).getOrderId() == zhouDatas.get(i).getOrderId()) {
                            datas.remove(z);
                        }
                    }
                }
                // Inserting from the last element to index 0 keeps the server order at the top.
                // For example, datas [A,B] with response [C,A'] becomes [B], then [A',B], then
                // [C,A',B].
                for (int i = zhouDatas.size() - 1; i >= 0;i --) {
                    datas.add(0,zhouDatas.get(i));
                }
            } else {
                // Load-more: older orders are appended at the end, after what is already shown.
                listview.stopLoadMore();
                zhouDatas = JSONUtil.stringToArray(jsData, MineZhiChuOrderVo[].class);
                if (zhouDatas.size() <= 0) {
                    zhouDatas = new ArrayList<MineZhiChuOrderVo>();
                }
                for (int i  = 0; i < zhouDatas.size(); i++) {
                    datas.add(zhouDatas.get(i));
                }
            }
            // With any items, the adapter is built on the first data and later given the same list
            // and notified. With none, emptyView is shown instead.
            if (datas != null && datas.size() > 20) {
                if (adpter == null) {
                    adpter = new ZhiChuOrderAdapter(getActivity(), datas);
                    listview.setAdapter(adpter);
                } else {
                    adpter.setInfos(datas);
                    adpter.notifyDataSetChanged();
                }
            } else {
                if (datas.size() > 0) {
                    if (adpter == null) {
                        adpter = new ZhiChuOrderAdapter(getActivity(), datas);
                        listview.setAdapter(adpter);
                    } else {
                        adpter.setInfos(datas);
                        adpter.notifyDataSetChanged();
                    }
                } else {
                    listview.setEmptyView(emptyView);
                }
            }
        } else if (-1 == resultCode) {
            // An error status stops both indicators and shows the server's message.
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

        // A network failure leaves datas untouched; it only stops the indicators and asks the user
        // to check the network.
        listview.stopRefresh();
        listview.stopLoadMore();
        Toast.makeText(getActivity(), "!请检查网络", Toast.LENGTH_LONG).show();
    }
}
