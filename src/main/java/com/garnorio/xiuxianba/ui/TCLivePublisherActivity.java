/*
 * Opens a live room on the server and pushes the camera until the room is ended. onCreate fills
 * the screen and sends the room request; the answer arrives in onResponse, which stores mLiveId
 * and calls startPush. The title-bar back image, the end button and the back key all go through
 * endLive, which uses mLiveId to decide whether there is a room to report closed. mLiveId is the
 * only state shared between these steps: it stays 0 until the server has answered with a room.
 * startPush and stopPush are protected so that TCScreenRecordActivity can push the screen instead.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.TCUserInfoMgr;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.taobao.phenix.intf.Phenix;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播推流页 (camera): opens the room set up on the live setting screen (extras title, location,
 * coverimgPath, jiefengMoney: the replay's price in yuan, isLuzhi: record a replay) on the server
 * (getPusherUrl), which lists it while it is live, and pushes the camera to the address it answers.
 * Ending it (the end button or back) tells the server (changeLiveStatus), which keeps a recorded
 * room as a replay.
 */
public class TCLivePublisherActivity extends ECSuperActivity {

    /**
     * Created in onCreate and driven only through startPush and stopPush.
     */
    protected TXLivePusher mLivePusher;
    /**
     * Applied to the pusher in onCreate; a subclass may change it and apply it again before
     * pushing.
     */
    protected TXLivePushConfig mLivePushConfig;
    protected TXCloudVideoView mCaptureView;
    private TextView tvState;
    /** The room the server opened; 0 until then. */
    private int mLiveId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener serves both the title-bar image and the end button, so either of them ends
        // the room the same way.
        View.OnClickListener end = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endLive();
            }
        };
        TitleBarWrap.enableLeftImaegView(this, end);
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, getIntent().getStringExtra("title"));
        findViewById(R.id.tc_live_end).setVisibility(View.VISIBLE);
        findViewById(R.id.tc_live_end).setOnClickListener(end);
        // An empty or missing location shows only the nickname, for example "nickname" rather than
        // "nickname · location".
        String location = getIntent().getStringExtra("location");
        ((TextView) findViewById(R.id.tc_live_name)).setText(TCUserInfoMgr.getInstance().getNickName()
                + (location == null || location.length() == 0 ? "" : " · " + location));
        // The bg drawable shows while the cover loads and also when it cannot be loaded.
        Phenix.instance().with(this).load(getIntent().getStringExtra("coverimgPath"))
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into((ImageView) findViewById(R.id.tc_live_cover));
        tvState = (TextView) findViewById(R.id.tc_live_state);
        // This text stays at the opening state until onResponse has a room.
        tvState.setText(R.string.tc_live_opening);
        mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
        mLivePusher = new TXLivePusher(this);
        mLivePushConfig = new TXLivePushConfig();
        mLivePusher.setConfig(mLivePushConfig);

        JSONObject json = new JSONObject();
        json.put("title", getIntent().getStringExtra("title"));
        json.put("frontcover", getIntent().getStringExtra("coverimgPath"));
        json.put("location", location);
        // the server counts in fen
        json.put("jfmoney", getIntent().getIntExtra("jiefengMoney", 0) * 100);
        json.put("isLuzhi", getIntent().getBooleanExtra("isLuzhi", false));
        RequestObject requestObject = new RequestObject("live/liveVideoAddress");
        requestObject.setBusinessParam(json.toString());
        // This activity is passed as the callback, so the server's answer comes back to onResponse
        // below.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getPusherUrl(requestObject), true, this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_live;
    }

    /** The room is open {livehomeid, pushurl}: the push starts; a room not opened ends the screen. */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        // With no body the screen stays open in the opening state and mLiveId stays 0, so ending
        // it only closes it.
        if (result == null) {
            return;
        }
        // Any status other than 1 is treated as a refused room: the server's message is shown and
        // the screen closes.
        if (result.getResponseStatus() != 1) {
            ToastUtils.toast(this, result.getResponseMsg());
            finish();
            return;
        }
        try {
            // A missing key or unreadable text throws JSONException. If livehomeid was already
            // read, ending will still report that room closed even though no push started.
            org.json.JSONObject room = new org.json.JSONObject(result.getBusinessParam());
            // The id is stored before the push starts so that endLive can report this room.
            mLiveId = room.getInt("livehomeid");
            startPush(room.getString("pushurl"));
            tvState.setText(R.string.tc_live_playing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected void startPush(String pushUrl) {
        // The preview starts on mCaptureView first, then the stream goes to the server's address.
        mLivePusher.startCameraPreview(mCaptureView);
        mLivePusher.startPusher(pushUrl);
    }

    protected void stopPush() {
        mLivePusher.stopCameraPreview(true);
        mLivePusher.stopPusher();
    }

    @Override
    public void onBackPressed() {
        // Back goes through endLive instead of simply closing, so the server learns that the room
        // ended.
        endLive();
    }

    /** Stops the push and tells the server the room ended (livestate 0), then closes. */
    private void endLive() {
        // No room yet, because the request is pending, was refused or failed: there is nothing to
        // report, so the screen just closes.
        if (mLiveId == 0) {
            finish();
            return;
        }
        // The push stops before the report is sent, so the stream ends even if the report fails.
        stopPush();
        JSONObject json = new JSONObject();
        json.put("livehomeid", mLiveId);
        json.put("livestate", 0);
        RequestObject requestObject = new RequestObject("live/modifyLiveHomeState");
        requestObject.setBusinessParam(json.toString());
        // This call has its own callback, and the screen closes only when a body comes back.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().changeLiveStatus(requestObject), false,
                new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        // With no body the screen stays open with the push already stopped;
                        // pressing end again sends the report again.
                        if (response.body() == null) {
                            ToastUtils.toast(TCLivePublisherActivity.this, "网络异常");
                            return;
                        }
                        ToastUtils.toast(TCLivePublisherActivity.this, response.body().getResponseMsg());
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        // A network failure also leaves the screen open, so the user can retry
                        // ending it.
                        ToastUtils.toast(TCLivePublisherActivity.this, "网络异常");
                    }
                }, this);
    }
}
