/*
 * Lists the comments about the current user, fetched page by page through xiuxiankaServiceManager
 * with this activity as the callback. refreshOrMore records which request is pending: 0 for the
 * first load, 1 for pull-to-refresh and 2 for load-more. onResponse and onFailure branch on it to
 * merge results into datas and stop the matching list indicator. The update times of the first and
 * last entries in datas serve as cursors for newer and older pages. The time of the last refresh
 * is kept in shared preferences under "dynamic_about_me".
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.DynamicAboutMeAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.DynamicAboutMeVo;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class DynamicAboutMeActivity extends ECSuperActivity implements RefreshListview.IXListViewListener {

    private RefreshListview lv;
    private LinearLayout llNodata;
    private TextView tvNodata;
    private ViewGroup bannerContainer;//广告条
    private DynamicAboutMeAdapter adapter;


    private List<DynamicAboutMeVo> list;
    /**
     * Cursor for newer items. It is 0 for the first load and is later taken from the newest entry.
     */
    private long commentTimeLine = 0;
    /**
     * Cursor for older items, taken from the last entry.
     */
    private long moreTimeLine = 0;
    private long lasttime = 0;
    private static final String REFRESH = "refresh";
    private static final String MORE = "more";
    /**
     * 0 = initial load, 1 = refresh, 2 = load more. It is set before each request and read when
     * the reply arrives.
     */
    private int refreshOrMore = 0;
    /**
     * The same list object is handed to the adapter, so merges into it are what the list displays.
     */
    private List<DynamicAboutMeVo> datas = new ArrayList<>();
    /**
     * Hold the most recent parsed reply for the initial, refresh and load-more requests
     * respectively.
     */
    private List<DynamicAboutMeVo> zhoudatas = new ArrayList<>();
    private List<DynamicAboutMeVo> rcommentDatas = new ArrayList<>();
    private List<DynamicAboutMeVo> mcommentDatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_dynamic_about_me;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        DynamicAboutMeActivity.this.finish();
                        hideSoftKeyboard();
                    }
                });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.dyanmeic_about_me);
    }

    private void initView() {
        llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
        bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_pinglun);
        lv = (RefreshListview) this.findViewById(R.id.lv);

        lv.setXListViewListener(this);

        // With no saved value the current time is used, so the first label shows the moment of
        // opening.
        lasttime = (long) FreebarSharedPreferences.getData(getApplicationContext(), "dynamic_about_me", System.currentTimeMillis());
        lv.setRefreshTime(DateUtil.getDateString(lasttime, 1));



        // First request with cursor 0 and refreshOrMore still 0, so onResponse replaces the list.
        xiuxiankaServiceManager.enqueue(
                xiuxiankaServiceManager.getXiuxianKaService().getcommentaboutme(
                        userId, commentTimeLine, REFRESH), true, this, this);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent dynamicDetailIntent = new Intent(DynamicAboutMeActivity.this, SignalDynamicStateDetail.class);
                // The click position is shifted down by one before lookup, so row 1 maps to
                // adapter item 0. The dynamic's id goes out as a string extra.
                dynamicDetailIntent.putExtra("jpush", "" + adapter.getDynamicId(position-1));
                dynamicDetailIntent.putExtra("fromActivity", "dynamicAboutMe");
                startActivity(dynamicDetailIntent);
            }
        });

    }


    @Override
    public void onRefresh() {
        refreshOrMore = 1;
        // The newest entry's time becomes the cursor. With an empty list the previous cursor is
        // kept.
        if (!datas.isEmpty()) {
            commentTimeLine = datas.get(0).getUpdatetime();
        }
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getcommentaboutme(
                userId, commentTimeLine, REFRESH), false, this, this);
        // The label shows the previously saved time, and only afterwards is now saved for the next
        // refresh. Swapping these steps would always show the current time.
        lasttime = (long) FreebarSharedPreferences.getData(getApplicationContext(), "dynamic_about_me", System.currentTimeMillis());
        lv.setRefreshTime(DateUtil.getDateString(lasttime, 1));
        FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_about_me", System.currentTimeMillis());


    }

    @Override
    public void onLoadMore() {
        refreshOrMore = 2;
        if (!datas.isEmpty()) {
            // The oldest entry's time bounds the next page of older items.
            moreTimeLine = datas.get(datas.size() - 1).getUpdatetime();
        }
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getcommentaboutme(
                userId, moreTimeLine, MORE), false, this, this);

    }


    /**
     * Builds the same path the service call uses, choosing the cursor by mode. For example, user 5
     * in mode 0 with cursor 0 gives SERVER_HOST_URL + "news/getcommentaboutme/5/0/refresh".
     */
    public String getRequestURL() {
        String url = null;
        if (refreshOrMore == 0 || refreshOrMore == 1) {
            url = CommonConstants.SERVER_HOST_URL + "news/getcommentaboutme/" + userId + "/"
                    + commentTimeLine + "/" + REFRESH;

        } else if (refreshOrMore == 2) {
            url = CommonConstants.SERVER_HOST_URL + "news/getcommentaboutme/" + userId + "/"
                    + moreTimeLine + "/" + MORE;
        }
        return url;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // An empty body stops the refresh or load-more indicator. The initial load has no
        // indicator to stop.
        if (responseObject == null) {
            if (refreshOrMore == 1) {
                lv.stopRefresh();
            } else if (refreshOrMore == 2) {
                lv.stopLoadMore();
            }
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        // Only status 1 changes the list.
        if (1 == resultCode) {
            String jsData = responseObject.getBusinessParam();
            // A null payload is treated as empty text.
            jsData = jsData == null ? "" : jsData;
            // The initial load replaces datas. An empty payload leaves zhoudatas as it was, which
            // is an empty list on the first run.
            if (refreshOrMore == 0) {
                datas.clear();
                if (!jsData.equals("")) {
                    zhoudatas = JSONUtil.stringToArray(jsData, DynamicAboutMeVo[].class);
                }
                if (zhoudatas.size() <= 0 || zhoudatas == null) {
                    zhoudatas = new ArrayList<>();

                }
                for (int z = 0; z < zhoudatas.size(); z++) {
                    datas.add(zhoudatas.get(z));
                }
            } else if (refreshOrMore == 1) {
                lv.stopRefresh();
                // An empty refresh result shows a toast and leaves datas unchanged.
                rcommentDatas = JSONUtil.stringToArray(jsData, DynamicAboutMeVo[].class);
                if (rcommentDatas.size() <= 0 || rcommentDatas == null) {
                    rcommentDatas = new ArrayList<>();
                    ToastUtils.toast(getApplicationContext(), "已是最新数据");
                }
                if (rcommentDatas.size() > 0) {
                    if (datas.size() > 0) {
                        // New items are prepended only when the newest timestamps differ. Walking
                        // backwards while inserting at 0 keeps the server order: the reply [a, b]
                        // yields [a, b, old...].
                        if (datas.get(0).getUpdatetime() != rcommentDatas.get(0).getUpdatetime()) {
                            for (int i = rcommentDatas.size() - 1; i >= 0; i--) {
                                datas.add(0, rcommentDatas.get(i));
                            }
                        }
                    } else {
                        // With nothing shown yet, the refresh result is appended in order.
                        for (int i = 0; i < rcommentDatas.size(); i++) {
                            datas.add(rcommentDatas.get(i));
                        }
                    }
                }

            } else if (refreshOrMore == 2) {
                lv.stopLoadMore();
                mcommentDatas = JSONUtil.stringToArray(jsData, DynamicAboutMeVo[].class);
                if (mcommentDatas.size() <= 0 || mcommentDatas == null) {
                    mcommentDatas = new ArrayList<>();
                    ToastUtils.toast(getApplicationContext(), "没有更多数据了");
                }

                // Older items are appended after the current last entry.
                for (int i = 0; i < mcommentDatas.size(); i++) {
                    datas.add(mcommentDatas.get(i));
                }
            }

            // The no-data view is hidden first and shown again only when datas is empty.
            llNodata.setVisibility(View.GONE);
            // Below 20 entries the list may be empty, and then only the no-data view is shown. Any
            // non-empty list creates the adapter once and afterwards passes it datas and notifies
            // it.
            if (datas == null || datas.size() < 20) {
                if (datas.size() <= 0) {
                    llNodata.setVisibility(View.VISIBLE);
                } else {
                    if (adapter == null) {
                        adapter = new DynamicAboutMeAdapter(DynamicAboutMeActivity.this, datas);
                        lv.setAdapter(adapter);
                    } else {
                        adapter.setInfos(datas);
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {


                if (adapter == null) {
                    adapter = new DynamicAboutMeAdapter(DynamicAboutMeActivity.this, datas);
                    lv.setAdapter(adapter);
                } else {
                    adapter.setInfos(datas);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A failed request stops the indicator of the pending mode, so the list does not stay in
        // its loading state.
        if (refreshOrMore == 1) {
            lv.stopRefresh();
        } else if (refreshOrMore == 2) {
            lv.stopLoadMore();
        }
    }

}
