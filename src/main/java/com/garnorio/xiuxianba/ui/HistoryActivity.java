/*
 * Shows the members the current user invited in the past. onCreate sets up the title bar and
 * views, then enqueues the history request for userId, with this activity as the callback.
 * onResponse turns the JSON business payload into a HistoryVo list and installs a new adapter.
 * onFailure puts a network-error view in place as the list's empty view. A banner ad is shown on
 * each resume.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.HistoryAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.HistoryVo;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 历史邀请人
 */
public class HistoryActivity extends ECSuperActivity {
    private RefreshListview lvHistory;
    private ViewGroup bannerContainer;
    private HistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
        // userId and xiuxiankaServiceManager come from ECSuperActivity, so both must be set by the
        // time super.onCreate returns.
        Call<ResponseObject> call = xiuxiankaServiceManager.getXiuxianKaService().getHistoryInvitedMembers(userId);
        xiuxiankaServiceManager.enqueue(call, true, this, this);
    }

    private void initView() {
        lvHistory = (RefreshListview) findViewById(R.id.lv_history);
        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer_history);
    }

    private void initTitle() {

        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0F, "历史邀请人");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligattor_history;
    }

    @Override
    public int getTitleLayout() {
        // Returns -1 instead of a layout id; the title bar is filled in through TitleBarWrap in
        // initTitle.
        return -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad call is wrapped so that any exception while showing the banner is only printed
        // and cannot break onResume.
        try {
            AdShowManager.getInstances().showBannerAD(this, bannerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the endpoint URL by appending userId, e.g. userId 42 gives SERVER_HOST_URL +
     * "userinfo/get_history_invited_memebers/42".
     */
    public String getRequestURL() {
        final String url = CommonConstants.SERVER_HOST_URL
                + "userinfo/get_history_invited_memebers/"
                + userId;
        return url;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject rb = response.body();
        // A missing body returns quietly with no toast and no empty view.
        if (rb == null) {
            return;
        }
        int result = rb.getResponseStatus();
        // Status 1 means success; any other status shows the server's message as a toast.
        if (1 == result) {
            String json = rb.getBusinessParam();
            List<HistoryVo> list = JSONUtil.stringToArray(json, HistoryVo[].class);
            if (list != null) {
                // Each successful response replaces the adapter; a null parse result leaves the
                // current list as it is.
                adapter = new HistoryAdapter(this, list);
                lvHistory.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        } else {
            ToastUtils.toast(this.getApplicationContext(), rb.getResponseMsg());
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // The inflated view is added to the list's parent, which must be a RelativeLayout for the
        // cast to hold. Its match-parent params make it fill that parent, and setEmptyView shows
        // it only while the list has no items.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.alligator_net_exception, null);
        ((RelativeLayout) lvHistory.getParent()).addView(emptyView);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lp);
        lvHistory.setEmptyView(emptyView);
    }
}
